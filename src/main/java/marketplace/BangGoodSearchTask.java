/*
 * Configures StoreSearchTask for Banggood pages, forwarding the request settings to the superclass
 * before setting the selectors.
 */
package marketplace;

import product.search.StoreSearchTask;

/**
 * Reads a Banggood result page: one li[data-product-id] per offer.
 */
public class BangGoodSearchTask extends StoreSearchTask {

    public BangGoodSearchTask(String url, String query, int storeId, String storeName, String driver,
            int maxProduct, ProgressCallback callback) {
        super(url, query, storeName, driver, maxProduct, callback);
        itemSelector = "li[data-product-id]";
        // Name and link both use a.title, so both values come from the same anchor.
        nameSelector = "a.title";
        priceSelector = "span.price";
        oldPriceSelector = "span.price-old";
        ratingSelector = "span.review-score";
        linkSelector = "a.title";
        imageSelector = "span.img img";
    }
}
