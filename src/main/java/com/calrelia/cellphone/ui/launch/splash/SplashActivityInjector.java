package com.calrelia.cellphone.ui.launch.splash;

import android.content.SharedPreferences;

/**
 * Writes the package-private injected fields directly, bypassing the component.
 */
public final class SplashActivityInjector {

    public static void setPrefs(SplashActivity activity, SharedPreferences obj) {
        activity.prefs = obj;
    }
    public static void setEditor(SplashActivity activity, SharedPreferences.Editor obj) {
        activity.editor = obj;
    }


}
