/*
 * Assigns shared preferences to a SubCategoryListActivity's package-private prefs field from
 * outside the activity.
 */
package com.calrelia.cellphone.ui.subcategory;

import android.content.SharedPreferences;

public final class SubCategoryListInjector {

    public static void setPrefs(SubCategoryListActivity instance, SharedPreferences prefs) {
        instance.prefs = prefs;
    }
}
