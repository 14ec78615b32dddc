/*
 * Binds DisplayOfferWithoutJsoupDetails's view fields to its layout and routes its clickable views
 * to handlers. tv_source_desc goes to tvSourceDescClick, btn_buy and tv_product_details both go to
 * buy, and favorite and share go to methods of the same names. The constructor assigns every found
 * view directly to the activity, and unbind sets those assignments back to null and detaches the
 * five listeners. The private View fields keep a handle on each clicked view, because favorite and
 * share are not stored on the activity.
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

public class DisplayOfferWithoutJsoupDetails_ViewBinding implements Unbinder {
  private DisplayOfferWithoutJsoupDetails target;

  /**
   * Holds a view that receives a click listener in the constructor, so that unbind can detach it
   * later.
   */
  private View view2131361958;

  private View view2131362124;

  private View view2131362614;

  private View view2131362611;

  private View view2131362462;

  public DisplayOfferWithoutJsoupDetails_ViewBinding(DisplayOfferWithoutJsoupDetails target) {
    // Searches the whole window content, which requires the activity's layout to be in place
    // first.
    this(target, target.getWindow().getDecorView());
  }

  public DisplayOfferWithoutJsoupDetails_ViewBinding(final DisplayOfferWithoutJsoupDetails target,
      View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong class throws at this point, and the quoted field name
    // appears in the error.
    target.tvProduct = Utils.findRequiredViewAsType(source, R.id.tv_product, "field 'tvProduct'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvOldPrice = Utils.findRequiredViewAsType(source, R.id.tv_old_price, "field 'tvOldPrice'", TextView.class);
    target.tvDiscount = Utils.findRequiredViewAsType(source, R.id.tv_discount, "field 'tvDiscount'", TextView.class);
    // Looked up untyped so that the same view can be cast into tvSourceDesc and also stored for
    // unbind.
    view = Utils.findRequiredView(source, R.id.tv_source_desc, "field 'tvSourceDesc' and method 'tvSourceDescClick'");
    target.tvSourceDesc = Utils.castView(view, R.id.tv_source_desc, "field 'tvSourceDesc'", TextView.class);
    view2131362614 = view;
    // Debouncing keeps a rapid repeat tap from calling tvSourceDescClick a second time while the
    // first is still pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
    // Both btn_buy and tv_product_details end up calling buy, so the two views trigger the same
    // action.
    view = Utils.findRequiredView(source, R.id.btn_buy, "field 'btnBuy' and method 'buy'");
    target.btnBuy = Utils.castView(view, R.id.btn_buy, "field 'btnBuy'", Button.class);
    view2131361958 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buy();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_product_details, "field 'tvProductDetails' and method 'buy'");
    target.tvProductDetails = Utils.castView(view, R.id.tv_product_details, "field 'tvProductDetails'", TextView.class);
    view2131362611 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
    // The favorite and share views only get handlers, and the activity holds no field for either
    // of them.
    view = Utils.findRequiredView(source, R.id.favorite, "method 'favorite'");
    view2131362124 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.favorite();
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "method 'share'");
    view2131362462 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
  }

  @Override
  public void unbind() {
    DisplayOfferWithoutJsoupDetails target = this.target;
    // target is cleared on the first call, so unbinding twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Sets each bound field on the activity back to null, so that code running after unbind cannot
    // reach the old views.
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

    // The listeners hold target, so they are detached to stop the views from keeping the activity
    // reachable.
    view2131362614.setOnClickListener(null);
    view2131362614 = null;
    view2131361958.setOnClickListener(null);
    view2131361958 = null;
    view2131362611.setOnClickListener(null);
    view2131362611 = null;
    view2131362124.setOnClickListener(null);
    view2131362124 = null;
    view2131362462.setOnClickListener(null);
    view2131362462 = null;
  }
}
