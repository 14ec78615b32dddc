/*
 * Drives HomePageActivity end to end against the backend that StandInServer.start brings up before
 * each test. open builds the activity and waits until the main flipper leaves child 0, and
 * openWithContent then requires child 1, the content state. Taps go through helpers that idle the
 * main looper and return the next started intent. Each test asserts which screen or URL a tap
 * opens, what is written to the com.example.cellphone preferences, or what AppState holds.
 * tearDown pauses, stops and destroys whatever activity the test opened.
 */
package com.calrelia.cellphone.ui.homepage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calrelia.cellphone.R;
import com.calrelia.cellphone.data.model.InitData;
import com.calrelia.cellphone.data.model.Product;
import com.calrelia.cellphone.ui.compare.CompareActivity;
import com.calrelia.cellphone.ui.displayoffer.DisplayOffer;
import com.calrelia.cellphone.ui.favorite.FavoriteListActivity;
import com.calrelia.cellphone.ui.productlist.ProductListActivity;
import com.calrelia.cellphone.ui.productsbybrand.productlist.ProductByBrandListActivity;
import com.calrelia.cellphone.ui.subcategory.SubCategoryListActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.AppState;
import standin.server.StandInServer;
import testsupport.Wait;

/**
 * Drives the home page against the stand-in backend (its catalogue: stubs/standin/server/backend.json).
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

    /**
     * Kept so tearDown can take the activity through pause, stop and destroy. It stays null when a
     * test never opened the page.
     */
    private ActivityController<HomePageActivity> controller;
    private HomePageActivity home;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        StandInServer.start();
        ShadowLog.clear();
        // These are the same preferences the app reads and writes. Tests seed it before opening
        // the page and read back what the page saved.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.example.cellphone", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private HomePageActivity open() {
        controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        home = controller.get();
        ViewFlipper flipper = home.findViewById(R.id.flipper);
        // Waits through Wait.until only until some other child shows, and the error child counts
        // too. Callers that need content use openWithContent.
        Wait.until(() -> flipper.getDisplayedChild() != 0);
        return home;
    }

    private HomePageActivity openWithContent() {
        open();
        assertEquals(1, ((ViewFlipper) home.findViewById(R.id.flipper)).getDisplayedChild());
        return home;
    }

    /**
     * Idles the main looper first so that clicks which post their work have started their
     * activity. Returns null when nothing was started, and that null ends the loop in
     * notificationsWithoutAStoredProductSaySo.
     */
    private Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * performIdentifierAction returns true only if the item's action was handled, so a drawer item
     * with no handler fails here.
     */
    private Intent drawer(int itemId) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().performIdentifierAction(itemId, 0));
        return next();
    }

    /**
     * Posted work can still change the toolbar menu, so the looper is idled before the menu is
     * read.
     */
    private Menu menu() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * A RecyclerView binds no view holders until it is measured and laid out. The 1080 by 2000
     * pass creates them, so position 0 has an itemView to click.
     */
    private View firstItem(int recyclerId) {
        RecyclerView rv = home.findViewById(recyclerId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 2000);
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void showsTheBackendContentAndStoresIt() {
        openWithContent();
        // Loading the content also stores the admin mail in AppState's common params and 14 stores
        // in the preferences, as the last two asserts check.
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.rv_trending)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.rv_special_deals)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.rv_best_sellers)).getAdapter().getItemCount());
        assertEquals(5, ((RecyclerView) home.findViewById(R.id.rv_brand)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_brand_title).getVisibility());
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.rv_category)).getAdapter().getItemCount());
        assertEquals(6, ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals("contact@developer.example", AppState.getCommonParams().getAdminMail());
        assertEquals(14, AppState.loadStores(prefs).size());
    }

    @Test
    public void tapsInTheListsOpenTheirScreens() {
        openWithContent();
        // Each tap's extras are compared with the first entry of the matching list in AppState's
        // init data, not with a fixed id or name.
        firstItem(R.id.rv_brand).performClick();
        Intent brand = next();
        assertOpens(ProductByBrandListActivity.class, brand);
        assertEquals(AppState.getInitData().getBrandList().get(0).getId(), brand.getIntExtra("brand_id", -1));

        firstItem(R.id.rv_category).performClick();
        Intent category = next();
        assertOpens(SubCategoryListActivity.class, category);
        assertEquals(AppState.getInitData().getListCategory().get(0).getId(), category.getIntExtra("category_id", -1));

        firstItem(R.id.rv_trending).performClick();
        Intent product = next();
        assertOpens(DisplayOffer.class, product);
        assertEquals(AppState.getInitData().getTrendsProductList().get(0).getName(),
                ((Product) product.getSerializableExtra("product")).getName());

        ViewPager pager = home.findViewById(R.id.view_pager);
        // The pager's first child is clicked directly, and that tap must also open a product page.
        pager.getChildAt(0).performClick();
        assertOpens(DisplayOffer.class, next());
    }

    @Test
    public void retryAfterAnErrorShowsTheContent() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The connectivity shadow now reports a disconnected wifi network, so the page opens on
        // child 2.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        ViewFlipper flipper = open().findViewById(R.id.flipper);
        assertEquals(2, flipper.getDisplayedChild());

        // A retry while still offline stays on child 2 and shows the connection toast.
        home.findViewById(R.id.bt_retry).performClick();
        assertEquals(2, flipper.getDisplayedChild());
        assertEquals(home.getString(R.string.error_connexion_check_and_try), ShadowToast.getTextOfLatestToast());

        // The saved online NetworkInfo is restored and the looper idled. Retry then shows child 0
        // at once and child 1 once the content arrives.
        shadowOf(cm).setActiveNetworkInfo(online);
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.bt_retry).performClick();
        assertEquals(0, flipper.getDisplayedChild());
        Wait.until(() -> flipper.getDisplayedChild() == 1);
    }

    @Test
    public void searchSubmitOpensTheProductList() {
        openWithContent();
        // A nonzero resultCount is set so the assertion below proves that submitting a search
        // resets it to 0.
        AppState.resultCount = 7;
        SearchView searchView = (SearchView) menu().findItem(R.id.action_search).getActionView();
        // The second argument, true, submits the query instead of only setting the text.
        searchView.setQuery("pixel 8a", true);
        Intent list = next();
        assertOpens(ProductListActivity.class, list);
        assertEquals("jsoup", list.getStringExtra("from"));
        assertEquals("pixel 8a", list.getStringExtra("query"));
        assertEquals(0, AppState.resultCount);
        // The submitted query is also saved under home_search_product.
        assertEquals("pixel 8a", prefs.getString("home_search_product", ""));
    }

    @Test
    public void eachShowMoreOpensTheProductListWithItsQuery() {
        openWithContent();
        // The ids pair by position with the expected queries below: trending_show_more must send
        // "new smartphone", special_deals_show_more "smartphone deals", and so on.
        int[] ids = {R.id.trending_show_more, R.id.special_deals_show_more, R.id.featured_show_more,
                R.id.deals_of_the_day_show_more, R.id.limited_time_offers_show_more, R.id.best_sellers_show_more};
        List<String> queries = new ArrayList<>();
        for (int id : ids) {
            home.findViewById(id).performClick();
            Intent list = next();
            assertOpens(ProductListActivity.class, list);
            assertEquals("jsoup", list.getStringExtra("from"));
            queries.add(list.getStringExtra("query"));
        }
        assertEquals(Arrays.asList("new smartphone", "smartphone deals", "newest smartphone", "new phones",
                "phone deals", "cheap phones"), queries);
    }

    @Test
    public void drawerCurrencySavesTheChoiceAndRestarts() {
        openWithContent();
        // Choosing the first currency must store a nonempty currency value, finish this page and
        // start HomePageActivity again.
        drawer(R.id.currency);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shadowOf(dialog.getListView()).performItemClick(0);
        assertFalse(prefs.getString("currency", "").isEmpty());
        assertTrue(home.isFinishing());
        assertOpens(HomePageActivity.class, next());
    }

    @Test
    public void drawerFavoritesOpensTheFavorites() {
        openWithContent();
        assertOpens(FavoriteListActivity.class, drawer(R.id.favorite));
    }

    @Test
    public void drawerCompareOpensTheCompareScreen() {
        openWithContent();
        assertOpens(CompareActivity.class, drawer(R.id.compare));
    }

    @Test
    public void drawerPrivacyAndTermsOpenTheConfiguredPages() {
        openWithContent();
        // Both URLs come from the config the backend sent with the content.
        assertEquals("https://developer.example/privacy", drawer(R.id.privacy).getDataString());
        assertEquals("https://developer.example/terms", drawer(R.id.terms_condition).getDataString());
    }

    @Test
    public void drawerSupportUsShowsTheRateDialog() {
        openWithContent();
        drawer(R.id.support_us);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rate_now));
    }

    @Test
    public void drawerFeedbackWritesToTheAdmin() {
        openWithContent();
        Intent mail = drawer(R.id.feedback);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The feedback mail goes to the admin mail that content loading stored in AppState.
        assertArrayEquals(new String[]{"contact@developer.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void menuOtherAppsOpensTheDeveloperPage() {
        openWithContent();
        assertTrue(menu().performIdentifierAction(R.id.action_others_apps, 0));
        assertTrue(next().getDataString().startsWith("https://play.google.com/store/apps/developer"));
    }

    @Test
    public void menuShareAppSharesTheStoreLink() {
        openWithContent();
        assertTrue(menu().performIdentifierAction(R.id.action_share_app, 0));
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must end with the store details path for the app's package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.calrelia.cellphone"));
    }

    @Test
    public void notificationsOpenTheStoredProduct() {
        Product product = new Product();
        product.setName("Stored offer");
        product.setProductUrl("https://www.ebay.com/itm/1000055");
        // A Product stored as JSON and a count of 3 are seeded before opening, so the badge shows
        // them when the menu first appears.
        prefs.edit().putString("notification_product", new Gson().toJson(product)).putInt("notification_count", 3).apply();
        openWithContent();
        View bell = menu().findItem(R.id.action_notifications).getActionView();
        TextView badge = bell.findViewById(R.id.cart_badge);
        assertEquals("3", badge.getText().toString());

        bell.performClick();
        Intent offer = next();
        assertOpens(DisplayOffer.class, offer);
        assertEquals("Stored offer", ((Product) offer.getSerializableExtra("product")).getName());
        // Opening the notification hides the badge, resets the stored count to 0 and marks
        // AppState's data as loaded.
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(0, prefs.getInt("notification_count", -1));
        assertTrue(AppState.isDataLoaded());
    }

    @Test
    public void notificationsWithoutAStoredProductSaySo() {
        openWithContent();
        menu().findItem(R.id.action_notifications).getActionView().performClick();
        assertEquals(home.getString(R.string.notification_not_found), ShadowToast.getTextOfLatestToast());
        // Drains every started intent; none may target DisplayOffer, because no product was
        // stored.
        for (Intent started = next(); started != null; started = next()) {
            assertTrue(started.getComponent() == null || !started.getComponent().getClassName().equals(DisplayOffer.class.getName()));
        }
    }

    @Test
    public void refusedNotificationPermissionIsReportedWithTheToken() {
        prefs.edit().putString("fcm_token", "token-h5").apply();
        openWithContent();
        // The request code is taken from the page's own permission request, so the result reaches
        // the handler the page registered for it.
        int requestCode = shadowOf(home).getLastRequestedPermission().requestCode;
        home.onRequestPermissionsResult(requestCode, new String[]{"android.permission.POST_NOTIFICATIONS"},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The backend answers 204 to a token it stored with its flag (400 without a token).
        Wait.until(() -> ShadowLog.getLogsForTag("myDebug").stream().anyMatch(log -> log.msg.equals("updateFcmToken 0: 204")));
    }

    @Test
    public void supportUsShowsOnlyWhenEnabledOpenedAndNotRated() {
        openWithContent();
        NavigationView nav = home.findViewById(R.id.nav_view);
        // The backend's config has supportUsEnabled 0.
        assertFalse(nav.getMenu().findItem(R.id.support_us).isVisible());

        // InitData goes through a Gson tree so two config values can be changed without setters.
        // The finally block clears it so later tests do not see this config.
        Gson gson = new Gson();
        JsonObject data = gson.toJsonTree(AppState.getInitData()).getAsJsonObject();
        JsonObject config = data.getAsJsonArray("commonCodeParamList").get(0).getAsJsonObject();
        config.addProperty("supportUsEnabled", 1);
        config.addProperty("rateLaunchCount", 3);
        AppState.setInitData(gson.fromJson(data, InitData.class));
        try {
            // Each showContent call counts as one more opening. With rateLaunchCount 3 the item
            // stays hidden on the second opening and shows on the third, and a stored rate click
            // hides it again.
            home.showContent();
            assertFalse("second opening, below rateLaunchCount", nav.getMenu().findItem(R.id.support_us).isVisible());
            home.showContent();
            assertTrue(nav.getMenu().findItem(R.id.support_us).isVisible());
            prefs.edit().putBoolean("is_rate_btn_click", true).apply();
            home.showContent();
            assertFalse(nav.getMenu().findItem(R.id.support_us).isVisible());
        } finally {
            AppState.setInitData(null);
        }
    }

    @Test
    public void everyAdNetworkFailingTriesFacebookThenAdMobAndHidesTheAdArea() {
        openWithContent();
        ViewFlipper flipperAd = home.findViewById(R.id.flipper_ad);
        // The test waits until flipper_ad shows child 2, the state it expects after every ad
        // network has failed.
        Wait.until(() -> flipperAd.getDisplayedChild() == 2);
        List<String> requests = new ArrayList<>();
        // Log lines containing "initialised" are dropped, which leaves one request line per
        // network tried, in order.
        ShadowLog.getLogsForTag("Ads").stream().filter(log -> !log.msg.contains("initialised")).forEach(log -> requests.add(log.msg));
        // The backend's config names "facebook" for the home banner.
        assertEquals(2, requests.size());
        assertTrue(requests.get(0).startsWith("Audience Network native ad standin-fb-native-home:"));
        assertTrue(requests.get(1).startsWith("AdMob banner standin-admob-banner-home "));
    }
}
