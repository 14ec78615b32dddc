/*
 * Sets up the shared store search for this store's result pages: the constructor passes the fetch
 * settings to StoreSearchTask, then names the CSS selectors that start() reads each offer with.
 */
package usa;

import android.content.Context;

import product.search.StoreSearchTask;

/**
 * Reads a Walmart result page: one div[data-item-id] per offer.
 */
public class WalmartSearchTask extends StoreSearchTask {

    public WalmartSearchTask(Context context, String url, String query, int storeId, String storeName, String driver,
            int maxProduct, ProgressCallback callback) {
        super(url, query, storeName, driver, maxProduct, callback);
        // Any element with a data-item-id attribute counts as one offer, whatever the attribute's
        // value.
        itemSelector = "div[data-item-id]";
        nameSelector = "span[data-automation-id=product-title]";
        // The current and former prices sit in the same price box; price-main and price-was tell
        // them apart.
        priceSelector = "div[data-automation-id=product-price] span.price-main";
        oldPriceSelector = "div[data-automation-id=product-price] span.price-was";
        ratingSelector = "span[data-testid=product-ratings]";
        linkSelector = "a[link-identifier]";
        imageSelector = "img[data-testid=productTileImage]";
    }
}
