/*
 * Sets up the shared store search for this store's result pages: the constructor passes the fetch
 * settings to StoreSearchTask, then names the CSS selectors that start() reads each offer with.
 */
package usa;

import android.content.Context;

import product.search.StoreSearchTask;

/**
 * Reads an Etsy result page: one div.v2-listing-card per offer.
 */
public class EtsySearchTask extends StoreSearchTask {

    public EtsySearchTask(Context context, String url, String query, int storeId, String storeName, String driver,
            int maxProduct, ProgressCallback callback) {
        super(url, query, storeName, driver, maxProduct, callback);
        itemSelector = "div.v2-listing-card";
        nameSelector = "h3.v2-listing-card__title";
        priceSelector = "p.lc-price";
        oldPriceSelector = "p.search-collage-promotion-price";
        // The rating is read from screen-reader text, and the base task keeps the first number in
        // it, so "4.8 out of 5 stars" gives 4.8.
        ratingSelector = "span.wt-screen-reader-only";
        linkSelector = "a.listing-link";
        imageSelector = "img.wt-image";
    }
}
