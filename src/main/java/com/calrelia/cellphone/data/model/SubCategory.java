package com.calrelia.cellphone.data.model;

/**
 * A sub-category of a category; its name is the search query for its products.
 */
public class SubCategory {

    private int id;
    private String name;
    private String image;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
