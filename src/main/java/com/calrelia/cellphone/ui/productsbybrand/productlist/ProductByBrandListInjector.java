package com.calrelia.cellphone.ui.productsbybrand.productlist;

import android.content.SharedPreferences;

/**
 * Sets the injected fields directly, so they must stay package-visible and non-private.
 */
public final class ProductByBrandListInjector {

    public static void setSharedPrefs(ProductByBrandListActivity instance, SharedPreferences field) {
        instance.prefs = field;
    }

    public static void setPrefsEditor(ProductByBrandListActivity instance,
                                      SharedPreferences.Editor field) {
        instance.prefsEditor = field;
    }
}
