/*
 * Each constructor sets viewType and one payload, and the other three payload fields stay null.
 * Only the getter that matches the row's kind returns a value. Nothing checks the type against the
 * payload, so the caller must pass the number that matches it.
 */
package com.calrelia.cellphone.data.model;

import android.widget.LinearLayout;

/**
 * One row of a product list. viewType 0 holds a product, 1 a store, 2 a store title and 3 an ad
 * container view.
 */
public class ProductAndStore {

    /**
     * Final, so a row's kind is fixed once it is created. The payload fields are not final but
     * have no setters.
     */
    private final int viewType;
    private Product product;
    private Store store;
    private String storeTitle;
    private LinearLayout adView;

    public ProductAndStore(int viewType, Product product) {
        this.viewType = viewType;
        this.product = product;
    }

    public ProductAndStore(int viewType, Store store) {
        this.viewType = viewType;
        this.store = store;
    }

    public ProductAndStore(int viewType, String storeTitle) {
        this.viewType = viewType;
        this.storeTitle = storeTitle;
    }

    public ProductAndStore(int viewType, LinearLayout adView) {
        this.viewType = viewType;
        this.adView = adView;
    }

    public int getViewType() {
        return viewType;
    }

    public Product getProduct() {
        return product;
    }

    public Store getStore() {
        return store;
    }

    public String getStoreTitle() {
        return storeTitle;
    }

    public LinearLayout getAdView() {
        return adView;
    }
}
