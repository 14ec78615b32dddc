/*
 * Each provide method builds its object from its arguments. Only provideApplication returns a
 * stored instance; Gson, Cache, client, Retrofit and repository are created anew on every call.
 * The di factories call these methods, passing each result on as the next method's argument. As a
 * result, one object graph is shared only if the caller keeps the instances it gets.
 */
package di;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.calrelia.cellphone.ConApplication;
import com.calrelia.cellphone.R;
import com.google.gson.Gson;

import java.io.File;

import app.core.AppUtils;
import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import repository.AppRepository;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * What the component hands out: the application, its preferences, resources, and the network chain
 * cache -> HTTP client -> Retrofit -> repository.
 */
public class AppModule {

    /**
     * Name of the preferences file; every provider call opens this same file, so all injected
     * SharedPreferences see one store.
     */
    private static final String PREFS_NAME = "com.example.cellphone";
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes, the most the HTTP cache keeps on disk.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    private final ConApplication application;

    public AppModule(ConApplication application) {
        this.application = application;
    }

    ConApplication provideApplication() {
        return application;
    }

    SharedPreferences provideSharedPreferences(ConApplication app) {
        return app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    SharedPreferences.Editor provideEditor(SharedPreferences prefs) {
        // Changes made through this editor reach the file only once apply or commit is called on
        // it.
        return prefs.edit();
    }

    Resources provideResources(ConApplication app) {
        return app.getResources();
    }

    Gson provideGson() {
        return new Gson();
    }

    Cache provideCache(ConApplication app) {
        return new Cache(new File(app.getCacheDir(), "http"), CACHE_SIZE);
    }

    /**
     * Without a network the client answers from the cache only.
     */
    OkHttpClient provideOkHttpClient(Cache cache, ConApplication app) {
        // The interceptor runs for every request and adds FORCE_CACHE only when offline. If a
        // forced request has no cached response, OkHttp answers with a 504 instead of going to the
        // network.
        return new OkHttpClient.Builder()
                .cache(cache)
                .addInterceptor(chain -> AppUtils.isNetworkAvailable(app)
                        ? chain.proceed(chain.request())
                        : chain.proceed(chain.request().newBuilder().cacheControl(CacheControl.FORCE_CACHE).build()))
                .build();
    }

    Retrofit provideRetrofit(Gson gson, OkHttpClient client) {
        // Retrofit runs onResponse and onFailure through this executor, which posts them to the
        // main thread, so presenters can update views directly from callbacks.
        Handler mainThread = new Handler(Looper.getMainLooper());
        // The base URL comes from a string resource; Retrofit's builder throws
        // IllegalArgumentException if it does not end in a slash.
        return new Retrofit.Builder()
                .baseUrl(application.getString(R.string.base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(mainThread::post)
                .build();
    }

    AppRepository provideRepository(Retrofit retrofit) {
        return new AppRepository(retrofit);
    }
}
