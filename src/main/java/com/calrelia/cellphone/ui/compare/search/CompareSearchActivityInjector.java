/*
 * Static setters that write a SharedPreferences.Editor and a SharedPreferences into
 * CompareSearchActivity. They can do this only because those fields are package-visible.
 */
package com.calrelia.cellphone.ui.compare.search;

import android.content.SharedPreferences;

public  final class CompareSearchActivityInjector {
    public static void injectEditor(CompareSearchActivity instance, SharedPreferences.Editor editor) {
        instance.editor = editor;
    }
    public static void injectPreferences(CompareSearchActivity instance, SharedPreferences preferences) {
        instance.preferences = preferences;
    }
}
