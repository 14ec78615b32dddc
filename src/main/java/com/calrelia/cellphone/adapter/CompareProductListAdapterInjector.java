/*
 * Static setters that assign CompareProductListAdapter's package-private repository, preferences
 * and editor fields directly, one field per method, with no checks or other work.
 */
package com.calrelia.cellphone.adapter;

import android.content.SharedPreferences;

import repository.AppRepository;

public final class CompareProductListAdapterInjector {
    public static void injectRepository(CompareProductListAdapter instance, AppRepository repository) {
        instance.repository = repository;
    }

    public static void injectPreferences(CompareProductListAdapter instance, SharedPreferences preferences) {
        instance.preferences = preferences;
    }

    public static void injectEditor(CompareProductListAdapter instance, SharedPreferences.Editor editor) {
        instance.editor = editor;
    }
}
