// Stand-in for Yandex Mobile Ads: a banner ad request (no targeting options are used).
package com.yandex.mobile.ads.common;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
