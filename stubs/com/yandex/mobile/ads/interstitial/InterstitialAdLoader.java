// Stand-in for Yandex Mobile Ads: loads interstitials; with no ad service every load ends in onAdFailedToLoad (no fill).
package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;

public class InterstitialAdLoader {

    private InterstitialAdLoadListener listener;

    public InterstitialAdLoader(Context context) {
    }

    public void setAdLoadListener(InterstitialAdLoadListener listener) {
        this.listener = listener;
    }

    /** The result comes later on the main thread, as in the SDK. */
    public void loadAd(AdRequestConfiguration adRequestConfiguration) {
        Log.i("Ads", "Yandex interstitial " + adRequestConfiguration.getAdUnitId() + ": no fill");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(new AdRequestError(4,
                        "Ad request completed successfully, but there are no ads available."));
            }
        });
    }
}
