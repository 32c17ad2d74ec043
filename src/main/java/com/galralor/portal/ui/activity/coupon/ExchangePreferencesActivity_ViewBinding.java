/*
 * Connects ExchangePreferencesActivity to its layout. It finds the code input and stores it in the
 * activity's field, and it routes taps on the back icon and the confirm button to the activity's
 * onClick. Each lookup is required, so the binding fails if a view is missing from the layout.
 * unbind undoes all of this and may run only once.
 */
package com.galralor.portal.ui.activity.coupon;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galralor.portal.R;

public class ExchangePreferencesActivity_ViewBinding implements Unbinder {
  private ExchangePreferencesActivity target;

  /**
   * Keeps the back icon so that unbind can detach its listener.
   */
  private View view2131296512;

  /**
   * Keeps the confirm button for the same reason.
   */
  private View view2131296345;

  @UiThread
  public ExchangePreferencesActivity_ViewBinding(ExchangePreferencesActivity target) {
    // The window's decor view is the root, so every view in the activity's content can be found
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExchangePreferencesActivity_ViewBinding(final ExchangePreferencesActivity target,
      View source) {
    this.target = target;

    View view;
    target.etExchangeCoupon = Utils.findRequiredViewAsType(source, R.id.et_exchange_coupon, "field 'etExchangeCoupon'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view2131296512 = view;
    // DebouncingOnClickListener filters out taps that come in rapid succession, so a quick double
    // tap on back reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    view2131296345 = view;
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
    ExchangePreferencesActivity target = this.target;
    // The first call clears target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etExchangeCoupon = null;

    view2131296512.setOnClickListener(null);
    view2131296512 = null;
    view2131296345.setOnClickListener(null);
    view2131296345 = null;
  }
}
