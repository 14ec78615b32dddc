/*
 * Static setters that write CompareActivity's package-private injected fields directly, one value
 * per call.
 */
package com.calrelia.cellphone.ui.compare;

import android.content.SharedPreferences;

public final class CompareActivityInjector {
    public static void injectEditor(CompareActivity instance, SharedPreferences.Editor editor) {
        instance.editor = editor;
    }

    public static void injectPreferences(CompareActivity instance, SharedPreferences preferences) {
        instance.preferences = preferences;
    }
}
