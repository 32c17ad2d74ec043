/*
 * Wires ChangePhoneActivity to its layout. The constructor looks up each required view under
 * source and stores it in the activity's bound fields. It also attaches debouncing click listeners
 * that forward the get-code and submit views to onClick. The one-argument form uses the window's
 * decor view as source, so it must run after the content view is set. unbind reverses this by
 * clearing the fields and the listeners, and it may be called only once.
 */
package com.galralor.portal.ui.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galralor.portal.R;

public class ChangePhoneActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private ChangePhoneActivity target;

  /**
   * Keeps the get-code view so that unbind can remove its listener.
   */
  private View view2131296867;

  /**
   * Keeps the submit view for the same reason.
   */
  private View view2131296345;

  @UiThread
  public ChangePhoneActivity_ViewBinding(ChangePhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePhoneActivity_ViewBinding(final ChangePhoneActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent from the layout or the view has another
    // type, so all of these views must exist in the layout.
    target.etPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_phoneNum, "field 'etPhoneNum'", EditText.class);
    target.etVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_verificationCode, "field 'etVerificationCode'", EditText.class);
    // The get-code view is both a bound field and a click source, so it is looked up once, cast
    // for the field and then given the listener.
    view = Utils.findRequiredView(source, R.id.tv_get_verification_code, "field 'tvGetVerificationCode' and method 'onClick'");
    target.tvGetVerificationCode = Utils.castView(view, R.id.tv_get_verification_code, "field 'tvGetVerificationCode'", TextView.class);
    view2131296867 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mBindPhoneTipsText = Utils.findRequiredViewAsType(source, R.id.tv_bind_phone_tips, "field 'mBindPhoneTipsText'", TextView.class);
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.mCoordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.submit, "method 'onClick'");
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
    ChangePhoneActivity target = this.target;
    // A second unbind throws here, before it can reach the listener fields already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhoneNum = null;
    target.etVerificationCode = null;
    target.tvGetVerificationCode = null;
    target.mBindPhoneTipsText = null;
    target.mCoordinatorLayout = null;

    view2131296867.setOnClickListener(null);
    view2131296867 = null;
    view2131296345.setOnClickListener(null);
    view2131296345 = null;
  }
}
