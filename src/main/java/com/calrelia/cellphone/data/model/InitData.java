/*
 * Carries data only: there is no constructor with arguments and no setter, so the fields are
 * filled directly by whatever builds the object. A list absent from the payload stays null, so
 * callers must check for null. Each getter hands back the stored list itself, not a copy, so a
 * caller that adds or removes items changes this object's list too.
 */
package com.calrelia.cellphone.data.model;

import java.util.List;

/**
 * The init payload of the backend: configuration rows, the stores the search may use, the home
 * page's product sections, brands and categories.
 */
public class InitData {

    /**
     * A list, so the payload may carry zero or several configuration rows; nothing here picks one
     * of them.
     */
    private List<CommonCodeParam> commonCodeParamList;
    private List<Store> storeList;
    private List<Product> newsProductList;
    private List<Product> trendsProductList;
    private List<Product> specialDeals;
    private List<Product> featuredDeals;
    private List<Product> dealsOfTheDayDeals;
    private List<Product> limitedTimeOffersDeals;
    private List<Product> bestSellersDeals;
    private List<Brand> brandList;
    private List<Category> listCategory;

    public List<CommonCodeParam> getCommonCodeParamList() {
        return commonCodeParamList;
    }

    public List<Store> getStoreList() {
        return storeList;
    }

    public List<Product> getNewsProductList() {
        return newsProductList;
    }

    public List<Product> getTrendsProductList() {
        return trendsProductList;
    }

    public List<Product> getSpecialDeals() {
        return specialDeals;
    }

    public List<Product> getFeaturedDeals() {
        return featuredDeals;
    }

    public List<Product> getDealsOfTheDayDeals() {
        return dealsOfTheDayDeals;
    }

    public List<Product> getLimitedTimeOffersDeals() {
        return limitedTimeOffersDeals;
    }

    public List<Product> getBestSellersDeals() {
        return bestSellersDeals;
    }

    public List<Brand> getBrandList() {
        return brandList;
    }

    public List<Category> getListCategory() {
        return listCategory;
    }
}
