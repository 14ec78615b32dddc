/*
 * Static setters that write ProductListActivity's package-private preference fields directly, one
 * field per method, with no checks.
 */
package com.calrelia.cellphone.ui.productlist;

import android.content.SharedPreferences;

public final class ProductListActivityInjector {

    public static void setPrefs(ProductListActivity activity, SharedPreferences prefs) {
        activity.prefs = prefs;
    }
    public static void setEditor(ProductListActivity activity, SharedPreferences.Editor editor) {
        activity.editor = editor;
    }


}
