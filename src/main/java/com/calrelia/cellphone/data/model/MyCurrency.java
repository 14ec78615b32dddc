package com.calrelia.cellphone.data.model;

/**
 * A currency of assets/currency.json: code, name and rate against the US dollar.
 */
public class MyCurrency {

    private String code;
    private String name;
    private double rate;

    public String getCode() {
        return code;
    }

    public double getRate() {
        return rate;
    }

    /**
     * The row label of the currency list, e.g. "EUR - Euro".
     */
    @Override
    public String toString() {
        return code + " - " + name;
    }
}
