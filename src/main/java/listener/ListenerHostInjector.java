/*
 * Static setters that assign ListenerHost's package-visible injected fields directly, one per
 * field, so this class must stay in the listener package.
 */
package listener;

import android.content.SharedPreferences;

import repository.AppRepository;

public final class ListenerHostInjector {
    public static void injectRepository(ListenerHost instance, AppRepository repository) {
        instance.repository = repository;
    }

    public static void injectPreferences(ListenerHost instance, SharedPreferences sharedPreferences) {
        instance.preferences = sharedPreferences;
    }
}
