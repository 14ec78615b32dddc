/*
 * Dagger factory whose get takes the application from the provider and has AppModule build a new
 * Cache in that application's cache directory. checkNotNullFromProvides throws
 * NullPointerException if the module returns null.
 */
package di;

import com.calrelia.cellphone.ConApplication;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.Cache;

/**
 * The HTTP cache the client writes to.
 */
public final class ServiceFactory implements Factory<Cache> {
    private final AppModule module;
    private final Provider<ConApplication> applicationProvider;

    private ServiceFactory(AppModule module, Provider<ConApplication> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Cache get() {
        // The folder name and size limit are set in AppModule, not here.
        return Preconditions.checkNotNullFromProvides(module.provideCache(applicationProvider.get()));
    }

    public static ServiceFactory create(AppModule module, Provider<ConApplication> applicationProvider) {
        return new ServiceFactory(module, applicationProvider);
    }
}
