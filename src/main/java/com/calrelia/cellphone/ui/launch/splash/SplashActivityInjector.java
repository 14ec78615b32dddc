/*
 * Static setters that write SplashActivity's package-private preference fields directly, one field
 * per method, with no checks.
 */
package com.calrelia.cellphone.ui.launch.splash;

import android.content.SharedPreferences;

public final class SplashActivityInjector {

    public static void setPrefs(SplashActivity activity, SharedPreferences prefs) {
        activity.prefs = prefs;
    }
    public static void setEditor(SplashActivity activity, SharedPreferences.Editor editor) {
        activity.editor = editor;
    }


}
