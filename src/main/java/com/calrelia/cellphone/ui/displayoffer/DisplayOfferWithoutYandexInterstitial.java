/*
 * Shows one product offer that arrives as a serialized extra in the launching Intent, fills the
 * detail views, the image pager, a related-products grid and a store list, and wires the buy,
 * share, favorite and description actions. It also runs a banner waterfall: if the country code is
 * "RU", one Yandex banner goes in the top slot. Otherwise AdMob (always reached through the
 * consent request chain) and a Facebook native banner coordinate through the loaded and failed
 * flags. When one network loads at position 0, the other is tried at position 1, the bottom slot.
 * When one fails, the other is tried at position 0. onDestroy releases the current ad objects
 * before ButterKnife unbinds the views.
 */
package com.calrelia.cellphone.ui.displayoffer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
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
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import app.core.AdsInitializer;
import app.core.AppState;
import app.core.AppUtils;

import consent.ConsentManager;

import repository.AppRepository;

import adapters.ProductImagePagerAdapter;
import adapters.StoreListAdapter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class DisplayOfferWithoutYandexInterstitial extends AppCompatActivity {

  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.btn_buy)
  Button btnBuy;
  @BindView(R.id.store)
  ImageView store;
  @BindView(R.id.store_title)
  TextView storeTitle;
  @BindView(R.id.banner_shimmer)
  ShimmerFrameLayout bannerShimmer;
  @BindView(R.id.tv_source_desc)
  TextView tvSourceDesc;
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
  @BindView(R.id.tv_related_product_title)
  TextView tvRelatedProductTitle;
  @BindView(R.id.flipper)
  ViewFlipper flipper;
  @BindView(R.id.flipper_global)
  ViewFlipper flipperGlobal;
  @BindView(R.id.ad_mob_banner_container)
  LinearLayout adMobBannerContainer;
  @BindView(R.id.facebook_banner_container)
  LinearLayout facebookBannerContainer;
  @BindView(R.id.ad_mob_banner_container_bottom)
  LinearLayout adMobBannerContainerBottom;
  @BindView(R.id.tv_product_details)
  TextView tvProductDetails;
  @BindView(R.id.rv_related_product)
  RecyclerView rvRelatedProduct;
  @BindView(R.id.rv_stores)
  RecyclerView rvStores;
  @Inject
  SharedPreferences preferences;
  @Inject
  SharedPreferences.Editor preferencesEditor;
  @Inject
  Resources resources;
  @Inject
  AppRepository appRepository;
  private FirebaseAnalytics analytics;
  private Product product;
  private Unbinder unbinder;
  /**
   * facebookFailed and adMobFailed are set only by failure callbacks and are never reset, so each
   * network gets at most one fallback load per screen. fromNotification is read again by the Up
   * button to decide whether to restart the app flow.
   */
  private boolean facebookFailed, adMobFailed, fromNotification;
  private AdView adMobView;
  /**
   * Replaced on every loadFacebookBanner call, so onAdLoaded compares against it to ignore
   * callbacks from an earlier ad object, and onDestroy destroys only the latest one.
   */
  private NativeBannerAd facebookNativeAd;
  /**
   * Set when a Facebook banner is rendered, so the click callback can disable the button that is
   * currently on screen.
   */
  private Button adCallToActionButton;
  /**
   * Assigned in loadConsentAds before any consent callback runs. onConsentReady and
   * showConsentForm read its status, so they must only be reached through that method.
   */
  private consent.ConsentInformation consentInformation;
  /**
   * adMobLoaded and facebookLoaded are set once a banner arrives and stop the other network's
   * callbacks from starting a second attempt for it.
   */
  private boolean adMobLoaded;
  private boolean facebookLoaded;

  /**
   * Position 0 puts the banner in the top Facebook container and any other value puts it in the
   * bottom container, as decided in showFacebookBanner. The ad object and its listener are created
   * fresh on each call.
   */
  private void loadFacebookBanner(final int position) {
    facebookNativeAd =
        new NativeBannerAd(this,
            AppState.getCommonParams().getNativeSmallBannerDisplayOfferFace());
    NativeAdListener nativeAdListener = new NativeAdListener() {
      @Override
      public void onMediaDownloaded(Ad ad) {
      }

      @Override
      public void onError(Ad ad, AdError adError) {
        // The flag is set before the checks below. With adMobFailed already true, the combined
        // test succeeds and the shimmer is hidden only after both networks have failed.
        facebookFailed = true;
        // If AdMob has not been tried yet, it is started through the consent chain at position 0,
        // because the top slot is still empty.
        if (!adMobLoaded && !adMobFailed) {
          loadConsentAds(0);
        }

        if (facebookFailed && adMobFailed) {
          if (bannerShimmer != null) {
            bannerShimmer.setVisibility(View.GONE);
          }
        }
      }

      @Override
      public void onAdLoaded(Ad ad) {
        // Set before the identity check, so a stale ad that loads still counts as loaded and
        // blocks a later Facebook retry.
        facebookLoaded = true;
        if (facebookNativeAd == null || facebookNativeAd != ad) {
          return;
        }
        showFacebookBanner(facebookNativeAd, position);

        // Facebook holds the top slot, so AdMob, if not yet tried, is requested for the bottom
        // slot (position 1).
        if (!adMobLoaded && !adMobFailed) {
          loadConsentAds(1);
        }
      }

      @Override
      public void onAdClicked(Ad ad) {
        // Saves today's value from AppUtils.getCurrentDay under "facebook_click_day". These are
        // the same preferences that onResume passes to AppUtils.isFacebookAllowed.
        preferencesEditor.putInt("facebook_click_day", AppUtils.getCurrentDay());
        preferencesEditor.apply();

        if (adCallToActionButton != null) {
          // Blocks repeat taps on the call-to-action for 60000 ms, which is one minute.
          AppUtils.disableTemporarily(adCallToActionButton, 60000L);
        }
      }

      @Override
      public void onLoggingImpression(Ad ad) {
      }
    };
    facebookNativeAd.loadAd(
        facebookNativeAd.buildLoadAdConfig()
            .withAdListener(nativeAdListener)
            .build());
  }

  /**
   * Both outcomes of the consent info request end in loadAdMobBanner. Success goes through
   * onConsentReady and possibly the form, and an error goes through onConsentInfoUpdateError. The
   * banner is therefore requested whatever the consent result, and position is carried through
   * each callback unchanged.
   */
  private void loadConsentAds(int position) {
    consent.ConsentDebugSettings debugSettings =
        new consent.ConsentDebugSettings.ConsentDebugSettingsBuilder(this)
            .setDebugGeography(2)
            .addTestDeviceHashedId("TEST_DEVICE_HASHED_ID")
            .build();

    consent.ConsentRequestParameters params =
        new consent.ConsentRequestParameters.ConsentRequestParametersBuilder()
            .setConsentDebugSettings(debugSettings)
            .setTagForUnderAgeOfConsent(false)
            .build();

    // The field must be set here because the success path later reads the consent status and form
    // availability from it.
    consentInformation = ConsentManager.getConsentInformation(this);

    consentInformation.requestConsentInfoUpdate(
        this,
        params,
        () -> onConsentReady(position),
        error -> onConsentInfoUpdateError(position, error));
  }

  /**
   * A loaded form goes to showConsentForm, which decides whether to show it. A load error still
   * falls through to the banner.
   */
  private void loadConsentForm(int position) {
    ConsentManager.loadConsentForm(
        this,
        consentForm -> showConsentForm(position, consentForm),
        error -> onConsentFormLoadError(position, error));
  }

  /**
   * Builds the ad view by hand. The inflated layout is wrapped in a new NativeAdLayout, the
   * AdOptionsView goes into the ad choices slot, the text fields come from the ad metadata, and
   * then the views are registered for clicks. The shimmer is hidden as soon as this banner is
   * shown. Position 0 targets the Facebook container only while that view is bound. Otherwise, or
   * for any other position, the bottom AdMob container is used.
   */
  private void showFacebookBanner(final NativeBannerAd nativeBannerAd, final int position) {
    // Unregister last ad
    nativeBannerAd.unregisterView();

    LayoutInflater inflater = LayoutInflater.from(this);
    NativeAdLayout adView;

    adView = new NativeAdLayout(this);

    View nativeAdContainer = inflater
        .inflate(R.layout.native_small_banner_facebook_ad_layout, adView, false);

    adView.addView(nativeAdContainer);

    // Adding the AdOptionsView
    RelativeLayout adChoicesContainer =
        nativeAdContainer.findViewById(R.id.ad_choices_container);
    AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, adView);
    // Clearing first keeps a single options view in the slot even if the layout already holds
    // children.
    adChoicesContainer.removeAllViews();
    adChoicesContainer.addView(adOptionsView, 0);

    // Create native UI using the ad metadata.
    TextView nativeAdTitle = nativeAdContainer.findViewById(R.id.native_ad_title);
    TextView nativeAdSocialContext = nativeAdContainer.findViewById(R.id.native_ad_social_context);
    TextView sponsoredLabel = nativeAdContainer.findViewById(R.id.native_ad_sponsored_label);
    MediaView nativeAdIconView = nativeAdContainer.findViewById(R.id.native_icon_view);
    adCallToActionButton = nativeAdContainer.findViewById(R.id.native_ad_call_to_action);

    // Set the Text.
    adCallToActionButton.setText(nativeBannerAd.getAdCallToAction());
    // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
    // call-to-action.
    adCallToActionButton.setVisibility(
        nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
    nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
    nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
    sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

    // Register the Title and CTA button to listen for clicks.
    List<View> clickableViews = new ArrayList<>();
    // The title is made clickable only when the call-to-action is hidden, so the ad still has a
    // visible tap target. The button itself is always registered.
    if (adCallToActionButton.getVisibility() != View.VISIBLE) {
      clickableViews.add(nativeAdTitle);
    }
    clickableViews.add(adCallToActionButton);
    nativeBannerAd.registerViewForInteraction(nativeAdContainer, nativeAdIconView, clickableViews);
    if (bannerShimmer != null) {
      bannerShimmer.setVisibility(View.GONE);
    }

    if (position == 0 && facebookBannerContainer != null) {
      facebookBannerContainer.addView(adView);
      facebookBannerContainer.setVisibility(View.VISIBLE);
    } else if (adMobBannerContainerBottom != null) {
      adMobBannerContainerBottom.addView(adView);
      adMobBannerContainerBottom.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Creates a new AdView on each call and stores it in adMobView, so pause, resume and destroy act
   * only on the most recent one. The view is added to its container before loading, but the
   * container is made visible only in onAdLoaded. Position 0 uses the top container and any other
   * position uses the bottom one, which is shared with the Facebook banner.
   */
  private void loadAdMobBanner(int position) {
    AdRequest adRequest = new AdRequest.Builder().build();

    adMobView = new AdView(this);
    // The width-dependent adaptive size comes from AppUtils and must be set before the ad is
    // loaded.
    AdSize adSize = AppUtils.getAdaptiveBannerSize(this);
    // Set the adaptive ad size on the ad view.
    adMobView.setAdSize(adSize);
    adMobView.setAdUnitId(AppState.getCommonParams().getBannerDisplayOfferAdMob());

    if (position == 0 && adMobBannerContainer != null) {
      adMobBannerContainer.addView(adMobView);
    } else if (adMobBannerContainerBottom != null) {
      adMobBannerContainerBottom.addView(adMobView);
    }

    adMobView.loadAd(adRequest);

    adMobView.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
        adMobLoaded = true;
        // For the top slot, the shimmer is hidden only together with showing a non-null top
        // container. A bottom-slot load leaves the shimmer as it is.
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

        // load facebook
        if (!facebookLoaded && !facebookFailed) {
          loadFacebookBanner(1);
        }
      }

      @Override
      public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        // On failure, Facebook, if untried, is moved to the top slot (position 0). The shimmer
        // goes away only once both flags say failed.
        adMobFailed = true;
        if (!facebookLoaded && !facebookFailed) {
          loadFacebookBanner(0);
        }

        if (facebookFailed && adMobFailed) {
          if (bannerShimmer != null) {
            bannerShimmer.setVisibility(View.GONE);
          }
        }
      }

      @Override
      public void onAdClicked() {
      }

      @Override
      public void onAdOpened() {
        // Stores the day value under "ad_mob_click_day" when the ad opens its destination.
        // onAdClicked records nothing.
        preferencesEditor.putInt("ad_mob_click_day", AppUtils
            .getCurrentDay());
        preferencesEditor.apply();
      }
    });
  }

  /**
   * Fills the screen from the product field. Nothing is filled when product is null, though
   * flipperGlobal still switches to child 0. Text fields take the raw strings. The strike-through,
   * the discount and the rating count are added only for non-null, non-empty values, and a null
   * rating shows as 0 stars.
   */
  private void populateProduct() {
    flipperGlobal.setDisplayedChild(0);

    if (product != null) {
      tvProduct.setText(product.getName());
      tvPrice.setText(product.getPrice());
      tvOldPrice.setText(product.getOldPrice());
      if (product.getOldPrice() != null && !product.getOldPrice().equals("")) {
        tvOldPrice.setPaintFlags(tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      }
      if (product.getDiscount() != null && !product.getDiscount().equals("")) {
        // A discount of "20%" is shown as "(-20%)".
        tvDiscount.setText("(-" + product.getDiscount() + ")");
      }
      ratingProduct
          .setRating(product.getRating() != null ? product.getRating().floatValue() : 0F);

      if (product.getRatingCount() != null) {
        // A non-null but empty count clears the view to "". A null count leaves whatever text the
        // layout had.
        String ratingCounter = "";
        if (!product.getRatingCount().equals("")) {
          ratingCounter = "(" + product.getRatingCount() + ")";
        }
        ratingCount.setText(ratingCounter);
      }

      if (product.getStore() != null) {
        // The store name has one code substring replaced, is upper-cased and is inserted into the
        // buy_if_from string. The logo is then looked up in preferences through AppUtils.findStore
        // and loaded with the disk cache turned off.
        btnBuy.setText(getString(R.string.buy_if_from, product.getStore().replace("Amz_new", "amazon").toUpperCase()));

        final Store storeObj = AppUtils.findStore(product.getStore(), preferences);

        if (storeObj != null) {
          Glide.with(this)
              .load(storeObj.getStoreLogoUrl())
              .diskCacheStrategy(DiskCacheStrategy.NONE)
              .into(store);
        }
      }

      // The longer deal1 sentence needs both old price and discount to be non-empty. Otherwise
      // deal2 uses only store, name and price.
      if (product.getOldPrice() != null && product.getDiscount() != null && !product.getOldPrice()
          .equals("") && !product.getDiscount().equals("")) {
        tvSourceDesc.setText(getString(R.string.source_has_deal1, product.getStore(),
            product.getName(), product.getPrice(), product.getOldPrice(),
            product.getDiscount()));
      }
      else {
        tvSourceDesc.setText(
            getString(R.string.source_has_deal2, product.getStore(), product.getName(),
                product
                    .getPrice()));
      }

      ViewPager pager = findViewById(R.id.view_pager);
      // Picture URLs are stored as one string joined by ";;". "a.jpg;;b.jpg" gives two pager
      // pages, and the TabLayout draws one dot per page.
      String[] pictureUrls = product.getPictureListUrl().split(";;");
      pager.setAdapter(new ProductImagePagerAdapter(this, pictureUrls));

      TabLayout tabLayout = findViewById(R.id.tab_layout);
      tabLayout.setupWithViewPager(pager, true);

      // Moves the inner flipper on from the child 0 that onCreate selected, once the pager has its
      // adapter.
      flipper.showNext();

      rvRelatedProduct.setHasFixedSize(true);
      GridLayoutManager manager = new GridLayoutManager(DisplayOfferWithoutYandexInterstitial.this, 2);
      rvRelatedProduct.setLayoutManager(manager);
      List<ProductAndStore> productAndStoreList = new ArrayList<>();

      List<Product> products;
      // Random picks from the local product table are used only when ads are enabled and the table
      // holds more than 6 rows. For example, with 7 rows the grid gets 2 picks. Otherwise the list
      // comes from AppUtils.getRelatedProducts.
      if (AppState.isAdsEnabled() && AppState.getDatabase(this).productDao().getAll().size() > 6) {
        products =
            AppState.pickRandomProducts(AppState.getDatabase(this).productDao().getAll(),
                product, 2);
      } else {
        products = AppUtils.getRelatedProducts(this);
      }

      if (products != null) {
        for (Product data : products) {
          // Each product is wrapped with a 0 first argument, because the grid adapter takes
          // ProductAndStore items.
          productAndStoreList.add(new ProductAndStore(0, data));
        }

        ProductListAdapterNew adapter =
            new ProductListAdapterNew(this, productAndStoreList);
        rvRelatedProduct.setAdapter(adapter);
      } else {
        // A null list hides the section title. An empty non-null list still installs an adapter
        // with no items.
        tvRelatedProductTitle.setVisibility(View.GONE);
      }

      rvStores.setHasFixedSize(true);
      LinearLayoutManager mLayoutManager =
          new LinearLayoutManager(DisplayOfferWithoutYandexInterstitial.this);
      rvStores.setLayoutManager(mLayoutManager);

      // The same more-than-6 rule applies to the store list, with 6 random picks. The products
      // variable is reused, so the related list above is no longer referenced here.
      if (AppState.isAdsEnabled() && AppState.getDatabase(this).productDao().getAll().size() > 6) {
        products =
            AppState.pickRandomProducts(AppState.getDatabase(this).productDao().getAll(),
                product, 6);
      } else {
        products = AppUtils.getStoreProducts(this);
      }

      if (products != null) {
        StoreListAdapter storeListAdapter =
            new StoreListAdapter(DisplayOfferWithoutYandexInterstitial.this, products);
        rvStores.setAdapter(storeListAdapter);
      }
    }
  }

  /**
   * Used only for the "RU" country code, and it skips the ad-enable and consent checks that the
   * other networks pass through. Position 0 chooses the top container and any other value the
   * bottom one. Unlike the other networks, a failure here only hides the shimmer and starts no
   * fallback.
   */
  private void loadYandexBanner(int position) {
    // Создание BannerAdView
    BannerAdView banner = new BannerAdView(this);
    banner.setAdUnitId("YANDEX_BANNER_AD_UNIT_ID");
    // Задание ширины для баннера
    banner.setAdSize(BannerAdSize.stickySize(this, AdSize.FULL_WIDTH));

    // Создание объекта таргетирования рекламы
    com.yandex.mobile.ads.common.AdRequest adRequest =
        new com.yandex.mobile.ads.common.AdRequest.Builder().build();

    ViewGroup adContainer = (position == 0) ? adMobBannerContainer : adMobBannerContainerBottom;

    adContainer.addView(banner);
    // Загрузка объявления
    banner.loadAd(adRequest);

    banner.setBannerAdEventListener(new BannerAdEventListener() {
      @Override
      public void onAdLoaded() {
        Log.i("myDebug", "Yandex onAdLoaded");
        // A top-slot success hides the shimmer and shows the top container. A bottom-slot success
        // only shows the bottom container.
        if (position == 0) {
          if (bannerShimmer != null) {
            bannerShimmer.setVisibility(View.GONE);
          }

          if (adMobBannerContainer != null) {
            adMobBannerContainer.setVisibility(View.VISIBLE);
          }
        } else {
          if (adMobBannerContainerBottom != null) {
            adMobBannerContainerBottom.setVisibility(View.VISIBLE);
          }
        }
      }

      @Override
      public void onAdFailedToLoad(@NonNull AdRequestError error) {
        Log.i("myDebug",
            "Yandex onAdFailedToLoad" + error.getDescription());
        // Если приходит ошибка, то вызывается onAdFailedToLoad
        if (bannerShimmer != null) {
          bannerShimmer.setVisibility(View.GONE);
        }
      }

      @Override
      public void onAdClicked() {
        // Будет вызвано при нажатии на рекламу
      }

      @Override
      public void onLeftApplication() {
// Будет вызвано, когда пользователь покинет ваше приложение
      }

      @Override
      public void onReturnedToApplication() {
// Будет вызвано, когда пользователь вернется к приложению
      }

      @Override
      public void onImpression(@Nullable ImpressionData impressionData) {
      }
    });
  }

  /**
   * From the form path, the banner is loaded when the status is 2 (required) inside the callback
   * passed to show(), and at once otherwise.
   */
  private void showConsentForm(int position, consent.ConsentForm consentForm) {
    if (consentInformation.getConsentStatus() == consent.ConsentInformation.ConsentStatus.REQUIRED) {
      // The listener receives a possible error but ignores it, so dismissing the form, with or
      // without an error, always goes on to load the banner.
      consentForm.show(this, new consent.ConsentForm.ConsentFormListener() {
        @Override
        public void onConsentFormDismissed(consent.ConsentFormError error) {
          loadAdMobBanner(position);
        }
      });
    }
    else {
      // When consent is not required, the form is not shown and the banner loads right away.
      loadAdMobBanner(position);
    }
  }

  /**
   * A form that fails to load is logged and the banner is requested anyway, so the AdMob fallback
   * is never lost to a consent error.
   */
  private void onConsentFormLoadError(int position, consent.ConsentFormError error) {
    Log.e("myDebug", "Error_ConsentInformation: " + error.getMessage());
    loadAdMobBanner(position);
  }

  private void onConsentReady(int position) {
    // With a form available, the consent form is loaded first, and the banner waits until the
    // form has been handled.
    if (consentInformation.isConsentFormAvailable()) {
      loadConsentForm(position);
    }
    else {
      loadAdMobBanner(position);
    }
  }

  /**
   * A failed consent status request likewise still leads to the banner at the same position.
   */
  private void onConsentInfoUpdateError(int position, consent.ConsentFormError error) {
    Log.e("myDebug", "Error_ConsentInformation: " + error.getMessage());
    loadAdMobBanner(position);
  }

  /**
   * Bound to both the buy button and the store logo. The store name is upper-cased for the switch,
   * and a null store becomes "", which lands in default. For example, "eBay" becomes "EBAY" and
   * gets the URL from the matching AppUtils affiliate helper. Five names map to such helpers, and
   * nine names open the plain product URL. Default prefers the product's own affiliate URL when it
   * is non-null. Every branch opens the URL through AppUtils.openProductUrl with the
   * "DisplayOffer" tag and the navigator setting from the common params.
   */
  @SuppressLint("NonConstantResourceId")
  @OnClick({ R.id.btn_buy, R.id.store })
  public void buy() {
    if (product != null) {
      String url;
      switch ((product.getStore() != null ? product.getStore() : "").toUpperCase()) {
        case "ALIEXPRESS":
          url =
              AppUtils.getAliExpressAffiliateUrl(this, preferences, product.getProductUrl(),
                  product.getStore());
          AppUtils.openProductUrl(this, url, product.getProductUrl(),
              "DisplayOffer",
              product.getStore(), AppState.getCommonParams().getUseNavigator());
          break;
        case "AMAZON":
          url = AppUtils.getAmazonAffiliateUrl(product.getProductUrl());
          AppUtils.openProductUrl(this, url, product.getProductUrl(),
              "DisplayOffer",
              product.getStore(), AppState.getCommonParams().getUseNavigator());
          break;
        case "EBAY":
          url = AppUtils.getEbayAffiliateUrl(this, preferences, product.getProductUrl(),
              product.getStore());
          AppUtils.openProductUrl(this, url, product.getProductUrl(),
              "DisplayOffer",
              product.getStore(), AppState.getCommonParams().getUseNavigator());
          break;
        case "GEARBEST":
          url = AppUtils.getGearbestAffiliateUrl(product.getProductUrl());
          AppUtils.openProductUrl(this, url, product.getProductUrl(),
              "DisplayOffer",
              product.getStore(), AppState.getCommonParams().getUseNavigator());
          break;
        case "BANGGOOD":
          url = AppUtils.getBanggoodAffiliateUrl(product.getProductUrl());
          AppUtils.openProductUrl(this, url, product.getProductUrl(),
              "DisplayOffer",
              product.getStore(), AppState.getCommonParams().getUseNavigator());
          break;
        case "ETSY":
        case "WALMART":
        case "SNAP DEAL":
        case "JUMIA":
        case "FLIPKART":
        case "TOKOPEDIA":
        case "ISHOPPING":
        case "MERCADOLIVRE":
        case "SHOP CLUES":
          url = product.getProductUrl();
          AppUtils.openProductUrl(this, url, product.getProductUrl(),
              "DisplayOffer",
              product.getStore(), AppState.getCommonParams().getUseNavigator());
          break;
        default:
          if (product.getProductAffUrl() != null) {
            url = product.getProductAffUrl();
          }
          else {
            url = product.getProductUrl();
          }

          AppUtils.openProductUrl(this, url, product.getProductUrl(),
              "DisplayOffer",
              product.getStore(), AppState.getCommonParams().getUseNavigator());
          break;
      }

      // Logged only after a URL has been opened, once per tap, whichever branch was taken.
      analytics.logEvent("DisplayOffer_buy", null);
    }
    else {
      // A null product, which happens when the Intent had no product extra, shows the connection
      // error message instead.
      AppUtils.showMessage(this, R.string.error_connexion_check_and_try, 3, false);
    }
  }

  @SuppressLint("NonConstantResourceId")
  @OnClick(R.id.favorite)
  public void favorite() {
    if (product != null) {
      // Only the first picture URL and an empty description are kept on the product before it is
      // saved as a favorite; the description shown here is put back after.
      if (product.getPictureListUrl() != null) {
        String[] pictureUrls = product.getPictureListUrl().split(";;");
        if (pictureUrls.length > 0) {
          product.setPictureListUrl(pictureUrls[0]);
        }
      }
      String description = product.getDescription();
      product.setDescription("");
      product.setIsFavorite(1);

      // The default message is the error string. It becomes product_saved only when ads are
      // enabled, which is also the only case in which the insert runs.
      String message = getString(R.string.http_code_error);

      if (AppState.isAdsEnabled()) {
        AppState.getDatabase(this).productDao().insertFavoriteProduct(product);
        message = getString(R.string.product_saved);
      }
      // Only the description is restored. The picture list stays cut to its first URL and the
      // favorite flag stays 1 on the in-memory product, so a later save sees those values.
      product.setDescription(description);

      Toast.makeText(this, message,
          Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Uses the same store switch as buy() but has no plain-URL group. A store that buy() sends to
   * its raw product URL falls into default here and shares the product's affiliate URL whenever it
   * is non-null.
   */
  @SuppressLint("NonConstantResourceId")
  @OnClick({ R.id.share })
  public void share() {
    if (product != null) {
      String url;
      switch ((product.getStore() != null ? product.getStore() : "").toUpperCase()) {
        case "ALIEXPRESS":
          url =
              AppUtils.getAliExpressAffiliateUrl(this, preferences, product.getProductUrl(),
                  product.getStore());
          break;
        case "EBAY":
          url = AppUtils.getEbayAffiliateUrl(this, preferences, product.getProductUrl(),
              product.getStore());
          break;
        case "GEARBEST":
          url = AppUtils.getGearbestAffiliateUrl(product.getProductUrl());
          break;
        case "BANGGOOD":
          url = AppUtils.getBanggoodAffiliateUrl(product.getProductUrl());
          break;
        case "AMAZON":
          url = AppUtils.getAmazonAffiliateUrl(product.getProductUrl());
          break;
        default:
          if (product.getProductAffUrl() != null) {
            url = product.getProductAffUrl();
          }
          else {
            url = product.getProductUrl();
          }
          break;
      }

      Intent sendIntent = new Intent(Intent.ACTION_SEND);
      sendIntent.setType("text/plain");
      sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.new_product_share));
      // The text is the share message, a blank line, the URL, another blank line, and the "found
      // in" line followed by the store link.
      sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.message_share) + "\n" +
          "\n" + url + "\n" + "\n" + getString(R.string.product_found_in_share) +
          " https://play.google.com/store/apps/details?id=com.example.cellphone");
      // createChooser is wrapped because startActivity throws when no app can handle ACTION_SEND.
      // The user then sees a toast instead of a crash.
      try {
        startActivity(Intent.createChooser(sendIntent, "Choose the appropriate program"));
      } catch (Exception e) {
        Toast.makeText(this, "There are no email clients installed",
            Toast.LENGTH_SHORT).show();
      }

      // Logged whether or not the chooser actually opened.
      analytics.logEvent("DisplayOffer_share", null);
    }
    else {
      AppUtils.showMessage(this, R.string.error_connexion_check_and_try, 3, false);
    }
  }

  @SuppressLint("NonConstantResourceId")
  @OnClick(R.id.tv_source_desc)
  public void tvSourceDescClick() {
    if (product != null) {
      // An empty or null description is replaced permanently on the product with the
      // description_not_found string, so the check that follows passes from then on.
      if (product.getDescription() == null || product.getDescription().equals("")) {
        product.setDescription(getString(R.string.description_not_found));
      }

      if (product.getDescription() != null && !product.getDescription().equals("")) {
        // Each tap toggles the details view between GONE and VISIBLE and swaps the end arrow icon
        // to match.
        if (tvProductDetails.getVisibility() == View.GONE) {
          tvProductDetails.setVisibility(View.VISIBLE);
          tvSourceDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0,
              R.drawable.ic_arrow_up_black_24dp, 0);
        }
        else {
          tvProductDetails.setVisibility(View.GONE);
          tvSourceDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0,
              R.drawable.ic_arrow_down_black_24dp, 0);
        }

        // The text is re-parsed on every tap, even when the view is being hidden. On API 24 and
        // later, paragraph breaks become single line breaks through
        // FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH.
        tvProductDetails.setText(
            (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                ? Html.fromHtml(
                product.getDescription(), Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH)
                : Html.fromHtml(product.getDescription()));
      }
    }
  }

  /**
   * The order matters. The layout is set before ButterKnife binds views, and injection comes
   * before any preferences are read by the ad choice or by populateProduct. The notification
   * branch marks data loaded before the isDataLoaded check below. populateProduct runs last, after
   * the ad loads have started.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.display_offer_new);

    // Called before any banner is requested in this method.
    AdsInitializer.getInstance(this);

    unbinder = ButterKnife.bind(this);
    analytics = FirebaseAnalytics.getInstance(this);

    setSupportActionBar(toolbar);
    setTitle(R.string.title_display_offer);
    // The action bar is non-null here because setSupportActionBar was just given the toolbar.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // The inner flipper starts on child 0 until populateProduct advances it. The outer flipper
    // starts on child 1 until populateProduct switches it to child 0.
    flipper.setDisplayedChild(0);
    flipperGlobal.setDisplayedChild(1);

    ((ConApplication) getApplication()).getAppComponent().injectDisplayOfferInterstitial(DisplayOfferWithoutYandexInterstitial.this);

    Intent intent = getIntent();
    if (intent != null) {
      product = (Product) intent.getSerializableExtra("product");

      fromNotification = intent.getBooleanExtra("from_notification", false);
      if (fromNotification) {
        AppState.setDataLoaded(true);

        // Cancels the notification with a null tag, then resets the notification count.
        NotificationManagerCompat.from(this)
            .cancel(null, MyFireBaseMessagingService.NOTIFICATION_ID);

        AppUtils.setNotificationCount(this, 0);

        analytics.logEvent("DisplayOffer_from_notification", null);
      }
    }

    // The country code alone picks the Yandex path. Every other code goes through the enable flag,
    // the data-loaded flag and the AppUtils.canShowAds check.
    if (AppUtils.getCountryCode(this).equals("RU")) {
      loadYandexBanner(0);
    }
    else {
      if (AppState.getCommonParams().getAdDisplayOfferEnable() == 1 && AppState.isDataLoaded() &&
          AppUtils.canShowAds(this)) {
        // The picked network name is upper-cased, so "AdMob" matches "ADMOB". Each named network
        // falls back to the other one if it is not allowed, and the shimmer is hidden when neither
        // is allowed or the name is unknown.
        String adNetwork = AppUtils.pickAdNetwork(AppState.getCommonParams().getAdNetworksBanner()).toUpperCase();

        switch (adNetwork) {
          case "ADMOB":
            if (AppUtils.isAdMobAllowed(preferences)) {
              loadConsentAds(0);
            }
            else {
              if (AppUtils.isFacebookAllowed(preferences)) {
                loadFacebookBanner(0);
              }
              else {
                if (bannerShimmer != null) {
                  bannerShimmer.setVisibility(View.GONE);
                }
              }
            }

            break;

          case "FACEBOOK":
            if (AppUtils.isFacebookAllowed(preferences)) {
              loadFacebookBanner(0);
            }
            else {
              if (AppUtils.isAdMobAllowed(preferences)) {
                loadConsentAds(0);
              }
              else {
                if (bannerShimmer != null) {
                  bannerShimmer.setVisibility(View.GONE);
                }
              }
            }
            break;

          default:
            if (bannerShimmer != null) {
              bannerShimmer.setVisibility(View.GONE);
            }
            break;
        }
      }
      else {
        if (bannerShimmer != null) {
          bannerShimmer.setVisibility(View.GONE);
        }
      }
    }

    populateProduct();
  }

  /**
   * The ad objects are destroyed before unbinding. ButterKnife's unbind sets the bound views to
   * null, which is why the ad callbacks null-check containers and the shimmer before using them.
   */
  @Override
  protected void onDestroy() {
    if (adMobView != null) {
      adMobView.destroy();
    }

    if (facebookNativeAd != null) {
      facebookNativeAd.destroy();
    }

    try {
      if (unbinder != null) {
        unbinder.unbind();
      }
    } catch (Exception e) {
      Log.e("ServiceBinding", "Failed to unbind service", e);
    }

    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == android.R.id.home) {
      // The flag is copied before finish() so the Splash restart below still knows how this screen
      // was opened.
      boolean from_notification = fromNotification;

      finish();

      if (from_notification) {
        startActivity(new Intent(DisplayOfferWithoutYandexInterstitial.this, SplashActivity.class));
      }
    }

    // Returns true for every item, so no menu selection is passed on to the framework.
    return true;
  }

  @Override
  protected void onPause() {
    // Only the latest AdView is paused. Facebook and Yandex views get no pause or resume calls
    // here.
    if (adMobView != null) {
      adMobView.pause();
    }

    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();

    if (adMobView != null) {
      adMobView.resume();
    }

    // Hides a banner whose network is no longer allowed.
    if (adMobBannerContainer != null && !AppUtils.isAdMobAllowed(preferences)) {
      adMobBannerContainer.setVisibility(View.GONE);
    }
    if (facebookBannerContainer != null && !AppUtils.isFacebookAllowed(preferences)) {
      facebookBannerContainer.setVisibility(View.GONE);
    }
  }
}
