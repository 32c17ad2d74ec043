/*
 * Connects the ll_invoice_rise view to LeftInvoiceFragment.onClick and keeps the view so unbind
 * can detach its listener. unbind clears target first, so a second call throws
 * IllegalStateException.
 */
package com.galralor.portal.ui.fragment.invoice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galralor.portal.R;

public class LeftInvoiceFragment_ViewBinding implements Unbinder {
  private LeftInvoiceFragment target;

  private View llInvoiceRise;

  @UiThread
  public LeftInvoiceFragment_ViewBinding(final LeftInvoiceFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks ll_invoice_rise; the description string names the method in that
    // error.
    view = Utils.findRequiredView(source, R.id.ll_invoice_rise, "method 'onClick'");
    llInvoiceRise = view;
    // The debouncing listener drops a repeat click that arrives before the first has been handled.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    llInvoiceRise.setOnClickListener(null);
    llInvoiceRise = null;
  }
}
