// Stand-in for Yandex Mobile Ads: a banner view; with no ad service every load ends in onAdFailedToLoad (no fill).
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

public final class BannerAdView extends FrameLayout {

    private String adUnitId;
    private BannerAdSize adSize;
    private BannerAdEventListener listener;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(BannerAdSize adSize) {
        this.adSize = adSize;
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * The result comes later on the main thread, as in the SDK, and goes to the listener set by
     * then (callers set it right after loadAd).
     */
    public void loadAd(AdRequest adRequest) {
        Log.i("Ads", "Yandex banner " + adUnitId + " " + adSize + ": no fill");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(new AdRequestError(4,
                        "Ad request completed successfully, but there are no ads available."));
            }
        });
    }
}
