/*
 * Opens offer pages through DisplayOfferVariantsTest's helpers and checks two starts: tapping a
 * row in the other-offers list opens that product in DisplayOfferWithoutYandexInterstitial, and a
 * page opened from a notification resets the notification count, asks both banner networks and
 * returns to the home page on back and on up. Each test starts from the shared reset state with an
 * empty log.
 */
package com.calrelia.cellphone.ui.displayoffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrelia.cellphone.R;
import com.calrelia.cellphone.data.model.Product;
import com.calrelia.cellphone.ui.homepage.HomePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.core.AppState;
import app.core.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class DisplayOfferStartTest {

    @Before
    public void setUp() throws Exception {
        DisplayOfferVariantsTest.resetState();
        // Clearing the log lets the Ads log check see only lines written by this test.
        ShadowLog.clear();
    }

    @Test
    public void anOtherOfferRowOpensThatProductsPage() {
        DisplayOffer page = DisplayOfferVariantsTest.open(DisplayOffer.class,
                DisplayOfferVariantsTest.product("Ebay", "https://www.ebay.com/itm/1", "Pixel 8 128GB"), false);
        RecyclerView offers = page.findViewById(R.id.rv_stores);
        // Measuring with unspecified specs and laying out at 1080 by 2000 creates the offer rows
        // as children of the list.
        offers.measure(0, 0);
        offers.layout(0, 0, 1080, 2000);
        TextView firstName = offers.getChildAt(0).findViewById(R.id.store_product_name);
        assertTrue(firstName.getText().toString().startsWith("Other phone "));

        DisplayOfferVariantsTest.click(offers.getChildAt(0));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(DisplayOfferWithoutYandexInterstitial.class.getName(), opened.getComponent().getClassName());
        // The product handed on must be the one whose name the tapped row shows.
        assertEquals(firstName.getText().toString(), ((Product) opened.getSerializableExtra("product")).getName());
    }

    @Test
    public void backAndUpFromANotificationOpenTheHomePage() {
        // A count of 3 makes the later check for 0 show that a notification launch resets it.
        AppUtils.setNotificationCount(RuntimeEnvironment.getApplication(), 3);
        Product product = DisplayOfferVariantsTest.product("Ebay", "https://www.ebay.com/itm/1", "Pixel 8 128GB");

        DisplayOfferWithoutJsoupDetails page = DisplayOfferVariantsTest.open(DisplayOfferWithoutJsoupDetails.class, product, true);
        assertTrue(AppState.isDataLoaded());
        assertEquals(0, AppUtils.getNotificationCount(page));
        // The notification launch opens the banner gate: both stand-in networks are asked, neither fills.
        shadowOf(Looper.getMainLooper()).idle();
        String adLog = ShadowLog.getLogsForTag("Ads").toString();
        assertTrue(adLog.contains("AdMob banner") && adLog.contains("Audience Network"));
        // With no ad filled, both the loading shimmer and the AdMob container end up hidden.
        assertEquals(View.GONE, page.findViewById(R.id.banner_shimmer).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ad_mob_banner_container).getVisibility());
        page.onBackPressed();
        assertEquals(HomePageActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());

        page = DisplayOfferVariantsTest.open(DisplayOfferWithoutJsoupDetails.class, product, true);
        // The second launch checks the toolbar up button, which must lead to the same home page as
        // back.
        shadowOf(page).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomePageActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
