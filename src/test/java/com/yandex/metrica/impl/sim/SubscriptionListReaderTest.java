/*
 * Checks, under Robolectric, that SubscriptionListReader.getActiveSubscriptions turns the active
 * subscriptions set on the shadow SubscriptionManager into SubscriptionInfoData rows in the same
 * order. It also checks that the reader returns an empty list when no subscription is set or when
 * the phone state permission is refused. noSubscriptionGivesEmptyList sets nothing and relies on
 * Robolectric giving each test a fresh shadow.
 */
package com.yandex.metrica.impl.sim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.SubscriptionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubscriptionListReaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This comes from the Robolectric application context, and shadowOf on it gives the shadow
     * whose subscription list and permission flag the tests set.
     */
    private final SubscriptionManager manager = context.getSystemService(SubscriptionManager.class);

    @Test
    public void activeSubscriptionsComeBackAsData() {
        // Two subscriptions are set in this order, and the assertions below read them by index 0
        // and 1, so the reader must keep the manager's order.
        shadowOf(manager).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setMcc("250").setMnc("01").setDataRoaming(1)
                        .setCarrierName("North Mobile").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setMcc("310").setMnc("260").setDataRoaming(0)
                        .setCarrierName("West Cell").buildSubscriptionInfo());

        List<SubscriptionInfoData> subscriptions = SubscriptionListReader.getActiveSubscriptions(context);

        assertEquals(2, subscriptions.size());
        SubscriptionInfoData first = subscriptions.get(0);
        assertEquals(Integer.valueOf(250), first.getMcc());
        // The MNC string "01" comes back as the number 1, so the leading zero does not survive in
        // the result.
        assertEquals(Integer.valueOf(1), first.getMnc());
        // Data roaming 1 maps to true here, and 0 maps to false for the second entry below.
        assertTrue(first.isDataRoaming());
        assertEquals("North Mobile", first.getCarrierName());
        assertEquals(Integer.valueOf(260), subscriptions.get(1).getMnc());
        assertFalse(subscriptions.get(1).isDataRoaming());
    }

    @Test
    public void noSubscriptionGivesEmptyList() {
        assertTrue(SubscriptionListReader.getActiveSubscriptions(context).isEmpty());
    }

    @Test
    public void refusedPhoneStatePermissionGivesEmptyList() {
        shadowOf(manager).setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder().setId(1)
                .setMcc("250").setMnc("01").buildSubscriptionInfo());
        // The subscription stays set, so an empty result can only come from the refused permission
        // and not from a missing subscription.
        shadowOf(manager).setReadPhoneStatePermission(false);

        assertTrue(SubscriptionListReader.getActiveSubscriptions(context).isEmpty());
    }
}
