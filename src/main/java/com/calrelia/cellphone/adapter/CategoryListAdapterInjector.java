package com.calrelia.cellphone.adapter;

import android.content.SharedPreferences;

/**
 * Static setters for the injected fields of CategoryListAdapter; they write the package-private fields directly.
 */
public final class CategoryListAdapterInjector {
    public static void injectPreferences(CategoryListAdapter instance, SharedPreferences preferences) {
        instance.prefs = preferences;
    }

    public static void injectEditor(CategoryListAdapter instance, SharedPreferences.Editor editor) {
        instance.editor = editor;
    }
}
