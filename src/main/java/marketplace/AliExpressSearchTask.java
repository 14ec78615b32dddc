/*
 * Configures StoreSearchTask for AliExpress: it forwards URL, query, store name, driver, product
 * limit and callback to the superclass, then sets each selector.
 */
package marketplace;

import product.search.StoreSearchTask;

/**
 * Reads an AliExpress result page: one div.search-item-card-wrapper-gallery per offer.
 */
public class AliExpressSearchTask extends StoreSearchTask {

    public AliExpressSearchTask(String url, String query, int storeId, String storeName, String driver,
            int maxProduct, ProgressCallback callback) {
        super(url, query, storeName, driver, maxProduct, callback);
        itemSelector = "div.search-item-card-wrapper-gallery";
        nameSelector = "h3.multi--titleText";
        priceSelector = "div.multi--price-sale";
        // The sale price and the original price sit in two differently classed divs,
        // multi--price-sale and multi--price-original.
        oldPriceSelector = "div.multi--price-original";
        ratingSelector = "span.multi--evaluation";
        linkSelector = "a.search-card-item";
        imageSelector = "img.images--item";
    }
}
