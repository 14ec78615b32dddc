/*
 * Configures StoreSearchTask for Amazon result pages by passing the request settings up and then
 * setting the selectors.
 */
package marketplace;

import android.content.Context;

import product.search.StoreSearchTask;

/**
 * Reads an Amazon result page: one div[data-component-type=s-search-result] per offer.
 */
public class AmazonSearchTask extends StoreSearchTask {

    public AmazonSearchTask(Context context, String url, String query, int storeId, String storeName, String driver,
            int maxProduct, ProgressCallback callback) {
        super(url, query, storeName, driver, maxProduct, callback);
        itemSelector = "div[data-component-type=s-search-result]";
        nameSelector = "h2 span";
        // The :not(.a-text-price) filter excludes a-price spans that also carry a-text-price, and
        // the old price selector matches only those spans. Each price is therefore taken from
        // exactly one of the two.
        priceSelector = "span.a-price:not(.a-text-price) span.a-offscreen";
        oldPriceSelector = "span.a-price.a-text-price span.a-offscreen";
        ratingSelector = "span.a-icon-alt";
        linkSelector = "h2 a";
        imageSelector = "img.s-image";
    }
}
