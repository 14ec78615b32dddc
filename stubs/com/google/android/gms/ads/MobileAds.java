// Stand-in for the Google Mobile Ads SDK (AdMob): no ad service here; initialisation completes at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {
    }

    /**
     * As in the SDK, the listener is called on the main thread once initialisation is done. There
     * are no mediation adapters, so the status holds none.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.i("Ads", "AdMob stand-in initialised (no ad service)");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onInitializationComplete(new InitializationStatus() {
                    }));
        }
    }
}
