package di;

import com.google.gson.Gson;

import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The Retrofit instance over the backend's base URL; built anew on each call.
 */
public final class DataSourceFactory {

    private DataSourceFactory() {
    }

    public static Retrofit provide(AppModule module, Gson gson, OkHttpClient client) {
        return Preconditions.checkNotNullFromProvides(module.provideRetrofit(gson, client));
    }
}
