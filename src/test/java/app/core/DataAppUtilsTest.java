/*
 * Robolectric tests of AppUtils helpers: price text cleanup, the daily hold on an ad network after
 * a click, affiliate URL building and country detection. Inputs are set through shared
 * preferences, the TelephonyManager shadow and the default Locale, and the Locale is restored
 * afterwards.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataAppUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pricesFromStorePagesBecomeParsableNumbers() {
        assertEquals("1299.99", AppUtils.cleanPrice("$1,299.99"));
        // In this format a dot groups thousands and the comma becomes the decimal point; the
        // currency sign is dropped.
        assertEquals("1299.99", AppUtils.cleanPrice("1.299,99 €"));
        assertEquals("1299.99", AppUtils.cleanPrice("1 299,99 €"));
        // Repeated dots are all read as grouping, which gives a whole number.
        assertEquals("1500000", AppUtils.cleanPrice("Rp 1.500.000"));
        assertEquals("129999", AppUtils.cleanPrice("₹1,29,999"));
        assertEquals("19.99", AppUtils.cleanPrice("R$ 19,99"));
        // For a range, only the first price is kept.
        assertEquals("10.00", AppUtils.cleanPrice("$10.00 - $20.00"));
        // Text with no digits gives an empty string.
        assertEquals("", AppUtils.cleanPrice("Sold out"));
    }

    @Test
    public void aNetworkClickedTodayIsHeldBackUntilTomorrow() {
        SharedPreferences prefs = context.getSharedPreferences("com.example.cellphone", Context.MODE_PRIVATE);
        // The AdMob click day is today and the facebook click day is yesterday; no Yandex day is
        // stored.
        prefs.edit()
                .putInt("ad_mob_click_day", AppUtils.getCurrentDay())
                .putInt("facebook_click_day", AppUtils.getCurrentDay() - 1)
                .apply();

        // A click today blocks both AdMob checks; a click yesterday, or none recorded, allows the
        // network.
        assertFalse(AppUtils.isAdMobAllowed(prefs));
        assertFalse(AppUtils.isAdMobBannerAllowed(prefs));
        assertTrue(AppUtils.isFacebookAllowed(prefs));
        assertTrue(AppUtils.isYandexAllowed(prefs));
    }

    @Test
    public void affiliateUrlsCarryTheirParameters() {
        Uri amazon = Uri.parse(AppUtils.getAmazonAffiliateUrl("https://www.amazon.de/dp/B0C?tag=other&th=1"));
        assertEquals("YOUR_AMAZON_TAG", amazon.getQueryParameter("tag"));
        // The page's own tag is replaced, not added beside it, and other parameters such as th are
        // kept.
        assertEquals(1, amazon.getQueryParameters("tag").size());
        assertEquals("1", amazon.getQueryParameter("th"));

        Uri ebay = Uri.parse(AppUtils.getEbayAffiliateUrl(context, null, "https://www.ebay.de/itm/123", "Ebay"));
        assertEquals("707-53477-19255-0", ebay.getQueryParameter("mkrid"));
        // customid carries the store name passed as the last argument.
        assertEquals("Ebay", ebay.getQueryParameter("customid"));

        Uri ali = Uri.parse(AppUtils.getAliExpressAffiliateUrl(context, null, "https://www.aliexpress.com/item/9.html", "AliExpress"));
        assertEquals("https://www.aliexpress.com/item/9.html", ali.getQueryParameter("dl_target_url"));

        assertEquals("https://www.banggood.com/p-1.html?p=YOUR_BANGGOOD_ID",
                AppUtils.getBanggoodAffiliateUrl("https://www.banggood.com/p-1.html"));
    }

    @Test
    public void countryCodeComesFromTheSimElseTheLocale() {
        TelephonyManager tm = context.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimCountryIso("de");
        assertEquals("DE", AppUtils.getCountryCode(context));

        // With both the SIM and the network country empty, the default Locale's country is used;
        // finally restores the Locale so later tests keep theirs.
        shadowOf(tm).setSimCountryIso("");
        shadowOf(tm).setNetworkCountryIso("");
        Locale saved = Locale.getDefault();
        Locale.setDefault(new Locale("pt", "BR"));
        try {
            assertEquals("BR", AppUtils.getCountryCode(context));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
