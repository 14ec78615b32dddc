/*
 * Runs one product search across many online stores and filters the results for a search screen.
 * onSearch clears the shared results in AppState and builds each store's search URL from the
 * query. It starts a task for each store enabled in the saved preferences, plus one store for the
 * country when the code is BR, ID, PK or NG. Each task reports progress to its own callback, which
 * compares it with the number of stores started, fixed once per search, and sets view status 2
 * once that number is reached. applyFilter later copies AppState's filtered products and drops
 * those failing the FilterObject criteria. It then hands a shuffled list to the view, or shows
 * status 3 when none remain.
 */
package product.search;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.calrelia.cellphone.ConApplication;
import com.calrelia.cellphone.data.model.FilterObject;
import com.calrelia.cellphone.data.model.Product;
import com.calrelia.cellphone.data.model.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import app.core.AppState;
import app.core.AppUtils;

import marketplace.AliExpressSearchTask;
import marketplace.AmazonSearchTask;
import marketplace.BangGoodSearchTask;
import marketplace.EbaySearchTask;
import marketplace.GearBestSearchTask;

import india.ShopCluesSearchTask;
import india.SnapDealSearchTask;
import india.FlipkartSearchTask;

import usa.EtsySearchTask;
import usa.WalmartSearchTask;

import nigeria.JumiaSearchTask;
import pakistan.IShoppingSearchTask;
import brazil.MercadoLivreSearchTask;
import indonesia.TokopediaSearchTask;

import repository.AppRepository;

import base.BasePresenter;

/**
 * Presenter for SearchView2; the view field it calls is inherited from BasePresenter, which
 * receives the view and context in the constructor.
 */
public class ProductSearchPresenterImpl extends BasePresenter<SearchView2> implements SearchPresenter {

    /**
     * Must be an Activity: the constructor casts it to reach the application's injection
     * component, and onSearch reads the country code from it for every store URL.
     */
    Context context;
    /**
     * Filled by the injection component during construction; it is package-private so
     * SearchPresenterInjector in the same package can assign it.
     */
    @Inject
    AppRepository repository;

    /**
     * Supplies the saved store list and the enabled-store flags; it is null until the
     * constructor's injection call returns, so nothing may read it before then.
     */
    @Inject
    SharedPreferences preferences;

    /**
     * Injects repository and preferences by asking the application's component to fill this
     * instance; a context that is not an Activity fails the cast with ClassCastException.
     */
    public ProductSearchPresenterImpl(SearchView2 searchView, Context context) {
        super(searchView, context);
        this.context = context;
        ((ConApplication) ((Activity) context).getApplication()).getAppComponent().injectSearchPresenter(this);
    }

    /**
     * Called by the eBay task with its progress; once the value reaches or passes maxProgress, the
     * view gets status 2 and the value is logged. The other store callbacks follow the same check,
     * some without the log.
     */
    private void onEbayProgress(int maxProgress, int progress) {
        if (progress >= maxProgress) {
            view.showStatus(2);
            Log.i("myDebug", "ExtractProductsEbayUSAsyncTaskLiveDataRxJava: " + progress);
        }
    }

    private void onMercadoLivreProgress(int maxProgress, int progress) {
        if (progress >= maxProgress) {
            view.showStatus(2);
        }
    }

    private void onTokopediaProgress(int maxProgress, int progress) {
        if (progress >= maxProgress) {
            view.showStatus(2);
        }
    }

    private void onIShoppingProgress(int maxProgress, int progress) {
        if (progress >= maxProgress) {
            view.showStatus(2);
        }
    }

    private void onJumiaProgress(int maxProgress, int progress) {
        if (progress >= maxProgress) {
            view.showStatus(2);
        }
    }

    private void onAliExpressProgress(int maxProgress, int progress) {
        if (progress >= maxProgress) {
            view.showStatus(2);
            Log.i("myDebug", "ExtractProductsAliExpressAsyncTaskLiveDataRxJava: " + progress);
        }
    }

    private void onBangGoodProgress(int maxProgress, int progress) {
        if (progress >= maxProgress) {
            view.showStatus(2);
            Log.i("myDebug", "ExtractProductsBangGoodAsyncTaskLiveDataRxJava: " + progress);
        }
    }

    private void onGearBestProgress(int maxProgress, int progress) {
        if (progress >= maxProgress) {
            view.showStatus(2);
            Log.i("myDebug", "ExtractProductsGearBestAsyncTaskLiveDataRxJava: " + progress);
        }
    }

