/*
 * Attaches the ll_shop_tel and ll_food__security rows to the single RightShopInfoFragment.onClick,
 * which has to tell them apart by view id. Each view is kept in a field only so unbind can remove
 * its listener. A second unbind throws IllegalStateException.
 */
package com.galralor.portal.ui.fragment.shop;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galralor.portal.R;

public final class RightShopInfoFragment_ViewBinding implements Unbinder {
  private RightShopInfoFragment target;

  private View llShopTel;

  private View llFoodSecurity;

  @UiThread
  public RightShopInfoFragment_ViewBinding(final RightShopInfoFragment target, View source) {
    this.target = target;

    View view;
    // The local view is reused for both lookups. Each lookup throws when its id is absent, so both
    // rows must exist in the layout.
    view = Utils.findRequiredView(source, R.id.ll_shop_tel, "method 'onClick'");
    llShopTel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_food__security, "method 'onClick'");
    llFoodSecurity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners drops their captured reference to the fragment along with the stored
    // views.
    llShopTel.setOnClickListener(null);
    llShopTel = null;
    llFoodSecurity.setOnClickListener(null);
    llFoodSecurity = null;
  }
}
