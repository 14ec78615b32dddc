/*
 * Static helper that has the module wrap a given Retrofit in an AppRepository and rejects a null
 * result.
 */
package di;

import dagger.internal.Preconditions;
import repository.AppRepository;
import retrofit2.Retrofit;

public final class RepositoryFactory {

    private RepositoryFactory() {
    }

    public static AppRepository provide(AppModule module, Retrofit retrofit) {
        return Preconditions.checkNotNullFromProvides(module.provideRepository(retrofit));
    }
}
