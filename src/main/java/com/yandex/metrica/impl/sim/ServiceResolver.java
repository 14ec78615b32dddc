package com.yandex.metrica.impl.sim;

import android.annotation.SuppressLint;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.util.List;

/** Asks the subscription service for the active SIM subscriptions (needs READ_PHONE_STATE). */
final class ServiceResolver {
    static final ServiceResolver INSTANCE = new ServiceResolver();

    private ServiceResolver() {
    }

    @SuppressLint("MissingPermission")
    List<SubscriptionInfo> resolve(SubscriptionManager manager) {
        return manager.getActiveSubscriptionInfoList();
    }
}
