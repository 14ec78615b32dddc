/*
 * Assigns the repository and preferences straight into a ProductSearchPresenterImpl's
 * package-private fields, one static method per field.
 */
package product.search;

import android.content.SharedPreferences;

import repository.AppRepository;

public final class SearchPresenterInjector {
    public static void injectRepository(ProductSearchPresenterImpl instance, AppRepository repository) {
        instance.repository = repository;
    }

    public static void injectPreferences(ProductSearchPresenterImpl instance, SharedPreferences sharedPreferences) {
        instance.preferences = sharedPreferences;
    }
}
