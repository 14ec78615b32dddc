package com.calrelia.cellphone.ui.productlist;

import android.content.SharedPreferences;

/**
 * Assigns the package-private injected fields directly, bypassing the component.
 */
public final class ProductListActivityInjector {

    public static void setPrefs(ProductListActivity activity, SharedPreferences obj) {
        activity.prefs = obj;
    }
    public static void setEditor(ProductListActivity activity, SharedPreferences.Editor obj) {
        activity.editor = obj;
    }


}
