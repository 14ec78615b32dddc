/*
 * Configures StoreSearchTask with Mercado Livre's CSS selectors for the name, price, old price,
 * rating, link and image inside each result item. The context and storeId arguments are accepted
 * but not passed on.
 */
package brazil;

import android.content.Context;

import product.search.StoreSearchTask;

/**
 * Reads a Mercado Livre result page: one li.ui-search-layout__item per offer.
 */
public class MercadoLivreSearchTask extends StoreSearchTask {

    public MercadoLivreSearchTask(Context context, String url, String query, int storeId, String storeName, String driver,
            int maxProduct, ProgressCallback callback) {
        // The selectors are assigned after super returns, so they override any values the
        // superclass constructor set.
        super(url, query, storeName, driver, maxProduct, callback);
        itemSelector = "li.ui-search-layout__item";
        nameSelector = "h2.ui-search-item__title";
        priceSelector = "div.ui-search-price__second-line span.andes-money-amount";
        oldPriceSelector = "s.andes-money-amount--previous";
        ratingSelector = "span.ui-search-reviews__rating-number";
        linkSelector = "a.ui-search-link";
        imageSelector = "img.ui-search-result-image__element";
    }
}
