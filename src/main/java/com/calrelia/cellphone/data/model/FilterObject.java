package com.calrelia.cellphone.data.model;

import java.util.List;

/**
 * The product-list filter. A price bound of 0 means no bound; discount is the minimum percentage
 * (0 for none). excludeStoreList holds upper-case store keys and is the caller's own list, kept
 * as given so the filter dialog can edit it.
 */
public class FilterObject {

    private final boolean ratingUpToFour;
    private final int minPrice;
    private final int maxPrice;
    private final int discount;
    private final List<String> excludeStoreList;

    public FilterObject(boolean ratingUpToFour, int minPrice, int maxPrice, int discount, List<String> excludeStoreList) {
        this.ratingUpToFour = ratingUpToFour;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.discount = discount;
        this.excludeStoreList = excludeStoreList;
    }

    public boolean isRatingUpToFour() {
        return ratingUpToFour;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public int getDiscount() {
        return discount;
    }

    public List<String> getExcludeStoreList() {
        return excludeStoreList;
    }
}
