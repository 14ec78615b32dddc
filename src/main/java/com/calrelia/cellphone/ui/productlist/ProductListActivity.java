/*
 * Search results screen: initActivity builds two ad containers, reads source and query from the
 * intent and calls loadProducts, which shows the loading view and, for the jsoup source only, asks
 * the presenter to search. Each product list that MainViewModel emits reaches showProducts, which
 * refreshes a database cache on background threads, wraps the products into ProductAndStore rows
 * with ad rows, and installs a new adapter at the saved scroll position. showStatus drives the
 * flipper and setLoading enables the menu. A toolbar search restarts with the jsoup source and
 * drops ad rows. Banners come from Yandex in RU, otherwise from AdMob and Facebook according to
 * remote parameters.
 */
package com.calrelia.cellphone.ui.productlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calrelia.cellphone.ConApplication;
import com.calrelia.cellphone.MyFireBaseMessagingService;
import com.calrelia.cellphone.R;
import com.calrelia.cellphone.adapter.ProductListAdapterNew;
import com.calrelia.cellphone.data.dao.ProductDao;
import com.calrelia.cellphone.data.model.MainViewModel;
import com.calrelia.cellphone.data.model.Product;
import com.calrelia.cellphone.data.model.ProductAndStore;
import com.calrelia.cellphone.ui.homepage.HomePageActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

import product.search.ProductSearchPresenterImpl;
import product.search.SearchPresenter;
import product.search.SearchView2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.inject.Inject;

import app.core.AdsInitializer;
import app.core.AppState;
import app.core.AppUtils;
import app.core.FilterDialog;
import app.core.SortDialog;

import base.BasePresenterActivity;

/**
 * Shows products delivered by MainViewModel in a two-column grid, inserting full-width ad rows
 * taken from adContainerA and adContainerB.
 */
