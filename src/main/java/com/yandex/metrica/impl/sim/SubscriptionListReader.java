/*
 * Reads the device's active SIM subscriptions through the telephony subscription service and turns
 * each one into a SubscriptionInfoData holding MCC, MNC, a data-roaming flag and the carrier name.
 * When the service lookup gives null, the caller gets an empty list instead.
 */
package com.yandex.metrica.impl.sim;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.yandex.metrica.DoNotInline;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@TargetApi(Build.VERSION_CODES.M)
@DoNotInline
public final class SubscriptionListReader {

    /**
     * The constructor is private, so this is the only instance; the reading method is static and
     * keeps no state.
     */
    public static final SubscriptionListReader INSTANCE = new SubscriptionListReader();

    private SubscriptionListReader() {
    }

    public static final List<SubscriptionInfoData> getActiveSubscriptions(Context context) {
        List<SubscriptionInfo> subscriptions = SystemServiceHelper.getService(
                ServiceResolver.INSTANCE,
                context,
                Context.TELEPHONY_SUBSCRIPTION_SERVICE,
                "getting active subcription info list",
                "SubscriptionManager"
        );

        List<SubscriptionInfoData> result;
        if (subscriptions != null) {
            // The list is presized from the subscription list, with 10 passed as the fallback.
            result = new ArrayList<>(CollectionUtils.INSTANCE
                    .collectionSizeOrDefault(subscriptions, 10));
            //noinspection ForLoopReplaceableByForEach
            for (Iterator<SubscriptionInfo> iterator = subscriptions.iterator(); iterator.hasNext(); ) {
                SubscriptionInfo subscriptionInfo = iterator.next();
                // The carrier name may be null; it stays null rather than becoming a string.
                CharSequence carrierName = subscriptionInfo.getCarrierName();

                // From Q onward MCC and MNC come through SubscriptionInfoCompat, while older
                // releases box the int getters. Roaming is true only for DATA_ROAMING_ENABLE.
                result.add(
                        new SubscriptionInfoData(
                                SystemServiceHelper.isAtLeast(Build.VERSION_CODES.Q) ? SubscriptionInfoCompat.getMcc(subscriptionInfo) : Integer.valueOf(subscriptionInfo.getMcc()),
                                SystemServiceHelper.isAtLeast(Build.VERSION_CODES.Q) ? SubscriptionInfoCompat.getMnc(subscriptionInfo) : Integer.valueOf(subscriptionInfo.getMnc()),
                                subscriptionInfo.getDataRoaming() == SubscriptionManager.DATA_ROAMING_ENABLE,
                                carrierName != null ? carrierName.toString() : null
                        )
                );
            }
        } else {
            result = CollectionUtils.INSTANCE.emptyList();
        }

        return result;
    }
}
