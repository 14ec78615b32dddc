/*
 * Requests for a brand's products, page by page, or by search.
 */
package productsbybrand;

public interface ProductsByBrandPresenter {
    /**
     * pageNumber starts at 0.
     */
    void getProductsByBrand(int brandId, int pageNumber, int pageSize);
    void searchProducts(String query);
}
