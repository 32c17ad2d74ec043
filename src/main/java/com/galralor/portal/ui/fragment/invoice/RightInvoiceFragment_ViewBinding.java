/*
 * Fills RightInvoiceFragment.tvDes from the layout and routes taps on ll_invoice_rise to its
 * onClick through a debouncing listener. unbind reverses both steps, and it throws if bindings
 * were already cleared.
 */
package com.galralor.portal.ui.fragment.invoice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galralor.portal.R;

public class RightInvoiceFragment_ViewBinding implements Unbinder {
  private RightInvoiceFragment target;

  private View llInvoiceRise;

  @UiThread
  public RightInvoiceFragment_ViewBinding(final RightInvoiceFragment target, View source) {
    this.target = target;

    View view;
    // Throws when tv_des is missing or is not a TextView, naming the field tvDes in the message.
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_invoice_rise, "method 'onClick'");
    llInvoiceRise = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is taken so the fragment's field can still be cleared after this.target is set
    // to null.
    RightInvoiceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the reference keeps the fragment from holding the destroyed view tree.
    target.tvDes = null;

    llInvoiceRise.setOnClickListener(null);
    llInvoiceRise = null;
  }
}
