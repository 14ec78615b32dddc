package com.calrelia.cellphone.adapter;

import android.content.SharedPreferences;

import repository.AppRepository;

/**
 * Static setters for the injected fields of ProductListAdapterNew; they write the package-private
 * fields directly.
 */
public final class ProductListAdapterNewInjector {
    public static void injectRepository(ProductListAdapterNew instance, AppRepository repository) {
        instance.repository = repository;
    }

    public static void injectPreferences(ProductListAdapterNew instance, SharedPreferences preferences) {
        instance.prefs = preferences;
    }

    public static void injectEditor(ProductListAdapterNew instance, SharedPreferences.Editor editor) {
        instance.editor = editor;
    }
}
