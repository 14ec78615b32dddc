/*
 * Room maps each field to a column of the "product" table through the getters and setters.
 * Serializable lets a whole offer travel in an Intent extra or a Bundle. Several Strings start as
 * "" rather than null, so they can be read without a null check until a setter stores null. name,
 * price, productAffUrl, ratingCount and store start as null.
 */
package com.calrelia.cellphone.data.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * An offer from one store. The product URL identifies it, so saving the same offer again updates
 * its row. Picture URLs are joined by ";;". isFavorite is 1 for a saved favorite, 0 for a cached
 * search result.
 */
@Entity(tableName = "product")
public class Product implements Serializable {

    @PrimaryKey
    @NonNull
    private String productUrl = "";
    private String productAffUrl;
    private String name;
    private String price;
    private String oldPrice = "";
    private String discount = "";
    /**
     * A boxed Float, so a missing rating stays null rather than 0.0. Unboxing it to a float
     * without a null check throws NullPointerException.
     */
    private Float rating;
    private String ratingCount;
    private String store;
    private String pictureListUrl = "";
    private String description = "";
    /**
     * Starts at 0, so a new Product counts as a cached result until setIsFavorite(1) is called.
     */
    private int isFavorite;

    @NonNull
    public String getProductUrl() {
        return productUrl;
    }

    /**
     * Changing the URL changes which row this object maps to. This setter does not touch the old
     * row.
     */
    public void setProductUrl(@NonNull String productUrl) {
        this.productUrl = productUrl;
    }

    public String getProductAffUrl() {
        return productAffUrl;
    }

    public void setProductAffUrl(String productAffUrl) {
        this.productAffUrl = productAffUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public Float getRating() {
        return rating;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public String getRatingCount() {
        return ratingCount;
    }

    public void setRatingCount(String ratingCount) {
        this.ratingCount = ratingCount;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getPictureListUrl() {
        return pictureListUrl;
    }

    public void setPictureListUrl(String pictureListUrl) {
        this.pictureListUrl = pictureListUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }
}
