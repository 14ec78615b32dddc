/*
 * Sets StoreSearchTask's selectors to the bl-product-card markup after passing the request
 * settings to the superclass.
 */
package indonesia;

import android.content.Context;

import product.search.StoreSearchTask;

/**
 * Reads a Bukalapak result page (the store this task searches): one div.bl-product-card per offer.
 */
public class TokopediaSearchTask extends StoreSearchTask {

    public TokopediaSearchTask(Context context, String url, String query, int storeId, String storeName, String driver,
            int maxProduct, ProgressCallback callback) {
        super(url, query, storeName, driver, maxProduct, callback);
        itemSelector = "div.bl-product-card";
        nameSelector = "p.bl-product-card__description-name";
        priceSelector = "p.bl-product-card__description-price";
        // The old price is the text of an s element nested inside the discount paragraph.
        oldPriceSelector = "p.bl-product-card__description-discount s";
        ratingSelector = "p.bl-product-card__description-rating";
        // The link is an anchor inside the name paragraph, so the name and the link come from the
        // same element.
        linkSelector = "p.bl-product-card__description-name a";
        imageSelector = "div.bl-product-card__thumbnail img";
    }
}
