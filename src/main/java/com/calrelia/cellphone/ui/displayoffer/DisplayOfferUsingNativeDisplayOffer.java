/*
 * Shows one product offer passed in the launching intent and runs banner and interstitial ads
 * around it. onCreate binds views, reads the intent, starts a banner, then fills the product
 * views, the image pager, related products and the store list through populateProduct. Where the
 * country code is "RU", a Yandex banner fills the top slot. Elsewhere one network is chosen from
 * remote parameters, and the AdMob banner (loaded after a consent check) and the Facebook native
 * banner hand off to each other. Four loaded/failed flags decide which slot each network fills.
 * Tapping buy or the details text prepares an interstitial and sets interstitialPending, and the
 * next onResume tries to show it once.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.calrelia.cellphone.ui.launch.splash.SplashActivity;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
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

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Needs a Product in the "product" serializable extra. The optional "from_notification" boolean
 * changes startup and the Up action.
 */
public class DisplayOfferUsingNativeDisplayOffer extends AppCompatActivity {
    /**
     * These four fields are filled by the application component's inject call in onCreate. Nothing
     * in this class may read them before that call.
     */
    @Inject
    SharedPreferences.Editor preferencesEditor;
    @Inject
    AppRepository dataManager;
    @Inject
    SharedPreferences sharedPreferences;
    @Inject
    Resources resources;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_product)
    TextView tvProduct;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_old_price)
    TextView tvOldPrice;
    @BindView(R.id.tv_discount)
    TextView tvDiscount;
    @BindView(R.id.ratingProduct)
    AppCompatRatingBar ratingProduct;
    @BindView(R.id.rating_count)
    TextView ratingCount;
    @BindView(R.id.btn_buy)
    Button btnBuy;
    @BindView(R.id.store)
    ImageView store;
    @BindView(R.id.store_title)
    TextView storeTitle;
    @BindView(R.id.tv_source_desc)
    TextView tvSourceDesc;
    @BindView(R.id.tv_product_details)
    TextView tvProductDetails;
    @BindView(R.id.rv_stores)
    RecyclerView rvStores;
    @BindView(R.id.rv_related_product)
    RecyclerView rvRelatedProduct;
    @BindView(R.id.tv_related_product_title)
    TextView tvRelatedProductTitle;
    /**
     * onCreate selects child 0, and populateProduct advances it once with showNext after the pager
     * is set up.
     */
    @BindView(R.id.flipper)
    ViewFlipper flipper;
    /**
     * onCreate selects child 1, and populateProduct switches to child 0 as its first step.
     */
    @BindView(R.id.flipper_global)
    ViewFlipper flipperGlobal;
    /**
     * Top banner slot. It receives the AdMob banner at position 0 and the Yandex banner at
     * position 0.
     */
    @BindView(R.id.ad_mob_banner_container)
    LinearLayout adMobBannerContainer;
    /**
     * Bottom banner slot. It receives any banner placed at position 1, and also the AdMob or
     * Facebook banner at position 0 when that network's own top container is null.
     */
    @BindView(R.id.ad_mob_banner_container_bottom)
    LinearLayout adMobBannerContainerBottom;
    /**
     * Holds the Facebook banner only when it is placed at position 0.
     */
    @BindView(R.id.facebook_banner_container)
    LinearLayout facebookBannerContainer;
    /**
     * Loading placeholder. It is hidden when a banner shows, when both networks have failed, when
     * a Yandex banner fails, or when no network applies.
     */
    @BindView(R.id.banner_shimmer)
    ShimmerFrameLayout bannerShimmer;
    /**
     * Null when the intent has no "product" extra. buy and share then show a connection error, and
     * populateProduct fills nothing.
     */
    private Product product;
    private AdView adMobView;
    private NativeBannerAd facebookBannerAd;
    private boolean fromNotification;
    private Unbinder unbinder;
    /**
     * Set by populateFacebookBanner. After an ad click it is disabled for 60000 ms, which is one
     * minute.
     */
    private Button facebookCallToActionButton;
    /**
     * Assigned in requestConsentThenLoadBanner before its callbacks run. loadBannerIfConsented and
     * showConsentFormThenLoadAdMob read it.
     */
    private consent.ConsentInformation consentInformation;
    /**
     * Non-null from a successful load until the ad is dismissed or fails to show.
     * prepareInterstitial does not load a new one while this field holds an ad.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd adMobInterstitialAd;
    private InterstitialAd yandexInterstitialAd;
    private InterstitialAdLoader yandexInterstitialLoader;
    private FirebaseAnalytics analytics;
    /**
     * These four flags coordinate the two-network banner hand-off and are never reset in this
     * class. A network counts as untried while both its flags are false, and only an untried
     * network is asked to load as the fallback or partner.
     */
    private boolean facebookLoaded;
    private boolean adMobLoaded;
    private boolean facebookFailed;
    private boolean adMobFailed;

    /**
     * Builds a new loader whose success callback stores the ad for showYandexInterstitial. The
     * first load starts at once, so an ad may be ready by the time onResume runs.
     */
    private void setUpYandexInterstitial() {
        yandexInterstitialLoader = new InterstitialAdLoader(this);

        // Setting an object to listen for ad loading
        yandexInterstitialLoader.setAdLoadListener(new InterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                yandexInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                Log.i("myDebug", "onAdFailedToLoad: " + adRequestError.getDescription());
            }
        });
        loadYandexInterstitial();
    }

    /**
     * Does nothing before setUpYandexInterstitial or after releaseInterstitialAds, because both
     * leave the loader null.
     */
    private void loadYandexInterstitial() {
        if (yandexInterstitialLoader != null) {
            // Set the ad request.
            final AdRequestConfiguration adRequestConfiguration =
                    new AdRequestConfiguration.Builder("YANDEX_INTERSTITIAL_AD_UNIT_ID").build();
            // Loading ad
            yandexInterstitialLoader.loadAd(adRequestConfiguration);
        }
    }

    /**
     * With no ad loaded yet nothing is shown. onResume clears interstitialPending either way, so
     * that request is dropped.
     */
    private void showYandexInterstitial() {
        if (yandexInterstitialAd != null) {
            // Setting an object to handle ad display/hide events and errors
            yandexInterstitialAd.setAdEventListener(new InterstitialAdEventListener() {
                @Override
                public void onAdShown() {
                    // Records the show in AppState. prepareInterstitial reads this flag and stops
                    // setting up the Yandex path while it is true.
                    AppState.setAdsShown(true);
                }

                @Override
                public void onAdFailedToShow(@NonNull com.yandex.mobile.ads.common.AdError adError) {
                    Log.i("myDebug", "onAdFailedToShow: " + adError.getDescription());
                }

                @Override
                public void onAdDismissed() {
                    if (yandexInterstitialAd != null) {
                        // Setting null will allow the interstitial object to be
                        // removed by the garbage collector.
                        yandexInterstitialAd.setAdEventListener(null);
                        yandexInterstitialAd = null;
                    }
                    // Starts loading the next ad straight after dismissal, so a later buy tap can
                    // show it without a new setup.
                    loadYandexInterstitial();
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdImpression(@Nullable ImpressionData impressionData) {
                }
            });
            yandexInterstitialAd.show(this);
        }
    }

    /**
     * Position 0 aims at the top container, and any other value aims at the bottom one. The same
     * position picks which container becomes visible on load.
     */
    private void loadAdMobBanner(final int position) {
        final AdRequest adRequest = (new AdRequest.Builder()).build();
        adMobView = new AdView(this);
        adMobView.setAdSize(AppUtils.getAdaptiveBannerSize(this));
        adMobView.setAdUnitId(AppState.getCommonParams().getBannerDisplayOfferAdMob());

        ViewGroup container;
        // The assignment inside the condition chooses the parent. Position 0 with a top container
        // uses the top one. Position 0 without it, or position 1, falls to the bottom container.
        // When both are null the view is never attached.
        if ((position == 0 && (container = adMobBannerContainer) != null)
                || (container = adMobBannerContainerBottom) != null) {
            container.addView(adMobView);
        }

        adMobView.loadAd(adRequest);
        adMobView.setAdListener(new AdListener() {

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdLoaded() {
                adMobLoaded = true;
                if (position == 0) {
                    if (adMobBannerContainer != null) {
                        if (bannerShimmer != null) {
                            bannerShimmer.setVisibility(View.GONE);
                        }
                        adMobBannerContainer.setVisibility(View.VISIBLE);
                    }
                } else if (adMobBannerContainerBottom != null) {
                    adMobBannerContainerBottom.setVisibility(View.VISIBLE);
                }

                // When AdMob loads first, Facebook is asked for position 1, so its native banner
                // goes to the bottom container. This check stops Facebook from loading twice.
                if (!facebookLoaded && !facebookFailed) {
                    loadFacebookBanner(1);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // On failure Facebook is asked for position 0, its own container. The shimmer
                // stays until both networks have failed, because the other may still fill the
                // slot.
                adMobFailed = true;
                if (!facebookLoaded && !facebookFailed) {
                    loadFacebookBanner(0);
                }
                if (facebookFailed && adMobFailed && bannerShimmer != null) {
                    bannerShimmer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdOpened() {
                // Stores today's value from AppUtils.getCurrentDay under "ad_mob_click_day". The
                // interstitial click handler writes the same key.
                preferencesEditor.putInt("ad_mob_click_day", AppUtils.getCurrentDay());
                preferencesEditor.apply();
            }
        });
    }

    /**
     * Runs only when the remote flag equals 1. In "RU" the Yandex interstitial is set up until one
     * has been shown. Elsewhere an AdMob interstitial loads only if ads are allowed, AdMob is
     * permitted, no review prompt has happened and none is loaded.
     */
    private void prepareInterstitial() {
        if (AppState.getCommonParams().getDisplayOfferInterstitialEnabled() == 1) {
            if (AppUtils.getCountryCode(this).equals("RU") && !AppState.isAdsShown()) {
                setUpYandexInterstitial();
            } else if (AppUtils.canShowAds(this)
                    && AppUtils.isAdMobAllowed(sharedPreferences)
                    && !AppUtils.getCountryCode(this).equals("RU")
                    && !AppState.getReviewPrompted()
                    && adMobInterstitialAd == null) {
                loadAdMobInterstitial();
            }

            // Set even when neither branch started a load. onResume then tries to show, finds no
            // ad and clears the flag.
            interstitialPending = true;
        }
    }

    /**
     * Loads asynchronously with the unit id from the common parameters. The ad becomes available
     * for showAdMobInterstitial only after onAdLoaded stores it.
     */
    private void loadAdMobInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, AppState.getCommonParams().getDisplayOfferInterstitial(), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        Log.i("myDebug", "adMob interstitial onAdLoaded");
                        adMobInterstitialAd = interstitialAd;


                        adMobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                Log.d("myDebug", "Ad was clicked.");
                                preferencesEditor.putInt("ad_mob_click_day", AppUtils.getCurrentDay());
                                preferencesEditor.apply();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                Log.d("myDebug", "Ad dismissed fullscreen content.");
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
                                // Setting the review-prompted state here blocks further AdMob
                                // interstitial loads in prepareInterstitial.
                                AppState.setReviewPrompted(true);
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.d("myDebug", loadAdError.toString());
                        adMobInterstitialAd = null;

                    }
                });
    }

    /**
     * An ad still loading when onResume runs is not shown later, because interstitialPending has
     * already been cleared.
     */
    private void showAdMobInterstitial() {
        if (adMobInterstitialAd != null) {
            adMobInterstitialAd.show(this);
        } else {
            Log.d("myDebug", "The interstitial ad wasn't ready yet.");
        }
    }

    /**
     * A consent-info failure does not stop the banner. It loads at the same position anyway.
     */
    private void onConsentInfoError(int position, consent.ConsentFormError error) {
        Log.e("myDebug", "Error_ConsentInformation: " + error.getMessage());
        loadAdMobBanner(position);
    }

    /**
     * A failure to load the consent form also falls back to loading the banner at the same
     * position.
     */
    private void onConsentFormError(int position, consent.ConsentFormError formError) {
        Log.e("myDebug", "Error_ConsentInformation: " + formError.getMessage());
        loadAdMobBanner(position);
    }

    /**
     * Runs as the success callback of requestConsentInfoUpdate, so consentInformation has already
     * been assigned.
     */
    private void loadBannerIfConsented(int position) {
        // When a form is available the banner waits for the consent form; otherwise it loads at once.
        if (consentInformation.isConsentFormAvailable()) {
            loadConsentForm(position);
        } else {
            loadAdMobBanner(position);
        }
    }

    /**
     * Both outcomes end in loadAdMobBanner at the same position. Success goes through
     * showConsentFormThenLoadAdMob, and failure goes through onConsentFormError.
     */
    private void loadConsentForm(int position) {
        consent.ConsentManager.loadConsentForm(this, consentForm -> showConsentFormThenLoadAdMob(position, consentForm), error -> onConsentFormError(position, error));
    }

    private void showConsentFormThenLoadAdMob(int position, consent.ConsentForm consentForm) {
        // The form is shown only when the status is REQUIRED, and the banner loads after it
        // closes. Any other value loads the banner at once.
        if (consentInformation.getConsentStatus() == consent.ConsentInformation.ConsentStatus.REQUIRED) {
            // The banner loads in the form's dismissal callback whatever formError holds, so a
            // form error does not suppress the ad.
            consentForm.show(this, formError -> loadAdMobBanner(position));
        } else {
            loadAdMobBanner(position);
        }
    }

    /**
     * Each call replaces facebookBannerAd with a new ad object. The listener compares against that
     * field, so only the most recent request gets drawn.
     */
    private void loadFacebookBanner(int position) {
        this.facebookBannerAd = new NativeBannerAd(this, AppState.getCommonParams().getNativeSmallBannerDisplayOfferFace());

        NativeAdListener adListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                // If AdMob is untried, it goes through the consent flow for position 0, the top
                // slot. Example: the FACEBOOK choice fails, so AdMob fills the top container.
                facebookFailed = true;
                if (!adMobLoaded && !adMobFailed) {
                    requestConsentThenLoadBanner(0);
                }
                if (facebookFailed && adMobFailed && bannerShimmer != null) {
                    bannerShimmer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The flag is set before the identity check. A load from a replaced ad object
                // still counts as loaded and still blocks a later AdMob fallback.
                facebookLoaded = true;

                if (facebookBannerAd == null || (facebookBannerAd != ad)) {
                    return;
                }

                populateFacebookBanner(facebookBannerAd, position);
                // After Facebook fills its slot, an untried AdMob is asked for position 1, the
                // bottom container. Example: the FACEBOOK choice gives a Facebook banner up top
                // and an AdMob banner below.
                if (!adMobLoaded && !adMobFailed) {
                    requestConsentThenLoadBanner(1);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Stores today's value under "facebook_click_day". The button is disabled for
                // 60000 ms to slow repeat taps.
                preferencesEditor.putInt("facebook_click_day", AppUtils.getCurrentDay());
                preferencesEditor.apply();
                if (facebookCallToActionButton != null) {
                    AppUtils.disableTemporarily(facebookCallToActionButton, 60000);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        facebookBannerAd.loadAd(
                facebookBannerAd.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build());
    }

    /**
     * Fetches consent information again on each call. The debug settings and request parameters go
     * into the update request. Success continues in loadBannerIfConsented, and an error continues
     * in onConsentInfoError, so both paths reach loadAdMobBanner.
     */
    private void requestConsentThenLoadBanner(int position) {
        consent.ConsentDebugSettings debugSettings = new consent.ConsentDebugSettings.ConsentDebugSettingsBuilder(this)
                .setDebugGeography(2)
                .addTestDeviceHashedId("TEST_DEVICE_HASHED_ID")
                .build();
        consent.ConsentRequestParameters params = new consent.ConsentRequestParameters.ConsentRequestParametersBuilder()
                .setConsentDebugSettings(debugSettings)
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInformation = consent.ConsentManager.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(this, params, () -> loadBannerIfConsented(position), error -> onConsentInfoError(position, error));
    }

    /**
     * Builds the native banner view from the ad's metadata, registers it for clicks, and places it
     * by position like loadAdMobBanner does.
     */
    private void populateFacebookBanner(NativeBannerAd nativeBannerAd, int position) {
        // Unregister last ad
        nativeBannerAd.unregisterView();

        NativeAdLayout nativeAdLayout = new NativeAdLayout(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        View adView = inflater.inflate(R.layout.native_small_banner_facebook_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        facebookCallToActionButton = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        facebookCallToActionButton.setText(nativeBannerAd.getAdCallToAction());
        facebookCallToActionButton.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // When the call-to-action is hidden, the title is also registered as clickable, so the
        // banner keeps a visible tap target. The button is registered in every case.
        if (facebookCallToActionButton.getVisibility() != View.VISIBLE) {
            clickableViews.add(nativeAdTitle);
        }
        clickableViews.add(facebookCallToActionButton);

        // Register the clickable views to listen for clicks.
        nativeBannerAd.registerViewForInteraction(
                adView,
                nativeAdIconView,
                clickableViews);

        if (bannerShimmer != null) {
            bannerShimmer.setVisibility(View.GONE);
        }

        // Add the Ad view into the ad container.
        if (position == 0 && facebookBannerContainer != null) {
            facebookBannerContainer.addView(nativeAdLayout);
            facebookBannerContainer.setVisibility(View.VISIBLE);
        } else if (adMobBannerContainerBottom != null) {
            adMobBannerContainerBottom.addView(nativeAdLayout);
            adMobBannerContainerBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used only for the "RU" country code, and it has no fallback to another network. A load
     * failure just hides the shimmer.
     */
    private void loadYandexBanner(final int position) {
        final BannerAdView bannerAdView = new BannerAdView(this);
        bannerAdView.setAdUnitId("YANDEX_BANNER_AD_UNIT_ID");
        bannerAdView.setAdSize(BannerAdSize.stickySize(this, -1));

        final com.yandex.mobile.ads.common.AdRequest adRequest = new com.yandex.mobile.ads.common.AdRequest.Builder().build();
        // Position 0 picks the top container, and any other value picks the bottom one.
        ViewGroup viewGroup = position == 0 ? adMobBannerContainer : adMobBannerContainerBottom;
        viewGroup.addView(bannerAdView);
        bannerAdView.loadAd(adRequest);
        bannerAdView.setBannerAdEventListener(new BannerAdEventListener() {
            @Override
            public void onAdLoaded() {
                Log.i("myDebug", "Banner Yandex onAdLoaded");
                if (position == 0) {
                    if (bannerShimmer != null) {
                        bannerShimmer.setVisibility(View.GONE);
                    }
                    if (adMobBannerContainer != null) {
                        adMobBannerContainer.setVisibility(View.VISIBLE);
                    }
                } else if (adMobBannerContainerBottom != null) {
                    adMobBannerContainerBottom.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                Log.i("myDebug", "Yandex onAdFailedToLoad" + adRequestError.getDescription());
                if (bannerShimmer != null) {
                    bannerShimmer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onLeftApplication() {
            }

            @Override
            public void onReturnedToApplication() {
            }

            @Override
            public void onImpression(@Nullable ImpressionData impressionData) {
            }
        });
    }

    /**
     * prepareInterstitial runs before the product page opens, so the onResume after the user comes
     * back can show the interstitial.
     */
    @OnClick({R.id.btn_buy, R.id.tv_product_details})
    public void buy() {
        prepareInterstitial();
        String productUrl, affProductUrl;
        if (this.product != null) {

            // The switch is on the upper-cased name, so "amazon" matches "AMAZON"; a product
            // without a store takes the default.
            switch ((this.product.getStore() != null ? this.product.getStore() : "").toUpperCase()) {
                // The first five cases rewrite the URL through a store-specific affiliate helper.
                // Each case passes the plain product URL as the second argument, along with the
                // "DisplayOffer" source tag, the store and the navigator flag.
                case "AMAZON":
                    affProductUrl = AppUtils.getAmazonAffiliateUrl(this.product.getProductUrl());
                    AppUtils.openProductUrl(this, affProductUrl, this.product.getProductUrl(), "DisplayOffer", this.product.getStore(), AppState.getCommonParams().getUseNavigator());
                    break;
                case "EBAY":
                    affProductUrl = AppUtils.getEbayAffiliateUrl(this, sharedPreferences, this.product.getProductUrl(), this.product.getStore());
                    AppUtils.openProductUrl(this, affProductUrl, this.product.getProductUrl(), "DisplayOffer", this.product.getStore(), AppState.getCommonParams().getUseNavigator());
                    break;
                case "GEARBEST":
                    affProductUrl = AppUtils.getGearbestAffiliateUrl(this.product.getProductUrl());
                    AppUtils.openProductUrl(this, affProductUrl, this.product.getProductUrl(), "DisplayOffer", this.product.getStore(), AppState.getCommonParams().getUseNavigator());
                    break;
                case "BANGGOOD":
                    affProductUrl = AppUtils.getBanggoodAffiliateUrl(this.product.getProductUrl());
                    AppUtils.openProductUrl(this, affProductUrl, this.product.getProductUrl(), "DisplayOffer", this.product.getStore(), AppState.getCommonParams().getUseNavigator());
                    break;
                case "ALIEXPRESS":
                    affProductUrl = AppUtils.getAliExpressAffiliateUrl(this, sharedPreferences, this.product.getProductUrl(), this.product.getStore());
                    AppUtils.openProductUrl(this, affProductUrl, this.product.getProductUrl(), "DisplayOffer", this.product.getStore(), AppState.getCommonParams().getUseNavigator());
                    break;
                // These stores open the plain product URL, with no affiliate helper and no stored
                // affiliate URL.
                case "JUMIA":
                case "ETSY":
                case "WALMART":
                case "SHOP CLUES":
                case "SNAP DEAL":
                case "FLIPKART":
                case "ISHOPPING":
                case "TOKOPEDIA":
                case "MERCADOLIVRE":
                    productUrl = this.product.getProductUrl();
                    AppUtils.openProductUrl(this, productUrl, this.product.getProductUrl(), "DisplayOffer", this.product.getStore(), AppState.getCommonParams().getUseNavigator());
                    break;

                // Any other store prefers the product's stored affiliate URL. Example: if
                // getProductAffUrl returns null, the plain product URL is opened instead.
                default:
                    productUrl = this.product.getProductAffUrl() != null ? this.product.getProductAffUrl() : this.product.getProductUrl();
                    AppUtils.openProductUrl(this, productUrl, this.product.getProductUrl(), "DisplayOffer", this.product.getStore(), AppState.getCommonParams().getUseNavigator());
                    break;
            }
            // The event is logged only when a product exists, after the URL has been handed off.
            analytics.logEvent("DisplayOffer_buy", null);
        } else {
            AppUtils.showMessage(this, R.string.error_connexion_check_and_try, 3, false);
        }
    }

    /**
     * Order matters here. setContentView comes first so ButterKnife can find the views. Injection
     * comes before the ad branch and populateProduct, which read sharedPreferences. analytics is
     * created before the notification branch logs its event.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.display_offer_new);
        ((ConApplication) getApplication()).getAppComponent().injectDisplayOfferNative(this);

        AdsInitializer.getInstance(this);

        unbinder = ButterKnife.bind(this);
        analytics = FirebaseAnalytics.getInstance(this);
        this.setSupportActionBar(this.toolbar);
        setTitle(R.string.title_display_offer);
        // getSupportActionBar is non-null here because setSupportActionBar was called with the
        // bound toolbar just before.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        flipper.setDisplayedChild(0);
        flipperGlobal.setDisplayedChild(1);
        Intent intent = getIntent();
        if (intent != null) {
            // May set product to null when the extra is absent. The later steps check for null
            // before using it.
            this.product = (Product) intent.getSerializableExtra("product");
            fromNotification = intent.getBooleanExtra("from_notification", false);
            if (fromNotification) {
                // Marking data as loaded lets a screen opened from a notification pass the
                // isDataLoaded check on the banner branch below. The notification is cancelled and
                // the badge count is reset to 0.
                AppState.setDataLoaded(true);
                NotificationManagerCompat.from(this).cancel(null, MyFireBaseMessagingService.NOTIFICATION_ID);
                AppUtils.setNotificationCount(this, 0);
                analytics.logEvent("DisplayOffer_from_notification", null);
            }
        }

        // In "RU" the Yandex banner loads without checking the display-offer enable flag, the
        // data-loaded state or canShowAds.
        if (AppUtils.getCountryCode(this).equals("RU")) {
            loadYandexBanner(0);
        } else {
            if (AppState.getCommonParams().getAdDisplayOfferEnable() == 1
                    && AppState.isDataLoaded()
                    && AppUtils.canShowAds(this)) {

                // The chosen name is upper-cased, so any letter case in the configuration matches.
                // FACEBOOK and ADMOB each try their own network first and then the other. Any
                // other name just hides the shimmer.
                String adNetworkBanner = AppUtils.pickAdNetwork(AppState.getCommonParams().getAdNetworksBanner()).toUpperCase();

                switch (adNetworkBanner) {
                    case "FACEBOOK":
                        if (AppUtils.isFacebookAllowed(sharedPreferences)) {
                            loadFacebookBanner(0);
                        } else if (AppUtils.isAdMobAllowed(sharedPreferences)) {
                            requestConsentThenLoadBanner(0);
                        } else if (bannerShimmer != null) {
                            bannerShimmer.setVisibility(View.GONE);
                        }
                        break;
                    case "ADMOB":
                        if (AppUtils.isAdMobAllowed(sharedPreferences)) {
                            requestConsentThenLoadBanner(0);
                        } else if (AppUtils.isFacebookAllowed(sharedPreferences)) {
                            loadFacebookBanner(0);
                        } else if (bannerShimmer != null) {
                            bannerShimmer.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        if (bannerShimmer != null) {
                            bannerShimmer.setVisibility(View.GONE);
                        }
                        break;
                }
            } else if (bannerShimmer != null) {
                bannerShimmer.setVisibility(View.GONE);
            }
        }

        // Runs last, after the banner requests have started. It fills the views synchronously and
        // switches the flippers away from their loading children.
        this.populateProduct();

    }

    /**
     * Destroys the banner views, unbinds the views, and drops the Yandex interstitial listeners
     * before super.onDestroy. An exception from unbind is logged and does not stop the rest.
     */
    @Override
    protected void onDestroy() {
        if (adMobView != null) {
            adMobView.destroy();
        }
        if (facebookBannerAd != null) {
            facebookBannerAd.destroy();
        }
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            Log.e("ServiceBinding", "Failed to unbind service", e);
        }

        // Release Yandex interstitial resources
        releaseInterstitialAds();

        super.onDestroy();
    }

    /**
     * Only the Up item has an action, but true is returned for every item, so all selections count
     * as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // The field is copied into a local before finish. When the screen came from a
            // notification, the splash screen starts so the user lands inside the app.
            boolean fromNotification = this.fromNotification;
            finish();

            if (fromNotification) {
                startActivity(new Intent(this, SplashActivity.class));
            }
        }

        return true;
    }

    @Override
    protected void onPause() {
        // Pauses the AdMob banner, and onResume resumes it. The Facebook and Yandex banners are
        // not paused here.
        if (adMobView != null) {
            adMobView.pause();
        }
        super.onPause();
    }

    // Pending state tracking: whether an interstitial should be shown on next onResume
    private boolean interstitialPending = false;

    /**
     * onResume also runs on first start, when interstitialPending is still false. The flag is only
     * true after prepareInterstitial ran during buy.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adMobView != null) {
            adMobView.resume();
        }

        // Re-reads the network permissions on every resume and hides a container whose network is
        // no longer allowed.
        if (adMobBannerContainer != null && !AppUtils.isAdMobAllowed(sharedPreferences)) {
            adMobBannerContainer.setVisibility(View.GONE);
        }
        if (facebookBannerContainer != null && !AppUtils.isFacebookAllowed(sharedPreferences)) {
            facebookBannerContainer.setVisibility(View.GONE);
        }

        // "RU" shows the Yandex ad and every other country the AdMob ad, matching the branch
        // prepareInterstitial took. The flag is cleared even when no ad was ready.
        if (interstitialPending) {
            if (AppUtils.getCountryCode(this).equals("RU")) {
                showYandexInterstitial();
            } else {
                showAdMobInterstitial();
            }
            interstitialPending = false;
        }
    }

    /**
     * msg starts as the saved message. When AppState.isAdsEnabled is false, nothing is inserted
     * and the connection error is shown instead. AppUtils.updateFavorites runs even without a
     * product.
     */
    @OnClick(R.id.favorite)
    public void favorite() {
        int msg;
        if (this.product != null) {
            AppState.setFavoritesChanged(true);
            // Before saving, only the first picture is kept and the description is cleared. These
            // changes are made on the product this screen shows; its description is put back after.
            if (product.getPictureListUrl() != null) {
                // Example: "a.jpg;;b.jpg" becomes "a.jpg". Unlike the description, the picture
                // list is not put back, so the product keeps only the first URL after saving.
                String[] pictureList = product.getPictureListUrl().split(";;");
                if (pictureList.length > 0) {
                    product.setPictureListUrl(pictureList[0]);
                }
            }
            String description = product.getDescription();
            product.setDescription("");
            product.setIsFavorite(1);
            msg = R.string.product_saved;
            if (AppState.isAdsEnabled()) {
                AppState.getDatabase(this).productDao().insertFavoriteProduct(this.product);
            } else {
                msg = R.string.error_connexion_check_and_try;
            }
            product.setDescription(description);

            Toast.makeText(this, getString(msg), Toast.LENGTH_SHORT).show();
        }

        AppUtils.updateFavorites(this, false);
    }

    /**
     * Builds the same affiliate URL as buy for the five helper stores. Every other store,
     * including the plain-URL stores in buy, takes the stored affiliate URL or else the product
     * URL.
     */
    @OnClick(R.id.share)
    public void share() {
        String productUrlFinal;

        if (this.product != null) {
            switch ((this.product.getStore() != null ? this.product.getStore() : "").toUpperCase()) {
                case "AMAZON":
                    productUrlFinal = AppUtils.getAmazonAffiliateUrl(this.product.getProductUrl());
                    break;
                case "ALIEXPRESS":
                    productUrlFinal = AppUtils.getAliExpressAffiliateUrl(this, sharedPreferences, this.product.getProductUrl(), this.product.getStore());
                    break;
                case "GEARBEST":
                    productUrlFinal = AppUtils.getGearbestAffiliateUrl(this.product.getProductUrl());
                    break;
                case "BANGGOOD":
                    productUrlFinal = AppUtils.getBanggoodAffiliateUrl(this.product.getProductUrl());
                    break;
                case "EBAY":
                    productUrlFinal = AppUtils.getEbayAffiliateUrl(this, sharedPreferences, this.product.getProductUrl(), this.product.getStore());
                    break;
                default:
                    productUrlFinal = this.product.getProductAffUrl() != null ? this.product.getProductAffUrl() : this.product.getProductUrl();
                    break;
            }

            // The shared text is the share message, a blank line, the product URL, another blank
            // line, then the found-in text and the store listing link.
            String msg = getString(R.string.message_share) + "\n\n" +
                    productUrlFinal +
                    "\n\n" + getString(R.string.product_found_in_share) + " https://play.google.com/store/apps/details?id=com.calrelia.cellphone";
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.new_product_share));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
            // A failure to start the chooser is caught and reported with a short toast instead of
            // crashing.
            try {
                startActivity(Intent.createChooser(sharingIntent, "Choose the appropriate program"));
            } catch (Exception ex) {
                Toast.makeText(this, "There are no email clients installed", Toast.LENGTH_SHORT).show();
            }
            analytics.logEvent("DisplayOffer_share", null);
        } else {
            AppUtils.showMessage(this, R.string.error_connexion_check_and_try, 3, false);
        }

    }

    /**
     * A null or empty description is first replaced with the not-found text, so the second check
     * always passes while a product exists.
     */
    @OnClick(R.id.tv_source_desc)
    public void tvSourceDescClick() {
        if (this.product != null) {
            if (this.product.getDescription() == null || this.product.getDescription().equals(""))
                this.product.setDescription(this.getString(R.string.description_not_found));
            if (this.product.getDescription() != null && !this.product.getDescription().equals("")) {
                // Each tap flips the details between GONE and VISIBLE and swaps the arrow icon to
                // match. The text is set again on every tap.
                if (this.tvProductDetails.getVisibility() == View.GONE) {
                    this.tvProductDetails.setVisibility(View.VISIBLE);
                    this.tvSourceDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up_black_24dp, 0);
                } else {
                    this.tvProductDetails.setVisibility(View.GONE);
                    this.tvSourceDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_black_24dp, 0);
                }

                // On Android N and later, the paragraph line-break flag controls spacing between
                // HTML blocks. Older versions use the single-argument fromHtml.
                this.tvProductDetails.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(this.product.getDescription(), Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH) : Html.fromHtml(this.product.getDescription()));
            }
        }
    }

    /**
     * Fills every product view. It does nothing but switch flipperGlobal when product is null.
     */
    private void populateProduct() {
        this.flipperGlobal.setDisplayedChild(0);
        if (this.product != null) {
            this.tvProduct.setText(this.product.getName());
            this.tvPrice.setText(this.product.getPrice());
            this.tvOldPrice.setText(this.product.getOldPrice());
            // Strike-through only for a non-empty old price.
            if (this.product.getOldPrice() != null && !this.product.getOldPrice().equals("")) {
                // Adds the strike-through bit to the existing paint flags with a bitwise OR,
                // leaving the other flags intact.
                this.tvOldPrice.setPaintFlags(this.tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            if (this.product.getDiscount() != null && !this.product.getDiscount().equals("")) {
                // Example: a discount of "20%" shows as "(-20%)". An empty or null discount leaves
                // the view unchanged.
                this.tvDiscount.setText("(-" + this.product.getDiscount() + ")");
            }

            // A null rating shows as zero stars. A rating count of "12" shows as "(12)", and an
            // empty count clears the text.
            ratingProduct.setRating((this.product.getRating() != null) ? this.product.getRating().floatValue() : 0.0f);
            if (this.product.getRatingCount() != null) {
                this.ratingCount.setText(this.product.getRatingCount().equals("") ? "" : ("(" + this.product.getRatingCount() + ")"));
            }

            if (this.product.getStore() != null) {
                // The store name, after the replace shown, is upper-cased into the buy button
                // label. The logo loads only when findStore returns a store, and it skips the disk
                // cache.
                this.btnBuy.setText(this.getString(R.string.buy_if_from,
                        this.product.getStore().replace("Amz_new", "amazon").toUpperCase()));
                Store store = AppUtils.findStore(this.product.getStore(), this.sharedPreferences);
                if (store != null) {
                    Glide.with(this)
                            .load(store.getStoreLogoUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).into(this.store);
                }
            }

            // The longer deal text is used only when both the old price and the discount are
            // non-empty. Otherwise the text shows just the store, name and price.
            if (this.product.getOldPrice() != null && this.product.getDiscount() != null && (!this.product.getOldPrice().equals("") && !this.product.getDiscount().equals(""))) {
                this.tvSourceDesc.setText(this.getString(R.string.source_has_deal1, this.product.getStore(), this.product.getName(), this.product.getPrice(), this.product.getOldPrice(), this.product.getDiscount()));
            } else {
                this.tvSourceDesc.setText(this.getString(R.string.source_has_deal2, this.product.getStore(), this.product.getName(), this.product.getPrice()));
            }

            final ViewPager viewPager = this.findViewById(R.id.view_pager);
            // The picture list is split on ";;", one pager page per URL. Example: "a;;b" gives two
            // pages. The tab indicator follows the pager.
            String[] imageUrls = this.product.getPictureListUrl().split(";;");

            ProductImagePagerAdapter productImagePagerAdapter = new ProductImagePagerAdapter(this, imageUrls);
            viewPager.setAdapter(productImagePagerAdapter);
            TabLayout tabLayout = this.findViewById(R.id.tab_layout);
            tabLayout.setupWithViewPager(viewPager, true);
            // Moves the flipper from child 0, set in onCreate, to the next child once the pager
            // has its adapter.
            this.flipper.showNext();

            rvRelatedProduct.setHasFixedSize(true);
            GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);

            rvRelatedProduct.setLayoutManager(mLayoutManager);

            List<Product> relatedProducts;
            List<ProductAndStore> relatedProductItems = new ArrayList<>();
            // When ads are enabled and the database holds more than 6 products, 2 products are
            // picked from it with the current product passed in. Otherwise AppUtils supplies the
            // related list. A null list hides the section title.
            if (AppState.isAdsEnabled() && AppState.getDatabase(this).productDao().getAll().size() > 6) {

                relatedProducts = AppState.pickRandomProducts(AppState.getDatabase(this).productDao().getAll(), this.product, 2);

            } else {

                relatedProducts = AppUtils.getRelatedProducts(this);
            }

            if (relatedProducts != null) {
                for (Product p : relatedProducts) {
                    relatedProductItems.add(new ProductAndStore(0, p));
                }

                ProductListAdapterNew mAdapter = new ProductListAdapterNew(this, relatedProductItems);
                rvRelatedProduct.setAdapter(mAdapter);
            } else {
                tvRelatedProductTitle.setVisibility(View.GONE);
            }

            rvStores.setHasFixedSize(true);

            LinearLayoutManager llm = new LinearLayoutManager(this);
            rvStores.setLayoutManager(llm);

            List<Product> stores;
            // Uses the same more-than-6 rule, picking 6 products for the store list. A null list
            // leaves rvStores without an adapter.
            if (AppState.isAdsEnabled() && AppState.getDatabase(this).productDao().getAll().size() > 6) {

                stores = AppState.pickRandomProducts(AppState.getDatabase(this).productDao().getAll(), this.product, 6);

            } else {

                stores = AppUtils.getStoreProducts(this);
            }
            if (stores != null) {
                StoreListAdapter adapter = new StoreListAdapter(this, stores);
                rvStores.setAdapter(adapter);
            }

        }
    }

    /**
     * Called from onDestroy. After it runs, loadYandexInterstitial and showYandexInterstitial do
     * nothing until setUpYandexInterstitial creates a new loader.
     */
    private void releaseInterstitialAds() {
        if (yandexInterstitialLoader != null) {
            yandexInterstitialLoader.setAdLoadListener(null);
            yandexInterstitialLoader = null;
        }
        if (yandexInterstitialAd != null) {
            yandexInterstitialAd.setAdEventListener(null);
            yandexInterstitialAd = null;
        }
    }
}
