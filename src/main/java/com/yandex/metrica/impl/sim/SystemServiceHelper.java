package com.yandex.metrica.impl.sim;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.Log;

import java.util.List;

/** Reads a system service without letting its absence or a refused permission escape. */
final class SystemServiceHelper {
    private static final String TAG = "SystemServiceHelper";

    private SystemServiceHelper() {
    }

    /** The resolver's answer from the named service, or null when the service is missing or fails. */
    static List<SubscriptionInfo> getService(ServiceResolver resolver, Context context, String serviceName,
            String whileWhat, String serviceClassName) {
        try {
            Object service = context.getSystemService(serviceName);
            if (service == null) {
                Log.w(TAG, serviceClassName + " is not available while " + whileWhat);
                return null;
            }
            return resolver.resolve((SubscriptionManager) service);
        } catch (Throwable e) {
            Log.w(TAG, "Failed " + whileWhat + " from " + serviceClassName, e);
            return null;
        }
    }

    static boolean isAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
