/*
 * Shows one product offer passed in the launching intent and surrounds it with banner and
 * interstitial ads. onCreate binds views, reads the Product extra, starts one banner chain and
 * fills the product views through bindProductViews. The AdMob and Facebook banners fall back to
 * each other through four shared flags. Every AdMob banner request first goes through a consent
 * check (requestConsentInfo, then the form steps, then loadAdMobBanner); in Russia Yandex is used
 * instead. The buy click calls prepareInterstitial and opens the store page, and the next onResume
 * shows the interstitial once. The share, favorite and description handlers act on the same
 * product field.
 */
package com.calrelia.cellphone.ui.displayoffer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calrelia.cellphone.ConApplication;
import com.calrelia.cellphone.MyFireBaseMessagingService;
import com.calrelia.cellphone.R;
import com.calrelia.cellphone.adapter.ProductListAdapterNew;
import com.calrelia.cellphone.data.model.Product;
import com.calrelia.cellphone.data.model.ProductAndStore;
import com.calrelia.cellphone.data.model.Store;
import com.calrelia.cellphone.ui.homepage.HomePageActivity;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import app.core.AdsInitializer;
import app.core.AppState;
import app.core.AppUtils;

import repository.AppRepository;

import adapters.ProductImagePagerAdapter;
import adapters.StoreListAdapter;

/**
 * ButterKnife fields stay null until onCreate calls ButterKnife.bind, and injected fields stay
 * null until the app component injects them, so every helper here depends on onCreate having run
 * those steps first.
 */
public class DisplayOfferWithoutJsoupDetails extends AppCompatActivity {

