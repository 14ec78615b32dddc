/*
 * Configures StoreSearchTask for eBay pages, passing the request settings up and then setting the
 * selectors.
 */
package marketplace;

import product.search.StoreSearchTask;

/**
 * Reads an eBay result page: one li.s-item per offer.
 */
public class EbaySearchTask extends StoreSearchTask {

    public EbaySearchTask(String url, String query, int storeId, String storeName, String driver,
            int maxProduct, ProgressCallback callback) {
        super(url, query, storeName, driver, maxProduct, callback);
        itemSelector = "li.s-item";
        nameSelector = "div.s-item__title";
        priceSelector = "span.s-item__price";
        // The old price is a STRIKETHROUGH-classed element inside the trending-price span, and no
        // rating selector is set.
        oldPriceSelector = "span.s-item__trending-price .STRIKETHROUGH";
        ratingSelector = null;
        linkSelector = "a.s-item__link";
        imageSelector = "img.s-item__image-img";
    }
}
