/*
 * Connects CompareSearchActivity's view fields to its layout and sends the add button's clicks to
 * fabAddToCompare. The constructor looks up each view by id under a root view and assigns it to
 * the activity. unbind clears those fields and the button's click listener.
 */
package com.calrelia.cellphone.ui.compare.search;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrelia.cellphone.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class CompareSearchActivity_ViewBinding implements Unbinder {
  private CompareSearchActivity target;

  /**
   * Holds on to the add button only so that unbind can remove its listener.
   */
  private View view2131362119;

  public CompareSearchActivity_ViewBinding(CompareSearchActivity target) {
    // Searches the window's decor view, so the activity's content must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public CompareSearchActivity_ViewBinding(final CompareSearchActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has a different type, and the quoted
    // text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.flipper = Utils.findRequiredViewAsType(source, R.id.flipper, "field 'flipper'", ViewFlipper.class);
    target.rvProduct = Utils.findRequiredViewAsType(source, R.id.rv_product, "field 'rvProduct'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fab_add_to_compare, "field 'fabAddToCompare' and method 'fabAddToCompare'");
    target.fabAddToCompare = Utils.castView(view, R.id.fab_add_to_compare, "field 'fabAddToCompare'", FloatingActionButton.class);
    view2131362119 = view;
    // The listener captures target, so the button keeps a reference to the activity until unbind
    // removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabAddToCompare();
      }
    });
    target.tvSelectProduct = Utils.findRequiredViewAsType(source, R.id.tv_select_product, "field 'tvSelectProduct'", TextView.class);
  }

  @Override
  public void unbind() {
    CompareSearchActivity target = this.target;
    // The first call sets target to null, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.flipper = null;
    target.rvProduct = null;
    target.fabAddToCompare = null;
    target.tvSelectProduct = null;

    view2131362119.setOnClickListener(null);
    view2131362119 = null;
  }
}
