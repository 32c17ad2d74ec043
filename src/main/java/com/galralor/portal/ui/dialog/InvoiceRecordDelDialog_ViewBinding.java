/*
 * Wires the dialog's cancel and confirm TextViews from the root view into its fields, then
 * releases them in unbind(), which can be called just once per binding.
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
 * Binds InvoiceRecordDelDialog's views; unbind() clears them.
 */
public class InvoiceRecordDelDialog_ViewBinding implements Unbinder {
  private InvoiceRecordDelDialog target;

  @UiThread
  public InvoiceRecordDelDialog_ViewBinding(final InvoiceRecordDelDialog target, View source) {
    this.target = target;

    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvoiceRecordDelDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a repeated unbind() hits the null check and throws
    // instead of running twice.
    this.target = null;

    target.tvCancel = null;
    target.tvConfirm = null;
  }
}
