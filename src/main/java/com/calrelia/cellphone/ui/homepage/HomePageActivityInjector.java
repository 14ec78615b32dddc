package com.calrelia.cellphone.ui.homepage;

import android.content.SharedPreferences;

import repository.AppRepository;

/**
 * Static setters for the injected fields of HomePageActivity; they write the package-private
 * fields directly.
 */
public final class HomePageActivityInjector {
    public static void injectEditor(HomePageActivity instance, SharedPreferences.Editor editor) {
        instance.prefsEditor = editor;
    }

    public static void injectPreferences(HomePageActivity instance, SharedPreferences preferences) {
        instance.prefs = preferences;
    }

    public static void injectRepository(HomePageActivity instance, AppRepository repository) {
        instance.repository = repository;
    }
}