    private void onWalmartProgress(int maxProgress, int progress) {
        if (progress >= maxProgress) {
            view.showStatus(2);
            Log.i("myDebug", "ExtractProductsWalmartAsyncTaskLiveDataRxJava: " + progress);
        }
    }

    private void onEtsyProgress(int maxProgress, int progress) {
        if (progress >= maxProgress) {
            view.showStatus(2);
            Log.i("myDebug", "ExtractProductsEtsyAsyncTaskLiveDataRxJava: " + progress);
        }
    }

    private void onShopCluesProgress(int maxProgress, int progress) {
        if (progress >= maxProgress) {
            view.showStatus(2);
        }
    }

    private void onSnapDealProgress(int maxProgress, int progress) {
        if (progress >= maxProgress) {
            view.showStatus(2);
        }
    }

    private void onFlipKartProgress(int maxProgress, int progress) {
        if (progress >= maxProgress) {
            view.showStatus(2);
        }
    }

    /**
     * Maps a country code to the Amazon search URL prefix that the query is appended to; any code
     * not listed, such as US, falls back to amazon.com. A null code throws NullPointerException,
     * as any switch on a null String does.
     */
    private String amazonSearchUrl(String country) {
        switch (country) {
            case "DE":
                return "https://www.amazon.de/s?k=";
            case "ES":
                return "https://www.amazon.es/s?k=";
            case "FR":
                return "https://www.amazon.fr/s?k=";
            case "IT":
                return "https://www.amazon.it/s?k=";
            case "CA":
                return "https://www.amazon.ca/s?k=";
            case "BR":
                return "https://www.amazon.com.br/s?k=";
            case "CN":
                return "https://www.amazon.cn/s?k=";
            case "IN":
                return "https://www.amazon.in/s?k=";
            case "MX":
                return "https://www.amazon.com.mx/s?k=";
            case "TR":
                return "https://www.amazon.com.tr/s?k=";
            case "JP":
                return "https://www.amazon.co.jp/s?k=";
            case "AE":
                return "https://www.amazon.ae/s?k=";
            case "EG":
                return "https://www.amazon.eg/s?k=";
            case "NL":
                return "https://www.amazon.nl/s?k=";
            case "SA":
                return "https://www.amazon.sa/s?k=";
            case "SG":
                return "https://www.amazon.sg/s?k=";
            case "SE":
                return "https://www.amazon.se/s?k=";
            case "PL":
                return "https://www.amazon.pl/s?k=";
            case "AU":
                return "https://www.amazon.com.au/s?k=";
        }
        return "https://www.amazon.com/s?k=";
    }

    /**
     * Same scheme for eBay: unlisted codes, for example US, get ebay.com. Every prefix ends in the
     * _nkw parameter, so onSearch can append the encoded query directly.
     */
    private String ebaySearchUrl(String country) {
        switch (country) {
            case "UK":
                return "https://www.ebay.co.uk/sch/i.html?_nkw=";
            case "AU":
                return "https://www.ebay.com.au/sch/i.html?_nkw=";
            case "CA":
                return "https://www.ebay.ca/sch/i.html?_nkw=";
            case "IE":
                return "https://www.ebay.ie/sch/i.html?_nkw=";
            case "DE":
                return "https://www.ebay.de/sch/i.html?_nkw=";
            case "ES":
                return "https://www.ebay.es/sch/i.html?_nkw=";
            case "FR":
                return "https://www.ebay.fr/sch/i.html?_nkw=";
            case "IT":
                return "https://www.ebay.it/sch/i.html?_nkw=";
            case "AT":
                return "https://www.ebay.at/sch/i.html?_nkw=";
            case "BE":
                return "https://www.benl.ebay.be/sch/i.html?_nkw=";
            case "NL":
                return "https://www.ebay.nl/sch/i.html?_nkw=";
            case "CH":
                return "https://www.ebay.ch/sch/i.html?_nkw=";

        }
        return "https://www.ebay.com/sch/i.html?_nkw=";
    }

    /**
     * Returns the max product count of the first store whose name matches case-insensitively, or 0
     * when no store matches or no store list is saved.
     */
    private int getMaxProductCount(SharedPreferences preferences, String storeName) {
        List<Store> storeList = AppState.loadStores(preferences);
        int maxCount = 0;
        if (storeList == null) return maxCount;
        for (Store store : storeList) {
            // Names are compared ignoring case, so a saved store named "Ebay" matches the key
            // "EBAY" passed by onSearch.
            if (store.getName().equalsIgnoreCase(storeName)) {
                maxCount = store.getMaxProduct();
                break;
            }
        }
        return maxCount;
    }

