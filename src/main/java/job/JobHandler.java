/*
 * Presenter for paged brand listings and for product search. getProductsByBrand keeps one
 * accumulating list: page 0 replaces it, later pages append, and each success hands the view a
 * copy of the whole list. A failure on page 0 shows the error view, while failures and empty
 * results on later pages only hide progress. The repository is injected while the constructor
 * runs.
 */
package job;

import android.content.Context;

import com.calrelia.cellphone.ConApplication;
import com.calrelia.cellphone.data.model.ProductCompare;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import base.BasePresenter;

import productsbybrand.ProductsByBrandPresenter;
import productsbybrand.ProductsByBrandView;

import repository.AppRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads a brand's products page by page for ProductByBrandListActivity, and searches products.
 * Each page is added to the ones before it, and the view gets the whole list; page 0 starts it anew.
 */
public class JobHandler extends BasePresenter<ProductsByBrandView> implements ProductsByBrandPresenter {

    @Inject
    AppRepository repository;

    /**
     * Changed only inside Retrofit callbacks, which AppModule's executor runs on the main thread.
     */
    private final List<ProductCompare> products = new ArrayList<>();

    public JobHandler(ProductsByBrandView view, Context context) {
        super(view, context);
        ((ConApplication) context.getApplicationContext()).getAppComponent().injectJobHandler(this);
    }

    @Override
    public void getProductsByBrand(int brandId, int pageNumber, int pageSize) {
        repository.getProductsByBrand(brandId, pageNumber, pageSize, new Callback<List<ProductCompare>>() {
            @Override
            public void onResponse(Call<List<ProductCompare>> call, Response<List<ProductCompare>> response) {
                List<ProductCompare> page = response.body();
                if (!response.isSuccessful() || page == null) {
                    // A failed status or a null body takes the same path as a network failure,
                    // with a null Throwable.
                    onFailure(call, null);
                } else if (page.isEmpty() && pageNumber > 0) {
                    // no more pages
                    view.hideProgress();
                } else {
                    // Example with pageSize 20: page 0 with 20 items leaves 20, page 1 with 20
                    // makes 40, and an empty page 2 changes nothing. An empty page 0 is not
                    // treated as the end; it clears the list and shows it empty.
                    if (pageNumber == 0) products.clear();
                    products.addAll(page);
                    // A copy is passed so the view never holds the list this presenter keeps
                    // changing.
                    view.showProducts(new ArrayList<>(products));
                }
            }

            @Override
            public void onFailure(Call<List<ProductCompare>> call, Throwable t) {
                // Only a failed first page leaves nothing on screen, so it alone shows the error
                // view; later pages keep what is already shown.
                if (pageNumber == 0)
                    view.showErrorView();
                else
                    view.hideProgress();
            }
        });
    }

    @Override
    public void searchProducts(String query) {
        repository.searchProducts(query, new Callback<List<ProductCompare>>() {
            @Override
            public void onResponse(Call<List<ProductCompare>> call, Response<List<ProductCompare>> response) {
                // Search results bypass products, so a later page load appends to the earlier
                // brand list, not to these results.
                if (response.isSuccessful() && response.body() != null)
                    view.showProducts(response.body());
                else
                    view.showErrorView();
            }

            @Override
            public void onFailure(Call<List<ProductCompare>> call, Throwable t) {
                view.showErrorView();
            }
        });
    }
}
