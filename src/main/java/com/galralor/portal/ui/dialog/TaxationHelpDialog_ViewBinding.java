/*
 * Binds the dialog's single confirm TextView into tvConfirm and, on unbind(), nulls it and forgets
 * the dialog.
 */
package com.galralor.portal.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galralor.portal.R;

/**
 * Binds TaxationHelpDialog's views; unbind() clears them.
 */
public class TaxationHelpDialog_ViewBinding implements Unbinder {
  private TaxationHelpDialog target;

  @UiThread
  public TaxationHelpDialog_ViewBinding(final TaxationHelpDialog target, View source) {
    this.target = target;

    // The lookup throws when R.id.tv_confirm is absent or not a TextView, so the field is never
    // left null after construction.
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaxationHelpDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvConfirm = null;
  }
}
