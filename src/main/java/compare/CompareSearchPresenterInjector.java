/*
 * Static setters that assign CompareSearchPresenterImpl's injected fields directly, one per field.
 * Those fields are package-visible, so this class must stay in the compare package.
 */
package compare;

import android.content.SharedPreferences;

import repository.AppRepository;

public final class CompareSearchPresenterInjector {
    public static void injectRepository(CompareSearchPresenterImpl instance, AppRepository repository) {
        instance.repository = repository;
    }

    public static void injectPreferences(CompareSearchPresenterImpl instance, SharedPreferences preferences) {
        instance.preferences = preferences;
    }

    public static void injectEditor(CompareSearchPresenterImpl instance, SharedPreferences.Editor editor) {
        instance.editor = editor;
    }
}
