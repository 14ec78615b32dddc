package com.calrelia.cellphone.adapter;

import android.content.SharedPreferences;

/**
 * Static setters for the injected fields of BrandAdapter; they write the package-private fields directly.
 */
public final class BrandAdapterInjector {
    public static void injectPreferences(BrandAdapter instance, SharedPreferences preferences) {
        instance.prefs = preferences;
    }

    public static void injectEditor(BrandAdapter instance, SharedPreferences.Editor editor) {
        instance.editor = editor;
    }
}
