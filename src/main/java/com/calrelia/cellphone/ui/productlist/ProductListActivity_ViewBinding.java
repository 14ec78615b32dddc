/*
 * Binds ProductListActivity's views and click handlers against a root view, which defaults to the
 * window's decor view. Each required view is looked up by id and assigned to the matching field; a
 * missing view or a wrong type makes Utils throw an error naming the quoted field or method. The
 * retry and search buttons get debouncing listeners that call retry and search, and both button
 * references are kept so unbind can detach them. unbind nulls the activity's fields and the
 * listeners.
 */
package com.calrelia.cellphone.ui.productlist;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrelia.cellphone.R;

public class ProductListActivity_ViewBinding implements Unbinder {
  private ProductListActivity target;

  private View view7f0a00aa;

  private View view7f0a00ac;

  public ProductListActivity_ViewBinding(ProductListActivity target) {
    // The decor view is the root of the whole window, so every view in the content layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  public ProductListActivity_ViewBinding(final ProductListActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvProduct = Utils.findRequiredViewAsType(source, R.id.rv_product, "field 'rvProduct'", RecyclerView.class);
    target.storeTitle = Utils.findRequiredViewAsType(source, R.id.store_title, "field 'storeTitle'", TextView.class);
    target.rvStores = Utils.findRequiredViewAsType(source, R.id.rv_stores, "field 'rvStores'", RecyclerView.class);
    target.flipper = Utils.findRequiredViewAsType(source, R.id.flipper, "field 'flipper'", ViewFlipper.class);
    view = Utils.findRequiredView(source, R.id.btn_retry, "method 'retry'");
    view7f0a00aa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retry();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'search'");
    view7f0a00ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
  }

  @Override
  public void unbind() {
    ProductListActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rvProduct = null;
    target.storeTitle = null;
    target.rvStores = null;
    target.flipper = null;

    view7f0a00aa.setOnClickListener(null);
    view7f0a00aa = null;
    view7f0a00ac.setOnClickListener(null);
    view7f0a00ac = null;
  }
}
