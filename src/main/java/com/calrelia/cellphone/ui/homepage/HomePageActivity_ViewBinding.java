/*
 * The constructor runs once the layout is in place. It looks up eighteen views by id and type and
 * writes them straight into the activity's package-private fields. It then attaches debounced
 * listeners to seven clickable views, keeping each of those views here so unbind can detach its
 * listener later. unbind can run only once: it drops the target, nulls every field it set and
 * removes the listeners.
 */
package com.calrelia.cellphone.ui.homepage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrelia.cellphone.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

/**
 * Finds the home page's views, wires the retry and the six "show more" clicks, and clears them on
 * unbind.
 */
public class HomePageActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is what makes a second unbind throw.
   */
  private HomePageActivity target;

  /**
   * Held only so unbind can remove their listeners; the activity has no field for these views.
   */
  private View retryButton;
  private View trendingShowMore;
  private View specialDealsShowMore;
  private View featuredShowMore;
  private View dealsOfTheDayShowMore;
  private View limitedTimeOffersShowMore;
  private View bestSellersShowMore;

  public HomePageActivity_ViewBinding(HomePageActivity target) {
    // Binds against the decor view, so setContentView must have run before this. Otherwise each
    // required lookup throws IllegalStateException naming the field.
    this(target, target.getWindow().getDecorView());
  }

  public HomePageActivity_ViewBinding(final HomePageActivity target, View source) {
    this.target = target;

    // Reused for each clickable view in turn, then copied into that view's own field.
    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type. The quoted text names the field in that error message.
    target.flipper = Utils.findRequiredViewAsType(source, R.id.flipper, "field 'flipper'", ViewFlipper.class);
    target.rvCategory = Utils.findRequiredViewAsType(source, R.id.rv_category, "field 'rvCategory'", RecyclerView.class);
    target.rvBrand = Utils.findRequiredViewAsType(source, R.id.rv_brand, "field 'rvBrand'", RecyclerView.class);
    target.rvTrending = Utils.findRequiredViewAsType(source, R.id.rv_trending, "field 'rvTrending'", RecyclerView.class);
    target.rvSpecialDeals = Utils.findRequiredViewAsType(source, R.id.rv_special_deals, "field 'rvSpecialDeals'", RecyclerView.class);
    target.rvFeatured = Utils.findRequiredViewAsType(source, R.id.rv_featured, "field 'rvFeatured'", RecyclerView.class);
    target.rvDealsOfTheDay = Utils.findRequiredViewAsType(source, R.id.rv_deals_of_the_day, "field 'rvDealsOfTheDay'", RecyclerView.class);
    target.rvLimitedTimeOffers = Utils.findRequiredViewAsType(source, R.id.rv_limited_time_offers, "field 'rvLimitedTimeOffers'", RecyclerView.class);
    target.rvBestSellers = Utils.findRequiredViewAsType(source, R.id.rv_best_sellers, "field 'rvBestSellers'", RecyclerView.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.tvBrandTitle = Utils.findRequiredViewAsType(source, R.id.tv_brand_title, "field 'tvBrandTitle'", TextView.class);
    target.adBannerContainerBottom = Utils.findRequiredViewAsType(source, R.id.ad_banner_container_bottom, "field 'adBannerContainerBottom'", LinearLayout.class);
    target.adBannerContainerTop = Utils.findRequiredViewAsType(source, R.id.ad_banner_container_top, "field 'adBannerContainerTop'", LinearLayout.class);
    target.flipperAd = Utils.findRequiredViewAsType(source, R.id.flipper_ad, "field 'flipperAd'", ViewFlipper.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    // Found as a plain View because only its click matters. "method 'retry'" names the handler in
    // the error message if the id is missing.
    view = Utils.findRequiredView(source, R.id.bt_retry, "method 'retry'");
    retryButton = view;
    // Butter Knife's DebouncingOnClickListener drops a click that arrives before the main thread
    // has finished with the previous one, so a quick double tap calls retry once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retry();
      }
    });
    // All six show-more views call the same showMoreClick and pass the clicked view. The activity
    // must tell the sections apart by that view, for example by its id.
    view = Utils.findRequiredView(source, R.id.trending_show_more, "method 'showMoreClick'");
    trendingShowMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, which here is the trending show-more view.
        target.showMoreClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.special_deals_show_more, "method 'showMoreClick'");
    specialDealsShowMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMoreClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.featured_show_more, "method 'showMoreClick'");
    featuredShowMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMoreClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.deals_of_the_day_show_more, "method 'showMoreClick'");
    dealsOfTheDayShowMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMoreClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.limited_time_offers_show_more, "method 'showMoreClick'");
    limitedTimeOffersShowMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMoreClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.best_sellers_show_more, "method 'showMoreClick'");
    bestSellersShowMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMoreClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomePageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so this binding no longer refers to the activity even if a
    // later step fails.
    this.target = null;

    // Nulling the fields lets the activity let go of its views. Using any of them after unbind
    // gives a NullPointerException.
    target.flipper = null;
    target.rvCategory = null;
    target.rvBrand = null;
    target.rvTrending = null;
    target.rvSpecialDeals = null;
    target.rvFeatured = null;
    target.rvDealsOfTheDay = null;
    target.rvLimitedTimeOffers = null;
    target.rvBestSellers = null;
    target.drawer = null;
    target.toolbar = null;
    target.navigationView = null;
    target.tvBrandTitle = null;
    target.adBannerContainerBottom = null;
    target.adBannerContainerTop = null;
    target.flipperAd = null;
    target.tabLayout = null;
    target.viewPager = null;

    // Each listener is an anonymous class that holds the activity, so it is removed from its view
    // before this binding drops the view.
    retryButton.setOnClickListener(null);
    retryButton = null;
    trendingShowMore.setOnClickListener(null);
    trendingShowMore = null;
    specialDealsShowMore.setOnClickListener(null);
    specialDealsShowMore = null;
    featuredShowMore.setOnClickListener(null);
    featuredShowMore = null;
    dealsOfTheDayShowMore.setOnClickListener(null);
    dealsOfTheDayShowMore = null;
    limitedTimeOffersShowMore.setOnClickListener(null);
    limitedTimeOffersShowMore = null;
    bestSellersShowMore.setOnClickListener(null);
    bestSellersShowMore = null;
  }
}
