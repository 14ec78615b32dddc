/*
 * Dagger factory for the app's SharedPreferences. Each get resolves the application through the
 * provider, then opens the private preferences file named in AppModule. A null from the module
 * raises NullPointerException rather than being handed out.
 */
package di;

import android.content.SharedPreferences;

import com.calrelia.cellphone.ConApplication;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
    private final AppModule module;
    private final Provider<ConApplication> applicationProvider;

    private SharedPreferencesFactory(AppModule module, Provider<ConApplication> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public SharedPreferences get() {
        // Repeated calls open the same named file, so every result reads and writes the same
        // stored values.
        return Preconditions.checkNotNullFromProvides(module.provideSharedPreferences(applicationProvider.get()));
    }

    public static SharedPreferencesFactory create(AppModule module, Provider<ConApplication> applicationProvider) {
        return new SharedPreferencesFactory(module, applicationProvider);
    }
}
