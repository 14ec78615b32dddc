/*
 * Sets StoreListAdapter's preferences and editor fields from outside the class, which only works
 * because it shares their package.
 */
package adapters;

import android.content.SharedPreferences;

/**
 * Sets the package-private injected fields of StoreListAdapter directly.
 */
public final class StoreListAdapterInjector {
    public static void injectPreferences(StoreListAdapter instance, SharedPreferences sharedPreferences) {
        instance.preferences = sharedPreferences;
    }

    public static void injectEditor(StoreListAdapter instance, SharedPreferences.Editor editor) {
        instance.editor = editor;
    }
}
