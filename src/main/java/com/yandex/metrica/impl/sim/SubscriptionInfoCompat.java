package com.yandex.metrica.impl.sim;

import android.os.Build;
import android.telephony.SubscriptionInfo;

import androidx.annotation.RequiresApi;

import com.yandex.metrica.DoNotInline;

/** The API 29 string forms of a subscription's country and network codes, as numbers (null when unknown). */
@RequiresApi(Build.VERSION_CODES.Q)
@DoNotInline
final class SubscriptionInfoCompat {
    private SubscriptionInfoCompat() {
    }

    static Integer getMcc(SubscriptionInfo info) {
        return parse(info.getMccString());
    }

    static Integer getMnc(SubscriptionInfo info) {
        return parse(info.getMncString());
    }

    private static Integer parse(String code) {
        try {
            return code == null ? null : Integer.valueOf(code);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
