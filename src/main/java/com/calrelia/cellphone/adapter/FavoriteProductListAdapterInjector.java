/*
 * Static setters that assign FavoriteProductListAdapter's package-private repository and
 * preferences fields directly, one field per method.
 */
package com.calrelia.cellphone.adapter;

import android.content.SharedPreferences;

import repository.AppRepository;

public final class FavoriteProductListAdapterInjector {
    public static void injectRepository(FavoriteProductListAdapter instance, AppRepository repository) {
        instance.repository = repository;
    }

    public static void injectPreferences(FavoriteProductListAdapter instance, SharedPreferences preferences) {
        instance.preferences = preferences;
    }
}
