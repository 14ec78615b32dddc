/*
 * Shows one product passed in the launching intent and runs the banner and interstitial ads around
 * it. onCreate injects dependencies, binds views, reads the product, starts a top banner and then
 * calls bindProductView to fill prices, rating, image pager, related products and the store list.
 * For country code RU the top banner comes from Yandex. Otherwise pickAdNetwork chooses AdMob or
 * Facebook, and the two networks coordinate through four shared flags: a success asks the other
 * network for the bottom slot, and a failure asks the other network for the top slot. Every AdMob
 * banner passes through the consent chain requestConsentThenLoadBanner, loadBannerAfterConsent,
 * loadConsentForm and showConsentFormThenLoadAdMob, and every path ends in loadAdMobBanner. buy()
 * loads an interstitial and sets interstitialShowPending, and onResume consumes that flag to show
 * the ad when the user comes back.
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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import app.core.AdsInitializer;
import app.core.AppState;
import app.core.AppUtils;

import consent.ConsentDebugSettings;
import consent.ConsentForm;
import consent.ConsentInformation;
import consent.ConsentRequestParameters;
import consent.ConsentFormError;
import consent.ConsentManager;

import repository.AppRepository;

import adapters.ProductImagePagerAdapter;
import adapters.StoreListAdapter;

public class DisplayOffer extends AppCompatActivity {

    @BindView(R.id.tv_product)
    TextView tvProduct;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_source_desc)
    TextView tvSourceDesc;
    @BindView(R.id.rv_related_product)
    RecyclerView rvRelatedProduct;
    @BindView(R.id.shimmer_view_container)
    ShimmerFrameLayout shimmerViewContainer;
    @BindView(R.id.tv_product_details)
    TextView tvProductDetails;
    @BindView(R.id.ratingProduct)
    AppCompatRatingBar ratingProduct;
    @BindView(R.id.rating_count)
    TextView ratingCount;
    @BindView(R.id.tv_old_price)
    TextView tvOldPrice;
    @BindView(R.id.tv_discount)
    TextView tvDiscount;
    @BindView(R.id.btn_buy)
    Button btnBuy;
    @BindView(R.id.flipper)
    ViewFlipper flipper;
    @BindView(R.id.store)
    ImageView store;
    @BindView(R.id.tv_related_product_title)
    TextView tvRelatedProductTitle;
    @BindView(R.id.store_title)
    TextView storeTitle;
    @BindView(R.id.rv_stores)
    RecyclerView rvStores;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ad_mob_banner_container)
    LinearLayout adMobBannerContainer;
    @BindView(R.id.ad_mob_banner_container_bottom)
    LinearLayout adMobBannerContainerBottom;
    @BindView(R.id.flipper_global)
    ViewFlipper flipperGlobal;
    @BindView(R.id.facebook_banner_container)
    LinearLayout facebookBannerContainer;
    @BindView(R.id.banner_shimmer)
    ShimmerFrameLayout bannerShimmer;
    @Inject
    AppRepository appRepository;
    @Inject
    Resources resources;
    @Inject
    SharedPreferences preferences;
    @Inject
    SharedPreferences.Editor preferencesEditor;
    /**
     * Deserialized from the "product" intent extra; when it is missing, share and buy show an
     * error message and the other actions do nothing.
     */
    private Product product;
    private Unbinder unbinder;
    /**
     * Read from the "from_notification" extra; when true, back and up also start HomePageActivity
     * so the user does not leave the app.
     */
    private boolean openedFromNotification = false;
    /**
     * Holds only the most recently created AdMob banner; onPause, onResume and onDestroy forward
     * to it when it is non-null.
     */
    private AdView adMobBannerView;
    /**
     * The latest Facebook banner request; its listener compares the loaded ad against this field
     * to drop callbacks from a replaced request.
     */
    private NativeBannerAd facebookBanner;
    private FirebaseAnalytics analytics;
    /**
     * Call-to-action button from the latest inflated Facebook layout, kept so a click can disable
     * it for a while.
     */
    private Button facebookCallButton;
    /**
     * Together with the next three flags, records the outcome of each banner network so that a
     * network's callbacks can decide whether to start the other network and when to stop the
     * shimmer.
     */
    private boolean adMobLoaded = false;
    private boolean facebookLoaded = false;
    private boolean adMobFailed = false;
    private boolean facebookFailed = false;
    /**
     * Non-null only while a loaded AdMob interstitial is waiting to be shown; it is cleared on
     * dismissal, on show failure and on load failure, which also allows loadInterstitialIfEligible
     * to request a new one.
     */
    private InterstitialAd adMobInterstitial;
    //Yandex Begin
    private com.yandex.mobile.ads.interstitial.InterstitialAd yandexInterstitial = null;
    /**
     * Created in loadInterstitialIfEligible only for RU users; loadYandexInterstitial is a no-op
     * until it exists.
     */
    private InterstitialAdLoader yandexInterstitialLoader = null;

    // Consent form
    private ConsentInformation consentInformation;
    /**
     * Set by loadInterstitialIfEligible and consumed once by the next onResume, whether or not an
     * ad became ready in between.
     */
    private boolean interstitialShowPending = false;

    /**
     * The ad is unregistered first because it may already be attached to an earlier layout; the
     * method then builds a fresh NativeAdLayout, fills it from the ad's fields and registers it
     * again.
     */
    private void showFacebookBanner(NativeBannerAd nativeBannerAd, int position) {
        nativeBannerAd.unregisterView();
        NativeAdLayout adView = new NativeAdLayout(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View bannerView = inflater.inflate(R.layout.native_small_banner_facebook_ad_layout, adView, false);
        adView.addView(bannerView);
        RelativeLayout adChoicesContainer = bannerView.findViewById(R.id.ad_choices_container);
        // The choices container is cleared before the options view goes in at index 0, so repeated
        // calls never stack more than one options view.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, adView);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = bannerView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = bannerView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = bannerView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIcon = bannerView.findViewById(R.id.native_icon_view);
        facebookCallButton = bannerView.findViewById(R.id.native_ad_call_to_action);
        facebookCallButton.setText(nativeBannerAd.getAdCallToAction());
        facebookCallButton.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        // The title becomes clickable only when the call-to-action is hidden, so the banner always
        // keeps a visible tap target.
        if (facebookCallButton.getVisibility() != View.VISIBLE) clickableViews.add(nativeAdTitle);
        clickableViews.add(facebookCallButton);
        nativeBannerAd.registerViewForInteraction(bannerView, nativeAdIcon, clickableViews);
        // The shimmer placeholder is removed as soon as any Facebook banner is shown, in either
        // slot.
        if (bannerShimmer != null) {
            bannerShimmer.setVisibility(View.GONE);
            bannerShimmer.stopShimmer();
        }
        // Slot 0 uses the Facebook container. Any other slot, or slot 0 when that container is
        // missing, uses the bottom container that AdMob also uses.
        if (position == 0 && facebookBannerContainer != null) {
            facebookBannerContainer.addView(adView);
            facebookBannerContainer.setVisibility(View.VISIBLE);
        } else if (adMobBannerContainerBottom != null) {
            adMobBannerContainerBottom.addView(adView);
            adMobBannerContainerBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates a new AdView with an adaptive size and the unit id from the common params, attaches
     * it to the top or bottom container and starts loading. The container only becomes visible in
     * onAdLoaded.
     */
    private void loadAdMobBanner(int position) {

        final AdRequest adMobAdRequest = new AdRequest.Builder().build();

        adMobBannerView = new AdView(this);
        adMobBannerView.setAdSize(AppUtils.getAdaptiveBannerSize(this));
        adMobBannerView.setAdUnitId(AppState.getCommonParams().getBannerDisplayOfferAdMob());

        if (position == 0 && adMobBannerContainer != null) {
            adMobBannerContainer.addView(adMobBannerView);
        } else if (adMobBannerContainerBottom != null) {
            adMobBannerContainerBottom.addView(adMobBannerView);
        }
        adMobBannerView.loadAd(adMobAdRequest);

        // Add AdListener
        adMobBannerView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // The current day is stored under "ad_mob_click_day" each time the ad is opened;
                // the interstitial's click callback writes the same key.
                preferencesEditor.putInt("ad_mob_click_day", AppUtils.getCurrentDay());
                preferencesEditor.apply();
            }

            @Override
            public void onAdLoaded() {
                // Setting this flag before the checks below stops a later Facebook error from
                // requesting AdMob again.
                adMobLoaded = true;
                // Only the top slot owns the shimmer, so only a top-slot success hides it here.
                if (position == 0) {
                    if (adMobBannerContainer != null) {
                        if (bannerShimmer != null) {
                            bannerShimmer.setVisibility(View.GONE);
                            bannerShimmer.stopShimmer();
                        }
                        adMobBannerContainer.setVisibility(View.VISIBLE);
                    }
                } else if (adMobBannerContainerBottom != null) {
                    adMobBannerContainerBottom.setVisibility(View.VISIBLE);
                }
                // After a successful AdMob banner, Facebook is asked for the bottom slot unless it
                // has already loaded or failed. For example, when AdMob was picked first, Facebook
                // fills slot 1.
                if (!facebookLoaded && !facebookFailed)
                    loadFacebookBanner(1);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                adMobFailed = true;
                // On failure, Facebook is tried in the top slot instead. At this point
                // facebookFailed is still false for a fresh request, so the check below fires only
                // when Facebook had already failed earlier.
                if (!facebookLoaded && !facebookFailed)
                    loadFacebookBanner(0);
                if (facebookFailed && adMobFailed) {
                    if (bannerShimmer != null) {
                        bannerShimmer.setVisibility(View.GONE);
                        bannerShimmer.stopShimmer();
                    }
                }
            }

            @Override
            public void onAdClicked() {
                // The click is logged as a top or bottom event according to the slot this listener
                // was created for.
                analytics.logEvent(position == 0 ? "DspOfferAdMobClickTop" : "DspOfferAdMobClickBottom", null);
            }
        });
    }

    /**
     * Yandex banner for RU users. It has no fallback network: a failure in either slot only stops
     * the shimmer.
     */
    private void loadYandexBanner(int position) {

        com.yandex.mobile.ads.banner.BannerAdView bannerAdView = new com.yandex.mobile.ads.banner.BannerAdView(this);
        bannerAdView.setAdUnitId("YANDEX_BANNER_AD_UNIT_ID");
        // The size is computed by the Yandex SDK's sticky-size helper from the activity context.
        bannerAdView.setAdSize(com.yandex.mobile.ads.banner.BannerAdSize.stickySize(this, -1));
        final com.yandex.mobile.ads.common.AdRequest adRequest = new com.yandex.mobile.ads.common.AdRequest.Builder().build();
        (position == 0 ? adMobBannerContainer : adMobBannerContainerBottom).addView(bannerAdView);
        bannerAdView.loadAd(adRequest);

        bannerAdView.setBannerAdEventListener(new BannerAdEventListener() {
            @Override
            public void onImpression(ImpressionData impressionData) {
            }

            @Override
            public void onAdLoaded() {
                Log.i("myDebug", "Banner Yandex onAdLoaded");
                // In the top slot the shimmer is hidden even when the container is missing; the
                // return only skips the visibility change.
                if (position == 0) {
                    if (bannerShimmer != null) {
                        bannerShimmer.setVisibility(View.GONE);
                        bannerShimmer.stopShimmer();
                    }
                    if (adMobBannerContainer == null) return;
                    adMobBannerContainer.setVisibility(View.VISIBLE);
                } else {
                    if (adMobBannerContainerBottom == null) return;
                    adMobBannerContainerBottom.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdFailedToLoad(final AdRequestError error) {
                Log.i("myDebug", "Yandex onAdFailedToLoad" + error.getDescription());
                if (bannerShimmer != null) {
                    bannerShimmer.setVisibility(View.GONE);
                    bannerShimmer.stopShimmer();
                }
            }

            @Override
            public void onAdClicked() {
                // The click day goes under its own "yandex_click_day" key, separate from the AdMob
                // and Facebook keys.
                preferencesEditor.putInt("yandex_click_day", AppUtils.getCurrentDay());
                preferencesEditor.apply();
                analytics.logEvent(position == 0 ? "DspOfferYandexClickTop" : "DspOfferYandexClickBottom", null);
            }

            @Override
            public void onLeftApplication() {
            }

            @Override
            public void onReturnedToApplication() {
            }
        });
    }

    /**
     * The form is shown only while consent is REQUIRED. The banner loads once the form is
     * dismissed, whether or not the form reports an error, or at once when no form is needed.
     */
    private void showConsentFormThenLoadAdMob(int position, ConsentForm consentForm) {
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            // The lambda runs when the form is dismissed; it ignores the error argument, so the
            // banner loads either way.
            consentForm.show(DisplayOffer.this,
                    formError -> loadAdMobBanner(position));
        } else {
            loadAdMobBanner(position);
        }
    }

    /**
     * The consent form could not be loaded; the banner is still requested.
     */
    private void onConsentFormError(int position, ConsentFormError formError) {
        Log.e("myDebug", "Error_ConsentInformation: " + formError.getMessage());
        // Consent gathering failed.
        loadAdMobBanner(position);
    }

    /**
     * Success callback of the consent info update. A form is loaded only when the SDK reports one
     * as available; otherwise the banner loads at once.
     */
    private void loadBannerAfterConsent(int position) {
        if (consentInformation.isConsentFormAvailable()) {
            loadConsentForm(position);
        } else {
            loadAdMobBanner(position);
        }
    }

    /**
     * The consent info update itself failed; the banner is still requested, the same as on form
     * errors.
     */
    private void onConsentRequestError(int position, ConsentFormError formError) {
        Log.e("myDebug", "Error_ConsentInformation: " + formError.getMessage());
        // Consent gathering failed.
        loadAdMobBanner(position);
    }

    /**
     * Requests an AdMob interstitial asynchronously; nothing is shown here. showAdMobInterstitial
     * later uses the instance stored in adMobInterstitial.
     */
    private void loadAdMobInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, AppState.getCommonParams().getDisplayOfferInterstitial(), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        Log.i("myDebug", "adMob interstitial onAdLoaded");
                        // The callback is attached right after the load so that dismissal or a
                        // show failure can clear the field and let a new load happen.
                        adMobInterstitial = interstitialAd;
                        adMobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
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
                                adMobInterstitial = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.e("myDebug", "Ad failed to show fullscreen content.");
                                adMobInterstitial = null;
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
                                // Once an AdMob interstitial has been shown, review-prompted
                                // becomes true, and loadInterstitialIfEligible stops loading AdMob
                                // interstitials while it stays set.
                                AppState.setReviewPrompted(true);
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.d("myDebug", loadAdError.toString());
                        adMobInterstitial = null;
                    }
                });
    }

    /**
     * Runs on every buy tap. Nothing happens unless the interstitial switch in the common params
     * equals 1.
     */
    private void loadInterstitialIfEligible() {
        if (AppState.getCommonParams().getDisplayOfferInterstitialEnabled() == 1) {
            // RU users get a new Yandex loader only until a Yandex interstitial has been shown
            // (AppState.isAdsShown). After that, RU users match neither branch, because the AdMob
            // branch excludes RU, so nothing new loads.
            if (AppUtils.getCountryCode(this).equals("RU") && !AppState.isAdsShown()) {
                createYandexInterstitialLoader();
            } else if (AppUtils.canShowAds(this) && AppUtils.isAdMobAllowed(preferences) && !AppUtils.getCountryCode(this).equals("RU") && !AppState.getReviewPrompted() && adMobInterstitial == null) {
                loadAdMobInterstitial();
            }
            // Set even when no load was started; onResume then finds no ad and only clears the
            // flag.
            interstitialShowPending = true;
        }
    }

    //Yandex
    private void loadYandexInterstitial() {
        // Both the first load and the reload after each dismissal go through here, using the same
        // ad unit id.
        if (yandexInterstitialLoader != null) {
            final com.yandex.mobile.ads.common.AdRequestConfiguration adRequestConfiguration = new com.yandex.mobile.ads.common.AdRequestConfiguration.Builder("YANDEX_INTERSTITIAL_AD_UNIT_ID").build();
            yandexInterstitialLoader.loadAd(adRequestConfiguration);
        }
    }

    /**
     * Each call replaces facebookBanner with a new request whose listener is bound to the given
     * slot.
     */
    private void loadFacebookBanner(int position) {
        facebookBanner = new NativeBannerAd(this, AppState.getCommonParams().getNativeSmallBannerDisplayOfferFace());
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                // Ad error callback
                facebookFailed = true;
                // On a Facebook error, AdMob goes through consent into the top slot unless AdMob
                // has already loaded or failed, or is still loading.
                if (!adMobLoaded && !adMobFailed)
                    requestConsentThenLoadBanner(0);
                // Only when both networks have failed does the shimmer stop. If AdMob is started
                // just above, this waits for AdMob's own failure callback instead.
                if (facebookFailed && adMobFailed) {
                    if (bannerShimmer != null) {
                        bannerShimmer.setVisibility(View.GONE);
                        bannerShimmer.stopShimmer();
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                facebookLoaded = true;
                // A callback whose ad is not the current facebookBanner belongs to a replaced
                // request and is ignored.
                if (facebookBanner == null || facebookBanner != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                showFacebookBanner(facebookBanner, position);
                // After Facebook fills its slot, AdMob is requested for the bottom slot unless it
                // has already loaded or failed.
                if (!adMobLoaded && !adMobFailed)
                    requestConsentThenLoadBanner(1);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                preferencesEditor.putInt("facebook_click_day", AppUtils.getCurrentDay());
                // The day of the click is stored under "facebook_click_day".
                preferencesEditor.apply();
                if (facebookCallButton != null)
                    AppUtils.disableTemporarily(facebookCallButton, 60000L);
                analytics.logEvent(position == 0 ? "DspOfferFaceClickTop" : "DspOfferFaceClickBottom", null);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        // Request an ad
        facebookBanner.loadAd(
                facebookBanner.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }


    /**
     * A new loader replaces any earlier one on each call; its listener keeps only the latest
     * loaded ad. The first load starts immediately.
     */
    private void createYandexInterstitialLoader() {
        yandexInterstitialLoader = new com.yandex.mobile.ads.interstitial.InterstitialAdLoader(this);
        yandexInterstitialLoader.setAdLoadListener(new com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(com.yandex.mobile.ads.interstitial.InterstitialAd interstitialAd) {
                yandexInterstitial = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(final AdRequestError error) {
                Log.i("myDebug", "onAdFailedToLoad: " + error.getDescription());
            }
        });
        loadYandexInterstitial();
    }

    /**
     * Shows the ad only when it has loaded by the time the user returns; otherwise the chance is
     * lost, because onResume clears the pending flag anyway.
     */
    private void showAdMobInterstitial() {
        if (adMobInterstitial != null) {
            adMobInterstitial.show(DisplayOffer.this);
        } else {
            Log.d("myDebug", "The interstitial ad wasn't ready yet.");
        }
    }

    private void showYandexInterstitial() {
        if (yandexInterstitial != null) {
            // The event listener is attached just before showing; onAdShown sets the global
            // ads-shown flag that blocks further Yandex loads in loadInterstitialIfEligible.
            yandexInterstitial.setAdEventListener(new com.yandex.mobile.ads.interstitial.InterstitialAdEventListener() {
                @Override
                public void onAdShown() {
                    AppState.setAdsShown(true);
                }

                @Override
                public void onAdFailedToShow(final com.yandex.mobile.ads.common.AdError error) {
                    Log.i("myDebug", "onAdFailedToShow: " + error.getDescription());
                }

                @Override
                public void onAdDismissed() {
                    // On dismissal the listener is detached and the reference dropped; the loader
                    // then preloads the next ad.
                    if (yandexInterstitial != null) {
                        yandexInterstitial.setAdEventListener(null);
                        yandexInterstitial = null;
                    }
                    loadYandexInterstitial();
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdImpression(final ImpressionData data) {
                }
            });
            yandexInterstitial.show(DisplayOffer.this);
        }
    }

    /**
     * Builds the consent request with debug settings and a not-under-age tag, fetches the shared
     * ConsentInformation into the field and requests an update. Both outcomes lead to
     * loadAdMobBanner for the same slot.
     */
    private void requestConsentThenLoadBanner(int position) {
        // Set tag for under age of consent. false means users are not under age
        // of consent.
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.ConsentDebugSettingsBuilder(this)
                .setDebugGeography(2)
                .addTestDeviceHashedId("TEST_DEVICE_HASHED_ID")
                .build();

        ConsentRequestParameters params = new ConsentRequestParameters
                .ConsentRequestParametersBuilder()
                .setConsentDebugSettings(debugSettings)
                .setTagForUnderAgeOfConsent(false)
                .build();

        // The field must be assigned before the update callbacks run, because
        // loadBannerAfterConsent and showConsentFormThenLoadAdMob read it.
        consentInformation = ConsentManager.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> loadBannerAfterConsent(position),
                formError -> onConsentRequestError(position, formError));
    }

    /**
     * Fills every product view from the product field. flipperGlobal is switched to child 0 first,
     * so the child-1 view set in onCreate is replaced even when there is no product.
     */
    private void bindProductView() {

        flipperGlobal.stopFlipping();
        flipperGlobal.setDisplayedChild(0);

        if (product != null) {
            tvProduct.setText(product.getName());
            tvPrice.setText(product.getPrice());
            tvOldPrice.setText(product.getOldPrice());
            // Strike-through is added only when an old price exists and is not empty.
            if (product.getOldPrice() != null && !product.getOldPrice().equals(""))
                tvOldPrice.setPaintFlags(tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            if (product.getDiscount() != null && !product.getDiscount().equals(""))
                tvDiscount.setText("(-" + product.getDiscount() + ")");
            // A null rating shows as 0 stars.
            ratingProduct.setRating(product.getRating() != null ? product.getRating().floatValue() : 0.0f);
            if (product.getRatingCount() != null)
                ratingCount.setText(product.getRatingCount().equals("") ? "" : "(" + product.getRatingCount() + ")");
            if (product.getStore() != null) {
                // The internal store code Amz_new is replaced with a display name and the result
                // is upper-cased for the button label.
                btnBuy.setText(getString(R.string.buy_if_from, product.getStore().replace("Amz_new", "amazon").toUpperCase()));
                // The store logo is loaded only when AppUtils.findStore matches the store name;
                // otherwise the image keeps its layout default.
                Store store = AppUtils.findStore(product.getStore(), preferences);
                if (store != null) {
                    Glide.with(this)
                            .load(store.getStoreLogoUrl())
                            .into(this.store);
                }
            }
            String storeName = product.getStore() != null ? product.getStore().replace("Amz_new", "Amazon") : "";
            // The five-argument deal text needs both an old price and a discount to be non-empty;
            // otherwise the three-argument text without them is used.
            if (product.getOldPrice() != null && product.getDiscount() != null && !product.getOldPrice().equals("") && !product.getDiscount().equals("")) {
                tvSourceDesc.setText(
                        getString(R.string.source_has_deal1, storeName, product.getName(),
                                product.getPrice(), product.getOldPrice(), product.getDiscount()));
            } else {
                tvSourceDesc.setText(
                        getString(R.string.source_has_deal2, storeName, product.getName(), product.getPrice()));
            }

            ViewPager mViewPager = findViewById(R.id.view_pager);
            // Image URLs are stored joined by ";;". For example, "a.jpg;;b.jpg" gives a pager with
            // two pages, and the tab layout shows one dot for each.
            String[] listImages = product.getPictureListUrl().split(";;");
            ProductImagePagerAdapter adapter = new ProductImagePagerAdapter(this, listImages);
            mViewPager.setAdapter(adapter);
            TabLayout tabLayout = findViewById(R.id.tab_layout);
            tabLayout.setupWithViewPager(mViewPager, true);
            // onCreate put this flipper on child 0, so this moves it to the next child once the
            // images are set.
            flipper.showNext();

            // Related product
            rvRelatedProduct.setHasFixedSize(true);

            // Related products are laid out two per row.
            GridLayoutManager relatedProductsLayoutManager = new GridLayoutManager(this, 2);

            rvRelatedProduct.setLayoutManager(relatedProductsLayoutManager);

            List<Product> relatedProducts;
            // When ads are enabled and the local database holds more than 6 products, 2 are picked
            // at random from it (with the current product passed in); otherwise AppUtils supplies
            // the list.
            if (AppState.isAdsEnabled() && AppState.getDatabase(DisplayOffer.this).productDao().getAll().size() > 6) {
                relatedProducts = AppState.pickRandomProducts(AppState.getDatabase(DisplayOffer.this).productDao().getAll(), product, 2);
            } else {
                relatedProducts = AppUtils.getRelatedProducts(this);
            }
            List<ProductAndStore> relatedProductItems = new ArrayList<>();
            if (relatedProducts != null) {
                for (Product relatedProduct : relatedProducts) {
                    // Each product is wrapped with a 0 first argument, because
                    // ProductListAdapterNew takes ProductAndStore items.
                    relatedProductItems.add(new ProductAndStore(0, relatedProduct));
                }
                ProductListAdapterNew relatedProductAdapter = new ProductListAdapterNew(this, relatedProductItems);
                rvRelatedProduct.setAdapter(relatedProductAdapter);
            } else {
                // The title is hidden only for a null list; an empty list keeps the title above an
                // empty grid.
                tvRelatedProductTitle.setVisibility(View.GONE);
            }

            // Stores
            rvStores.setHasFixedSize(true);

            LinearLayoutManager storesLayoutManager = new LinearLayoutManager(this);

            rvStores.setLayoutManager(storesLayoutManager);

            List<Product> storeProducts;
            // Same selection rule as the related products, but with 6 random picks for the store
            // list.
            if (AppState.isAdsEnabled() && AppState.getDatabase(DisplayOffer.this).productDao().getAll().size() > 6) {
                storeProducts = AppState.pickRandomProducts(AppState.getDatabase(DisplayOffer.this).productDao().getAll(), product, 6);
            } else {
                storeProducts = AppUtils.getStoreProducts(this);
            }
            if (storeProducts != null) {
                StoreListAdapter storeAdapter = new StoreListAdapter(this, storeProducts);
                rvStores.setAdapter(storeAdapter);
            }
        }
    }

    /**
     * Detaches listeners from the Yandex loader and interstitial and drops both references; the
     * banners are destroyed separately in onDestroy.
     */
    private void releaseAds() {
        if (yandexInterstitialLoader != null) {
            yandexInterstitialLoader.setAdLoadListener(null);
            yandexInterstitialLoader = null;
        }
        if (yandexInterstitial != null) {
            yandexInterstitial.setAdEventListener(null);
            yandexInterstitial = null;
        }
    }

    /**
     * Loads the consent form; both the loaded and the failed callbacks end in loadAdMobBanner for
     * the same slot.
     */
    private void loadConsentForm(int position) {
        ConsentManager.loadConsentForm(
                DisplayOffer.this,
                consentForm -> showConsentFormThenLoadAdMob(position, consentForm),
                formError -> onConsentFormError(position, formError));
    }

    /**
     * Toggles the description panel under the source text and flips the arrow icon to match.
     */
    @OnClick({R.id.tv_source_desc})
    public void tvSourceDescClick() {
        if (product == null) return;
        // A missing or empty description is replaced on the product itself with a not-found
        // string, so later taps reuse that text.
        if (product.getDescription() == null || product.getDescription().equals(""))
            product.setDescription(getString(R.string.description_not_found));
        if (product.getDescription() != null && !product.getDescription().equals("")) {
            if (tvProductDetails.getVisibility() == View.GONE) {
                tvProductDetails.setVisibility(View.VISIBLE);
                tvSourceDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up_black_24dp, 0);
            } else {
                tvProductDetails.setVisibility(View.GONE);
                tvSourceDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_black_24dp, 0);
            }
            // From API 24 (N) the flag form of Html.fromHtml is used; older devices fall back to
            // the one-argument call. The text is set again on every tap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvProductDetails.setText(Html.fromHtml(product.getDescription(), Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST));
            } else {
                tvProductDetails.setText(Html.fromHtml(product.getDescription()));
            }
        }
    }

    /**
     * Builds a share link by upper-cased store name; a null store becomes "" and falls to the
     * default case.
     */
    @OnClick({R.id.share})
    public void share() {
        if (product != null) {
            String productUrlAff;
            switch ((product.getStore() != null ? product.getStore() : "").toUpperCase()) {
                case "AMAZON":
                    productUrlAff = AppUtils.getAmazonAffiliateUrl(product.getProductUrl());
                    break;
                case "ALIEXPRESS":
                    productUrlAff = AppUtils.getAliExpressAffiliateUrl(this, preferences, product.getProductUrl(), product.getStore());
                    break;
                case "GEARBEST":
                    productUrlAff = AppUtils.getGearbestAffiliateUrl(product.getProductUrl());
                    break;
                case "BANGGOOD":
                    productUrlAff = AppUtils.getBanggoodAffiliateUrl(product.getProductUrl());
                    break;
                case "EBAY":
                    productUrlAff = AppUtils.getEbayAffiliateUrl(this, preferences, product.getProductUrl(), product.getStore());
                    break;
                default:
                    // Stores without a dedicated builder share the product's affiliate URL when it
                    // has one, otherwise the plain product URL.
                    productUrlAff = product.getProductAffUrl() != null ? product.getProductAffUrl() : product.getProductUrl();
                    break;
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");

            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.new_product_share));
            // The shared text is the share message, a blank line, the link, a blank line, then the
            // found-in text followed by the app's Play Store page.
            intent.putExtra(Intent.EXTRA_TEXT,
                    getString(R.string.message_share)
                            + "\n\n" + productUrlAff + "\n\n"
                            + getString(R.string.product_found_in_share)
                            + " "
                            + "https://play.google.com/store/apps/details?id=com.calrelia.cellphone");
            // If the chooser cannot be started, a toast replaces it; the analytics event below is
            // logged in both cases.
            try {
                startActivity(Intent.createChooser(intent, "Choose the appropriate program"));
            } catch (Exception ex) {
                Toast.makeText(DisplayOffer.this,
                        "There are no email clients installed", Toast.LENGTH_SHORT).show();
            }

            analytics.logEvent("DisplayOffer_share", null);
        } else {
            AppUtils.showMessage(this, R.string.error_connexion_check_and_try, 3, false);
        }
    }

    /**
     * Handles taps on the buy button and on one more view.
     */
    @OnClick({R.id.btn_buy, 2131362611})
    public void buy() {
        // The interstitial is requested before the product page opens, so it can load while the
        // user is away; onResume shows it on return. This also runs when product is null.
        loadInterstitialIfEligible();
        String productUrlAff;
        if (product != null) {
            // The five stores with affiliate builders convert the URL first. The nine stores
            // grouped below open the plain product URL. Any other store uses the affiliate URL
            // when present. Every case passes the plain URL, the "DisplayOffer" source, the store
            // and the navigator setting to openProductUrl.
            switch ((product.getStore() != null ? product.getStore() : "").toUpperCase()) {
                case "AMAZON":
                    productUrlAff = AppUtils.getAmazonAffiliateUrl(product.getProductUrl());
                    AppUtils.openProductUrl(this, productUrlAff, product.getProductUrl(), "DisplayOffer", product.getStore(), AppState.getCommonParams().getUseNavigator());
                    break;
                case "ALIEXPRESS":
                    productUrlAff = AppUtils.getAliExpressAffiliateUrl(this, preferences, product.getProductUrl(), product.getStore());
                    AppUtils.openProductUrl(this, productUrlAff, product.getProductUrl(), "DisplayOffer", product.getStore(), AppState.getCommonParams().getUseNavigator());
                    break;
                case "GEARBEST":
                    productUrlAff = AppUtils.getGearbestAffiliateUrl(product.getProductUrl());
                    AppUtils.openProductUrl(this, productUrlAff, product.getProductUrl(), "DisplayOffer", product.getStore(), AppState.getCommonParams().getUseNavigator());
                    break;
                case "BANGGOOD":
                    productUrlAff = AppUtils.getBanggoodAffiliateUrl(product.getProductUrl());
                    AppUtils.openProductUrl(this, productUrlAff, product.getProductUrl(), "DisplayOffer", product.getStore(), AppState.getCommonParams().getUseNavigator());
                    break;
                case "EBAY":
                    productUrlAff = AppUtils.getEbayAffiliateUrl(this, preferences, product.getProductUrl(), product.getStore());
                    AppUtils.openProductUrl(this, productUrlAff, product.getProductUrl(), "DisplayOffer", product.getStore(), AppState.getCommonParams().getUseNavigator());
                    break;
                case "FLIPKART":
                case "SNAP DEAL":
                case "SHOP CLUES":
                case "WALMART":
                case "TOKOPEDIA":
                case "ETSY":
                case "JUMIA":
                case "ISHOPPING":
                case "MERCADOLIVRE":
                    productUrlAff = product.getProductUrl();
                    AppUtils.openProductUrl(this, productUrlAff, product.getProductUrl(), "DisplayOffer", product.getStore(), AppState.getCommonParams().getUseNavigator());
                    break;
                default:
                    productUrlAff = product.getProductAffUrl() != null ? product.getProductAffUrl() : product.getProductUrl();
                    AppUtils.openProductUrl(this, productUrlAff, product.getProductUrl(), "DisplayOffer", product.getStore(), AppState.getCommonParams().getUseNavigator());
                    break;
            }
            analytics.logEvent("DisplayOffer_buy", null);
        } else {
            AppUtils.showMessage(this, R.string.error_connexion_check_and_try, 3, false);
        }
    }

    @OnClick(R.id.favorite)
    public void favorite() {
        if (product != null) {
            // Rate-pending is set on every favorite tap that has a product, whether or not the
            // save below happens.
            AppState.setRatePending(true);

            if (product.getPictureListUrl() != null) {
                // Before saving, the picture list is cut down to its first URL and the description
                // is cleared. The screen's description is put back once the row is written.
                String[] pictureUrls = product.getPictureListUrl().split(";;");
                // Example: "a.jpg;;b.jpg;;c.jpg" is saved as "a.jpg". The in-memory product keeps
                // this shortened list after saving; the pager already built is not affected.
                if (pictureUrls.length > 0) product.setPictureListUrl(pictureUrls[0]);
            }
            String description = product.getDescription();
            product.setDescription("");
            product.setIsFavorite(1);

            // The favorite row is written only when ads are enabled; otherwise the error toast
            // shows and nothing is stored.
            if (AppState.isAdsEnabled()) {
                AppState.getDatabase(DisplayOffer.this).productDao().insertFavoriteProduct(product);
                Toast.makeText(DisplayOffer.this, getString(R.string.product_saved), Toast.LENGTH_SHORT).show();
                String title;
                try {
                    // The stored title is at most 30 characters: a 45-character name keeps its
                    // first 30, while a 12-character name makes substring throw and the whole name
                    // is used.
                    title = product.getName().substring(0, 30);
                } catch (Exception e) {
                    title = product.getName();
                }
                preferencesEditor.putString("favorite_product", title);
                preferencesEditor.apply();
            } else {
                Toast.makeText(DisplayOffer.this, getString(R.string.error_connexion_check_and_try), Toast.LENGTH_SHORT).show();
            }
            product.setDescription(description);
        }
        // Favorites are refreshed after every tap, including when there is no product.
        AppUtils.updateFavorites(this, false);
    }

    @Override
    public void onBackPressed() {
        // The parent handles the back press first. Home is opened only for notification launches,
        // and finish() then makes sure this screen closes.
        super.onBackPressed();
        if (openedFromNotification) {
            startActivity(new Intent(this, HomePageActivity.class));
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind below, and injection must happen before
        // the preferences are used anywhere.
        setContentView(R.layout.display_offer_new);

        ((ConApplication) getApplication()).getAppComponent().injectDisplayOffer(this);

        AdsInitializer.getInstance(this);

        unbinder = ButterKnife.bind(this);

        analytics = FirebaseAnalytics.getInstance(this);

        setSupportActionBar(toolbar);

        setTitle(R.string.title_display_offer);
        // The toolbar was installed as the action bar just above, so getSupportActionBar returns
        // it here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The inner flipper starts on child 0 and the outer one on child 1; bindProductView later
        // moves both.
        flipper.setDisplayedChild(0);
        flipperGlobal.setDisplayedChild(1);
        Intent intent = getIntent();
        if (intent != null) {
            product = (Product) intent.getSerializableExtra("product");
            openedFromNotification = intent.getBooleanExtra("from_notification", false);
            if (openedFromNotification) {
                // A notification launch marks data as loaded, which also lets the isDataLoaded
                // check below pass. It cancels the notification by id and resets the badge count
                // and the "nbr_open_notification" counter.
                AppState.setDataLoaded(true);
                NotificationManagerCompat.from(this).cancel(null, MyFireBaseMessagingService.NOTIFICATION_ID);
                AppUtils.setNotificationCount(this, 0);
                analytics.logEvent("DisplayOffer_from_notification", null);
                preferencesEditor.putInt("nbr_open_notification", 0);
                preferencesEditor.apply();
            }
        }

        // For RU the top banner is always requested from Yandex, without the enable, data-loaded
        // or canShowAds checks used for the other networks.
        if (AppUtils.getCountryCode(this).equals("RU")) {
            loadYandexBanner(0);
        } else {
            if (AppState.getCommonParams().getAdDisplayOfferEnable() == 1 && AppState.isDataLoaded() && AppUtils.canShowAds(this)) {
                // The picked network is tried first and the other one is the fallback when the
                // first is not allowed. An unknown name, or neither network allowed, just stops
                // the shimmer.
                switch (AppUtils.pickAdNetwork(AppState.getCommonParams().getAdNetworksBanner()).toUpperCase()) {
                    case "ADMOB":
                        if (AppUtils.isAdMobAllowed(preferences)) {
                            requestConsentThenLoadBanner(0);
                        } else {
                            if (AppUtils.isFacebookAllowed(preferences)) {
                                loadFacebookBanner(0);
                            } else {
                                if (bannerShimmer != null) {
                                    bannerShimmer.setVisibility(View.GONE);
                                    bannerShimmer.stopShimmer();
                                }
                            }
                        }
                        break;
                    case "FACEBOOK":
                        if (AppUtils.isFacebookAllowed(preferences)) {
                            loadFacebookBanner(0);
                        } else {
                            if (AppUtils.isAdMobAllowed(preferences)) {
                                requestConsentThenLoadBanner(0);
                            } else {
                                if (bannerShimmer != null) {
                                    bannerShimmer.setVisibility(View.GONE);
                                    bannerShimmer.stopShimmer();
                                }
                            }
                        }
                        break;
                    default:
                        if (bannerShimmer != null) {
                            bannerShimmer.setVisibility(View.GONE);
                            bannerShimmer.stopShimmer();
                        }
                        break;
                }
            } else {
                if (bannerShimmer != null) {
                    bannerShimmer.setVisibility(View.GONE);
                    bannerShimmer.stopShimmer();
                }
            }
        }
        // The product is bound after the ad requests start; the ad callbacks arrive later on the
        // main thread.
        bindProductView();
    }

    @Override
    protected void onDestroy() {
        // Banner views are destroyed before unbinding so that no ad callback reaches views already
        // released.
        if (adMobBannerView != null) {
            adMobBannerView.destroy();
        }
        if (facebookBanner != null) {
            facebookBanner.destroy();
        }
        // Unbinding errors are logged and ignored, so releaseAds and super.onDestroy still run.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            Log.e("ServiceBinding", "Failed to unbind service", e);
        }
        releaseAds();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's UP/Home button
        if (item.getItemId() == android.R.id.home) {
            // The flag is copied before finish(), and HomePageActivity is started afterwards for
            // notification launches.
            boolean openedFromNotificationCheck = openedFromNotification;
            finish();
            if (openedFromNotificationCheck) {
                startActivity(new Intent(this, HomePageActivity.class));
            }
        }
        // true is returned for every item, including items other than home, so none of them reach
        // the default handling.
        return true;
    }

    @Override
    protected void onPause() {
        // The banner is paused before the activity pauses and resumed after it resumes, in the
        // reverse order.
        if (adMobBannerView != null) {
            adMobBannerView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adMobBannerView != null) {
            adMobBannerView.resume();
        }
        // The AdMob container is hidden if AdMob or its banner is no longer allowed, and the
        // Facebook container if Facebook is no longer allowed.
        if (adMobBannerContainer != null && (!AppUtils.isAdMobAllowed(preferences) || !AppUtils.isAdMobBannerAllowed(preferences)))
            adMobBannerContainer.setVisibility(View.GONE);
        if (facebookBannerContainer != null && !AppUtils.isFacebookAllowed(preferences))
            facebookBannerContainer.setVisibility(View.GONE);
        // A pending interstitial is shown once, from the same network its load used (Yandex for
        // RU, AdMob otherwise). The flag is cleared even when the ad was not ready.
        if (interstitialShowPending) {
            if (AppUtils.getCountryCode(this).equals("RU")) {
                showYandexInterstitial();
            } else {
                showAdMobInterstitial();
            }
            interstitialShowPending = false;
        }
    }

}