    /**
     * The enabled stores onSearch starts: the ten searched everywhere and the one of the country.
     */
    private int countStartedStores(String country) {
        // These keys must equal the ones onSearch passes to hasStore. If they differ, the count no
        // longer matches the stores actually started, and the progress callbacks compare against
        // the wrong total.
        List<String> stores = new ArrayList<>(Arrays.asList("AMZ_NEW", "EBAY", "ALIEXPRESS", "BANGGOOD", "GEARBEST",
                "WALMART", "ETSY", "SHOP CLUES", "SNAP DEAL", "FLIPKART"));
        // At most one of these four is added, since the code can equal only one. With BR and all
        // eleven stores enabled, for example, the count is 11.
        if (country.equals("BR")) stores.add("MERCADOLIVRE");
        if (country.equals("ID")) stores.add("TOKOPEDIA");
        if (country.equals("PK")) stores.add("ISHOPPING");
        if (country.equals("NG")) stores.add("JUMIA");
        int count = 0;
        for (String store : stores) {
            if (AppState.hasStore(this.preferences, store)) count++;
        }
        return count;
    }

    private void onAmazonProgress(int maxProgress, int progress) {
        if (progress >= maxProgress) {
            view.showStatus(2);
            Log.i("myDebug", "ExtractProductsAmazonAsyncTaskLiveDataRxJava: " + progress);
        }
    }

