/*
 * Configures StoreSearchTask for Gearbest pages by forwarding the request settings to the
 * superclass and then setting the selectors.
 */
package marketplace;

import product.search.StoreSearchTask;

/**
 * Reads a Gearbest result page: one li.gbGoodsItem per offer.
 */
public class GearBestSearchTask extends StoreSearchTask {

    public GearBestSearchTask(String url, String query, int storeId, String storeName, String driver,
            int maxProduct, ProgressCallback callback) {
        super(url, query, storeName, driver, maxProduct, callback);
        itemSelector = "li.gbGoodsItem";
        // Name and link share the a.gbGoodsItem_title anchor. The old price is read from a del
        // element, and no rating selector is set.
        nameSelector = "a.gbGoodsItem_title";
        priceSelector = "span.gbGoodsItem_price";
        oldPriceSelector = "del.gbGoodsItem_marketPrice";
        ratingSelector = null;
        linkSelector = "a.gbGoodsItem_title";
        imageSelector = "img.gbGoodsItem_image";
    }
}
