/*
 * Binds the activity's toolbar, flipper, product grid and progress bar fields to their views with
 * ButterKnife helpers, and clears them again on unbind.
 */
package com.calrelia.cellphone.ui.productsbybrand.productlist;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrelia.cellphone.R;

public class ProductByBrandListActivity_ViewBinding implements Unbinder {
  private ProductByBrandListActivity target;

  /**
   * Looks views up in the activity window's decor view, so the layout must already be set.
   */
  public ProductByBrandListActivity_ViewBinding(ProductByBrandListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProductByBrandListActivity_ViewBinding(ProductByBrandListActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the message names
    // the field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.flipper = Utils.findRequiredViewAsType(source, R.id.flipper, "field 'flipper'", ViewFlipper.class);
    target.rvProduct = Utils.findRequiredViewAsType(source, R.id.rv_product, "field 'rvProduct'", RecyclerView.class);
    target.progressCircular = Utils.findRequiredViewAsType(source, R.id.progress_circular, "field 'progressCircular'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ProductByBrandListActivity target = this.target;
    // A second unbind throws instead of repeating; setting target to null first is what makes this
    // check work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.toolbar = null;
    target.flipper = null;
    target.rvProduct = null;
    target.progressCircular = null;
  }
}
