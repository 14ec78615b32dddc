/*
 * Static setters that store the preferences and editor in FavoriteListActivity's package-private
 * fields, one per call.
 */
package com.calrelia.cellphone.ui.favorite;

import android.content.SharedPreferences;

public final class FavoriteListActivityInjector {
    public static void injectPreferences(FavoriteListActivity instance, SharedPreferences preferences) {
        instance.preferences = preferences;
    }

    public static void injectEditor(FavoriteListActivity instance, SharedPreferences.Editor editor) {
        instance.editor = editor;
    }
}
