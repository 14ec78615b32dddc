/*
 * Configures StoreSearchTask for ShopClues pages by forwarding the request settings to the
 * superclass and then setting the selectors.
 */
package india;

import android.content.Context;

import product.search.StoreSearchTask;

/**
 * Reads a ShopClues result page: one div.search_blocks per offer.
 */
public class ShopCluesSearchTask extends StoreSearchTask {

    public ShopCluesSearchTask(Context context, String url, String query, int storeId, String storeName, String driver,
            int maxProduct, ProgressCallback callback) {
        super(url, query, storeName, driver, maxProduct, callback);
        itemSelector = "div.search_blocks";
        nameSelector = "h2";
        priceSelector = "span.p_price";
        oldPriceSelector = "span.old_prices";
        // No rating selector is set for this store.
        ratingSelector = null;
        // A bare a or img matches any link or image element, with no class filter.
        linkSelector = "a";
        imageSelector = "img";
    }
}
