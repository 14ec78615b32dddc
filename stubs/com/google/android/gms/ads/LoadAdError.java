// Stand-in for the Google Mobile Ads SDK (AdMob): the error a failed ad load reports.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {

    /** The stand-ins report code 3 (AdRequest.ERROR_CODE_NO_FILL): there is no ad service here. */
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
