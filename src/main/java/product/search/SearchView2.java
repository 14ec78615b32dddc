/*
 * Lists the screen calls the search presenter makes: product lists, integer status codes and the
 * loading flag.
 */
package product.search;

import mvp.BaseMvpView;

import com.calrelia.cellphone.data.model.Product;

import java.util.List;

public interface SearchView2 extends BaseMvpView<SearchPresenter> {
    void showProducts(List<Product> products);
    void showStatus(int status);
    void setLoading(boolean isSearching);
}
