/*
 * Declares the one call a search screen makes to start a search with the user's query.
 */
package product.search;

import base.BaseView;

public interface SearchPresenter extends BaseView {
    void onSearch(String searchQuery);
}
