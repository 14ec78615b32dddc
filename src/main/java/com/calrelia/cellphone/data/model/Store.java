package com.calrelia.cellphone.data.model;

/**
 * A store the search may use, as the init data lists it. name is the store key in upper case
 * (for example "AMZ_NEW", "EBAY"); maxProduct caps how many results its search task keeps.
 */
public class Store {

    private String name;
    private int maxProduct;
    private String storeLogoUrl;

    public Store(String name, int maxProduct, String storeLogoUrl) {
        this.name = name;
        this.maxProduct = maxProduct;
        this.storeLogoUrl = storeLogoUrl;
    }

    public String getName() {
        return name;
    }

    public int getMaxProduct() {
        return maxProduct;
    }

    public String getStoreLogoUrl() {
        return storeLogoUrl;
    }
}