public class ProductListActivity extends BasePresenterActivity<SearchPresenter> implements SearchView2,
        SearchView.OnQueryTextListener {
    /**
     * 0 puts adContainerA at the top and adContainerB at index 9. 1 swaps them.
     */
    int adOrder;
    /**
     * Holds the Facebook native banner. adContainerA holds the AdMob or Yandex banner.
     */
    LinearLayout adContainerB;
    /**
     * Query given to the presenter; it comes from the "query" extra, then from each submitted
     * search.
     */
    private String searchQuery = "";
    private MenuItem sortItem;
    private ProductListAdapterNew adapter;
    private Bundle extras;
    /**
     * The source value that makes loadProducts call the presenter; with any other source, products
     * arrive from the view model alone.
     */
    private String jsoupSource = "jsoup";
    /**
     * Set from the "from" extra and switched to jsoupSource by a submitted search.
     */
    private String source = "";
    private SortDialog sorter;
    private MainViewModel viewModel;
    private ProductDao cacheDao;
    /**
     * Set when the activity object is built; showProducts compares against it so that it shuffles
     * only within the first five seconds.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * Makes showProducts empty the cache once per search: onQueryTextSubmit resets it, and the
     * first list that follows sets it.
     */
    private boolean cacheCleared = false;
    private MenuItem filterItem;
    private MenuItem searchItem;
    private SearchView searchView;
    /**
     * Layout manager state, saved on every scroll-state change and restored after each new
     * adapter, so a refreshed list keeps its position.
     */
    private Parcelable listState;
    private AdView adMobView;
    /**
     * After the first toolbar search this stays true, and from then on showProducts adds no ad
     * rows.
     */
    private boolean searchActive = false;
    private NativeBannerAd facebookAd;
    /**
     * When set, Back and Up also start HomePageActivity, so leaving the list lands on the home
     * page.
     */
    private boolean fromNotification = false;
    /**
     * The Facebook ad's call-to-action button, kept so that a click can disable it for a minute.
     */
    private Button ctaButton;

    @Inject
    SharedPreferences prefs;
    @Inject
    SharedPreferences.Editor editor;
    /**
     * Built in initActivity before any banner loads, so both banner loaders and showProducts can
     * add to it or place it.
     */
    LinearLayout adContainerA;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_product)
    RecyclerView rvProduct;
    @BindView(R.id.store_title)
    TextView storeTitle;
    @BindView(R.id.rv_stores)
    RecyclerView rvStores;
    @BindView(R.id.flipper)
    ViewFlipper flipper;

    /**
     * Inflates the small native banner layout inside a new NativeAdLayout, fills its texts,
     * registers its click targets and appends it to adContainerB. It is called only from the load
     * listener, and only for the current facebookAd.
     */
    private void showFacebookAd(NativeBannerAd nativeBannerAd) {
        // Drops any earlier registration before the views below are registered.
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        NativeAdLayout nativeAdLayout = new NativeAdLayout(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        View adView = inflater.inflate(R.layout.native_small_banner_facebook_ad_layout_product_list, nativeAdLayout, false);
        nativeAdLayout.addView(adView);
        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, nativeAdLayout);
        // Empties the choices container so the options view is its only child.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        ctaButton = adView.findViewById(R.id.native_ad_call_to_action);

        ctaButton.setText(nativeBannerAd.getAdCallToAction());
        ctaButton.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        // When the call-to-action is hidden, the title becomes clickable so the ad still has a
        // click target. The button is registered in both cases.
        if (ctaButton.getVisibility() != View.VISIBLE) clickableViews.add(nativeAdTitle);
        clickableViews.add(ctaButton);

        nativeBannerAd.registerViewForInteraction(
                adView,
                nativeAdIconView,
                clickableViews);
        this.adContainerB.addView(nativeAdLayout);
    }

    /**
     * Adds an adaptive-size AdMob banner to adContainerA and requests an ad; the unit id comes
     * from the common params.
     */
    private void loadAdMobBanner() {

        AdRequest adRequest = new AdRequest.Builder().build();

        adMobView = new AdView(this);
        AdSize adSize = AppUtils.getAdaptiveBannerSize(this);
        adMobView.setAdSize(adSize);
        adMobView.setAdUnitId(AppState.getCommonParams().getBannerAdOnProductListAdMob());
        this.adContainerA.addView(adMobView);
        adMobView.loadAd(adRequest);

        adMobView.setAdListener(new AdListener() {


            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }


            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(loadAdError);
            }


            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }


            @Override
            public void onAdOpened() {

                // Stores the day of the last ad open in the shared preferences.
                editor.putInt("ad_mob_click_day", AppUtils.getCurrentDay());
                editor.apply();

            }
        });

    }

    /**
     * Adds a full-width sticky Yandex banner to adContainerA and loads it; of its callbacks, only
     * a load failure does anything, and it only logs.
     */
    private void loadYandexBanner() {

        // Creating a banner ad view.
        final BannerAdView banner = new BannerAdView(this);

        // The value you received after the registration.
        banner.setAdUnitId("<YANDEX_AD_UNIT_ID>");
        banner.setAdSize(BannerAdSize.stickySize(this, WindowManager.LayoutParams.MATCH_PARENT));


        com.yandex.mobile.ads.common.AdRequest adRequest = new com.yandex.mobile.ads.common.AdRequest.Builder().build();
        // Shares adContainerA with AdMob. Only one of the two is loaded, chosen by country.
        this.adContainerA.addView(banner);
        banner.loadAd(adRequest);

        BannerAdEventListener yandexBannerListener = new BannerAdEventListener() {

            @Override
            public void onAdLoaded() {
                // Called when an ad is loaded.
            }


            @Override
            public void onAdFailedToLoad(final AdRequestError error) {
                // Called if a loading error occurs.
                Log.i("myDebug", "Yandex onAdFailedToLoad" + error.getDescription());
            }


            @Override
            public void onAdClicked() {
                // Called if a user interacts with an ad.
            }


            @Override
            public void onLeftApplication() {
                // Called if a user chose to pause the application to follow the link from the ad. This method is called if the user followed a deep link in the ad.
            }


            @Override
            public void onReturnedToApplication() {
                // Called if a user returns to the app after leaving the app to follow the link from the ad.
            }


            @Override
            public void onImpression(ImpressionData impressionData) {
                // Called in case of successful ad impression tracking.
            }
        };

        // Setting the ad listener.
        banner.setBannerAdEventListener(yandexBannerListener);
    }

    /**
     * Observer target for the view model's product list; each emission rebuilds the whole list.
     */
    private void onProductsChanged(List<Product> products) {
        showProducts(products);
    }

    /**
     * Runs on an AsyncTask thread and touches the cache only while ads are enabled.
     */
    private void clearProductCache() {
        if (AppState.isAdsEnabled())
            cacheDao.deleteAll();
    }

    private void cacheProducts(ArrayList<Product> products) {
        // Caps the cache per batch, not per row. Example: with 25 products cached, a batch of 20
        // still goes in whole, giving 45; the next batch is skipped.
        if (AppState.isAdsEnabled() && cacheDao.getCountProducts() < 30) {
            // Null entries are removed before the insert.
            products.removeAll(Collections.singleton(null));
            cacheDao.insertAllProducts(products);
        }
    }


    /**
     * Shows flipper child 0 while loading or 2 when offline. The presenter searches only for the
     * jsoup source. Otherwise products arrive only through the view model. The observer, scroll
     * listener, cache and ads are set up once; a later search reuses them.
     */
    private void loadProducts() {
        if (AppUtils.isNetworkAvailable(this)) {
            showStatus(0);
            if (source.equals(jsoupSource))
                presenter.onSearch(searchQuery);
            if (viewModel != null) return;

            viewModel = new ViewModelProvider(this).get(MainViewModel.class);
            viewModel.getAllProducts().observe(this, this::onProductsChanged);


            rvProduct.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Saved whenever the scroll state changes, so showProducts can restore it
                    // after swapping adapters.
                    listState = rvProduct.getLayoutManager().onSaveInstanceState();

                }
            });

            cacheDao = AppState.getDatabase(this).productDao();

            // The country picks the network: RU loads Yandex with no further checks. Elsewhere
            // canShowAds must pass and adOnProductList must be set; then AdMob loads if the value
            // contains ADMOB in any case and its preference check allows it, and Facebook likewise
            // with FACEBOOK, so a value containing both loads both.
            if (AppUtils.getCountryCode(this).equals("RU")) {
                loadYandexBanner();
            } else {
                if (AppUtils.canShowAds(this) && AppState.getCommonParams().getAdOnProductList() != null) {

                    if (AppUtils.isAdMobAllowed(prefs) && AppState.getCommonParams().getAdOnProductList().toUpperCase().contains("ADMOB"))
                        this.loadAdMobBanner();
                    if (AppUtils.isFacebookAllowed(prefs) && AppState.getCommonParams().getAdOnProductList().toUpperCase().contains("FACEBOOK"))
                        this.loadFacebookBanner();
                }

            }

        } else showStatus(2);


    }

    /**
     * Creates a native banner for the remote unit id and loads it; the listener shows it only if
     * it is still the current facebookAd.
     */
    private void loadFacebookBanner() {
        facebookAd = new NativeBannerAd(this, AppState.getCommonParams().getBannerAdOnProductListFacebook());

        // Set a listener to get notified on changes or when the native ad is clicked.
        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }


            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (facebookAd == null || facebookAd != ad) {
                    // Race condition, load() called again before last ad was displayed
                    return;
                }

                showFacebookAd(facebookAd);


            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                editor.putInt("facebook_click_day", AppUtils.getCurrentDay());
                editor.apply();
                if (ctaButton != null)
                    AppUtils.disableTemporarily(ctaButton, 60000);

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression

            }
        };


        facebookAd.loadAd(
                facebookAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    /**
     * The cast ties the filter dialog to ProductSearchPresenterImpl, the presenter attached in
     * initActivity.
     */
    private void openFilter() {


        FilterDialog filterDialog = new FilterDialog((ProductSearchPresenterImpl) getPresenter());

            filterDialog.show(getSupportFragmentManager(),
                    filterDialog.getTag());



    }

    /**
     * Parameters for the base activity: the list layout and a binding flag set to false.
     */
    @Override
    protected Map<String, Object> getActivityParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("layoutId", R.layout.product_list_activity);
        params.put("binding", false);
        return params;
    }


    @Override
    public void initActivity() {
        super.initActivity();
        // Gets the ads singleton before loadProducts builds any banner.
        AdsInitializer.getInstance(this);

        attachPresenter(new ProductSearchPresenterImpl(this, this));

        ((ConApplication) getApplication()).getAppComponent().injectProductList(this);

        // Chosen once per activity, so every list shown during its life uses the same ad
        // placement.
        adOrder = new Random().nextInt(2);//0 or 1

        // Both containers share these parameters: full width, with a height that wraps the banner.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        adContainerA = new LinearLayout(this);
        adContainerA.setOrientation(LinearLayout.VERTICAL);
        adContainerA.setLayoutParams(lp);

        adContainerB = new LinearLayout(this);
        adContainerB.setOrientation(LinearLayout.VERTICAL);
        adContainerB.setLayoutParams(lp);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.product_title);


        Intent receivedIntent = getIntent();
        if (receivedIntent != null) {
            fromNotification = receivedIntent.getBooleanExtra("from_notification", false);
            if (fromNotification) {
                // An open from a notification clears that notification, resets the stored
                // notification count and the "nbr_open_notification" value, and logs the open.
                NotificationManagerCompat.from(this).cancel(null, MyFireBaseMessagingService.NOTIFICATION_ID);
                AppUtils.setNotificationCount(this, 0);
                firebaseAnalytics.logEvent("ProductListAct_from_notification", null);
                editor.putInt("nbr_open_notification", 0);
                editor.apply();
            }


        }


        sorter = new SortDialog();

        // The extras fill source and query; without extras, source stays empty, so loadProducts
        // makes no presenter search.
        extras = getIntent().getExtras();
        if (extras != null) {
            source = extras.getString("from");
            searchQuery = extras.getString("query", "");
        }

        loadProducts();

    }


    /**
     * Flipper children: 0 loading, 1 list, 2 offline or nothing found (with retry), 3 nothing left
     * after filtering. The presenter also sends 2 once every store has answered; a list already
     * shown then stays.
     */
    @Override
    public void showStatus(int status) {
        // Example: with the list shown and the network up, a 2 is ignored; with the network down,
        // the offline view replaces the list.
        if (status == 2 && flipper.getDisplayedChild() == 1 && AppUtils.isNetworkAvailable(this)) return;
        flipper.setDisplayedChild(status);
    }

    /**
     * true enables filter, sort and search with white icons; false disables them and shows gray
     * ones.
     */
    @Override
    public void setLoading(boolean enable) {

        // The items exist only after onCreateOptionsMenu; until then the call does nothing.
        if (searchItem == null || sortItem == null || filterItem == null) return;

        if (enable) {
            filterItem.setEnabled(true);
            searchItem.setEnabled(true);
            sortItem.setEnabled(true);

            filterItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_filter_white_24));
            searchItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_search_24dp));
            sortItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_sort_white_24dp));

        } else {
            filterItem.setEnabled(false);
            searchItem.setEnabled(false);
            sortItem.setEnabled(false);

            filterItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_filter_gray_24));
            searchItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_search_gray_24dp));
            sortItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_sort_gray_24dp));

        }


    }

    /**
     * Starts a fresh search: turns off ad rows, lets the next list clear the cache again, stores
     * the query, then searches with the jsoup source. Returning true marks the submit as handled.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {


        searchActive = true;
        cacheCleared = false;
        // Reset with each new search, as retry and onDestroy also do.
        AppState.counter = 0;

        //  update search query
        editor.putString("search_query", query);
        editor.apply();

        searchQuery = query;
        source = jsoupSource;
        loadProducts();

        return true;

    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the SearchView; searches run only on submit.
        return false;
    }

    /**
     * super finishes this activity. AppState.pending is raised on every Back, and a launch from a
     * notification also starts the home page.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        AppState.pending = true;
        if (fromNotification) {
            finish();
            Intent intent = new Intent(this, HomePageActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Keeps the three items for setLoading and sets up the toolbar SearchView, expanded at once
     * and sending submits to this activity.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.product_list_menu, menu);

        // Extracts the menu items.

        filterItem = menu.getItem(0);
        // The order is fixed by product_list_menu: 0 filter, 1 sort, 2 search.
        sortItem = menu.getItem(1);
        searchItem = menu.getItem(2);


        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.search));

        searchView.setOnQueryTextListener(this);
        // Opens the search field right away instead of showing only the icon.
        searchView.setIconified(false);


        return true;
    }


    /**
     * Clears the shared filter and counter so the next list starts unfiltered, and destroys
     * whichever banners were created.
     */
    @Override
    protected void onDestroy() {
        AppState.setFilter(null);
        AppState.counter = 0;
        if (adMobView != null)
            adMobView.destroy();
        if (facebookAd != null) facebookAd.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up from a notification starts the home page first; in every case Up then finishes the
        // activity, clears the filter and raises AppState.pending.
        switch (item.getItemId()) {

            case android.R.id.home:

                if (fromNotification) {
                    Intent intent = new Intent(this, HomePageActivity.class);
                    startActivity(intent);
                }
                finish();
                AppState.setFilter(null);
                AppState.pending = true;
                break;

            case R.id.action_filter:
                openFilter();
                break;

            case R.id.action_sort:
                // Only product rows are sorted (ad rows hold no product); before the first
                // results there is nothing to sort.
                if (adapter != null) {
                    List<ProductAndStore> rows = new ArrayList<>(adapter.getItems());
                    rows.removeIf(row -> row.getProduct() == null);
                    sorter.showSortDialog(this, rows);
                }

                break;

        }
        // Every item, handled or not, is reported as consumed.
        return true;

    }

    /**
     * Bound to btn_retry. With a network it repeats the presenter search, resetting
     * AppState.counter first, as a repeat call to loadProducts would; offline it only shows a
     * toast.
     */
    @OnClick(R.id.btn_retry)
    public void retry() {

        if (AppUtils.isNetworkAvailable(this)) {
            // Opened offline: the list, cache and ads were never set up, so load as on start.
            if (viewModel == null) {
                loadProducts();
                return;
            }
            showStatus(0);
            if (source.equals(jsoupSource)) {
                AppState.counter = 0;
                presenter.onSearch(searchQuery);
            }


        } else {
            Toast.makeText(this, getString(R.string.error_connexion_check_and_try), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Bound to btn_search: shows the list view and opens the filter dialog.
     */
    @OnClick(R.id.btn_search)
    public void search() {
        showStatus(1);
        openFilter();
    }

    /**
     * Installs a new adapter for the given rows, then restores the last saved scroll state.
     */
    public void showProducts(Context context, List<ProductAndStore> rows) {
        adapter = new ProductListAdapterNew(context, rows);
        rvProduct.setAdapter(adapter);
        rvProduct.getLayoutManager().onRestoreInstanceState(listState);
    }

    @Override
    public void showProducts(List<Product> products) {
        // A null emission leaves the screen as it is.
        if (products == null) return;

        // Only the first list after start or after a submitted search empties the cache; later
        // lists only add to it.
        if (!cacheCleared) {
            cacheCleared = true;
            AsyncTask.execute(this::clearProductCache);
        }

        // A separate copy goes to the background insert, so removing nulls there does not change
        // the observed list.
        ArrayList<Product> prods = new ArrayList<>(products);

        try {

            AsyncTask.execute(() -> cacheProducts(prods));

        } catch (Exception e) {
            Log.e("exception: ", e.getMessage());
        }


        showStatus(1);

        // Example: a list arriving 3.2 s after the activity was built shuffles AppState's filtered
        // products; one arriving at 5 s or later leaves them in order.
        double sec = (System.currentTimeMillis() - startTime) / 1000.0;
        if (sec < 5 && AppState.getFilteredProducts() != null)
            Collections.shuffle(AppState.getFilteredProducts());


        rvProduct.setHasFixedSize(true);


        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // Two columns: view type 0 fills one column and types 1 to 3 span both; ad rows use type
        // 3.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // product cells take one column, the other view types the full row
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                    case 2:
                    case 3:
                        return 2;


                    default:
                        return -1;
                }
            }
        });

        rvProduct.setLayoutManager(layoutManager);


        rvProduct.setItemAnimator(new DefaultItemAnimator());

        List<ProductAndStore> rows = new ArrayList<>();
        for (Product p : prods) {

            rows.add(new ProductAndStore(0, p));
        }

        // Ad rows need more than 9 products. Example with adOrder 0 and 12 products: A goes to
        // index 0, then B to index 9, right after the 8th product, giving 14 rows; in RU there are
        // 13.
        if (rows.size() > 9 && !searchActive) {

            if (AppUtils.getCountryCode(this).equals("RU")) {
                // One row in RU, since only adContainerA gets a banner there.
                rows.add(0, new ProductAndStore(3, adContainerA));
            } else {

                if (adOrder == 0) {

                    rows.add(0, new ProductAndStore(3, adContainerA));

                    rows.add(9, new ProductAndStore(3, adContainerB));

                } else {
                    rows.add(0, new ProductAndStore(3, adContainerB));

                    rows.add(9, new ProductAndStore(3, adContainerA));

                }

            }

        }

        showProducts(this, rows);
        // Re-enables the menu now that results are shown.
        setLoading(true);


    }
}
