/*
 * Connects the fragment's magicIndicator and vp fields to a MagicIndicator and a ViewPager found
 * in its view; unbind() releases both.
 */
package com.galralor.portal.ui.fragment.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import net.lucode.hackware.magicindicator.MagicIndicator;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galralor.portal.R;

/**
 * Binds OrderFragment's tab indicator and pager; unbind() clears them.
 */
public class OrderFragment_ViewBinding implements Unbinder {
  private OrderFragment target;

  @UiThread
  public OrderFragment_ViewBinding(final OrderFragment target, View source) {
    this.target = target;

    // The indicator is looked up under R.id.magic_indicator7; a layout without that id, or with
    // another view type there, makes the lookup throw.
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator7, "field 'magicIndicator'", MagicIndicator.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind() throw.
    this.target = null;

    target.magicIndicator = null;
    target.vp = null;
  }
}
