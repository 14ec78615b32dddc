// Stand-in for the Google Mobile Ads SDK (AdMob): an ad request (no targeting options are used).
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