    @Override
    public void onSearch(String searchQuery) {
        view.setLoading(false);
        //set empty at beginning of the process
        AppState.setFilteredProducts(null);
        // Both shared lists are emptied before any task starts, so each search begins with no
        // products in AppState.
        AppState.clearProducts();
        // Only spaces are replaced, in three styles because the store URLs expect different
        // separators: "red phone" becomes "red+phone", "red%20phone" and "red-phone". Other
        // characters, such as & or #, go into the URLs unchanged.
        String searchQueryUrlEncoded = searchQuery.replace(" ", "+");
        String searchQueryUrlEncodedPercent = searchQuery.replace(" ", "%20");
        String searchQueryUrlEncodedDash = searchQuery.replace(" ", "-");
        // Counts the stores this search starts, or 7 when none are loaded. Every progress lambda
        // captures this value, so it stays fixed for the whole search.
        int maxProgress = AppState.loadStores(preferences) != null ? countStartedStores(AppUtils.getCountryCode(context)) : 7;
        // The task is always built but is started only when AMZ_NEW is enabled. Its product limit
        // comes from the saved store of the same name, and is 0 when none matches.
        AmazonSearchTask amazonSearchTask = new AmazonSearchTask(context,
                amazonSearchUrl(AppUtils.getCountryCode(context)) + searchQueryUrlEncoded,
                searchQuery, 8, "Amz_new", AppState.getCommonParams().getDriver(),
                getMaxProductCount(this.preferences, "AMZ_NEW"),
                progress -> onAmazonProgress(maxProgress, progress));
        if (AppState.hasStore(this.preferences, "AMZ_NEW")) {
            amazonSearchTask.start();
        }

        // The condition parameter is appended after the encoded query, and the country-specific
        // prefix comes from ebaySearchUrl.
        EbaySearchTask ebaySearchTask = new EbaySearchTask(ebaySearchUrl(AppUtils.getCountryCode(context)) + searchQueryUrlEncoded + "&LH_ItemCondition=1000",
                searchQuery, 7, "Ebay", AppState.getCommonParams().getDriver(),
                getMaxProductCount(this.preferences, "EBAY"),
                progress -> onEbayProgress(maxProgress, progress));
        if (AppState.hasStore(this.preferences, "EBAY")) {
            ebaySearchTask.start();
        }

        // AliExpress takes the query twice: dash-joined in the path and plus-joined in SearchText.
        AliExpressSearchTask aliExpressSearchTask = new AliExpressSearchTask("https://www.aliexpress.com/w/wholesale-" + searchQueryUrlEncodedDash + ".html?catId=0&SearchText=" + searchQueryUrlEncoded,
                searchQuery, 2, "AliExpress", AppState.getCommonParams().getDriver(),
                getMaxProductCount(this.preferences, "ALIEXPRESS"),
                progress -> onAliExpressProgress(maxProgress, progress));
        if (AppState.hasStore(this.preferences, "ALIEXPRESS")) {
            aliExpressSearchTask.start();
        }

        BangGoodSearchTask bangGoodSearchTask = new BangGoodSearchTask("https://usa.banggood.com/search/" + searchQueryUrlEncodedDash + ".html",
                searchQuery, 3, "banggood", AppState.getCommonParams().getDriver(),
                getMaxProductCount(this.preferences, "BANGGOOD"),
                progress -> onBangGoodProgress(maxProgress, progress));
        if (AppState.hasStore(this.preferences, "BANGGOOD")) {
            bangGoodSearchTask.start();
        }

        GearBestSearchTask gearBestSearchTask = new GearBestSearchTask("https://www.gearbest.com/search/?Keyword=" + searchQueryUrlEncoded,
                searchQuery, 4, "gearBest", AppState.getCommonParams().getDriver(),
                getMaxProductCount(this.preferences, "GEARBEST"),
                progress -> onGearBestProgress(maxProgress, progress));
        if (AppState.hasStore(this.preferences, "GEARBEST")) {
            gearBestSearchTask.start();
        }

        WalmartSearchTask walmartSearchTask = new WalmartSearchTask(context, "https://www.walmart.com/search?q=" + searchQueryUrlEncodedDash,
                searchQuery, 22, "walmart", AppState.getCommonParams().getDriver(),
                getMaxProductCount(this.preferences, "WALMART"),
                progress -> onWalmartProgress(maxProgress, progress));
        if (AppState.hasStore(this.preferences, "WALMART")) {
            walmartSearchTask.start();
        }

        EtsySearchTask etsySearchTask = new EtsySearchTask(context, "https://www.etsy.com/search?q=" + searchQueryUrlEncodedPercent,
                searchQuery, 26, "Etsy", AppState.getCommonParams().getDriver(),
                getMaxProductCount(this.preferences, "ETSY"),
                progress -> onEtsyProgress(maxProgress, progress));
        if (AppState.hasStore(this.preferences, "ETSY")) {
            etsySearchTask.start();
        }

        ShopCluesSearchTask shopCluesSearchTask = new ShopCluesSearchTask(context, "https://bazaar.shopclues.com/search?q=" + searchQueryUrlEncodedPercent,
                searchQuery, 23, "Shop Clues", AppState.getCommonParams().getDriver(),
                getMaxProductCount(this.preferences, "SHOP CLUES"),
                progress -> onShopCluesProgress(maxProgress, progress));
        if (AppState.hasStore(this.preferences, "SHOP CLUES")) {
            shopCluesSearchTask.start();
        }

        SnapDealSearchTask snapDealSearchTask = new SnapDealSearchTask(context, "https://www.snapdeal.com/search?keyword=" + searchQueryUrlEncodedPercent,
                searchQuery, 24, "Snap Deal", AppState.getCommonParams().getDriver(),
                getMaxProductCount(this.preferences, "SNAP DEAL"),
                progress -> onSnapDealProgress(maxProgress, progress));
        if (AppState.hasStore(this.preferences, "SNAP DEAL")) {
            snapDealSearchTask.start();
        }

        FlipkartSearchTask flipkartSearchTask = new FlipkartSearchTask(context, "https://www.flipkart.com/search?q=" + searchQueryUrlEncodedPercent,
                searchQuery, 25, "FlipKart", AppState.getCommonParams().getDriver(),
                getMaxProductCount(this.preferences, "FLIPKART"),
                progress -> onFlipKartProgress(maxProgress, progress));
        if (AppState.hasStore(this.preferences, "FLIPKART")) {
            flipkartSearchTask.start();
        }

        // Country stores are built only for their own country. countStartedStores adds the same
        // store for the same code, which keeps maxProgress in step with the stores started.
        if (AppUtils.getCountryCode(context).equals("BR")) {
            MercadoLivreSearchTask mercadoLivreSearchTask = new MercadoLivreSearchTask(context, "https://lista.mercadolivre.com.br/" + searchQueryUrlEncodedDash,
                    searchQuery, 28, "Mercadolivre", AppState.getCommonParams().getDriver(),
                    getMaxProductCount(this.preferences, "MERCADOLIVRE"),
                    progress -> onMercadoLivreProgress(maxProgress, progress));
            if (AppState.hasStore(this.preferences, "MERCADOLIVRE")) {
                mercadoLivreSearchTask.start();
            }
        }

        if (AppUtils.getCountryCode(context).equals("ID")) {
            TokopediaSearchTask tokopediaSearchTask = new TokopediaSearchTask(context, "https://www.bukalapak.com/products?from=omnisearch&from_keyword_history=false&search%5Bkeywords%5D=" + searchQueryUrlEncodedPercent,
                    searchQuery, 29, "Tokopedia", AppState.getCommonParams().getDriver(),
                    getMaxProductCount(this.preferences, "TOKOPEDIA"),
                    progress -> onTokopediaProgress(maxProgress, progress));
            if (AppState.hasStore(this.preferences, "TOKOPEDIA")) {
                tokopediaSearchTask.start();
            }
        }

        if (AppUtils.getCountryCode(context).equals("PK")) {
            IShoppingSearchTask iShoppingSearchTask = new IShoppingSearchTask(context, "https://www.ishopping.pk/catalogsearch/result/?q=" + searchQueryUrlEncoded,
                    searchQuery, 27, "iShopping", AppState.getCommonParams().getDriver(),
                    getMaxProductCount(this.preferences, "ISHOPPING"),
                    progress -> onIShoppingProgress(maxProgress, progress));
            if (AppState.hasStore(this.preferences, "ISHOPPING")) {
                iShoppingSearchTask.start();
            }
        }

        if (AppUtils.getCountryCode(context).equals("NG")) {
            JumiaSearchTask jumiaSearchTask = new JumiaSearchTask(context, "https://www.jumia.com.ng/catalog/?q=" + searchQueryUrlEncoded,
                    searchQuery, 30, "Jumia", AppState.getCommonParams().getDriver(),
                    getMaxProductCount(this.preferences, "JUMIA"),
                    progress -> onJumiaProgress(maxProgress, progress));
            if (AppState.hasStore(this.preferences, "JUMIA")) {
                jumiaSearchTask.start();
            }
        }
    }

