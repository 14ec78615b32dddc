/*
 * Static setters that assign ProductsByBrandAdapter's package-private preferences and editor
 * fields directly, one field per method.
 */
package com.calrelia.cellphone.adapter;

import android.content.SharedPreferences;

public final class ProductsByBrandAdapterInjector {
    public static void injectPreferences(ProductsByBrandAdapter instance, SharedPreferences preferences) {
        instance.preferences = preferences;
    }

    public static void injectEditor(ProductsByBrandAdapter instance, SharedPreferences.Editor editor) {
        instance.editor = editor;
    }
}
