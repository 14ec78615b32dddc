/*
 * Configures StoreSearchTask for Snapdeal pages: it passes URL, query, store name, driver, product
 * limit and callback up, then sets the selectors.
 */
package india;

import android.content.Context;

import product.search.StoreSearchTask;

/**
 * Reads a Snapdeal result page: one div.product-tuple-listing per offer.
 */
public class SnapDealSearchTask extends StoreSearchTask {

    public SnapDealSearchTask(Context context, String url, String query, int storeId, String storeName, String driver,
            int maxProduct, ProgressCallback callback) {
        super(url, query, storeName, driver, maxProduct, callback);
        itemSelector = "div.product-tuple-listing";
        nameSelector = "p.product-title";
        priceSelector = "span.product-price";
        // The old price comes from a span classed product-desc-price, separate from the span
        // holding the current price.
        oldPriceSelector = "span.product-desc-price";
        ratingSelector = "span.product-rating";
        linkSelector = "a.dp-widget-link";
        imageSelector = "img.product-image";
    }
}
