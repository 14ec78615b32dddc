/*
 * Robolectric tests of AppState's shared product list, saved store list, random picks and
 * init-data defaults. Each test drives the static state through public methods and reads it back.
 * The static state outlives a single test, so the tests clear what they depend on: the filtered
 * list at the start, and the init data in a finally block.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.calrelia.cellphone.data.model.InitData;
import com.calrelia.cellphone.data.model.Product;
import com.calrelia.cellphone.data.model.Store;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataAppStateTest {

    /**
     * The URL is the name with spaces turned into hyphens, so the two Pixel 8 products below share
     * a URL as well as a name.
     */
    private static Product product(String name) {
        Product p = new Product();
        p.setName(name);
        p.setProductUrl("https://shop.example/" + name.replace(" ", "-"));
        return p;
    }

    @Test
    public void matchingProductsGoFirstAndArePosted() {
        AppState.setFilteredProducts(null);
        Product other = product("Phone case");
        Product match = product("Galaxy S24 Ultra");

        AppState.addFilteredProduct(other, "galaxy s 24");
        AppState.addFilteredProduct(match, "galaxy s 24");
        // A null query is expected to add nothing, so only two products reach the posted list.
        AppState.addFilteredProduct(product("Charger"), null);
        // The list reaches the LiveData through the main looper; idling runs the queued update
        // before getValue reads it.
        shadowOf(Looper.getMainLooper()).idle();

        List<Product> posted = AppState.getProductsLiveData().getValue();
        assertEquals(2, posted.size());
        // The product whose name matches the query comes first, although it was added second.
        assertSame(match, posted.get(0));
        assertSame(other, posted.get(1));
    }

    @Test
    public void storeLookupMatchesSavedNamesIgnoringCase() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.example.cellphone", Context.MODE_PRIVATE);
        assertFalse(AppState.hasStore(prefs, "EBAY"));

        // Store's second argument is read back as the maximum product count: 7 for EBAY below.
        AppState.saveStores(Arrays.asList(new Store("AMZ_NEW", 8, null), new Store("EBAY", 7, null)), prefs);

        assertTrue(AppState.hasStore(prefs, "ebay"));
        assertFalse(AppState.hasStore(prefs, "WALMART"));
        assertEquals(7, AppUtils.findStore("Ebay", prefs).getMaxProduct());
        assertNull(AppUtils.findStore("Walmart", prefs));
    }

    @Test
    public void randomPicksSkipTheCurrentProductAndRepeats() {
        Product current = product("Pixel 8");
        // This copy matches current by name but is a different object, so the name check below
        // shows that picks skip by name.
        List<Product> products = new ArrayList<>(Arrays.asList(current, product("Pixel 8"),
                product("Moto G"), product("Nokia X"), product("Xperia 1")));

        List<Product> picked = AppState.pickRandomProducts(products, current, 2);

        assertTrue(!picked.isEmpty() && picked.size() <= 2);
        assertEquals(picked.size(), new HashSet<>(picked).size());
        for (Product p : picked)
            assertFalse(p.getName().equals("Pixel 8"));
        // An empty list gives null, not an empty result.
        assertNull(AppState.pickRandomProducts(new ArrayList<>(), current, 2));
    }

    @Test
    public void initDataWithAnEmptyParameterListFallsBackToTheDefaults() {
        AppState.setInitData(new Gson().fromJson("{\"commonCodeParamList\":[]}", InitData.class));
        try {
            // With no parameters in the init data, the admin mail comes from the built-in default.
            assertEquals("contact@developer.example", AppState.getCommonParams().getAdminMail());
        } finally {
            AppState.setInitData(null);
        }
    }
}
