/*
 * Sets up the shared store search for this store's result pages: the constructor passes the fetch
 * settings to StoreSearchTask, then names the CSS selectors that start() reads each offer with.
 */
package nigeria;

import android.content.Context;

import product.search.StoreSearchTask;

/**
 * Reads a Jumia result page: one article.prd per offer.
 */
public class JumiaSearchTask extends StoreSearchTask {

    public JumiaSearchTask(Context context, String url, String query, int storeId, String storeName, String driver,
            int maxProduct, ProgressCallback callback) {
        super(url, query, storeName, driver, maxProduct, callback);
        // These are set in the constructor, so they are in place before start() is called.
        itemSelector = "article.prd";
        nameSelector = "h3.name";
        priceSelector = "div.prc";
        oldPriceSelector = "div.old";
        ratingSelector = "div.stars._s";
        linkSelector = "a.core";
        imageSelector = "img.img";
    }
}
