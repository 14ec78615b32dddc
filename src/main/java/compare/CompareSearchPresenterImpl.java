/*
 * Presenter that passes a query to the repository and sends the asynchronous answer to the view,
 * either products or an error. Its repository, preferences and editor are filled in by the
 * application component inside the constructor, so they are set before searchProducts can be
 * called.
 */
package compare;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrelia.cellphone.ConApplication;
import com.calrelia.cellphone.data.model.ProductCompare;

import java.util.List;

import javax.inject.Inject;

import base.BasePresenter;

import comparesearch.CompareSearchPresenter;
import comparesearch.CompareSearchView;

import repository.AppRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Searches the backend's products for CompareSearchActivity.
 */
public class CompareSearchPresenterImpl extends BasePresenter<CompareSearchView> implements CompareSearchPresenter {

    @Inject
    AppRepository repository;
    @Inject
    SharedPreferences preferences;
    @Inject
    SharedPreferences.Editor editor;

    /**
     * The context's application must be a ConApplication, otherwise the cast throws
     * ClassCastException.
     */
    public CompareSearchPresenterImpl(CompareSearchView view, Context context) {
        super(view, context);
        ((ConApplication) context.getApplicationContext()).getAppComponent().injectCompareSearchPresenter(this);
    }

    @Override
    public void searchProducts(String query) {
        repository.searchProducts(query, new Callback<List<ProductCompare>>() {
            @Override
            public void onResponse(Call<List<ProductCompare>> call, Response<List<ProductCompare>> response) {
                // An empty list still counts as success and is shown; only a failed status or a
                // null body leads to the error.
                if (response.isSuccessful() && response.body() != null)
                    view.showProducts(response.body());
                else
                    view.showError();
            }

            @Override
            public void onFailure(Call<List<ProductCompare>> call, Throwable t) {
                // Retrofit calls this when no HTTP response arrived, such as on an I/O failure.
                view.showError();
            }
        });
    }
}
