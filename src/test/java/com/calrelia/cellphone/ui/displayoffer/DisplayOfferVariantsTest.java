/*
 * Runs the same four tests against each of four product page activities. The parameterized runner
 * builds one test instance per class listed in variants, and every test opens that class with a
 * Product extra through open. The static helpers resetState, product, open and click hold the
 * shared fixture. resetState runs before each page opens: it closes the static database in
 * AppState, reopens the click guard and seeds eight products into AppState. Clicks go through
 * click, which idles the main looper so posted work finishes before the asserts run.
 */
package com.calrelia.cellphone.ui.displayoffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calrelia.cellphone.R;
import com.calrelia.cellphone.data.model.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import app.core.AppState;

/**
 * The four product page variants, each opened with a product as the app opens it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class DisplayOfferVariantsTest {

    /**
     * The name pattern "{0}" labels each run with its variant class, so a failure names the page
     * that broke.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> variants() {
        return Arrays.asList(new Object[][]{{DisplayOffer.class}, {DisplayOfferWithoutJsoupDetails.class},
                {DisplayOfferUsingNativeDisplayOffer.class}, {DisplayOfferWithoutYandexInterstitial.class}});
    }

    /**
     * The runner sets this once per instance from one row of variants.
     */
    private final Class<? extends Activity> variant;

    public DisplayOfferVariantsTest(Class<? extends Activity> variant) {
        this.variant = variant;
    }

    /** A fresh database per test, other offers to fill the lists from, and ButterKnife's click guard open. */
    static void resetState() throws Exception {
        // The field is reached by reflection. Closing an open instance before clearing the field
        // releases the Room database; without the close it would stay open once nothing refers to
        // it.
        java.lang.reflect.Field database = AppState.class.getDeclaredField("database");
        database.setAccessible(true);
        if (database.get(null) != null)
            ((androidx.room.RoomDatabase) database.get(null)).close();
        database.set(null, null);
        // DebouncingOnClickListener keeps a static enabled flag. A click in one test can leave it
        // false and swallow the next test's first click, so it is forced back to true here.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        AppState.setDataLoaded(false);
        List<Product> others = new ArrayList<>();
        // The eight products get distinct URLs, other0 to other7, so none equals the URL of a
        // product a test opens.
        for (int i = 0; i < 8; i++)
            others.add(product("Ebay", "https://www.ebay.com/itm/other" + i, "Other phone " + i));
        AppState.setFilteredProducts(others);
    }

    /**
     * Builds a fully priced product whose fixed values the tests read back, for example price
     * $499.00, old price $699.00 and discount 29%. The picture list holds two URLs joined by ";;",
     * and the tests expect that to become a two-page image pager.
     */
    static Product product(String store, String url, String name) {
        Product p = new Product();
        p.setProductUrl(url);
        p.setName(name);
        p.setPrice("$499.00");
        p.setOldPrice("$699.00");
        p.setDiscount("29%");
        p.setRating(4.5f);
        p.setRatingCount("132");
        p.setStore(store);
        p.setPictureListUrl("https://img.example/a.jpg;;https://img.example/b.jpg");
        p.setDescription("<p>Six-inch screen</p>");
        return p;
    }

    /**
     * Puts the product and the from_notification flag in the intent as extras. setup then takes
     * the activity through create, start and resume and makes it visible, so views are bound
     * before the test reads them.
     */
    static <T extends Activity> T open(Class<T> variant, Product product, boolean fromNotification) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), variant)
                .putExtra("product", product).putExtra("from_notification", fromNotification);
        return Robolectric.buildActivity(variant, intent).setup().get();
    }

    /**
     * performClick returns true only when a click listener ran, so the assert catches a view with
     * no listener. Idling the main looper then runs anything the listener posted.
     */
    static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Before
    public void setUp() throws Exception {
        resetState();
    }

    @Test
    public void showsTheProductAndTogglesItsDescription() {
        Activity page = open(variant, product("Ebay", "https://www.ebay.com/itm/1", "Pixel 8 128GB"), false);

        assertEquals(0, ((ViewFlipper) page.findViewById(R.id.flipper_global)).getDisplayedChild());
        assertEquals("Pixel 8 128GB", text(page, R.id.tv_product));
        assertEquals("$499.00", text(page, R.id.tv_price));
        TextView oldPrice = page.findViewById(R.id.tv_old_price);
        assertEquals("$699.00", oldPrice.getText().toString());
        // The old price must be drawn struck through; the check masks the paint flags for
        // STRIKE_THRU_TEXT_FLAG.
        assertTrue((oldPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("(-29%)", text(page, R.id.tv_discount));
        assertEquals(4.5f, ((RatingBar) page.findViewById(R.id.ratingProduct)).getRating(), 0.01f);
        assertEquals("(132)", text(page, R.id.rating_count));
        assertEquals("Buy from EBAY", text(page, R.id.btn_buy));
        assertEquals("Ebay sells Pixel 8 128GB for $499.00 instead of $699.00 (-29%). Tap to see the description.",
                text(page, R.id.tv_source_desc));
        // A pager count of 2 matches the two picture URLs that product joins with ";;".
        assertEquals(2, ((ViewPager) page.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.rv_related_product)).getAdapter().getItemCount());
        assertEquals(6, ((RecyclerView) page.findViewById(R.id.rv_stores)).getAdapter().getItemCount());

        // The description starts hidden, and each tap on tv_source_desc toggles it. The HTML
        // paragraph is shown as the plain text "Six-inch screen".
        TextView details = page.findViewById(R.id.tv_product_details);
        assertEquals(View.GONE, details.getVisibility());
        click(page.findViewById(R.id.tv_source_desc));
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals("Six-inch screen", details.getText().toString().trim());
        click(page.findViewById(R.id.tv_source_desc));
        assertEquals(View.GONE, details.getVisibility());
    }

    /**
     * Opens the page, taps buy and returns the URI of the ACTION_VIEW intent the tap started.
     * getNextStartedActivity consumes that intent, so each call sees only the next one.
     */
    private Uri buy(Product product) {
        Activity page = open(variant, product, false);
        click(page.findViewById(R.id.btn_buy));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened.getData();
    }

    @Test
    public void buyOpensTheAffiliateLinkOfAnAffiliateStoreAndThePlainLinkOfAnother() throws Exception {
        Uri amazon = buy(product("Amazon", "https://www.amazon.com/dp/B0TEST", "Galaxy A55"));
        assertEquals("www.amazon.com", amazon.getHost());
        assertEquals("/dp/B0TEST", amazon.getPath());
        // Only the presence of a tag query parameter is checked, not its value.
        assertNotNull(amazon.getQueryParameter("tag"));

        // resetState runs again so the second page starts with a fresh database, an open click
        // guard and newly seeded products.
        resetState();
        assertEquals(Uri.parse("https://www.walmart.com/ip/123"), buy(product("Walmart", "https://www.walmart.com/ip/123", "Moto G")));
    }

    @Test
    public void aProductWithoutStoreOldPriceOrDiscountShowsAndItsBuyAndShareWork() {
        // A null store, old price and discount must not stop the page from binding; the discount
        // view then shows an empty string.
        Product bare = product(null, "https://shop.example/p/9", "Nokia G42");
        bare.setOldPrice(null);
        bare.setDiscount(null);
        Activity page = open(variant, bare, false);
        assertEquals("Nokia G42", text(page, R.id.tv_product));
        assertEquals("", text(page, R.id.tv_discount));

        click(page.findViewById(R.id.btn_buy));
        // Without a store, buy opens the product URL unchanged, and share still starts a chooser.
        assertEquals(Uri.parse("https://shop.example/p/9"), shadowOf(page).getNextStartedActivity().getData());
        click(page.findViewById(R.id.share));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(page).getNextStartedActivity().getAction());
    }

    @Test
    public void favoriteIsSavedAndThePageKeepsItsDescription() {
        Activity page = open(variant, product("Ebay", "https://www.ebay.com/itm/7", "Pixel 8 128GB"), false);
        click(page.findViewById(R.id.favorite));

        // The saved favorite keeps only the first URL of the ";;" picture list, as the asserts
        // below check.
        List<Product> favorites = AppState.getDatabase(page).productDao().getFavoriteProducts();
        assertEquals(1, favorites.size());
        assertEquals("https://www.ebay.com/itm/7", favorites.get(0).getProductUrl());
        assertEquals("https://img.example/a.jpg", favorites.get(0).getPictureListUrl());
        assertEquals("Product saved to your favorites", ShadowToast.getTextOfLatestToast());

        // Tapping the source text after the save still expands the description, so saving leaves
        // the page's details in place.
        click(page.findViewById(R.id.tv_source_desc));
        assertEquals("Six-inch screen", text(page, R.id.tv_product_details).trim());
    }
}
