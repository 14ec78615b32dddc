/*
 * Starts the advertising SDKs once per process. The first call to getInstance creates the single
 * instance and checks the country code from AppUtils: for "RU" only the Yandex SDK is started, and
 * for any other code AdMob and Audience Network are started. Later calls just return the same
 * instance.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.yandex.mobile.ads.common.MobileAds;

public class AdsInitializer {

    private static AdsInitializer instance = null;

    private AdsInitializer() {
    }

    public static AdsInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new AdsInitializer();

            if (AppUtils.getCountryCode(context).equals("RU")) {
                initializeYandexAds(context);
            } else {
                initializeAdMob(context);
                initializeFacebookAds(context);
            }
        }
        return instance;
    }

    public static void initializeAdMob(Context context) {
        Log.i("myDebug", "initializeAdMob called");
        // AdMob starts on a new background thread, so this returns before the SDK is ready. Its
        // completion callback, onAdMobInitialized, does nothing.
        new Thread(() -> initAdMobSdk(context)).start();
    }

    public static void initializeFacebookAds(Context context) {
        Log.i("myDebug", "initializeFacebookAds called");
        AudienceNetworkAds.initialize(context);
    }

    public static void initializeYandexAds(Context context) {
        Log.i("myDebug", "initializeYandexAds called");
        MobileAds.initialize(context, () -> onYandexInitialized());
    }

    private static void onAdMobInitialized(InitializationStatus initializationStatus) {
    }

    private static void initAdMobSdk(Context context) {
        com.google.android.gms.ads.MobileAds.initialize(context, status ->
                onAdMobInitialized(status));
    }

    private static void onYandexInitialized() {
    }

}
