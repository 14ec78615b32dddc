/*
 * Dagger factory for Gson. Because provideGson builds a new Gson each time, every get returns a
 * fresh, non-null instance.
 */
package di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GsonFactory implements Factory<Gson> {
    private final AppModule module;

    private GsonFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Gson get() {
        return Preconditions.checkNotNullFromProvides(module.provideGson());
    }

    public static GsonFactory create(AppModule module) {
        return new GsonFactory(module);
    }
}
