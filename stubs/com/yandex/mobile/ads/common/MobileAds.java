// Stand-in for Yandex Mobile Ads: no ad service here; initialisation completes at once.
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MobileAds {

    private MobileAds() {
    }

    /** As in the SDK, the listener is called on the main thread once initialisation is done. */
    public static void initialize(Context context, InitializationListener initializationListener) {
        Log.i("Ads", "Yandex Mobile Ads stand-in initialised (no ad service)");
        new Handler(Looper.getMainLooper()).post(initializationListener::onInitializationCompleted);
    }
}
