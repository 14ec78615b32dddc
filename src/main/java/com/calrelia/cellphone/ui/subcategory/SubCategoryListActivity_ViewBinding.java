/*
 * Binds the toolbar, subcategory grid and flipper fields of a SubCategoryListActivity to their
 * views and routes clicks on the retry button to its retry method, undoing both on unbind.
 */
package com.calrelia.cellphone.ui.subcategory;

import android.view.View;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrelia.cellphone.R;

public class SubCategoryListActivity_ViewBinding implements Unbinder {
  private SubCategoryListActivity target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View retryButton;

  /**
   * Uses the activity window's decor view as the root for the lookups.
   */
  public SubCategoryListActivity_ViewBinding(SubCategoryListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SubCategoryListActivity_ViewBinding(final SubCategoryListActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvSubCategory = Utils.findRequiredViewAsType(source, R.id.rv_sub_category, "field 'rvSubCategory'", RecyclerView.class);
    target.flipper = Utils.findRequiredViewAsType(source, R.id.flipper, "field 'flipper'", ViewFlipper.class);
    // Throws if the layout has no btn_retry view; the message names the retry method that needs
    // it.
    view = Utils.findRequiredView(source, R.id.btn_retry, "method 'retry'");
    retryButton = view;
    // The debouncing listener drops clicks that arrive before the current one is handled, so a
    // quick double tap runs retry once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.retry();
      }
    });
  }

  @Override
  public void unbind() {
    SubCategoryListActivity target = this.target;
    // Unbinding twice throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rvSubCategory = null;
    target.flipper = null;

    // Removing the listener stops the button from calling back into the released activity.
    retryButton.setOnClickListener(null);
    retryButton = null;
  }
}
