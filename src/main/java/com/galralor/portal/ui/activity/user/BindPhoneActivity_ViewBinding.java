/*
 * Binds BindPhoneActivity's four view fields from a source view. It also routes clicks on the
 * get-code and login buttons to target.onClick through debouncing listeners. The one-argument
 * constructor uses the window's decor view as the source. unbind reverses all of this: it clears
 * the fields and both listeners, and it throws if it is called a second time.
 */
package com.galralor.portal.ui.activity.user;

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

public class BindPhoneActivity_ViewBinding implements Unbinder {
  private BindPhoneActivity target;

  /**
   * Kept so unbind can remove the get-code button's listener; the name is used as it stands.
   */
  private View view2131296867;

  private View view2131296352;

  @UiThread
  public BindPhoneActivity_ViewBinding(BindPhoneActivity target) {
    // Searches from the activity window's decor view, so every id must be present in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindPhoneActivity_ViewBinding(final BindPhoneActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or has the wrong type, and the message
    // names the field.
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.mPhoneEdit = Utils.findRequiredViewAsType(source, R.id.et_phoneNum, "field 'mPhoneEdit'", EditText.class);
    target.mVerificationCodeEdit = Utils.findRequiredViewAsType(source, R.id.et_verificationCode, "field 'mVerificationCodeEdit'", EditText.class);
    // The get-code button is both a field and a click source, so it is found once, cast, and kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.btn_getVerificationCode, "field 'mGetVerificationCodeText' and method 'onClick'");
    target.mGetVerificationCodeText = Utils.castView(view, R.id.btn_getVerificationCode, "field 'mGetVerificationCodeText'", TextView.class);
    view2131296867 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The login button is only a click source, so no field is set for it.
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onClick'");
    view2131296352 = view;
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
    BindPhoneActivity target = this.target;
    // target is cleared first, so a second call fails here instead of reaching the already nulled
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoordinatorLayout = null;
    target.mPhoneEdit = null;
    target.mVerificationCodeEdit = null;
    target.mGetVerificationCodeText = null;

    view2131296867.setOnClickListener(null);
    view2131296867 = null;
    view2131296352.setOnClickListener(null);
    view2131296352 = null;
  }
}
