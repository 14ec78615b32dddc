/*
 * Sets up the shared store search for this store's result pages: the constructor passes the fetch
 * settings to StoreSearchTask, then names the CSS selectors that start() reads each offer with.
 */
package pakistan;

import android.content.Context;

import product.search.StoreSearchTask;

/**
 * Reads an iShopping result page: one li.product-item per offer.
 */
public class IShoppingSearchTask extends StoreSearchTask {

    public IShoppingSearchTask(Context context, String url, String query, int storeId, String storeName, String driver,
            int maxProduct, ProgressCallback callback) {
        super(url, query, storeName, driver, maxProduct, callback);
        itemSelector = "li.product-item";
        nameSelector = "a.product-item-link";
        // The attribute filter picks the final-price box, so the old price in its own oldPrice box
        // is read separately.
        priceSelector = "span[data-price-type=finalPrice] span.price";
        oldPriceSelector = "span[data-price-type=oldPrice] span.price";
        ratingSelector = "div.rating-result span";
        linkSelector = "a.product-item-link";
        imageSelector = "img.product-image-photo";
    }
}
