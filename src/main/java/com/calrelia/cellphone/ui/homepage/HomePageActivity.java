/*
 * Builds the home screen of a phone shopping app. After the presenter loads data, showContent
 * fills the brand, category, slider and product grids from AppState's init data and then starts
 * banner ads. AdMob and Facebook banners are chained through shared load/fail flags, and every
 * AdMob request passes through a consent check first. Users whose country code is RU get a Yandex
 * banner instead, with no fallback network. flipperAd shows child 1 for a visible top ad and child
 * 2 when no ad can show. The drawer, toolbar menu, search box and show-more buttons each open
 * another screen or dialog.
 */
package com.calrelia.cellphone.ui.homepage;

import base.BasePresenterActivity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.calrelia.cellphone.ConApplication;
import com.calrelia.cellphone.MyFireBaseMessagingService;
import com.calrelia.cellphone.R;
import com.calrelia.cellphone.adapter.BrandAdapter;
import com.calrelia.cellphone.adapter.CategoryListAdapter;
import com.calrelia.cellphone.adapter.ProductListAdapterNew;
import com.calrelia.cellphone.data.dao.ProductDao;
import com.calrelia.cellphone.data.model.Product;
import com.calrelia.cellphone.data.model.ProductAndStore;
import com.calrelia.cellphone.ui.compare.CompareActivity;
import com.calrelia.cellphone.ui.displayoffer.DisplayOffer;
import com.calrelia.cellphone.ui.favorite.FavoriteListActivity;
import com.calrelia.cellphone.ui.productlist.ProductListActivity;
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
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

import mvp.HomePageInitializer;
import mvp.HomePagePresenter;
import mvp.HomePageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import app.core.AdsInitializer;
import app.core.AppState;
import app.core.AppUtils;
import app.core.CurrencyDialog;
import app.core.RateDialog;

import consent.ConsentDebugSettings;
import consent.ConsentForm;
import consent.ConsentInformation;
import consent.ConsentManager;
import consent.ConsentRequestParameters;
import consent.ConsentFormError;

import repository.AppRepository;

import store.LegacyHost;

public class HomePageActivity extends BasePresenterActivity<HomePagePresenter> implements HomePageView, NavigationView.OnNavigationItemSelectedListener, SearchView.OnQueryTextListener {

    @Inject
    SharedPreferences.Editor prefsEditor;
    @Inject
    SharedPreferences prefs;
    @Inject
    AppRepository repository;
    /**
     * Assigned in onCreateOptionsMenu; onQueryTextSubmit uses it, and submits can only come from
     * this view once it exists.
     */
    private SearchView searchView;
    /**
     * Adapter of the trending grid. It stays null until setupProductSections runs, which is why
     * the ad callbacks check it before inserting a banner row at index 2.
     */
    private ProductListAdapterNew productAdapter;
    /**
     * Drives the slider's auto-advance on its own thread; onDestroy cancels it so the thread does
     * not outlive the activity.
     */
    private Timer sliderTimer;

    /**
     * Only registered and launched on Android 13 and later; it stays null on older versions.
     */
    private ActivityResultLauncher<String> permissionLauncher;

