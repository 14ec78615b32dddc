/*
 * Immutable value for one subscription: the constructor stores its arguments as given and each
 * getter returns its field unchanged.
 */
package com.yandex.metrica.impl.sim;

/** One active SIM subscription: mobile country and network codes, roaming, carrier name. */
public final class SubscriptionInfoData {
    /**
     * The codes are boxed Integers and may be null when unknown, so unboxing what getMcc or getMnc
     * returns can throw NullPointerException.
     */
    private final Integer mcc;
    private final Integer mnc;
    private final boolean dataRoaming;
    private final String carrierName;

    public SubscriptionInfoData(Integer mcc, Integer mnc, boolean dataRoaming, String carrierName) {
        this.mcc = mcc;
        this.mnc = mnc;
        this.dataRoaming = dataRoaming;
        this.carrierName = carrierName;
    }

    public Integer getMcc() {
        return mcc;
    }

    public Integer getMnc() {
        return mnc;
    }

    public boolean isDataRoaming() {
        return dataRoaming;
    }

    public String getCarrierName() {
        return carrierName;
    }
}