    @BindView(R.id.rating_count)
    TextView ratingCount;
    @BindView(R.id.btn_buy)
    Button btnBuy;
    @BindView(R.id.ratingProduct)
    AppCompatRatingBar ratingProduct;
    @Inject
    SharedPreferences preferences;
    /**
     * Shared editor used by every click callback to store the current day under a per-network key;
     * each write is followed by apply(), so it is saved asynchronously.
     */
    @Inject
    SharedPreferences.Editor preferencesEditor;
    @Inject
    Resources resources;
    @Inject
    AppRepository dataRepository;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_product)
    TextView tvProduct;
    @BindView(R.id.tv_product_details)
    TextView tvProductDetails;
    @BindView(R.id.tv_old_price)
    TextView tvOldPrice;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_related_product_title)
    TextView tvRelatedProductTitle;
    @BindView(R.id.rv_related_product)
    RecyclerView rvRelatedProduct;
    @BindView(R.id.rv_stores)
    RecyclerView rvStores;
    @BindView(R.id.store)
    ImageView store;
    @BindView(R.id.store_title)
    TextView storeTitle;
    @BindView(R.id.tv_discount)
    TextView tvDiscount;
    @BindView(R.id.tv_source_desc)
    TextView tvSourceDesc;
    /* flipper */
    @BindView(R.id.flipper)
    ViewFlipper flipper;
    @BindView(R.id.flipper_global)
    ViewFlipper flipperGlobal;
    /**
     * Deserialized from the "product" extra in onCreate; it stays null if the intent lacks it,
     * which is why buy, share, favorite and the description toggle each check it first.
     */
    private Product product;
    /**
     * Read from the "from_notification" extra; when true, leaving through back or Up also starts
     * HomePageActivity.
     */
    private boolean fromNotification;
    /* Ads */
    @BindView(R.id.ad_mob_banner_container)
    LinearLayout adMobBannerContainer;
    @BindView(R.id.ad_mob_banner_container_bottom)
    LinearLayout adMobBannerContainerBottom;
    @BindView(R.id.facebook_banner_container)
    LinearLayout facebookBannerContainer;
    @BindView(R.id.banner_shimmer)
    ShimmerFrameLayout bannerShimmer;
    /**
     * Set only by the AdMob load callback and cleared when the ad is dismissed, fails to show or
     * fails to load, so a non-null value means an ad is ready to show.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd adMobInterstitialAd;
    private AdView adMobBannerView;
    private InterstitialAd yandexInterstitialAd;
    private InterstitialAdLoader yandexInterstitialLoader;
    /**
     * Replaced by each loadFacebookBanner call; the load listener compares against it to drop
     * callbacks from an older ad, and onDestroy destroys whichever ad it holds.
     */
    private NativeBannerAd nativeBannerAd;
    /**
     * The call-to-action button of the last Facebook banner shown; a click disables it for 60000
     * ms (one minute).
     */
    private Button callToActionButton;
    private Unbinder unbinder;
    private FirebaseAnalytics analytics;
    /**
     * Assigned in requestConsentInfo before the update request, so the consent callbacks that read
     * it run only after it is set.
     */
    private consent.ConsentInformation consentInformation;

    /**
     * Set by prepareInterstitial when the user taps buy and consumed once in onResume, so the
     * interstitial appears when the user comes back from the store page.
     */
    private boolean interstitialPending;
    /**
     * These four flags are only ever set to true. A network whose flags are both false has not
     * reported yet, and the banner callbacks use this to decide whether to try the other network
     * and when to hide the shimmer.
     */
    private boolean adMobFailed;
    private boolean adMobLoaded;
    private boolean facebookFailed;
    private boolean facebookLoaded;

    /**
     * Builds the native banner view from the ad's metadata, registers it for clicks and attaches
     * it to a container. Position 0 goes to the top Facebook container; any other position, or a
     * missing top container, goes to the bottom AdMob container.
     */
    private void showFacebookBanner(NativeBannerAd facebookNativeBannerAd, final int position) {

        // Unregister last ad
        facebookNativeBannerAd.unregisterView();

        // Create native UI using the ad metadata.
        NativeAdLayout nativeAdLayout = new NativeAdLayout(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View adView = inflater.inflate(R.layout.native_small_banner_facebook_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The ad-options view is rebuilt from this ad and placed first in a cleared container, so
        // repeated calls never stack two of them.
        AdOptionsView adOptionsView = new AdOptionsView(this, facebookNativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIcon = adView.findViewById(R.id.native_icon_view);
        callToActionButton = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        callToActionButton.setText(facebookNativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        callToActionButton.setVisibility(facebookNativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE );
        nativeAdTitle.setText(facebookNativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(facebookNativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(facebookNativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        // The title becomes clickable only when the button is hidden. The button is always added
        // to the list, even when it is invisible.
        if (callToActionButton.getVisibility() != View.VISIBLE)
            clickableViews.add(nativeAdTitle);
        clickableViews.add(callToActionButton);

        // The icon is passed as the media view, so the SDK renders the ad icon into it.
        facebookNativeBannerAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);

        // Hide Shimmer
        if (bannerShimmer != null)
            bannerShimmer.setVisibility(View.GONE);

        // Add Ad to the Layout
        if (position == 0 && facebookBannerContainer != null) {
            facebookBannerContainer.addView(nativeAdLayout);
            facebookBannerContainer.setVisibility(View.VISIBLE);
        }
        else if (adMobBannerContainerBottom != null) {
            adMobBannerContainerBottom.addView(nativeAdLayout);
            adMobBannerContainerBottom.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Creates an adaptive-size AdMob banner, adds it to the top or bottom container and starts
     * loading it. The listener then records the outcome in adMobLoaded or adMobFailed and chains a
     * Facebook banner when Facebook has not reported yet.
     */
    private void loadAdMobBanner(final int position) {

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Create the banner view
        adMobBannerView = new AdView(this);

        // Get the ad size
        AdSize adSize = AppUtils.getAdaptiveBannerSize(this);

        // Set the adaptive ad size to the ad view.
        adMobBannerView.setAdSize(adSize);

        // Set the banner ad unit ID.
        adMobBannerView.setAdUnitId(AppState.getCommonParams().getBannerDisplayOfferAdMob());

        // Add the banner to the top or bottom container
        if (position == 0 && adMobBannerContainer != null)
            adMobBannerContainer.addView(adMobBannerView);
        else if (adMobBannerContainerBottom != null)
            adMobBannerContainerBottom.addView(adMobBannerView);

        // Start loading the ad in the background.
        adMobBannerView.loadAd(adRequest);

        // Set the banner listener
        adMobBannerView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                // The analytics event name records which slot was clicked, so top and bottom
                // clicks can be counted separately.
                analytics.logEvent(position == 0 ? "DspOfferAdMobClickTop" : "DspOfferAdMobClickBottom", null);
            }

            // On failure the Facebook banner is tried in the top slot, but only if Facebook has
            // neither loaded nor failed. The shimmer is hidden only once both networks have
            // failed. Example: Facebook errors first, which requests AdMob at the top; AdMob then
            // fails, both flags are true and the shimmer disappears.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                // AdMob loading failed
                adMobFailed = true;

                // Load Facebook Banner in the top position
                if (!facebookLoaded && !facebookFailed )
                    loadFacebookBanner(0);

                // check if Facebook and AdMob failed
                if (facebookFailed && adMobFailed) {
                    if (bannerShimmer != null)
                        bannerShimmer.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAdLoaded() {

                // AdMob loading succeed
                adMobLoaded = true;

                // Check which position the AdMob Banner is
                if (position == 0) {
                    if (adMobBannerContainer != null) {
                        if (bannerShimmer != null)
                            bannerShimmer.setVisibility(View.GONE);
                        adMobBannerContainer.setVisibility(View.VISIBLE);
                    }
                }
                else if (adMobBannerContainerBottom != null)
                    adMobBannerContainerBottom.setVisibility(View.VISIBLE);

                // Load Facebook Banner in the second position
                if (!facebookLoaded && !facebookFailed)
                    loadFacebookBanner(1);

            }

            // Opening the ad's overlay counts as a click for the daily "ad_mob_click_day" record.
            @Override
            public void onAdOpened() {

                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                preferencesEditor.putInt("ad_mob_click_day", AppUtils.getCurrentDay());
                preferencesEditor.apply();

            }


        });
    }

    /**
     * Yandex banner path, used in onCreate only when the country code is RU. The container is
     * chosen without a null check, and this path has no fallback to another network.
     */
    private void loadYandexBanner(final int position) {

        // Creating a banner ad view.
        BannerAdView bannerAdView = new BannerAdView(this);

        // Setting an ad unit ID.
        bannerAdView.setAdUnitId("YOUR_YANDEX_BANNER_AD_UNIT_ID");

        // Setting an ad size.
        bannerAdView.setAdSize(BannerAdSize.stickySize(this, -1));

        // Creating an ad request.
        com.yandex.mobile.ads.common.AdRequest adRequest = new com.yandex.mobile.ads.common.AdRequest.Builder().build();

        // Add the banner to the top or bottom container
        (position == 0 ? adMobBannerContainer : adMobBannerContainerBottom).addView(bannerAdView);

        // Loading an ad.
        bannerAdView.loadAd(adRequest);

        bannerAdView.setBannerAdEventListener(new BannerAdEventListener() {
            @Override
            public void onAdLoaded() {
                // This callback means that an ad loaded successfully and is ready to be displayed.
                Log.i("myDebug", "Banner Yandex onAdLoaded");

                // Only the top slot hides the shimmer; a bottom banner just makes its container
                // visible.
                if (position == 0) {
                    if (bannerShimmer != null)
                        bannerShimmer.setVisibility(View.GONE);
                    if (adMobBannerContainer != null)
                        adMobBannerContainer.setVisibility(View.VISIBLE);
                } else if (adMobBannerContainerBottom != null)
                    adMobBannerContainerBottom.setVisibility(View.VISIBLE);

            }

            // A failure only logs the error and hides the shimmer, whatever the position; the
            // containers stay hidden.
            @Override
            public void onAdFailedToLoad(final AdRequestError adRequestError) {
                // The ad was not loaded successfully.
                Log.i("myDebug", "Yandex onAdFailedToLoad" + adRequestError.getDescription());

                if (bannerShimmer != null)
                    bannerShimmer.setVisibility(View.GONE);

            }

            @Override
            public void onLeftApplication() {
                // This callback means that the user is about to leave application.
            }

            @Override
            public void onReturnedToApplication() {
                // This callback is invoked when user returns to the current activity.
            }

            @Override
            public void onImpression(final ImpressionData impressionData)
            {
            }

            // A click stores the current day under "yandex_click_day" and logs a slot-specific
            // analytics event.
            @Override
            public void onAdClicked() {

                preferencesEditor.putInt("yandex_click_day", AppUtils.getCurrentDay());
                preferencesEditor.apply();

                analytics.logEvent(position == 0 ? "DspOfferYandexClickTop" : "DspOfferYandexClickBottom", null);
            }

        });

    }

    /**
     * The AdMob banner is requested from the form callback when the status is 2 (required), and
     * at once otherwise.
     */
    private void showConsentFormAndLoadAdMob(final int position, consent.ConsentForm consentForm) {

        // Only the REQUIRED status shows the form. The banner is requested when the form is
        // dismissed, whether or not formError is set, so a form error never blocks the ad.
        if (consentInformation.getConsentStatus() == consent.ConsentInformation.ConsentStatus.REQUIRED) {

            consentForm.show(this, new consent.ConsentForm.ConsentFormListener() {
                @Override
                public void onConsentFormDismissed(consent.ConsentFormError formError) {
                    loadAdMobBanner(position);
                }
            });
        } else
            loadAdMobBanner(position);
    }

    /**
     * A form that fails to load is logged, and the banner is still requested.
     */
    private void onConsentFormLoadError(int position, consent.ConsentFormError consentFormError) {
        Log.e("myDebug", "Error_ConsentInformation: " + consentFormError.getMessage());
        loadAdMobBanner(position);
    }

    /**
     * Consent info is refreshed first. The form is loaded only when one is available, otherwise the
     * banner loads directly.
     */
    private void loadAdsAfterConsentInfo(int position) {
        // Reached after a successful info update; both branches end in loadAdMobBanner, either
        // directly or through the form steps.
        if (consentInformation.isConsentFormAvailable())
            loadConsentForm(position);
        else
            loadAdMobBanner(position);
    }

    /**
     * A failed info update also falls through to loading the banner, so each consent path ends in
     * one loadAdMobBanner call.
     */
    private void onConsentInfoUpdateError(int position, consent.ConsentFormError consentInfoUpdateError) {
        Log.e("myDebug", "Error_ConsentInformation: " + consentInfoUpdateError.getMessage());
        loadAdMobBanner(position);
    }

    /**
     * Loads an AdMob interstitial using the unit id from AppState. On success the ad is stored in
     * the field and given full-screen callbacks that clear the field once it has been shown or has
     * failed. showAdMobInterstitial displays it later from onResume.
     */
    private void loadAdMobInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, AppState.getCommonParams().getDisplayOfferInterstitial(), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {

                        Log.i("myDebug", "adMob interstitial onAdLoaded");

                        // The adMobInterstitialAd reference will be null until an ad has been loaded.
                        DisplayOfferWithoutJsoupDetails.this.adMobInterstitialAd = interstitialAd;

                        // The callbacks are attached in onAdLoaded because the ad object only
                        // exists from this point.
                        adMobInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdClicked() {
                                        // Called when a click is recorded for an ad.
                                        Log.d("myDebug", "Ad was clicked.");

                                        // An interstitial click is recorded under the same daily
                                        // key as a banner click.
                                        preferencesEditor.putInt("ad_mob_click_day", AppUtils.getCurrentDay());
                                        preferencesEditor.apply();
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed.
                                        Log.d("myDebug", "Ad dismissed fullscreen content.");
                                        // Clearing the field lets prepareInterstitial load a fresh
                                        // ad on the next buy click, since it loads only when the
                                        // field is null.
                                        adMobInterstitialAd = null;
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.e("myDebug", "Ad failed to show fullscreen content.");
                                        adMobInterstitialAd = null;
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        // Called when an impression is recorded for an ad.
                                        Log.d("myDebug", "Ad recorded an impression.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is shown.
                                        Log.d("myDebug", "Ad showed fullscreen content.");
                                        // Sets the AppState flag that prepareInterstitial reads
                                        // before requesting another AdMob interstitial.
                                        AppState.setReviewPrompted(true);
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("myDebug", loadAdError.toString());
                        adMobInterstitialAd = null;
                    }
                });
    }

    /**
     * Runs on each buy click when the interstitial switch equals 1. Users in Russia get a Yandex
     * loader while AppState reports no ad shown yet. Other users get AdMob when ads and AdMob are
     * allowed and the review flag is unset. interstitialPending is set in both cases, even when
     * nothing was requested, and the show methods then do nothing.
     */
    private void prepareInterstitial() {
        // Load Interstitial Ad
        if (AppState.getCommonParams().getDisplayOfferInterstitialEnabled() == 1)  {
            if (AppUtils.getCountryCode(this).equals("RU") && !AppState.isAdsShown()) {
                setUpYandexInterstitial();
            }
            else if (AppUtils.canShowAds(this) && AppUtils.isAdMobAllowed(preferences) && !AppUtils.getCountryCode(this).equals("RU") && !AppState.getReviewPrompted()) {
                // Skips the load when an AdMob interstitial is already waiting, so a loaded ad is
                // not replaced.
                if (adMobInterstitialAd == null)
                    loadAdMobInterstitial();
            }
            interstitialPending = true;
        }
    }

    /**
     * Does nothing before setUpYandexInterstitial has run or after releaseInterstitialAds has
     * cleared the loader.
     */
    private void loadYandexInterstitial() {
        if (yandexInterstitialLoader != null) {
            final AdRequestConfiguration adRequestConfiguration
                    = new AdRequestConfiguration.Builder("YOUR_YANDEX_INTERSTITIAL_AD_UNIT_ID").build();
            yandexInterstitialLoader.loadAd(adRequestConfiguration);
        }
    }

    /**
     * Creates a new NativeBannerAd and replaces the field on every call, then loads it with a
     * listener that manages the Facebook side of the AdMob/Facebook fallback.
     */
    private void loadFacebookBanner(int position) {

        // Instantiate a NativeBannerAd object.
        nativeBannerAd = new NativeBannerAd(this, AppState.getCommonParams().getNativeSmallBannerDisplayOfferFace());

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {

                // Ad error callback
                facebookFailed = true;

                // On a Facebook error, AdMob is tried in the top slot through the consent check if
                // AdMob has not reported yet, and the shimmer is hidden once both have failed.
                if (!adMobLoaded && !adMobFailed)
                    requestConsentInfo(0);

                // AdMob and facebook failed to load
                if (facebookFailed && adMobFailed) {
                    if (bannerShimmer != null)
                        bannerShimmer.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Banner ad is loaded and ready to be displayed
                facebookLoaded = true;

                // facebookLoaded is set before this check, so even an ignored callback from an
                // older ad object counts as Facebook having loaded.
                if (nativeBannerAd == null || nativeBannerAd != ad)
                    return;

                // Show Facebook banner
                showFacebookBanner(nativeBannerAd, position);

                // AdMob hasn't finished loading yet
                if (!adMobLoaded && !adMobFailed)
                    requestConsentInfo(1);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback

                preferencesEditor.putInt("facebook_click_day", AppUtils.getCurrentDay());
                preferencesEditor.apply();

                // Disabling the button for a minute keeps repeated taps on the same banner from
                // registering more clicks.
                if (callToActionButton != null)
                    AppUtils.disableTemporarily(callToActionButton, 60000L);

                analytics.logEvent((position == 0 ? "DspOfferFaceClickTop" : "DspOfferFaceClickBottom"), null);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // load Facebook Ad
        NativeAdBase.NativeLoadAdConfig loadAdConfig = nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build();
        nativeBannerAd.loadAd(loadAdConfig);
    }

    /**
     * Creates a loader, stores each loaded ad in yandexInterstitialAd and requests the first ad at
     * once. showYandexInterstitial later displays it.
     */
    private void setUpYandexInterstitial() {

        // Creating an InterstitialAdLoader instance.

        yandexInterstitialLoader = new InterstitialAdLoader(this);

        // Setting ad load listener.

        yandexInterstitialLoader.setAdLoadListener(new InterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {

                // The ad unit has successfully loaded an ad.

                // You can now use the InterstitialAd instance specified by interstitialAd to show the ad.

                yandexInterstitialAd = interstitialAd;

            }

            @Override
            public void onAdFailedToLoad(AdRequestError adRequestError) {

                // The ad unit is not loaded.
                Log.i("myDebug", "onAdFailedToLoad: " + adRequestError.getDescription());
            }

        });

        // Requires the loader assigned above; loadYandexInterstitial checks it against null.
        loadYandexInterstitial();

    }

    /**
     * If no ad has loaded yet, only a log line is written; onResume still clears
     * interstitialPending, so that chance to show is lost.
     */
    private void showAdMobInterstitial() {
        if (adMobInterstitialAd != null)
            adMobInterstitialAd.show(this);
        else
            Log.d("myDebug", "The interstitial ad wasn't ready yet.");
    }

    /**
     * Attaches the event listener just before showing. Dismissal drops the ad and asks the loader
     * for another, which happens only while the loader is still held.
     */
    private void showYandexInterstitial() {
        if (yandexInterstitialAd != null) {
            //InterstitialEventListener
            yandexInterstitialAd.setAdEventListener(new InterstitialAdEventListener() {
                @Override
                public void onAdShown() {
                    // Sets the AppState flag that prepareInterstitial checks before setting up
                    // another Yandex interstitial.
                    AppState.setAdsShown(true);
                }

                @Override
                public void onAdFailedToShow(com.yandex.mobile.ads.common.AdError adError) {

                    // The ad is not shown.
                    Log.i("myDebug", "onAdFailedToShow: " + adError.getDescription());

                }

                @Override
                public void onAdDismissed() {
                    // Clean resources after dismiss and preload new ad
                    if (yandexInterstitialAd != null) {
                        // The listener is removed before the reference is dropped, so the
                        // dismissed ad holds no callback into this activity.
                        yandexInterstitialAd.setAdEventListener(null);
                        yandexInterstitialAd = null;
                    }

                    loadYandexInterstitial();
                }

                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                }

                @Override
                public void onAdImpression(ImpressionData impressionData) {

                }
            });

            yandexInterstitialAd.show(this);
        }
    }

    /**
     * Builds debug settings and request parameters, then refreshes the consent info
     * asynchronously. Success continues to loadAdsAfterConsentInfo and failure to
     * onConsentInfoUpdateError, so the position given here is the slot the AdMob banner finally
     * uses.
     */
    private void requestConsentInfo(final int position) {

        consent.ConsentDebugSettings debugSettings = new consent.ConsentDebugSettings.ConsentDebugSettingsBuilder(this)
                .setDebugGeography(2)
                .addTestDeviceHashedId("YOUR_TEST_DEVICE_HASHED_ID")
                .build();

        final consent.ConsentRequestParameters params = new consent.ConsentRequestParameters.ConsentRequestParametersBuilder()
                .setConsentDebugSettings(debugSettings)
                .setTagForUnderAgeOfConsent(false)
                .build();

        // The instance is stored in the field before the request, so the callbacks that read
        // consentInformation see this one.
        consentInformation = consent.ConsentManager.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(this, params,
                () -> loadAdsAfterConsentInfo(position),
                error -> onConsentInfoUpdateError(position, error));

    }

    /**
     * Fills the product views from the product field and builds the two lists. With a null
     * product, only the global flipper switch happens.
     */
    private void bindProductViews() {

        // Show Flipper
        flipperGlobal.setDisplayedChild(0);

        if (product != null) {

            tvProduct.setText(product.getName());
            tvPrice.setText(product.getPrice());
            tvOldPrice.setText(product.getOldPrice());
            // OR-ing the strike-through flag keeps the paint's existing flags and strikes the old
            // price only when it is non-empty.
            if (product.getOldPrice() != null && !product.getOldPrice().equals(""))
                tvOldPrice.setPaintFlags(tvOldPrice.getPaintFlags() | (Paint.STRIKE_THRU_TEXT_FLAG));
            // Example: a discount "20%" is displayed as "(-20%)". An empty or null discount leaves
            // the view's text as it was.
            if (product.getDiscount() != null && !product.getDiscount().equals(""))
                tvDiscount.setText("(-" + product.getDiscount() + ")");

            // A null rating is shown as 0 stars.
            ratingProduct.setRating(product.getRating() != null ? product.getRating().floatValue() : 0.0F);

            // A count of "120" is shown as "(120)", and an empty count clears the text.
            if (product.getRatingCount() != null)
                ratingCount.setText(!product.getRatingCount().equals("") ? ("(" + product.getRatingCount() + ")") : "");

            if (product.getStore() != null) {
                // Example: store "Amz_new" becomes "amazon" and then "AMAZON" in the button label.
                // Other names are only uppercased.
                btnBuy.setText(getString(R.string.buy_if_from, product.getStore().replace("Amz_new", "amazon").toUpperCase()));
                // The local variable shadows the ImageView field named store, which is why the
                // Glide target is written this.store.
                Store store = AppUtils.findStore(product.getStore(), preferences);
                if (store != null)
                    Glide.with(this).load(store.getStoreLogoUrl()).into(this.store);
            }

            // Set Source Desc
            if (product.getOldPrice() != null && product.getDiscount() != null &&
                    !product.getOldPrice().equals("") && !product.getDiscount().equals(""))
                tvSourceDesc.setText(getString(R.string.source_has_deal1, product.getStore(), product.getName(),
                        product.getPrice(), product.getOldPrice(), product.getDiscount()));
            else
                tvSourceDesc.setText(getString(R.string.source_has_deal2, product.getStore(), product.getName(),
                        product.getPrice()));

            // Product Images
            ViewPager viewPager = findViewById(R.id.view_pager);
            // Image URLs are joined by ";;", so "a.jpg;;b.jpg" gives a two-page pager, with the
            // tab dots following the pages.
            String[] listProductImage = product.getPictureListUrl().split(";;");
            ProductImagePagerAdapter productImagePagerAdapter = new ProductImagePagerAdapter(this, listProductImage);
            viewPager.setAdapter(productImagePagerAdapter);
            TabLayout tabLayout = findViewById(R.id.tab_layout);
            tabLayout.setupWithViewPager(viewPager, true);

            //Show Flipper
            flipper.showNext();

            rvRelatedProduct.setHasFixedSize(true);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            rvRelatedProduct.setLayoutManager(layoutManager);
            List<ProductAndStore> dataSource = new ArrayList<>();
            List<Product> mRelatedProducts;
            // With ads enabled and more than 6 products in the database, 2 random products are
            // taken from the database; otherwise the list comes from AppUtils.
            if (AppState.isAdsEnabled() && AppState.getDatabase(this).productDao().getAll().size() > 6) {
                mRelatedProducts = AppState.pickRandomProducts(AppState.getDatabase(this).productDao().getAll(), product, 2);
            }
            else
                mRelatedProducts = AppUtils.getRelatedProducts(this);
            // A null list hides the related-products title and leaves the grid without an adapter.
            if (mRelatedProducts != null) {
                for (Product p : mRelatedProducts) {
                    dataSource.add(new ProductAndStore(0, p));
                }
                ProductListAdapterNew myAdapter = new ProductListAdapterNew(this, dataSource);
                rvRelatedProduct.setAdapter(myAdapter);
            } else
                tvRelatedProductTitle.setVisibility(View.GONE);

            rvStores.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            rvStores.setLayoutManager(linearLayoutManager);
            List<Product> mStores;
            // The same database threshold applies here, but 6 products are picked for the store
            // list.
            if (AppState.isAdsEnabled() && AppState.getDatabase(this).productDao().getAll().size() > 6)
                mStores = AppState.pickRandomProducts(AppState.getDatabase(this).productDao().getAll(), product, 6);
            else
                mStores = AppUtils.getStoreProducts(this);
            if (mStores != null) {
                StoreListAdapter storeListAdapter = new StoreListAdapter(this, mStores);
                rvStores.setAdapter(storeListAdapter);
            }
        }

    }

    /**
     * Detaches the listeners and drops the Yandex loader and ad, so neither keeps a callback into
     * this activity after onDestroy.
     */
    private void releaseInterstitialAds() {
        // Delete Yandex Interstitial Ad
        if (yandexInterstitialLoader != null) {
            yandexInterstitialLoader.setAdLoadListener(null);
            yandexInterstitialLoader = null;
        }
        if (yandexInterstitialAd != null) {
            yandexInterstitialAd.setAdEventListener(null);
            yandexInterstitialAd = null;
        }
    }

    /**
     * prepareInterstitial runs first so that interstitialPending is already set when the store
     * page opens and onResume can show the ad on return. The store name is uppercased before the
     * switch, and a null store becomes "", which falls to the default case.
     */
    @OnClick({R.id.btn_buy, R.id.tv_product_details})
    public void buy() {

        // Preload the interstitial ad
        prepareInterstitial();

        String buyUrl;
        if (product != null) {

            switch ((product.getStore() != null ? product.getStore() : "").toUpperCase())  {
                case "AMAZON":
                    buyUrl = AppUtils.getAmazonAffiliateUrl(product.getProductUrl());
                    break;
                case "ALIEXPRESS":
                    buyUrl = AppUtils.getAliExpressAffiliateUrl(this, preferences, product.getProductUrl(), product.getStore());
                    break;
                case "GEARBEST":
                    buyUrl = AppUtils.getGearbestAffiliateUrl(product.getProductUrl());
                    break;
                case "EBAY":
                    buyUrl = AppUtils.getEbayAffiliateUrl(this, preferences, product.getProductUrl(), product.getStore());
                    break;
                case "BANGGOOD":
                    buyUrl = AppUtils.getBanggoodAffiliateUrl(product.getProductUrl());
                    break;
                // These stores open the plain product URL and ignore any affiliate URL the product
                // has.
                case "WALMART":
                case "FLIPKART":
                case "JUMIA":
                case "ETSY":
                case "TOKOPEDIA":
                case "ISHOPPING":
                case "SHOP CLUES":
                case "MERCADOLIVRE":
                case "SNAP DEAL":
                    buyUrl = product.getProductUrl();
                    break;
                // Any other store, including an empty name, uses the product's own affiliate URL
                // when it has one.
                default:
                    // Check if there is an affiliate link
                    if (product.getProductAffUrl() != null)
                        buyUrl = product.getProductAffUrl();
                    else
                        buyUrl = product.getProductUrl();
                    break;
            }

            // open the website
            AppUtils.openProductUrl(this, buyUrl, product.getProductUrl(), "DisplayOffer", product.getStore(), AppState.getCommonParams().getUseNavigator());

            // Logged only after a product was present and its URL was opened.
            analytics.logEvent("DisplayOffer_buy", null);
        } else {
            // A missing product shows the connection error message instead.
            AppUtils.showMessage(DisplayOfferWithoutJsoupDetails.this, R.string.error_connexion_check_and_try, 3, false);
        }

    }

    @OnClick(R.id.favorite)
    public void favorite() {

        if (product != null) {

            // The product is changed in place before saving: only the first image URL is kept and
            // the description is emptied; the screen's description is put back once it is saved.
            AppState.setRatePending(true);

            if (product.getPictureListUrl() != null) {
                String[] listProductImage = product.getPictureListUrl().split(";;");
                if (listProductImage.length > 0)
                    product.setPictureListUrl(listProductImage[0]);
            }

            String productDesc = product.getDescription();
            product.setDescription("");
            product.setIsFavorite(1);

            // The product is saved only when AppState reports ads enabled; otherwise an error
            // toast is shown, but the in-memory changes above still stay.
            if (AppState.isAdsEnabled()) {
                AppState.getDatabase(this).productDao().insertFavoriteProduct(product);
                Toast.makeText(this, getString(R.string.product_saved), Toast.LENGTH_SHORT).show();

                String productName = product.getName();
                try {
                    // Names shorter than 30 characters make substring throw, and the full name is
                    // kept. Example: a 45-character name is stored as its first 30 characters.
                    productName = product.getName().substring(0, 30);
                } catch (Exception ignored) {}

                preferencesEditor.putString("favorite_product", productName);
                preferencesEditor.apply();
            }
            else
                Toast.makeText(this, getString(R.string.error_connexion_check_and_try), Toast.LENGTH_SHORT).show();
            // Only the description is put back; the picture list stays trimmed to its first URL in
            // this activity's product.
            product.setDescription(productDesc);

        }

        // Runs even when the product is null.
        AppUtils.updateFavorites(this, false);
    }

    /**
     * Picks the share URL with the same per-store rules as buy, but without buy's list of
     * plain-URL stores. Walmart, Etsy and the others listed there fall to the default case here
     * and share the affiliate URL when one exists.
     */
    @OnClick(R.id.share)
    public void share() {

        String shareUrl;
        if (product != null) {

            switch ((product.getStore() != null ? product.getStore() : "").toUpperCase())  {
                case "AMAZON":
                    shareUrl = AppUtils.getAmazonAffiliateUrl(product.getProductUrl());
                    break;
                case "ALIEXPRESS":
                    shareUrl = AppUtils.getAliExpressAffiliateUrl(this, preferences, product.getProductUrl(), product.getStore());
                    break;
                case "GEARBEST":
                    shareUrl = AppUtils.getGearbestAffiliateUrl(product.getProductUrl());
                    break;
                case "EBAY":
                    shareUrl = AppUtils.getEbayAffiliateUrl(this, preferences, product.getProductUrl(), product.getStore());
                    break;
                case "BANGGOOD":
                    shareUrl = AppUtils.getBanggoodAffiliateUrl(product.getProductUrl());
                    break;
                default:
                    // Check if there is an affiliate link
                    if (product.getProductAffUrl() != null)
                        shareUrl = product.getProductAffUrl();
                    else
                        shareUrl = product.getProductUrl();
                    break;
            }

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.new_product_share));
            // The message joins the share text, the chosen URL and a store link, separated by
            // blank lines.
            emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.message_share) + "\n\n" + shareUrl + "\n\n" +
                    getString(R.string.product_found_in_share) + " https://play.google.com/store/apps/details?id=com.example.cellphone");
            // If the chooser cannot be started, a toast is shown instead of letting the exception
            // end the activity.
            try {
                startActivity(Intent.createChooser(emailIntent, "Choose the appropriate program"));
            } catch (Exception ex) {
                Toast.makeText(DisplayOfferWithoutJsoupDetails.this, "There are no email clients installed", Toast.LENGTH_SHORT).show();
            }

            analytics.logEvent("DisplayOffer_share", null);
        } else {
            AppUtils.showMessage(DisplayOfferWithoutJsoupDetails.this, R.string.error_connexion_check_and_try, 3, false);
        }

    }

    /**
     * Toggles the details text under the source description and swaps its arrow icon. An empty or
     * null description is first replaced by the not-found string, so a toggle always shows some
     * text.
     */
    @OnClick(R.id.tv_source_desc)
    public void tvSourceDescClick() {
        if (product != null) {

            if (product.getDescription() == null || product.getDescription().equals(""))
                product.setDescription(getString(R.string.description_not_found));

            if (product.getDescription() != null &&
                    !product.getDescription().equals("")) {
                // GONE means the details are collapsed: they are expanded and the up arrow is
                // shown. Otherwise they are collapsed again and the down arrow returns.
                if (tvProductDetails.getVisibility() == View.GONE) {
                    tvProductDetails.setVisibility(View.VISIBLE);
                    tvSourceDesc.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_arrow_up_black_24dp,0);
                }
                else {
                    tvProductDetails.setVisibility(View.GONE);
                    tvSourceDesc.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_arrow_down_black_24dp,0);
                }

                String productDesc = product.getDescription();
                // From API 24 (N) the separator flag puts a single line break between paragraphs;
                // older versions use the one-argument fromHtml.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    tvProductDetails.setText(Html.fromHtml(productDesc, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
                else
                    tvProductDetails.setText(Html.fromHtml(productDesc));

            }

        }
    }

    /**
     * Passes the same position to both outcomes, so the banner lands in the slot requested when
     * the consent flow began.
     */
    private void loadConsentForm(final int position) {
        consent.ConsentManager.loadConsentForm(this,
                consentForm -> this.showConsentFormAndLoadAdMob(position, consentForm),
                error -> this.onConsentFormLoadError(position, error));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; HomePageActivity is then started only
        // for launches from a notification.
        super.onBackPressed();

        if (fromNotification)
            startActivity(new Intent(this, HomePageActivity.class));

        this.finish();
    }

    /**
     * The order matters: the layout must exist before ButterKnife binds, injection must come
     * before preferences are read, and binding must come before the toolbar and flippers are
     * touched.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.display_offer_new);

        ((ConApplication) getApplication()).getAppComponent().injectDisplayOfferDetails(this);

        AdsInitializer.getInstance(this);

        unbinder = ButterKnife.bind(this);
        analytics = FirebaseAnalytics.getInstance(this);

        setSupportActionBar(toolbar);
        this.setTitle(R.string.title_display_offer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Show Flipper
        flipper.setDisplayedChild(0);
        // The global flipper starts on child 1 and is switched to child 0 in bindProductViews, at
        // the end of onCreate.
        flipperGlobal.setDisplayedChild(1);

        Intent i = this.getIntent();
        if (i != null) {
            product = (Product) i.getSerializableExtra("product");
            fromNotification = i.getBooleanExtra("from_notification", false);

            if (fromNotification) {

                // Marks data as loaded, so the banner check below that reads isDataLoaded can pass
                // for notification launches.
                AppState.setDataLoaded(true);

                // Clear Notifications
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                // Cancels the notification with a null tag and the notification id. Both must match
                // what was used when it was posted.
                notificationManager.cancel(null, MyFireBaseMessagingService.NOTIFICATION_ID);

                // The notification count is reset here, together with the "nbr_open_notification"
                // counter below.
                AppUtils.setNotificationCount(this, 0);

                analytics.logEvent("DisplayOffer_from_notification", null);

                // Reset the notifications counter
                preferencesEditor.putInt("nbr_open_notification", 0);
                preferencesEditor.apply();

            }

        }

        // Load Ads
        if(AppUtils.getCountryCode(this).equals("RU"))
            loadYandexBanner(0);
        else if (AppState.getCommonParams().getAdDisplayOfferEnable() == 1 && AppState.isDataLoaded() && AppUtils.canShowAds(this)) {

            // Pick the banner network
            switch (AppUtils.pickAdNetwork(AppState.getCommonParams().getAdNetworksBanner()).toUpperCase()) {
                // AdMob preferred: the consent path is used for AdMob if it is allowed, then
                // Facebook if that is allowed; if neither is allowed, the shimmer is hidden.
                case "ADMOB":
                    if (AppUtils.isAdMobAllowed(preferences))
                        requestConsentInfo(0);
                    else if (AppUtils.isFacebookAllowed(preferences))
                        loadFacebookBanner(0);
                    else if (bannerShimmer != null)
                        bannerShimmer.setVisibility(View.GONE);
                    break;

                // Facebook preferred: the same fallback in reverse order.
                case "FACEBOOK":
                    if (AppUtils.isFacebookAllowed(preferences))
                        loadFacebookBanner(0);
                    else if (AppUtils.isAdMobAllowed(preferences))
                        requestConsentInfo(0);
                    else if (bannerShimmer != null)
                        bannerShimmer.setVisibility(View.GONE);
                    break;

                // Any other network name hides the shimmer and shows no banner.
                default:
                    if (bannerShimmer != null)
                        bannerShimmer.setVisibility(View.GONE);

            }

        } else if (bannerShimmer != null)
            bannerShimmer.setVisibility(View.GONE);

        // Runs after the ad requests have started, whether or not the intent carried a product.
        bindProductViews();


    }

    /**
     * Destroys the banner objects and releases the Yandex interstitial objects before calling
     * super.onDestroy. The unbind is wrapped in a try so that an exception there still lets the
     * remaining cleanup run.
     */
    @Override
    protected void onDestroy() {

        // AdMob
        if (adMobBannerView != null)
            adMobBannerView.destroy();

        // Facebook
        if (nativeBannerAd != null)
            nativeBannerAd.destroy();

        // Butter Knife
        try {
            if (unbinder != null)
                unbinder.unbind();
        }
        catch (Exception e) {
            Log.e("ServiceBinding", "Failed to unbind service", e);
        }

        releaseInterstitialAds();

        super.onDestroy();
    }

    /**
     * Up finishes the activity and starts HomePageActivity for notification launches. The method
     * returns true for every item, including items not handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The field is copied to a local variable before finish, and that copy decides
                // whether HomePageActivity is started.
                boolean fromNotification = this.fromNotification;
                this.finish();
                if (fromNotification)
                    startActivity(new Intent(this, HomePageActivity.class));
                break;

        }
        return true;

    }

    /**
     * Pauses only the AdMob banner; the other networks get no pause call here.
     */
    @Override
    protected void onPause() {

        // AdMob
        if (adMobBannerView != null)
            adMobBannerView.pause();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // AdMob
        if (adMobBannerView != null)
            adMobBannerView.resume();

        // Settings can change while the user is away, so the top container is re-checked on each
        // resume. It also holds the Yandex banner, which is hidden as well when AdMob is
        // disallowed.
        if (adMobBannerContainer != null && (!AppUtils.isAdMobAllowed(preferences) || !AppUtils.isAdMobBannerAllowed(preferences)))
            adMobBannerContainer.setVisibility(View.GONE);
        if (facebookBannerContainer != null && !AppUtils.isFacebookAllowed(preferences))
            facebookBannerContainer.setVisibility(View.GONE);

        // Show Interstitial Ad
        if (interstitialPending) {

            if ((AppUtils.getCountryCode(this).equals("RU")))
                showYandexInterstitial();
            else
                showAdMobInterstitial();

            interstitialPending = false;
        }

    }

}
