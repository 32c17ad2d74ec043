/*
 * Connects the back and submit views of SetEmailActivity's layout to its onClick through
 * debouncing listeners; no view is stored on the activity itself. Construction looks the views up
 * under source, which is the decor view in the one-argument form, and keeps them only so that
 * unbind can detach the listeners. unbind throws if it is called a second time.
 */
package com.galralor.portal.ui.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galralor.portal.R;

public class SetEmailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null to detect a repeat call.
   */
  private SetEmailActivity target;

  private View view2131296512;

  private View view2131296345;

  @UiThread
  public SetEmailActivity_ViewBinding(SetEmailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetEmailActivity_ViewBinding(final SetEmailActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    view2131296512 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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
    SetEmailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131296512.setOnClickListener(null);
    view2131296512 = null;
    view2131296345.setOnClickListener(null);
    view2131296345 = null;
  }
}
