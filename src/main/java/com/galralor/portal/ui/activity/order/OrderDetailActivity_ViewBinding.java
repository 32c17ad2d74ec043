/*
 * Connects the return button in the given view tree to the target's onClick when the binding is
 * constructed, and removes that link in unbind, which can run once only.
 */
package com.galralor.portal.ui.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galralor.portal.R;

/**
 * Binds OrderDetailActivity's return button to onClick; unbind() detaches it.
 */
public class OrderDetailActivity_ViewBinding implements Unbinder {
  private OrderDetailActivity target;

  private View viewIbtnReturn;

  @UiThread
  public OrderDetailActivity_ViewBinding(final OrderDetailActivity target, View source) {
    this.target = target;

    View view;
    // Throws with a message naming the onClick method if the layout has no ibtn_return.
    view = Utils.findRequiredView(source, R.id.ibtn_return, "method 'onClick'");
    viewIbtnReturn = view;
    // The debouncing listener ignores a second click that arrives before the main loop has run
    // again, so a double tap calls onClick once.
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
    OrderDetailActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listener drops the view's reference to the activity through the click handler.
    viewIbtnReturn.setOnClickListener(null);
    viewIbtnReturn = null;
  }
}
