/*
 * Contract for a presenter that starts a product search from query text.
 */
package comparesearch;

public interface CompareSearchPresenter {
    void searchProducts(String query);
}
