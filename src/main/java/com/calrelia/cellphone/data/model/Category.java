package com.calrelia.cellphone.data.model;

/**
 * A category of the home page's category row; id selects its sub-categories (extra "category_id").
 */
public class Category {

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
