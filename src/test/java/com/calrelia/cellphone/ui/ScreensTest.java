/*
 * Runs whole screens against the StandInServer backend started before every test, driving them the
 * way a user would and polling with Wait.until for asynchronous results. It covers the
 * sub-category list and its offline retry, paging and search on the brand list, page merging in
 * JobHandler, picking two products to compare through the search screen, and the favorites list.
 * The private helpers at the end lay a list out at a fixed size, fetch a row's view, read texts
 * inside a compare column, simulate a drag and drain the main looper.
 */
package com.calrelia.cellphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.calrelia.cellphone.R;
import com.calrelia.cellphone.data.dao.ProductDao;
import com.calrelia.cellphone.data.model.Product;
import com.calrelia.cellphone.data.model.ProductCompare;
import com.calrelia.cellphone.ui.compare.CompareActivity;
import com.calrelia.cellphone.ui.compare.search.CompareSearchActivity;
import com.calrelia.cellphone.ui.displayoffer.DisplayOfferUsingNativeDisplayOffer;
import com.calrelia.cellphone.ui.favorite.FavoriteListActivity;
import com.calrelia.cellphone.ui.productlist.ProductListActivity;
import com.calrelia.cellphone.ui.productsbybrand.productlist.ProductByBrandListActivity;
import com.calrelia.cellphone.ui.subcategory.SubCategoryListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.core.AppState;
import job.JobHandler;
import productsbybrand.ProductsByBrandPresenter;
import productsbybrand.ProductsByBrandView;
import standin.server.StandInServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandInServer.start();
    }

    @Test
    public void subCategoriesComeFromTheBackendAndOpenTheProductListWithTheirName() {
        Intent intent = new Intent(app, SubCategoryListActivity.class).putExtra("category_id", 2);
        SubCategoryListActivity activity = Robolectric.buildActivity(SubCategoryListActivity.class, intent).setup().get();
        RecyclerView list = awaitList(activity, R.id.rv_sub_category);
        // Flipper child 1 is this screen's list; child 2, checked in the offline test, is its
        // error view.
        assertEquals(1, flipperChild(activity));
        assertEquals(3, list.getAdapter().getItemCount());

        item(list, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Phone cases", next.getStringExtra("query"));
        assertEquals("jsoup", next.getStringExtra("from"));
    }

    @Test
    public void offlineSubCategoriesShowTheErrorViewUntilRetry() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Removing the active network makes the screen start offline; the old network info is kept
        // so the retry below can go online again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SubCategoryListActivity activity = Robolectric.buildActivity(SubCategoryListActivity.class).setup().get();
        assertEquals(2, flipperChild(activity));
        assertEquals(app.getString(R.string.error_connexion_check_and_try), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        activity.findViewById(R.id.btn_retry).performClick();
        // no extras: category 1
        assertEquals(4, awaitList(activity, R.id.rv_sub_category).getAdapter().getItemCount());
        assertEquals(1, flipperChild(activity));
    }

    @Test
    public void brandScreenPagesOnePageAtATimeAndSearches() {
        Intent intent = new Intent(app, ProductByBrandListActivity.class).putExtra("brand_id", 1);
        ProductByBrandListActivity activity = Robolectric.buildActivity(ProductByBrandListActivity.class, intent).setup().get();
        RecyclerView list = awaitList(activity, R.id.rv_product);
        // Brand 1 starts with five products.
        assertEquals(5, list.getAdapter().getItemCount());

        List<Integer> pages = new ArrayList<>();
        ProductsByBrandPresenter real = activity.getPresenter();
        // Wrapping the screen's presenter records each requested page number while still
        // forwarding every call to the real presenter.
        activity.setPresenter(new ProductsByBrandPresenter() {
            @Override
            public void getProductsByBrand(int brandId, int pageNumber, int pageSize) {
                pages.add(pageNumber);
                real.getProductsByBrand(brandId, pageNumber, pageSize);
            }

            @Override
            public void searchProducts(String query) {
                real.searchProducts(query);
            }
        });
        View progress = activity.findViewById(R.id.progress_circular);
        // A drag at the end of the list changes the scroll state twice (dragging, idle): one request.
        drag(layout(list));
        assertEquals("[1]", pages.toString());
        // Waiting for the progress view to hide means the page 1 request has finished before the
        // list size is checked.
        Wait.until(() -> progress.getVisibility() == View.GONE);
        // Samsung has 5 products: page 1 is empty and the list stays as it was.
        assertEquals(5, list.getAdapter().getItemCount());
        drag(layout(list));
        // Page 2 is requested even though page 1 came back empty, so the page counter advances on
        // every request.
        assertEquals("[1, 2]", pages.toString());

        activity.onQueryTextSubmit("iphone 1'5");
        // The query with an apostrophe is submitted as typed and must yield two matches.
        Wait.until(() -> list.getAdapter().getItemCount() == 2);
        drag(list);
        assertEquals("no paging in search results", "[1, 2]", pages.toString());

        // Clearing the search brings the brand's list back from its first page, and paging resumes.
        activity.onQueryTextChange("");
        Wait.until(() -> list.getAdapter().getItemCount() == 5);
        drag(layout(list));
        // After clearing, page 0 reloads the five products and the next drag asks for page 1
        // again, giving [1, 2, 0, 1].
        assertEquals("[1, 2, 0, 1]", pages.toString());
    }

    @Test
    public void brandPagesAddUpUntilAnEmptyPageAndOnlyAFailedFirstPageIsAnError() {
        List<String> shown = new ArrayList<>();
        // A recording view lets JobHandler be tested without a screen: each callback appends an
        // entry, so the list shows the order of calls.
        ProductsByBrandView view = new ProductsByBrandView() {
            @Override
            public void showErrorView() {
                shown.add("error");
            }

            @Override
            public void showProducts(List<ProductCompare> products) {
                List<String> names = new ArrayList<>();
                products.forEach(p -> names.add(p.getName()));
                shown.add(names.toString());
            }

            @Override
            public void hideProgress() {
                shown.add("hide");
            }
        };
        JobHandler handler = new JobHandler(view, app);
        // Pages 0 to 3 of size 2 are requested one at a time, each waiting for a new entry so
        // results cannot interleave. Trace: page 0 shows 2 names, page 1 shows 4, page 2 shows all
        // 5, and the empty page 3 only hides the progress.
        for (int page = 0; page < 4; page++) {
            int before = shown.size();
            handler.getProductsByBrand(1, page, 2);
            Wait.until(() -> shown.size() > before);
        }
        assertEquals("[[Galaxy S24, Galaxy A55], [Galaxy S24, Galaxy A55, Galaxy A35, Galaxy A15], "
                + "[Galaxy S24, Galaxy A55, Galaxy A35, Galaxy A15, Galaxy Z Flip5], hide]", shown.toString());

        shown.clear();
        // Brand 99 fails: on the first page that shows the error view, on a later page it only
        // hides the progress.
        handler.getProductsByBrand(99, 0, 2);
        Wait.until(() -> shown.size() == 1);
        handler.getProductsByBrand(99, 1, 2);
        Wait.until(() -> shown.size() == 2);
        assertEquals("[error, hide]", shown.toString());
    }

    @Test
    public void compareShowsTwoProductsPickedThroughTheSearchScreen() {
        CompareActivity compare = Robolectric.buildActivity(CompareActivity.class).setup().get();
        String[] picks = {"galaxy a55", "pixel 8 pro"};
        int[] columns = {R.id.column_first, R.id.column_second};
        for (int i = 0; i < 2; i++) {
            View column = compare.findViewById(columns[i]);
            column.findViewById(R.id.btn_choose).performClick();
            // The choose button must start CompareSearchActivity for a result; its request intent
            // is reused to build the search screen and to route the result back.
            ShadowActivity.IntentForResult request = shadowOf(compare).getNextStartedActivityForResult();
            assertEquals(CompareSearchActivity.class.getName(), request.intent.getComponent().getClassName());

            CompareSearchActivity search = Robolectric.buildActivity(CompareSearchActivity.class, request.intent).setup().get();
            idle();
            search.onQueryTextSubmit(picks[i]);
            // The first row of the results is selected and confirmed with the add button, which
            // must finish the search screen.
            item(awaitList(search, R.id.rv_product), 0).performClick();
            search.findViewById(R.id.fab_add_to_compare).performClick();
            assertTrue(search.isFinishing());
            // receiveResult hands the search screen's result code and intent to the compare screen
            // as if Android had delivered them.
            shadowOf(compare).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        }
        assertEquals("Galaxy A55", text(compare, R.id.column_first, R.id.tv_name));
        assertEquals("Pixel 8 Pro", text(compare, R.id.column_second, R.id.tv_name));
        assertEquals("Brand: Google", text(compare, R.id.column_second, R.id.tv_brand));
        assertTrue(text(compare, R.id.column_first, R.id.tv_ram).startsWith("RAM: "));
    }

    @Test
    public void searchScreenReturnsAResultOnlyForAProductSelectedInTheCurrentList() {
        CompareSearchActivity search = Robolectric.buildActivity(CompareSearchActivity.class).setup().get();
        idle();
        View fab = search.findViewById(R.id.fab_add_to_compare);
        search.onQueryTextSubmit("galaxy");
        RecyclerView list = awaitList(search, R.id.rv_product);
        // With no row selected the button must not finish the screen and must toast
        // select_product_first.
        click(fab);
        assertFalse(search.isFinishing());
        assertEquals(app.getString(R.string.select_product_first), ShadowToast.getTextOfLatestToast());

        item(list, 1).performClick();
        RecyclerView.Adapter<?> galaxies = list.getAdapter();
        search.onQueryTextSubmit("pixel");
        // A new query installs a new adapter, so waiting for the adapter to change marks the end
        // of the search.
        Wait.until(() -> list.getAdapter() != galaxies);
        // Resetting the toasts makes the next toast check see only a toast raised by the following
        // click.
        ShadowToast.reset();
        click(fab);
        assertFalse("a selection in the old list does not count", search.isFinishing());
        assertEquals(app.getString(R.string.select_product_first), ShadowToast.getTextOfLatestToast());

        // The new adapter's rows get view holders only after another layout pass, so the list is
        // laid out before row 1 is fetched.
        item(layout(list), 1).performClick();
        click(fab);
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        ProductCompare result = (ProductCompare) shadowOf(search).getResultIntent().getSerializableExtra("result");
        assertEquals("Pixel 8 Pro", result.getName());
    }

    @Test
    public void favoritesListsTheSavedFavoritesAndOpensTheirPage() {
        ProductDao dao = AppState.getDatabase(app).productDao();
        // Existing favorites are deleted first so the list holds exactly what this test inserts:
        // one favorite and one non-favorite, of which only the favorite may be shown.
        dao.deleteProductsByFavorite(ProductDao.FAVORITE);
        dao.insertFavoriteProduct(product("https://www.ebay.com/itm/1", "Saved phone", 1));
        List<Product> cached = new ArrayList<>();
        cached.add(product("https://www.ebay.com/itm/2", "Cached phone", 0));
        dao.insertAllProducts(cached);

        FavoriteListActivity activity = Robolectric.buildActivity(FavoriteListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_favorite);
        assertEquals(1, list.getAdapter().getItemCount());
        // In this layout flipper child 0 is the list, while child 1, checked at the end, is what
        // shows once no favorites remain.
        assertEquals(0, flipperChild(activity));
        item(layout(list), 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisplayOfferUsingNativeDisplayOffer.class.getName(), next.getComponent().getClassName());
        assertEquals("Saved phone", ((Product) next.getSerializableExtra("product")).getName());

        dao.deleteProductsByFavorite(ProductDao.FAVORITE);
        FavoriteListActivity empty = Robolectric.buildActivity(FavoriteListActivity.class).setup().get();
        assertEquals(1, flipperChild(empty));
    }

    /**
     * Minimal product; favorite is passed to setIsFavorite, 1 for the saved entry and 0 for the
     * cached one.
     */
    private static Product product(String url, String name, int favorite) {
        Product product = new Product();
        product.setProductUrl(url);
        product.setName(name);
        product.setPrice("$100.00");
        product.setStore("Ebay");
        product.setIsFavorite(favorite);
        return product;
    }

    private static int flipperChild(Activity activity) {
        return ((ViewFlipper) activity.findViewById(R.id.flipper)).getDisplayedChild();
    }

    /**
     * Both compare columns contain views with the same ids, so the lookup goes through the column
     * view first.
     */
    private static String text(Activity activity, int column, int id) {
        return ((TextView) activity.findViewById(column).findViewById(id)).getText().toString();
    }

    /**
     * Waits until the adapter exists and holds rows, then lays the list out so view holders for
     * visible positions exist.
     */
    private static RecyclerView awaitList(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return layout(list);
    }

    /**
     * Measures and lays the list out at an exact 720 by 1280 size, since a list that was never
     * laid out has no view holders to click.
     */
    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    /**
     * Returns the row's view; it fails with a NullPointerException when the position has no view
     * holder, for instance before layout.
     */
    private static View item(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Clicks, then lets ButterKnife's debouncing listener accept the next click.
     */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * A down at y 900, a move to y 600 and a cancel make one upward drag of 300 pixels, which
     * scrolls the list toward its end and then ends the drag.
     */
    private static void drag(RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 900, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 300, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_CANCEL, 300, 600, 0));
    }

    /**
     * Runs every task queued on the main looper, such as posted UI updates.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
