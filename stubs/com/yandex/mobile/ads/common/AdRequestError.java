// Stand-in for Yandex Mobile Ads: the error a failed ad load reports.
package com.yandex.mobile.ads.common;

public class AdRequestError {

    private final int code;
    private final String description;

    /** The stand-ins report code 4 (AdRequestError.Code.NO_FILL): there is no ad service here. */
    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
