/*
 * Exercises ProductListActivity searches, the marketplace search tasks and
 * ProductSearchPresenterImpl against the backend that StandInServer starts. setUp saves the
 * fourteen stores, sets the SIM country to us, and zeroes AppState's counter, filter and filtered
 * products, which every search adds to. AppState.counter counts the stores that have answered, so
 * searched waits for the US count of 10 before reading the adapter rows. Rows are ProductAndStore
 * items: offers have view type 0, and ad rows can sit among them until a sort.
 */
package com.calrelia.cellphone.ui.productlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calrelia.cellphone.R;
import com.calrelia.cellphone.adapter.ProductListAdapterNew;
import com.calrelia.cellphone.data.model.Product;
import com.calrelia.cellphone.data.model.ProductAndStore;
import com.calrelia.cellphone.data.model.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.AppState;
import app.core.AppUtils;
import app.core.FilterDialog;
import marketplace.AmazonSearchTask;
import marketplace.EbaySearchTask;
import product.search.ProductSearchPresenterImpl;
import product.search.SearchView2;
import standin.server.StandInServer;
import testsupport.Wait;

/**
 * Searches the stand-in stores (stubs/standin/server/store-catalogue.json) from the product list.
 * All 14 stores are saved, as the home page saves them; a country starts 10 of them plus its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductListSearchTest {

    /**
     * Each of the fourteen names is saved as a Store built with 10 and null.
     */
    private static final String[] STORES = {"AMZ_NEW", "EBAY", "ALIEXPRESS", "BANGGOOD", "GEARBEST", "WALMART", "ETSY",
            "SHOP CLUES", "SNAP DEAL", "FLIPKART", "MERCADOLIVRE", "TOKOPEDIA", "ISHOPPING", "JUMIA"};

    private ActivityController<ProductListActivity> controller;
    private ProductListActivity screen;

    @Before
    public void setUp() throws Exception {
        // The SIM country decides which stores a search starts; us starts the 10 that searched
        // waits for.
        StandInServer.start();
        // A click at the end of an earlier test class can leave ButterKnife's click guard shut.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.example.cellphone", Context.MODE_PRIVATE);
        List<Store> stores = new ArrayList<>();
        for (String name : STORES) stores.add(new Store(name, 10, null));
        AppState.saveStores(stores, prefs);
        country("us");
        // counter only rises during searches, so it is zeroed here for the waits below to count
        // this test's stores.
        AppState.counter = 0;
        AppState.setFilter(null);
        AppState.setFilteredProducts(null);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Sets the SIM country ISO that the TelephonyManager shadow reports.
     */
    private static void country(String code) {
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimCountryIso(code);
    }

    private ProductListActivity open(String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class)
                .putExtra("from", "jsoup").putExtra("query", query);
        controller = Robolectric.buildActivity(ProductListActivity.class, intent).setup();
        screen = controller.get();
        return screen;
    }

    /** Opens the list for the query and waits until the 10 stores of the US have answered. */
    private List<ProductAndStore> searched(String query) {
        open(query);
        Wait.until(() -> AppState.counter == 10);
        return rows();
    }

    /**
     * Idles the main looper so results posted from search threads reach the adapter before its
     * items are read.
     */
    private List<ProductAndStore> rows() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ProductListAdapterNew) ((RecyclerView) screen.findViewById(R.id.rv_product)).getAdapter()).getItems();
    }

    private int child() {
        return ((ViewFlipper) screen.findViewById(R.id.flipper)).getDisplayedChild();
    }

    private static List<String> stores(List<ProductAndStore> rows) {
        List<String> stores = new ArrayList<>();
        for (ProductAndStore row : rows) stores.add(row.getProduct().getStore());
        return stores;
    }

    @Test
    public void searchShowsTheMatchingOffersOfTheStoresAndCachesThem() {
        List<ProductAndStore> rows = searched("galaxy s24");

        assertEquals(1, child());
        // Seven offers match "galaxy s24", one from each store listed below. The store names keep
        // the casing the search tasks give them.
        assertEquals(7, rows.size());
        for (ProductAndStore row : rows) {
            assertEquals(0, row.getViewType());
            assertTrue(row.getProduct().getName(), row.getProduct().getName().toLowerCase().contains("galaxy s24"));
        }
        assertTrue(stores(rows).containsAll(Arrays.asList("Amz_new", "Ebay", "AliExpress", "gearBest", "walmart", "Etsy", "FlipKart")));
        // Caching finishes after the list shows, so the test waits for the product table to hold
        // the same 7 rows.
        Wait.until(() -> AppState.getDatabase(screen).productDao().getCountProducts() == 7);
        // The first toolbar item's icon must be created from ic_filter_white_24.
        assertEquals(R.drawable.ic_filter_white_24,
                shadowOf(((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().getItem(0).getIcon()).getCreatedFromResId());
    }

    @Test
    public void aNewQuerySearchesAgainWithTheListAndAdsAlreadySetUp() {
        searched("galaxy s24");
        // One ad view is in adContainerA after the first search. The same count after the second
        // proves the ad is not added again.
        assertEquals(1, screen.adContainerA.getChildCount());

        // Submitting a new query searches again in the same activity, and the rows must then match
        // "pixel".
        screen.onQueryTextSubmit("pixel");
        Wait.until(() -> AppState.counter == 10);
        List<ProductAndStore> rows = rows();
        assertFalse(rows.isEmpty());
        for (ProductAndStore row : rows)
            assertTrue(row.getProduct().getName(), row.getProduct().getName().toLowerCase().contains("pixel"));
        assertEquals(1, screen.adContainerA.getChildCount());
    }

    @Test
    public void offlineStartShowsRetryAndRetryLoadsTheOffers() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        open("galaxy s24");
        // An offline start shows child 2, and the sort item must leave it there.
        assertEquals(2, child());
        shadowOf(screen).clickMenuItem(R.id.action_sort); // nothing to sort yet
        assertEquals(2, child());

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the connection restored, retry searches again and the list reaches the same 7
        // offers.
        screen.findViewById(R.id.btn_retry).performClick();
        Wait.until(() -> AppState.counter == 10);
        assertEquals(1, child());
        assertEquals(7, rows().size());
    }

    @Test
    public void filterDialogAppliesEachCriterionAndResets() {
        searched("galaxy s24");

        // Each setting is typed or clicked into the dialog's views and applied by btn_save. The
        // first discount radio must give a discount of 10, as asserted below.
        FilterDialog filter = openFilter();
        ((EditText) filter.getDialog().findViewById(R.id.min_price)).setText("10");
        ((EditText) filter.getDialog().findViewById(R.id.max_price)).setText("800");
        ((Switch) filter.getDialog().findViewById(R.id.rating_switch)).setChecked(true);
        ((RadioGroup) filter.getDialog().findViewById(R.id.discount_group)).getChildAt(0).performClick();
        filter.getDialog().findViewById(R.id.btn_save).performClick();
        // eBay has no rating, AliExpress costs 3.99, Amazon and Walmart save under 10% and
        // Flipkart's price is 74,999.
        assertEquals(Arrays.asList("Etsy"), stores(rows()));
        assertEquals(10, AppState.getFilter().getDiscount());

        // Reset restores all 7 rows.
        openFilter().getDialog().findViewById(R.id.btn_reset).performClick();
        assertEquals(7, rows().size());

        filter = openFilter();
        ((EditText) filter.getDialog().findViewById(R.id.max_price)).setText("99999999999");
        filter.getDialog().findViewById(R.id.btn_save).performClick();
        assertEquals(7, rows().size());

        filter = openFilter();
        ((CheckBox) filter.getDialog().findViewById(R.id.check_box_amazon)).performClick();
        filter.getDialog().findViewById(R.id.btn_save).performClick();
        assertEquals(6, rows().size());
        assertFalse(stores(rows()).contains("Amz_new"));
    }

    /**
     * Opens the filter from the toolbar and returns the FilterDialog fragment whose dialog is
     * showing. Dialogs opened earlier in the test can still be in the fragment list, so only the
     * showing one is taken.
     */
    private FilterDialog openFilter() {
        shadowOf(screen).clickMenuItem(R.id.action_filter);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FilterDialog && ((FilterDialog) fragment).getDialog().isShowing()) return (FilterDialog) fragment;
        }
        throw new AssertionError("no filter dialog");
    }

    @Test
    public void eachSortOrderReordersTheListWithItsAdRows() {
        List<ProductAndStore> rows = searched("samsung");
        assertEquals(13, rows.size()); // 11 offers and 2 ad rows

        // Choices 0 and 1 sort by price and 2 and 3 by discount; even choices are ascending and
        // odd ones descending. After any sort the 2 ad rows are gone, leaving 11.
        for (int choice = 0; choice < 4; choice++) {
            shadowOf(screen).clickMenuItem(R.id.action_sort);
            ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // A null view is enough here for the list to run its item click listener.
            choices.performItemClick(null, choice, choice);
            rows = rows();
            assertEquals(11, rows.size());
            for (int i = 1; i < rows.size(); i++) {
                double before = value(rows.get(i - 1).getProduct(), choice < 2);
                double after = value(rows.get(i).getProduct(), choice < 2);
                assertTrue("sort " + choice + " at " + i, choice % 2 == 0 ? before <= after : before >= after);
            }
        }
    }

    /**
     * Price is parsed after AppUtils.cleanPrice. The discount is the number before "%", so "29%"
     * gives 29, and an empty discount counts as 0.
     */
    private static double value(Product product, boolean price) {
        if (price) return Double.parseDouble(AppUtils.cleanPrice(product.getPrice()));
        return product.getDiscount().isEmpty() ? 0 : Integer.parseInt(product.getDiscount().replace("%", ""));
    }

    @Test
    public void completionIsReportedOnceEveryStartedStoreHasAnswered() {
        country("br"); // the 10 stores of every country and Mercado Livre
        // A bare Activity is enough context for the presenter; no product screen is involved.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> statuses = new ArrayList<>();
        ProductSearchPresenterImpl presenter = new ProductSearchPresenterImpl(new SearchView2() {
            @Override
            public void showProducts(List<Product> products) {
            }

            @Override
            public void showStatus(int status) {
                // Each status is recorded with the counter value at that moment, so the assert
                // shows when it arrived.
                statuses.add(status + " after " + AppState.counter);
            }

            @Override
            public void setLoading(boolean isSearching) {
            }
        }, activity);

        presenter.onSearch("nothing sold here");
        Wait.until(() -> AppState.counter == 11);
        // Exactly one status, 2, is expected, and only after all 11 started stores have answered,
        // even though none has a match.
        assertEquals(Arrays.asList("2 after 11"), statuses);
    }

    @Test
    public void aStorePageThatFailsStillLetsTheOthersFinish() {
        List<Integer> progress = new ArrayList<>();
        // The eBay task gets a page that does not exist and the Amazon task a real search page.
        // Their callbacks must deliver 1 and then 2.
        new EbaySearchTask("https://www.ebay.com/no-such-page", "galaxy s24", 7, "Ebay", "test", 10, progress::add).start();
        new AmazonSearchTask(RuntimeEnvironment.getApplication(), "https://www.amazon.com/s?k=galaxy+s24", "galaxy s24",
                8, "Amz_new", "test", 10, progress::add).start();
        Wait.until(() -> progress.size() == 2);

        assertEquals(Arrays.asList(1, 2), progress);
        // Only the Amazon offer lands in AppState's filtered products; the failed eBay page adds
        // nothing but still reports progress.
        assertEquals(1, AppState.getFilteredProducts().size());
        Product offer = AppState.getFilteredProducts().get(0);
        assertEquals("Amz_new", offer.getStore());
        assertEquals("$799.99", offer.getPrice());
        assertEquals("7%", offer.getDiscount());
        assertEquals(4.6f, offer.getRating(), 0.001f);
        assertTrue(offer.getProductUrl().startsWith("https://www.amazon.com/dp/"));
    }
}
