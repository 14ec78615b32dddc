/*
 * Dagger factory for Resources. Get first obtains the application from its provider, then asks
 * AppModule for that application's resources. It throws NullPointerException if none come back,
 * and the provider is consulted on every get rather than once at creation.
 */
package di;

import android.content.res.Resources;

import com.calrelia.cellphone.ConApplication;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ResourcesFactory implements Factory<Resources> {
    private final AppModule module;
    private final Provider<ConApplication> applicationProvider;

    private ResourcesFactory(AppModule module, Provider<ConApplication> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Resources get() {
        return Preconditions.checkNotNullFromProvides(module.provideResources(applicationProvider.get()));
    }

    public static ResourcesFactory create(AppModule module, Provider<ConApplication> applicationProvider) {
        return new ResourcesFactory(module, applicationProvider);
    }
}
