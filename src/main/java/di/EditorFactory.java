/*
 * Dagger factory for the preferences editor. Each get pulls SharedPreferences from the provider,
 * has AppModule open an editor on it, and throws NullPointerException if the module returns null.
 */
package di;

import android.content.SharedPreferences;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EditorFactory implements Factory<SharedPreferences.Editor> {
    private final AppModule module;
    private final Provider<SharedPreferences> preferencesProvider;

    private EditorFactory(AppModule module, Provider<SharedPreferences> preferencesProvider) {
        this.module = module;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public SharedPreferences.Editor get() {
        // The provider is asked again on every call, so each editor is tied to whatever
        // preferences it supplies at that moment.
        return Preconditions.checkNotNullFromProvides(module.provideEditor(preferencesProvider.get()));
    }

    public static EditorFactory create(AppModule module, Provider<SharedPreferences> preferencesProvider) {
        return new EditorFactory(module, preferencesProvider);
    }
}
