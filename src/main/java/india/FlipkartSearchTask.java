/*
 * Configures StoreSearchTask for Flipkart pages: it forwards URL, query, store name, driver,
 * product limit and callback to the superclass, then sets the selectors.
 */
package india;

import android.content.Context;

import product.search.StoreSearchTask;

/**
 * Reads a Flipkart result page: one div[data-id] per offer.
 */
public class FlipkartSearchTask extends StoreSearchTask {

    public FlipkartSearchTask(Context context, String url, String query, int storeId, String storeName, String driver,
            int maxProduct, ProgressCallback callback) {
        super(url, query, storeName, driver, maxProduct, callback);
        // These are assigned after the superclass constructor returns, so that constructor cannot
        // see them.
        itemSelector = "div[data-id]";
        nameSelector = "div._4rR01T";
        priceSelector = "div._30jeq3";
        oldPriceSelector = "div._3I9_wc";
        ratingSelector = "div._3LWZlK";
        linkSelector = "a._1fQZEK";
        imageSelector = "img._396cs4";
    }
}
