/*
 * There is no constructor with arguments and no setter, so the fields are filled directly by
 * whatever builds the object, and missing specs stay null. Serializable lets the search screen
 * hand it back under "result", where CompareActivity shows null specs as "-".
 */
package com.calrelia.cellphone.data.model;

import java.io.Serializable;

/**
 * A phone with the specifications the compare screen sets side by side.
 */
public class ProductCompare implements Serializable {

    private int id;
    private String name;
    private String image;
    private String brand;
    /**
     * Price is text, not a number, so it is shown as received and never converted or compared.
     */
    private String price;
    private String display;
    private String processor;
    private String ram;
    private String storage;
    private String camera;
    private String battery;
    private String os;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getBrand() {
        return brand;
    }

    public String getPrice() {
        return price;
    }

    public String getDisplay() {
        return display;
    }

    public String getProcessor() {
        return processor;
    }

    public String getRam() {
        return ram;
    }

    public String getStorage() {
        return storage;
    }

    public String getCamera() {
        return camera;
    }

    public String getBattery() {
        return battery;
    }

    public String getOs() {
        return os;
    }
}
