/*
 * View contract that receives found products or an error signal and is paired with a
 * CompareSearchPresenter.
 */
package comparesearch;

import com.calrelia.cellphone.data.model.ProductCompare;

import java.util.List;

import mvp.BaseMvpView;

public interface CompareSearchView extends BaseMvpView<CompareSearchPresenter> {
    void showProducts(List<ProductCompare> products);
    void showError();
}
