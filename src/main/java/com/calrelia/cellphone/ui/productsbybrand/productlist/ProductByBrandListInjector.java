/*
 * Assigns the shared preferences and their editor to a ProductByBrandListActivity's injected
 * fields, which it can reach because those fields are package-private and both classes share a
 * package.
 */
package com.calrelia.cellphone.ui.productsbybrand.productlist;

import android.content.SharedPreferences;

public final class ProductByBrandListInjector {

    public static void setSharedPrefs(ProductByBrandListActivity instance, SharedPreferences prefs) {
        instance.prefs = prefs;
    }

    public static void setPrefsEditor(ProductByBrandListActivity instance,
                                      SharedPreferences.Editor prefsEditor) {
        instance.prefsEditor = prefsEditor;
    }
}
