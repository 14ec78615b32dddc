/*
 * Static helper that asks AppModule for the OkHttpClient and, through checkNotNullFromProvides,
 * throws NullPointerException if the module returns null.
 */
package di;

import com.calrelia.cellphone.ConApplication;

import dagger.internal.Preconditions;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * The HTTP client; built anew on each call.
 */
public final class ApiServiceFactory {

    private ApiServiceFactory() {
    }

    public static OkHttpClient provide(AppModule module, Cache cache, ConApplication application) {
        return Preconditions.checkNotNullFromProvides(module.provideOkHttpClient(cache, application));
    }
}
