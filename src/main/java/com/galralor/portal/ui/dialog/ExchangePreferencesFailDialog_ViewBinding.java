/*
 * Finds the dialog's confirm TextView under the given root view and assigns it to the dialog's
 * tvConfirm field; unbind() sets that field back to null and drops the reference to the dialog.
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
 * Binds ExchangePreferencesFailDialog's views; unbind() clears them.
 */
public class ExchangePreferencesFailDialog_ViewBinding implements Unbinder {
  private ExchangePreferencesFailDialog target;

  @UiThread
  public ExchangePreferencesFailDialog_ViewBinding(final ExchangePreferencesFailDialog target, View source) {
    this.target = target;

    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangePreferencesFailDialog target = this.target;
    // target doubles as a once-only flag: a second unbind() finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvConfirm = null;
  }
}
