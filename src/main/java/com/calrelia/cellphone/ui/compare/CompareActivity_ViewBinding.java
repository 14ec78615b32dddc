/*
 * Copies the toolbar and both column views from the source view into CompareActivity's fields;
 * unbind sets them back to null.
 */
package com.calrelia.cellphone.ui.compare;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrelia.cellphone.R;

public class CompareActivity_ViewBinding implements Unbinder {
  private CompareActivity target;

  public CompareActivity_ViewBinding(CompareActivity target) {
    // Uses the window's decor view, so the content layout must be set first. A missing id makes
    // the required lookup throw IllegalStateException.
    this(target, target.getWindow().getDecorView());
  }

  public CompareActivity_ViewBinding(CompareActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.columnFirst = Utils.findRequiredView(source, R.id.column_first, "field 'columnFirst'");
    target.columnSecond = Utils.findRequiredView(source, R.id.column_second, "field 'columnSecond'");
  }

  @Override
  public void unbind() {
    CompareActivity target = this.target;
    // Because the first unbind clears target, a second unbind throws instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.columnFirst = null;
    target.columnSecond = null;
  }
}