    @BindView(R.id.flipper)
    ViewFlipper flipper;
    @BindView(R.id.rv_category)
    RecyclerView rvCategory;
    @BindView(R.id.rv_brand)
    RecyclerView rvBrand;
    @BindView(R.id.rv_trending)
    RecyclerView rvTrending;
    @BindView(R.id.rv_special_deals)
    RecyclerView rvSpecialDeals;
    @BindView(R.id.rv_featured)
    RecyclerView rvFeatured;
    @BindView(R.id.rv_deals_of_the_day)
    RecyclerView rvDealsOfTheDay;
    @BindView(R.id.rv_limited_time_offers)
    RecyclerView rvLimitedTimeOffers;
    @BindView(R.id.rv_best_sellers)
    RecyclerView rvBestSellers;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.nav_view)
    NavigationView navigationView;
    @BindView(R.id.tv_brand_title)
    TextView tvBrandTitle;
    @BindView(R.id.ad_banner_container_bottom)
    LinearLayout adBannerContainerBottom;
    @BindView(R.id.ad_banner_container_top)
    LinearLayout adBannerContainerTop;
    @BindView(R.id.flipper_ad)
    ViewFlipper flipperAd;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;



    /**
     * These hold the latest ad instances so the lifecycle methods can pause, resume or destroy
     * them, and so onResume can hide an ad whose network is no longer allowed.
     */
    private AdView googleAdView;
    private BannerAdView yandexAdView;
    private NativeBannerAd facebookAd;
    /**
     * Points at the call-to-action of the most recently shown Facebook ad, so a click on that ad
     * can disable the button for a while.
     */
    private Button adCallToActionButton;
    /**
     * Badge inside the notifications action view; null until the options menu has been created, so
     * updateCartBadge does nothing before then.
     */
    private TextView cartBadge;
    private ProductDao dataDao;

    /**
     * Set in requestConsentUpdate before the consent request starts. The methods that read it run
     * only from that request's callbacks, so it is never null there.
     */
    private ConsentInformation consentInformation;

    /**
     * Cleared when the rate dialog is opened from the drawer and set back to true on each back
     * press.
     */
    private boolean backEnabled = true;
    /**
     * These four flags coordinate the AdMob/Facebook fallback. Each one starts false and is only
     * ever set to true, so once a network has loaded or failed it is not requested again through
     * the fallback checks.
     */
    private boolean admobLoaded = false;
    private boolean facebookLoaded = false;
    private boolean admobFailed = false;
    private boolean facebookFailed = false;
    /**
     * True when the launching intent carried from_notification; set once in initActivity.
     */
    private boolean openedFromNotification = false;


    /**
     * Either callback ends in showAdMobBanner for the same position, so a failure to load the form
     * does not stop the banner.
     */
    private void loadAdsAfterConsentCheck(int position) {
        ConsentManager.loadConsentForm(this, form -> showConsentFormIfRequired(position, form),
                formError -> onConsentCheckFailed(position, formError));
    }


    private void sendFeedbackEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        // The message/rfc822 type limits the chooser to apps that handle mail.
        emailIntent.setType("message/rfc822");

        // The recipient comes from remote common params; the subject carries the app name and the
        // body starts empty.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppState.getCommonParams().getAdminMail()});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Application: " + getString(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");

        // Without a mail app, startActivity throws ActivityNotFoundException, which is turned into
        // a short toast.
        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, getString(R.string.noEmailClientInstalled), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Renders a loaded Facebook native banner into a freshly inflated layout and places it in the
     * top slot or, wrapped as a list item, in the trending grid.
     */
    private void showFacebookAd(NativeBannerAd nativeBannerAd, int position) {
        // Drops any earlier view registration, so the ad can be bound again to the new layout
        // below.
        nativeBannerAd.unregisterView();


        // The AdOptionsView constructor takes this wrapper layout, so the ad view is inflated into
        // it rather than straight into a container.
        NativeAdLayout nativeAdLayout = new NativeAdLayout(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View adView = inflater.inflate(R.layout.native_small_banner_facebook_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        // Stored in the field so that onAdClicked in loadFacebookAd can disable this exact button.
        adCallToActionButton = adView.findViewById(R.id.native_ad_call_to_action);


            adCallToActionButton.setText(nativeBannerAd.getAdCallToAction());
            // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
            // call to action.
            adCallToActionButton.setVisibility(
                    nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();

        // When the call-to-action is hidden, the title becomes clickable as well, so the ad still
        // has a visible tap target. The button itself is always registered.
        if(adCallToActionButton.getVisibility()!= View.VISIBLE)
            clickableViews.add(nativeAdTitle);
        clickableViews.add(adCallToActionButton);


        nativeBannerAd.registerViewForInteraction(
                adView, nativeAdIconView, clickableViews);

        // Position 0 is the top slot: the ad goes into the top container and flipperAd switches to
        // child 1 to reveal it.
        if (position == 0) {
            adBannerContainerTop.addView(nativeAdLayout);
            flipperAd.setDisplayedChild(1);
        } else {
            adBannerContainerBottom.addView(nativeAdLayout);
            // View type 3 is the full-width banner row in the trending grid's span lookup. It is
            // inserted only when the list has at least two items. With five products the list
            // becomes product, product, banner, product, product, product, so the banner fills the
            // whole second row.
            ProductAndStore productAndStore = new ProductAndStore(3,adBannerContainerBottom);
            if(productAdapter!=null && productAdapter.getItems().size()>=2){
                productAdapter.getItems().add(2,productAndStore);
                productAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Creates a new adaptive AdMob banner for the top (0) or bottom (other) slot. Every consent
     * path in this class ends here.
     */
    private void showAdMobBanner(int position) {
        AdRequest adRequest = new AdRequest.Builder().build();
        googleAdView = new AdView(this);
        // AppUtils computes an adaptive banner size for this activity, so the banner's height
        // follows the screen width.
        AdSize adSize = AppUtils.getAdaptiveBannerSize(this);
        googleAdView.setAdSize(adSize);
        googleAdView.setAdUnitId(AppState.getCommonParams().getBannerHomePageAdMob());
        if (position == 0) {
            adBannerContainerTop.addView(googleAdView);
        } else {
            adBannerContainerBottom.addView(googleAdView);
        }
        googleAdView.loadAd(adRequest);
        googleAdView.setAdListener(new AdListener() {

            @Override
            public void onAdClicked() {
                // Separate analytics event names tell top-slot clicks apart from bottom-slot
                // clicks.
                if (position == 0) {
                    firebaseAnalytics.logEvent("HomePageAdMobClickTop", null);
                } else {
                    firebaseAnalytics.logEvent("HomePageAdMobClickBottom", null);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(adError);
                // If Facebook has not been tried yet, it takes over the top slot. Only when both
                // networks have failed does the ad area switch to child 2.
                admobFailed = true;
                if (!facebookLoaded && !facebookFailed) {
                    loadFacebookAd(0);
                }
                if(facebookFailed && admobFailed)
                flipperAd.setDisplayedChild(2);
            }

            @Override
            public void onAdLoaded() {

                admobLoaded = true;
                // A top banner is revealed by flipping flipperAd. A bottom banner is inserted as
                // the full-width third row of the trending list, under the same at-least-two-items
                // rule as in showFacebookAd.
                if (position == 0) {
                    flipperAd.setDisplayedChild(1);
                } else {
                    ProductAndStore productAndStore = new ProductAndStore(3,adBannerContainerBottom);
                    if(productAdapter!=null && productAdapter.getItems().size()>=2){
                        productAdapter.getItems().add(2,productAndStore);
                        productAdapter.notifyDataSetChanged();
                    }
                }

                    // After AdMob succeeds, Facebook is requested for the bottom slot (position
                    // 1), but only if it has neither loaded nor failed.
                    if (!facebookLoaded && !facebookFailed) {
                        loadFacebookAd(1);
                    }

            }

            @Override
            public void onAdOpened() {
                // Stores today's day under ad_mob_click_day. onResume passes these same
                // preferences to AppUtils.isAdMobAllowed.
                prefsEditor.putInt("ad_mob_click_day", AppUtils.getCurrentDay());
                prefsEditor.apply();
                // After the top ad opens, the ad area switches to child 2 100 ms later. The switch
                // is posted on the ad view, so it runs on the UI thread.
                if (position == 0 && googleAdView != null) {
                    googleAdView.postDelayed(() -> {

                        flipperAd.setDisplayedChild(2);
                    }, 100);
                }

            }
        });
    }

    /**
     * The Yandex path uses no fallback network: a failed load sends the ad area straight to child
     * 2, whatever the slot.
     */
    private void showYandexBanner(int position) {

        yandexAdView = new BannerAdView(this);
        yandexAdView.setAdUnitId("YANDEX_AD_UNIT_ID");
        yandexAdView.setAdSize(BannerAdSize.stickySize(this, -1));
        com.yandex.mobile.ads.common.AdRequest adRequest = new com.yandex.mobile.ads.common.AdRequest.Builder().build();

        if (position == 0)
            adBannerContainerTop.addView(yandexAdView);
        else
            adBannerContainerBottom.addView(yandexAdView);

        yandexAdView.loadAd(adRequest);

        yandexAdView.setBannerAdEventListener(new BannerAdEventListener() {


            // Its position parameter shadows the outer one; the only caller passes the same value.
            private void analyticsClick(int position) {
                if (position == 0) {
                    firebaseAnalytics.logEvent("HomePageYandexClickTop", null);
                } else {
                    firebaseAnalytics.logEvent("HomePageYandexClickBottom", null);
                }
            }

            @Override
            public void onAdClicked() {

                // Records the click day under yandex_click_day before logging the analytics event;
                // onResume checks isYandexAllowed against these preferences.
                prefsEditor.putInt("yandex_click_day", AppUtils.getCurrentDay());
                prefsEditor.apply();

                analyticsClick(position);
            }

            @Override
            public void onLeftApplication() {

            }

            @Override
            public void onReturnedToApplication() {

            }

            @Override
            public void onImpression(ImpressionData impressionData) {
            }


            @Override
            public void onAdFailedToLoad(AdRequestError adRequestError) {
                // Code to be executed when an ad request fails.
                Log.i("myDebug", "Yandex onAdFailedToLoad" + adRequestError.getDescription());
                flipperAd.setDisplayedChild(2);

            }

            @Override
            public void onAdLoaded() {
                Log.i("myDebug", "Yandex onAdLoaded");

                // Same placement rule as the other networks: flip the top slot to child 1, or
                // insert a bottom banner at index 2 of the trending list.
                if (position == 0) {
                    flipperAd.setDisplayedChild(1);
                } else {
                    ProductAndStore productAndStore = new ProductAndStore(3,adBannerContainerBottom);
                    if(productAdapter!=null && productAdapter.getItems().size()>=2){
                        productAdapter.getItems().add(2,productAndStore);
                        productAdapter.notifyDataSetChanged();
                    }
                }


            }
        });

    }

    /**
     * Status 2 shows the form, and the banner loads once the form is dismissed. With any other
     * status the banner loads straight away.
     */
    private void showConsentFormIfRequired(int position, ConsentForm consentForm) {
        // Statut 2 : consentement requis
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            // The banner request waits for the dismissal callback, so the ad does not load while
            // the form is on screen. Any dismissal error is ignored, and the banner loads anyway.
            consentForm.show(this, new ConsentForm.ConsentFormListener() {
                @Override
                public void onConsentFormDismissed(ConsentFormError formError) {
                    // Lancer le chargement de la bannière
                    showAdMobBanner(position);
                }
            });
        } else {
            showAdMobBanner(position);
        }
    }

    /**
     * Form-loading errors are only logged, so a consent problem does not stop the banner from
     * being requested.
     */
    private void onConsentCheckFailed(int position, ConsentFormError formError) {
        // 1. Logger l'erreur
        Log.e("myDebug", "Error_ConsentInformation: " + formError.getMessage());
        // 2. Lancer le chargement de la bannière
        showAdMobBanner(position);
    }

    /**
     * Each call creates a new NativeBannerAd and overwrites the field, so only the latest request
     * can be shown by onAdLoaded or destroyed in onDestroy.
     */
    private void loadFacebookAd(int position) {
        facebookAd = new NativeBannerAd(this, AppState.getCommonParams().getNativeSmallBannerHomeFace());
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                prefsEditor.putInt("facebook_click_day", AppUtils.getCurrentDay());
                prefsEditor.apply();
                if (adCallToActionButton != null) {
                    // 60000 ms keeps the call-to-action disabled for one minute after a click,
                    // while the click day is stored for the allow check in onResume.
                    AppUtils.disableTemporarily(adCallToActionButton, 60000L);
                }
                if (position == 0) {
                    firebaseAnalytics.logEvent("HomePageFaceClickTop", null);
                } else {
                    firebaseAnalytics.logEvent("HomePageFaceClickBottom", null);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                facebookLoaded = true;
                // The identity check drops load events from an earlier request whose ad has since
                // been replaced in the field.
                if (facebookAd != null && facebookAd == ad) {
                    showFacebookAd(facebookAd, position);
                    // If AdMob has not been tried yet, it is requested through the consent flow
                    // for the bottom slot (position 1).
                    if (!admobLoaded && !admobFailed) {
                        requestConsentUpdate(1);
                    }
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                facebookFailed = true;
                // If AdMob is untried, it takes over the top slot. If AdMob has already failed as
                // well, the ad area shows child 2.
                if (!admobLoaded && !admobFailed) {
                    requestConsentUpdate(0);
                }
                if (facebookFailed && admobFailed) {
                    flipperAd.setDisplayedChild(2);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        };
        // The listener is attached through the load config, so every callback above belongs to
        // this request.
        facebookAd.loadAd(facebookAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
    }

    @Override
    public void showErrorView() {
        // Child 2 of the main flipper is the error screen; showContent uses child 1 and retry uses
        // child 0.
        flipper.setDisplayedChild(2);
    }

    @Override
    protected Map<String, Object> getActivityParams() {
        // The settings go back to the base class as a string-keyed map: the layout to inflate and
        // a binding flag set to false.
        Map<String, Object> params = new HashMap<>();
        params.put("layoutId", R.layout.activity_home_page);
        params.put("binding", false);
        return params;
    }

    @Override
    public void initActivity() {
        // The base class's setup runs first; the ButterKnife-bound views used below depend on it.
        super.initActivity();

        AdsInitializer.getInstance(this);

        ((ConApplication) getApplication()).getAppComponent().injectHomePage(this);

        // This is the first use of an injected field, which is why injectHomePage is called just
        // before. The start time is stored in milliseconds since the epoch.
        prefsEditor.putLong("start_time", System.currentTimeMillis());
        prefsEditor.apply();



        // The presenter must exist before loadData, updateFcmToken or
        // onNotificationPermissionResult can call into it.
        setPresenter(new HomePageInitializer(this, this.getApplicationContext(), repository, prefs));

        // lance le chargement uniquement si le packageName est correct,
        // sinon affiche l'écran d'erreur

        if (getPackageName().equals(AppUtils.getExpectedPackageName())) {
            // Data loads only when the running package name equals
            // AppUtils.getExpectedPackageName(); otherwise the error screen shows, and retry
            // repeats the same check.
            presenter.loadData();
        } else {
            showErrorView();
        }

        setSupportActionBar(toolbar);
        setTitle(R.string.title_activity_home_page);


        // The toggle links the toolbar's navigation icon to the drawer; syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);
        navigationView.inflateHeaderView(R.layout.customer_nav_header);


        Intent data = getIntent();
        if (data != null) {
            // When the activity is opened from a notification, that notification is cancelled, the
            // stored unread count is reset to 0 and the nbr_open_notification counter is cleared.
            openedFromNotification = data.getBooleanExtra("from_notification", false);
            if (openedFromNotification) {
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                notificationManager.cancel(null, MyFireBaseMessagingService.NOTIFICATION_ID);

                AppUtils.setNotificationCount(this, 0);
                firebaseAnalytics.logEvent("HomePageAct_from_notification", null);

                prefsEditor.putInt("nbr_open_notification", 0);
                prefsEditor.apply();
            }
        }

        // Once the counter reaches 50 or more, the stored FCM token (an empty string if none) is
        // sent with the value 1, and the counter restarts at 0.
        if (prefs.getInt("nbr_open_notification", 0) >= 50) {
            presenter.updateFcmToken(prefs.getString("fcm_token", ""), 1);
            prefsEditor.putInt("nbr_open_notification", 0);
            prefsEditor.apply();

        }

        dataDao = AppState.getDatabase(this).productDao();


        // POST_NOTIFICATIONS is a runtime permission only from Android 13.
        // registerForActivityResult may only be called before the activity is started, so this
        // block must stay in setup code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    isGranted -> onNotificationPermissionResult(isGranted));

            permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");

        }
    }

    /**
     * Returns early without init data. Otherwise it fills the slider and six product grids, and
     * starts the slider timer.
     */
    private void setupProductSections() {
        if (AppState.getInitData() == null) return;

        List<Product> newsProductList = AppState.getInitData().getNewsProductList();
        List<Product> trendsProductList = AppState.getInitData().getTrendsProductList();
        List<Product> specialDeals = AppState.getInitData().getSpecialDeals();
        List<Product> featuredDeals = AppState.getInitData().getFeaturedDeals();
        List<Product> dealsOfTheDayDeals = AppState.getInitData().getDealsOfTheDayDeals();
        List<Product> limitedTimeOffersDeals = AppState.getInitData().getLimitedTimeOffersDeals();
        List<Product> bestSellersDeals = AppState.getInitData().getBestSellersDeals();

        // Collections.shuffle reorders the list objects returned by the getters in place, giving
        // each section a new order every time this runs.
        Collections.shuffle(newsProductList);
        Collections.shuffle(trendsProductList);
        Collections.shuffle(specialDeals);
        Collections.shuffle(featuredDeals);
        Collections.shuffle(dealsOfTheDayDeals);
        Collections.shuffle(limitedTimeOffersDeals);
        Collections.shuffle(bestSellersDeals);

        // The slider is built from the shuffled news list, and the tab layout below shows its page
        // indicators.
        LegacyHost pagerAdapter = new LegacyHost(this, newsProductList, prefs);
        viewPager.setAdapter(pagerAdapter);

        // Passing true makes the tabs refresh whenever the pager's adapter data changes.
        tabLayout.setupWithViewPager(viewPager, true);

        if (AppState.getInitData() != null) {
            TimerTask scheduleTask = new TimerTask() {

                private void advanceSlides() {
                    // Taking the result modulo 6 wraps the slider: from page 5 the next tick goes
                    // back to page 0.
                    viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % 6);
                }

                private void advanceSingleSlide() {
                    // Any number modulo 1 is 0, so this branch always returns to the first page.
                    viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % 1);
                }

                @Override
                public void run() {
                    if (AppState.getInitData() != null) {
                        viewPager.post(this::advanceSlides);
                    } else {
                        viewPager.post(this::advanceSingleSlide);
                    }
                }
            };
            sliderTimer = new Timer();
            // The first advance comes after 800 ms, then one every 5000 ms until onDestroy cancels
            // the timer.
            sliderTimer.schedule(scheduleTask, 800, 5000);
        }

        rvTrending.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);

        // The lookup reads view types from the productAdapter field, so that field must hold this
        // grid's adapter before layout runs; it is assigned just below, before setAdapter.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // type 0: produit sur une colonne, type 3: bannière sur toute la largeur
                switch (productAdapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 3:
                        return 2;
                }
                return -1;

            }
        });

        rvTrending.setLayoutManager(gridLayoutManager);
        rvTrending.setItemAnimator(new DefaultItemAnimator());

        // Every product is wrapped as view type 0, one grid column each. Only the ad callbacks add
        // type 3 rows later.
        List<ProductAndStore> trendingProductAndStores = new ArrayList<>();

        for (int i = 0; i < trendsProductList.size(); i++) {
            trendingProductAndStores.add(new ProductAndStore(0, trendsProductList.get(i)));
        }

        productAdapter = new ProductListAdapterNew(this, trendingProductAndStores);

        rvTrending.setAdapter(productAdapter);

        setupProductRow(rvSpecialDeals, specialDeals);
        setupProductRow(rvFeatured, featuredDeals);
        setupProductRow(rvDealsOfTheDay, dealsOfTheDayDeals);
        setupProductRow(rvLimitedTimeOffers, limitedTimeOffersDeals);
        setupProductRow(rvBestSellers, bestSellersDeals);
    }

    /**
     * These grids have no span lookup, so they hold only type-0 product items, and the ad banner
     * is only ever inserted into the trending grid.
     */
    private void setupProductRow(RecyclerView recyclerView, List<Product> products) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        
        List<ProductAndStore> productsAndStores = new ArrayList<>();
        for (Product product : products) {
            productsAndStores.add(new ProductAndStore(0, product));
        }
        
        ProductListAdapterNew adapter = new ProductListAdapterNew(this, productsAndStores);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A denied permission sends the stored token with the value 0; nothing is sent when the
     * permission is granted.
     */
    private void onNotificationPermissionResult(Boolean result) {
        if (!result) {
            presenter.updateFcmToken(prefs.getString("fcm_token", ""), 0);
        }
    }

    /**
     * A custom action view does not route its clicks through the menu, so they are forwarded to
     * onOptionsItemSelected by hand.
     */
    private void onNotificationMenuClick(MenuItem item, View v) {
        onOptionsItemSelected(item);
    }

    /**
     * Runs only as the success callback of requestConsentInfoUpdate, after consentInformation has
     * been set.
     */
    private void loadAdsOrShowForm(int position) {
        // Si un formulaire est disponible, on le charge
        if (consentInformation.isConsentFormAvailable()) {
            loadAdsAfterConsentCheck(position);
        } else {
            // Sinon on lance directement la publicité
            showAdMobBanner(position);
        }
    }

    /**
     * A failed consent-info request is only logged, so the banner for this position is still
     * requested.
     */
    private void onConsentUpdateFailed(int position, ConsentFormError requestError) {
        // 1. Logger l'erreur
        Log.e("myDebug", "Error_ConsentInformation: " + requestError.getMessage());
        // 2. Lancer le chargement de la bannière

        showAdMobBanner(position);
    }


    /**
     * A count of 0 hides the badge; any other value shows it as text, so 3 appears as 3.
     */
    private void updateCartBadge(int value) {
        if (cartBadge == null) return;

        if (value == 0) {
            cartBadge.setVisibility(View.GONE);
        } else {
            cartBadge.setVisibility(View.VISIBLE);
            cartBadge.setText(String.valueOf(value));
        }
    }

    private void updateSupportUsItem() {
        MenuItem supportUsItem = navigationView.getMenu().findItem(R.id.support_us);

        if (supportUsItem == null) return;

        // The item shows only when remote config sets the feature to 1, the app has been opened at
        // least once, and enable_rate_app is true (true when the key is missing). Otherwise it is
        // hidden.
        if (AppState.getCommonParams().getSupportUsEnabled() == 1 &&
                prefs.getInt("nbr_app_open", 0) >= 1 &&
                prefs.getBoolean("enable_rate_app", true)
        ) {
            supportUsItem.setVisible(true);
        } else {
            supportUsItem.setVisible(false);
        }
    }

    /**
     * Entry point for every AdMob banner. It refreshes consent info and stores it in the field for
     * the callbacks. On success it branches to the form or a direct load; on failure it logs the
     * error. Every path ends in showAdMobBanner with the same position.
     */
    private void requestConsentUpdate(int position) {

        ConsentDebugSettings debugSettings = new ConsentDebugSettings.ConsentDebugSettingsBuilder(this)
                .setDebugGeography(2)
                .addTestDeviceHashedId("TEST_DEVICE_HASHED_ID")
                .build();

        ConsentRequestParameters params = new ConsentRequestParameters.ConsentRequestParametersBuilder()
                .setConsentDebugSettings(debugSettings)
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = ConsentManager.getConsentInformation(this);

        consentInformation.requestConsentInfoUpdate(this, params,
                () -> loadAdsOrShowForm(position),
                requestError -> onConsentUpdateFailed(position, requestError)
        );
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent i;
        String url;
        // Handle navigation action item clicks here.
        int id = item.getItemId();

        // Items without a case fall through, but the drawer is still closed below.
        switch (id) {
            case R.id.currency:
                CurrencyDialog.showCurrencyDialog(this);
                break;
            case R.id.favorite:
                i = new Intent(this, FavoriteListActivity.class);
                startActivity(i);
                break;
            case R.id.compare:
                i = new Intent(this, CompareActivity.class);
                startActivity(i);
                break;

            case R.id.privacy:
                url = AppState.getCommonParams().getUrlPrivacy();

                AppUtils.openUrl(this, url);
                break;
            case R.id.terms_condition:
                url = AppState.getCommonParams().getUrlTerms();

                AppUtils.openUrl(this, url);
                break;
            case R.id.support_us:
                // backEnabled is cleared before the rate dialog opens; onBackPressed sets it back
                // to true.
                backEnabled = false;
                RateDialog.showRateDialog(this, false);
                break;
            case R.id.feedback:
                sendFeedbackEmail();
                break;

        }

        // The drawer closes after any item, and returning true marks the selection as handled.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Returning false leaves typing to the SearchView's default behaviour; searches start only
        // on submit.
        return false;
    }

    @OnClick(R.id.bt_retry)
    public void retry() {
        // Child 0 is shown first. If a check below fails, the error screen replaces it again
        // together with a toast.
        flipper.setDisplayedChild(0);

        // Retry needs both the package-name match and a network connection before it asks the
        // presenter for data again.
        if (getPackageName().equals(AppUtils.getExpectedPackageName()) && AppUtils.isNetworkAvailable(this)) {

            presenter.loadData();

        } else {
            Toast.makeText(this, getString(R.string.error_connexion_check_and_try), Toast.LENGTH_LONG).show();
            showErrorView();
        }

    }


    @OnClick({R.id.trending_show_more, R.id.special_deals_show_more, R.id.featured_show_more,
            R.id.deals_of_the_day_show_more, R.id.limited_time_offers_show_more, R.id.best_sellers_show_more})
    public void showMoreClick(View v) {
        Intent i;
        String query;

        // Each show-more button maps to a fixed search query. The default case is only reached by
        // an id outside the bound list.
        switch (v.getId()) {
            case R.id.trending_show_more:
                query = "new smartphone";
                break;
            case R.id.special_deals_show_more:
                query = "smartphone deals";
                break;
            case R.id.featured_show_more:
                query = "newest smartphone";
                break;
            case R.id.deals_of_the_day_show_more:
                query = "new phones";
                break;
            case R.id.limited_time_offers_show_more:
                query = "phone deals";
                break;
            case R.id.best_sellers_show_more:
                query = "cheap phones";
                break;
            default:
                query = "Cheap smartphones";
        }

        i = new Intent(this, ProductListActivity.class);
        // The list screen receives the same from and query extras as a typed search from
        // onQueryTextSubmit.
        i.putExtra("from", "jsoup");
        i.putExtra("query", query);
        startActivity(i);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The search item's action view must be the appcompat SearchView, or this cast fails.
        searchView = (SearchView) searchItem.getActionView();

        searchView.setQueryHint(getString(R.string.search));

        searchView.setOnQueryTextListener(this);


        // setIconified(false) expands the search field right away instead of showing only the
        // icon.
        searchView.setIconified(false);

        MenuItem item = menu.findItem(R.id.action_notifications);
        // get the view from item
        View actionView = item.getActionView();
        // The badge is looked up only now, so updateCartBadge does nothing before the menu exists.
        cartBadge = actionView.findViewById(R.id.cart_badge);

        actionView.setOnClickListener(v -> onNotificationMenuClick(item, v));

        // The badge starts with the stored notification count; 0 keeps it hidden.
        updateCartBadge(AppUtils.getNotificationCount(this));

        return true;
    }

    @Override
    protected void onDestroy() {
        // The timer and ad objects are released before the base class tears down the activity.
        if (sliderTimer != null) sliderTimer.cancel();

        if (googleAdView != null) googleAdView.destroy();

        if (facebookAd != null) facebookAd.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        Intent i;
        Toast toast;

        switch (id) {
            case R.id.action_others_apps:
                try {
                    // Any exception while opening the store page, not only a missing handler,
                    // becomes a short toast.
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
                    startActivity(i);
                } catch (Exception e) {
                    toast = Toast.makeText(this, getResources().getString(R.string.http_code_error), Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;

            case R.id.action_share_app:

                i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.extra_subject));
                // The share text is followed by the app's store link on a new line and sent
                // through a chooser.
                i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.send_msg_text)
                        + "\nhttps://play.google.com/store/apps/details?id=com.calrelia.cellphone");

                try {
                    startActivity(Intent.createChooser(i, getResources().getString(R.string.share_favorite_app)));
                } catch (Exception e) {
                    toast = Toast.makeText(this, getResources().getString(R.string.noEmailClientInstalled), Toast.LENGTH_SHORT);
                    toast.show();
                }

                break;

            case R.id.action_notifications:
                // Opening notifications resets both the stored count and the visible badge to 0.
                AppUtils.setNotificationCount(this, 0);
                updateCartBadge(0);

                Intent intentOfferDisplay = new Intent(this, DisplayOffer.class);

                // With CLEAR_TOP, an existing DisplayOffer in the task is brought forward and the
                // activities above it are removed, instead of a new copy being stacked.
                intentOfferDisplay.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // The last notified product is stored as JSON under notification_product. An empty
                // string means no product was stored, so a toast shows instead of opening the
                // offer screen.
                if (!prefs.getString("notification_product", "").equals("")) {
                    Gson gson = new Gson();
                    Product product = gson.fromJson(prefs.getString("notification_product", ""), new TypeToken<Product>() {
                    }.getType());
                    intentOfferDisplay.putExtra("product", product);
                    startActivity(intentOfferDisplay);
                    // The data-loaded state is set right after the offer screen starts.
                    AppState.setDataLoaded(true);
                } else {
                    toast = Toast.makeText(this, getString(R.string.notification_not_found), Toast.LENGTH_LONG);
                    toast.show();
                }

                break;
            default:
                break;
        }

        return true;
    }


    @Override
    public void onBackPressed() {
        // Sets backEnabled back to true before the normal back handling.
        backEnabled = true;
        super.onBackPressed();

    }


    @Override
    protected void onPause() {
        // The AdMob view is paused here and resumed in onResume, matching the activity lifecycle.
        if (googleAdView != null) googleAdView.pause();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (googleAdView != null) googleAdView.resume();

        // Hides the ad area when it still shows an ad whose network now fails its AppUtils allow
        // check. The ad click handlers store day values in the same preferences these checks
        // receive. Nothing changes if child 2 is already shown.
        if(flipperAd.getDisplayedChild()!=2 && ((googleAdView!=null && !AppUtils.isAdMobAllowed(prefs)) || (facebookAd!=null && !AppUtils.isFacebookAllowed(prefs)) || (yandexAdView!=null && !AppUtils.isYandexAllowed(prefs))))
                flipperAd.setDisplayedChild(2);

    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Clearing focus hides the keyboard before the results screen opens.
        searchView.clearFocus();
        // The shared result count and product list are reset so the results screen starts from an
        // empty result.
        AppState.resultCount = 0;
        AppState.appendProducts(null);
        Intent i = new Intent(this, ProductListActivity.class);

        i.putExtra("from", "jsoup");
        i.putExtra("query", s);

        startActivity(i);

        // The query is stored after the screen is started, so it holds the last submitted search.
        prefsEditor.putString("home_search_product", s);
        prefsEditor.apply();

        return true;
    }

    @Override
    public void showContent() {
        // Child 1 shows the loaded content in place of the loading or error screen.
        flipper.setDisplayedChild(1);

        if (AppState.getInitData() != null) {
            rvBrand.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            rvBrand.setLayoutManager(layoutManager);
            BrandAdapter brandAdapter = new BrandAdapter(this, AppState.getInitData().getBrandList());
            rvBrand.setAdapter(brandAdapter);

            setupProductSections();

            // The brand row and its title are shown only when the compare feature flag is 1.
            if (AppState.getCommonParams().getUseCompareFeature() == 1) {
                tvBrandTitle.setVisibility(View.VISIBLE);
                rvBrand.setVisibility(View.VISIBLE);
            } else {
                tvBrandTitle.setVisibility(View.GONE);
                rvBrand.setVisibility(View.GONE);
            }
        }


        rvCategory.setHasFixedSize(true);
        LinearLayoutManager layoutManagerCate = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvCategory.setLayoutManager(layoutManagerCate);
        // Without init data the category adapter gets a null list.
        CategoryListAdapter categoryListAdapter = new CategoryListAdapter(this, AppState.getInitData() != null ? AppState.getInitData().getListCategory() : null);
        rvCategory.setAdapter(categoryListAdapter);

        String userCountry = AppUtils.getCountryCode(this);

        // An RU country code with Yandex allowed uses the Yandex banner alone, and AdMob and
        // Facebook are skipped.
        if (userCountry.equals("RU") && AppUtils.isYandexAllowed(prefs)) {

            showYandexBanner(0);

        } else {

            // AppUtils picks a network from the remote setting. Upper-casing makes the match
            // case-insensitive, so admob and AdMob both select the AdMob branch.
            String adNetwork = AppUtils.pickAdNetwork(AppState.getCommonParams().getAdNativeBannerHome());

            if (AppUtils.canShowAds(this)) {
                // Each branch falls back to the other network when its own is not allowed, and
                // shows child 2 when neither is allowed, the name is unknown or ads cannot be
                // shown.
                switch (adNetwork.toUpperCase()) {
                    case "ADMOB":
                        if (AppUtils.isAdMobAllowed(prefs))
                            requestConsentUpdate(0);
                        else {
                            if (AppUtils.isFacebookAllowed(prefs))
                                loadFacebookAd(0);
                            else
                                flipperAd.setDisplayedChild(2);
                        }
                        break;
                    case "FACEBOOK":
                        if (AppUtils.isFacebookAllowed(prefs))
                            loadFacebookAd(0);
                        else {
                            if (AppUtils.isAdMobAllowed(prefs))
                                requestConsentUpdate(0);
                            else
                                flipperAd.setDisplayedChild(2);
                        }
                        break;
                    default:
                        flipperAd.setDisplayedChild(2);
                        break;
                }
            } else
                flipperAd.setDisplayedChild(2);
        }


        // The remote app config is applied after the sections and the ad request, and the drawer's
        // support item is refreshed from the same params.
        AppUtils.applyAppConfig(this, prefs, AppState.getCommonParams());

        updateSupportUsItem();

    }






}
