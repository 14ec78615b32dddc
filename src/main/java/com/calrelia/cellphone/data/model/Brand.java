package com.calrelia.cellphone.data.model;

/**
 * A phone brand of the home page's brand row; id selects its products (extra "brand_id").
 */
public class Brand {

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
