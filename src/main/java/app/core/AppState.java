/*
 * Holds process-wide app state in static fields. These include init data with fallback common
 * parameters, the product lists, a LiveData that pushes filtered products to observers, the
 * current filter, status flags, a lazily built Room database and a store list kept as JSON in
 * SharedPreferences. No state belongs to an instance, so every caller shares the same values, and
 * they last only as long as the process. addFilteredProduct builds the filtered list one product
 * at a time and posts it after each add. saveStores and loadStores share the "stores" preference
 * key.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.room.Room;

import com.calrelia.cellphone.data.config.AppDatabase;
import com.calrelia.cellphone.data.model.CommonCodeParam;
import com.calrelia.cellphone.data.model.FilterObject;
import com.calrelia.cellphone.data.model.InitData;
import com.calrelia.cellphone.data.model.Product;
import com.calrelia.cellphone.data.model.Store;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AppState {

    /**
     * Observers get the filtered list from here. addFilteredProduct posts the same list object
     * each time, while clearProducts posts null.
     */
    public static androidx.lifecycle.MutableLiveData<List<Product>> productsLiveData = new androidx.lifecycle.MutableLiveData<>();
    private static boolean ratePending = false;
    public static int resultCount;
    public static int counter = 0;
    public static boolean pending = false;
    /**
     * Set through setInitData. While it is null, getCommonParams returns the built-in defaults.
     */
    private static InitData initData;
    private static List<Product> allProducts;
    private static List<Product> filteredProducts;
    private static boolean reviewPrompted = false;
    private static boolean adsShown = false;
    private static FilterObject filter;
    private static boolean dataLoaded;
    private static boolean adsEnabled = true;
    private static AppDatabase database;
    private static boolean ready = false;
    private static boolean favoritesChanged = false;

    /**
     * Both the name and the query are lower-cased and stripped of spaces before the contains
     * check. A name that matches goes to the front of the list and any other goes to the end. For
     * example, the query "Phone X" becomes "phonex", which is found in "phonexpro" from the name
     * "Phone X Pro". A null product or query leaves the list as it is, though the list is still
     * created if it was absent. postValue is used, so this may run off the main thread.
     */
    public static void addFilteredProduct(Product p, String query) {
        if (getFilteredProducts() == null)
            filteredProducts = new ArrayList<>();

        if (p != null && query != null) {
            if (p.getName() != null && p.getName().toLowerCase().replace(" ", "").contains(query.toLowerCase().replace(" ", "")))
                getFilteredProducts().add(0, p);
            else
                getFilteredProducts().add(p);

            getProductsLiveData().postValue(getFilteredProducts());
        }
    }

    /**
     * Returns true when any saved store name contains storeName, ignoring case. For example, "zon"
     * matches a store saved as "Store Zone". It returns false when no stores are saved.
     */
    public static boolean hasStore(SharedPreferences mPrefs, String storeName) {

        List<Store> stores = loadStores(mPrefs);
        boolean contains = false;

        if (stores != null) {
            for (Store store : stores) {
                if (store.getName().toUpperCase().contains(storeName.toUpperCase())) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    /**
     * Unlike postValue, setValue must be called on the main thread.
     */
    public static void clearProducts() {
        if (productsLiveData != null)
            productsLiveData.setValue(null);
    }

    /**
     * Only the first entry of the init data's list is used. Without init data or with a missing or
     * empty list, the built-in defaults are returned.
     */
    public static CommonCodeParam getCommonParams() {

        return getInitData() != null && getInitData().getCommonCodeParamList() != null
                && !getInitData().getCommonCodeParamList().isEmpty() ?
                getInitData().getCommonCodeParamList().get(0) :
                new CommonCodeParam(1,
                "com.example.cellphone", "https://developer.example", 118, "contact@developer.example",
                        "https://developer.example/privacy",
                        "https://developer.example/terms",
                        2 , 10, 1, 1, "facebook;admob",
                        "facebook;admob", "facebook", "admob;facebook", 0, 0, 0,
                        "Mozilla/5.0 (Macintosh; Intel Mac OS X 14.3; rv:109.0) Gecko/20100101 Firefox/122.0", 1, 1,
                        "YOUR_ADMOB_AD_UNIT_ID_1",
                        "YOUR_ADMOB_AD_UNIT_ID_2",
                        "YOUR_ADMOB_AD_UNIT_ID_3",
                        "YOUR_ADMOB_AD_UNIT_ID_4",
                        "YOUR_FACEBOOK_PLACEMENT_ID_1",
                        "YOUR_FACEBOOK_PLACEMENT_ID_2",
                        "YOUR_FACEBOOK_PLACEMENT_ID_3",
                        "YOUR_FACEBOOK_PLACEMENT_ID_4",
                        "YOUR_FACEBOOK_PLACEMENT_ID_5",
                        "YOUR_FACEBOOK_PLACEMENT_ID_6", 1, "YOUR_ADMOB_AD_UNIT_ID_5",
                        0, "YOUR_ADMOB_AD_UNIT_ID_6", 1,
                        "YOUR_ADMOB_AD_UNIT_ID_7", "Rate and Review",
                        "Enjoying our app? Please take a moment to rate us. Your feedback helps us improve!");
    }

    public static FilterObject getFilter() {
        return filter;
    }

    public static InitData getInitData() {
        return initData;
    }

    /**
     * The database is built once and cached, and later calls ignore their context.
     * allowMainThreadQueries lets callers query from the UI thread. Opening the readable and
     * writable databases right away makes Room create or open the file now, so an open failure is
     * logged here rather than at the first query. The instance is returned either way.
     */
    public static AppDatabase getDatabase(Context context) {
        if (database == null) {
            database = Room.databaseBuilder(context, AppDatabase.class, "room_cellphone_db_v5")
                    .allowMainThreadQueries()
                    .build();
            try {
                database.getOpenHelper()
                        .getReadableDatabase();
                database.getOpenHelper()
                        .getWritableDatabase();
            } catch (Exception e) {
                Log.e("myDebug", "Error open DB: " + e.getMessage());
            }
        }

        return database;
    }

    public static androidx.lifecycle.MutableLiveData<List<Product>> getProductsLiveData() {
        return productsLiveData;
    }

    public static List<Product> getFilteredProducts() {
        return filteredProducts;
    }

    /**
     * Makes at most 20 random draws. It keeps each product whose name differs from current's and
     * that is not already picked (by equals), and stops early once number products are kept. The
     * result can therefore hold fewer than number, e.g. at most two when the list has three
     * products and one of them is current. Returns null for a null or empty list. current must not
     * be null.
     */
    public static List<Product> pickRandomProducts(List<Product> products, Product current, int number) {
        List<Product> productList = new ArrayList<>();

        if (products != null && products.size() != 0) {
            int count = 0;
            int i = 0;

            while (true) {
                if (i == 20) {
                    break;
                }

                Product product = products.get(new Random().nextInt(products.size()));
                if (!product.getName().equals(current.getName()) && !productList.contains(product)) {
                    productList.add(product);
                    count++;

                    if (count == number) {
                        break;
                    }
                }
                i++;
            }
            return productList;
        }

        return null;
    }

    /**
     * A null list is saved as an empty string, which loadStores reads back as null.
     */
    public static void saveStores(List<Store> stores, SharedPreferences mPrefs) {
        SharedPreferences.Editor editor = mPrefs.edit();
        Gson gson = new Gson();
        String json = "";

        if (stores != null)
            json = gson.toJson(stores, new TypeToken<List<Store>>() {
            }.getType());

        editor.putString("stores", json);
        editor.apply();
    }

    /**
     * Returns null, not an empty list, when nothing was saved. A saved "[]" gives an empty list.
     */
    public static List<Store> loadStores(SharedPreferences mPrefs) {
        Gson gson = new Gson();
        String json = mPrefs.getString("stores", "");
        if (!json.equals("")) {
            Type type = new TypeToken<List<Store>>() {
            }.getType();
            return gson.fromJson(json, type);
        } else
            return null;
    }

    public static boolean getReviewPrompted() {
        return reviewPrompted;
    }

    public static boolean isAdsShown() {
        return adsShown;
    }

    public static boolean isDataLoaded() {
        return dataLoaded;
    }

    public static boolean isAdsEnabled() {
        return adsEnabled;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void setReviewPrompted(boolean b) {
        reviewPrompted = b;
    }

    public static void setAdsShown(boolean b) {
        adsShown = b;
    }

    public static void setDataLoaded(boolean b) {
        dataLoaded = b;
    }

    public static void setAdsEnabled(boolean enabled) {
        adsEnabled = enabled;
    }

    public static void setFilter(FilterObject filterObject) {
        filter = filterObject;
    }

    public static void setInitData(InitData data) {
        initData = data;
    }

    /**
     * The first non-null list is kept as is, not copied, and later lists are added to it, so the
     * caller's first list grows too. Passing null while a list exists replaces it with null.
     */
    public static void appendProducts(List<Product> products) {

        if (allProducts != null && products != null)
            allProducts.addAll(products);
        else
            allProducts = products;
    }

    public static void setFilteredProducts(List<Product> products) {
        filteredProducts = products;
    }

    public static void setRatePending(boolean b) {
        ratePending = b;
    }

    public static void setReady(boolean b) {
        ready = b;
    }

    public static void setFavoritesChanged(boolean b) {
        favoritesChanged = b;
    }
}
