package productsbybrand;

import com.calrelia.cellphone.data.model.ProductCompare;

import java.util.List;

import mvp.BaseMvpView;

public interface ProductsByBrandView extends BaseMvpView<ProductsByBrandPresenter> {
    void showErrorView();
    /**
     * Gets every product loaded so far (all pages), or the search results.
     */
    void showProducts(List<ProductCompare> products);
    /**
     * A next page brought nothing (no more products, or the request failed).
     */
    void hideProgress();
}
