/*
 * Static setters that assign MyFireBaseMessagingService's package-private injected fields
 * directly, one field per method.
 */
package com.calrelia.cellphone;

import android.content.SharedPreferences;

import repository.AppRepository;

public final class MyFireBaseMessagingServiceInjector {
    /**
     * Only assigns the value, with no null check and no other work.
     */
    public static void injectPreferences(MyFireBaseMessagingService instance, SharedPreferences sharedPreferences) {
        instance.preferences = sharedPreferences;
    }

    public static void injectEditor(MyFireBaseMessagingService instance, SharedPreferences.Editor editor) {
        instance.editor = editor;
    }

    public static void injectRepository(MyFireBaseMessagingService instance, AppRepository repository) {
        instance.repository = repository;
    }
}
