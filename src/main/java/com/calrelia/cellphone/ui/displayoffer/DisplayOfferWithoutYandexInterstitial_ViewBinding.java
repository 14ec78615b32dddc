/*
 * Binds the views of a DisplayOfferWithoutYandexInterstitial layout to the activity's fields and
 * wires five click handlers, then undoes all of it in unbind. The constructor looks up each view
 * by id under a root view, stores it in a target field, and for clickable views attaches a
 * debouncing listener that calls back into the target. Both btn_buy and tv_product_details call
 * buy. The clickable views are also kept in this object's own fields so unbind can detach their
 * listeners after clearing the target's fields. unbind works once; a second call throws.
 */
package com.calrelia.cellphone.ui.displayoffer;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrelia.cellphone.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public class DisplayOfferWithoutYandexInterstitial_ViewBinding implements Unbinder {
  /**
   * Activity whose fields get filled; unbind sets this to null, which is also how a repeated
   * unbind is detected.
   */
  private DisplayOfferWithoutYandexInterstitial target;

  /**
   * Views that received click listeners, held so unbind can detach them later, separately from the
   * target's view fields.
   */
  private View viewSourceDesc;

  private View viewBuy;

  private View viewProductDetails;

  private View viewFavorite;

  private View viewShare;

  public DisplayOfferWithoutYandexInterstitial_ViewBinding(
      DisplayOfferWithoutYandexInterstitial target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set, or the first required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public DisplayOfferWithoutYandexInterstitial_ViewBinding(
      final DisplayOfferWithoutYandexInterstitial target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with a message naming the quoted field if the id is missing
    // under source or the view is not of the given class, so a layout that drops any of these ids
    // breaks construction.
    target.tvProduct = Utils.findRequiredViewAsType(source, R.id.tv_product, "field 'tvProduct'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvOldPrice = Utils.findRequiredViewAsType(source, R.id.tv_old_price, "field 'tvOldPrice'", TextView.class);
    target.tvDiscount = Utils.findRequiredViewAsType(source, R.id.tv_discount, "field 'tvDiscount'", TextView.class);
    // A view that is both a field and a click target is found once as a plain View and then cast
    // for the field, so the same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.tv_source_desc, "field 'tvSourceDesc' and method 'tvSourceDescClick'");
    target.tvSourceDesc = Utils.castView(view, R.id.tv_source_desc, "field 'tvSourceDesc'", TextView.class);
    viewSourceDesc = view;
    // The anonymous listener captures target, which is why unbind must detach it to stop the view
    // keeping the activity reachable.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tvSourceDescClick();
      }
    });
    target.ratingCount = Utils.findRequiredViewAsType(source, R.id.rating_count, "field 'ratingCount'", TextView.class);
    target.ratingProduct = Utils.findRequiredViewAsType(source, R.id.ratingProduct, "field 'ratingProduct'", AppCompatRatingBar.class);
    target.store = Utils.findRequiredViewAsType(source, R.id.store, "field 'store'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvRelatedProduct = Utils.findRequiredViewAsType(source, R.id.rv_related_product, "field 'rvRelatedProduct'", RecyclerView.class);
    target.flipperGlobal = Utils.findRequiredViewAsType(source, R.id.flipper_global, "field 'flipperGlobal'", ViewFlipper.class);
    target.flipper = Utils.findRequiredViewAsType(source, R.id.flipper, "field 'flipper'", ViewFlipper.class);
    view = Utils.findRequiredView(source, R.id.btn_buy, "field 'btnBuy' and method 'buy'");
    target.btnBuy = Utils.castView(view, R.id.btn_buy, "field 'btnBuy'", Button.class);
    viewBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buy();
      }
    });
    // Tapping the product-details text runs the same buy handler as the buy button.
    view = Utils.findRequiredView(source, R.id.tv_product_details, "field 'tvProductDetails' and method 'buy'");
    target.tvProductDetails = Utils.castView(view, R.id.tv_product_details, "field 'tvProductDetails'", TextView.class);
    viewProductDetails = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buy();
      }
    });
    target.bannerShimmer = Utils.findRequiredViewAsType(source, R.id.banner_shimmer, "field 'bannerShimmer'", ShimmerFrameLayout.class);
    target.adMobBannerContainer = Utils.findRequiredViewAsType(source, R.id.ad_mob_banner_container, "field 'adMobBannerContainer'", LinearLayout.class);
    target.adMobBannerContainerBottom = Utils.findRequiredViewAsType(source, R.id.ad_mob_banner_container_bottom, "field 'adMobBannerContainerBottom'", LinearLayout.class);
    target.facebookBannerContainer = Utils.findRequiredViewAsType(source, R.id.facebook_banner_container, "field 'facebookBannerContainer'", LinearLayout.class);
    target.storeTitle = Utils.findRequiredViewAsType(source, R.id.store_title, "field 'storeTitle'", TextView.class);
    target.rvStores = Utils.findRequiredViewAsType(source, R.id.rv_stores, "field 'rvStores'", RecyclerView.class);
    target.tvRelatedProductTitle = Utils.findRequiredViewAsType(source, R.id.tv_related_product_title, "field 'tvRelatedProductTitle'", TextView.class);
    // No target field receives this view or the share view; the local reference is the only handle
    // unbind has for clearing their listeners.
    view = Utils.findRequiredView(source, R.id.favorite, "method 'favorite'");
    viewFavorite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.favorite();
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "method 'share'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
  }

  @Override
  public void unbind() {
    // this.target is cleared before the fields, so a second unbind hits the null check and throws
    // instead of clearing fields again.
    DisplayOfferWithoutYandexInterstitial target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvProduct = null;
    target.tvPrice = null;
    target.tvOldPrice = null;
    target.tvDiscount = null;
    target.tvSourceDesc = null;
    target.ratingCount = null;
    target.ratingProduct = null;
    target.store = null;
    target.toolbar = null;
    target.rvRelatedProduct = null;
    target.flipperGlobal = null;
    target.flipper = null;
    target.btnBuy = null;
    target.tvProductDetails = null;
    target.bannerShimmer = null;
    target.adMobBannerContainer = null;
    target.adMobBannerContainerBottom = null;
    target.facebookBannerContainer = null;
    target.storeTitle = null;
    target.rvStores = null;
    target.tvRelatedProductTitle = null;

    // Listeners are removed, not just the references dropped, because each listener holds the
    // target and a view still holding one keeps the activity reachable.
    viewSourceDesc.setOnClickListener(null);
    viewSourceDesc = null;
    viewBuy.setOnClickListener(null);
    viewBuy = null;
    viewProductDetails.setOnClickListener(null);
    viewProductDetails = null;
    viewFavorite.setOnClickListener(null);
    viewFavorite = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