    /**
     * Works on a copy of AppState's filtered products, so the shared list itself is not modified;
     * status 0 is sent before filtering begins.
     */
    public void applyFilter(FilterObject filterObject) {
        view.showStatus(0);

        // A null shared list gives an empty copy, which ends in status 3; onSearch sets that list
        // to null at the start of each search.
        ArrayList<Product> filteredProducts = new ArrayList<>();
        if (AppState.getFilteredProducts() != null) {
            filteredProducts.addAll(AppState.getFilteredProducts());
        }

        // Removing through the iterator allows dropping items during the walk; calling remove on
        // the list here would make the next call to next() throw ConcurrentModificationException.
        Iterator<Product> iterator = filteredProducts.iterator();

        while (iterator.hasNext()) {
            try {
                Product product = iterator.next();
                // A price of exactly " - " counts as 0, which passes any maximum-price check and
                // fails any non-zero minimum: with a minimum of 20, 0 < 20 drops it.
                Float price = 0f;
                if (!product.getPrice().equals(" - "))
                    price = Float.parseFloat(AppUtils.cleanPrice(product.getPrice()));
                // A product is dropped when any active criterion fails; a criterion set to 0 or
                // null is skipped. The price is truncated for the minimum: 19.99 becomes 19, so
                // a minimum of 20 drops it; a maximum of 19 drops it too. When a discount filter
                // is set, an empty discount drops the product, and "25%" is read as 25. Excluded
                // stores are matched against the upper-cased store name, so the exclude list must
                // hold upper-case names. Amazon's offers carry the task name "Amz_new" and are
                // excluded as "AMAZON".
                if ((filterObject.isRatingUpToFour() && product.getRating() < 4) ||
                        (filterObject.getMinPrice() != 0 && Integer.valueOf((int) (float) price) < filterObject.getMinPrice()) ||
                        (filterObject.getMaxPrice() != 0 && price > filterObject.getMaxPrice()) ||
                        (filterObject.getDiscount() != 0 && (product.getDiscount().equals("") || (!product.getDiscount().equals("") && Integer.valueOf(product.getDiscount().replace("%", "")) < filterObject.getDiscount()))) ||
                        (filterObject.getExcludeStoreList() != null && filterObject.getExcludeStoreList().contains(product.getStore().replace("Amz_new", "Amazon").toUpperCase())))
                    iterator.remove();
            } catch (Exception e) {
                // Any failure, such as a price or discount that does not parse as a number, or a
                // null field, removes that product instead of stopping the whole filter.
                iterator.remove();
                Log.i("myDebug", "Exception filter:" + e.getMessage());
            }
        }

        // An empty result, whether every product was removed or none were there, sends status 3
        // instead of an empty list.
        if (filteredProducts.size() != 0) {
            // The remaining products are shuffled, so the same filter can show a different order
            // each time.
            Collections.shuffle(filteredProducts);
            view.showProducts(filteredProducts);
        } else {
            view.showStatus(3);
        }
    }
}
