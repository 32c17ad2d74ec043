/*
 * Binds the five text views of one nearby-shop list row to the row holder's fields, looking each
 * up by id in the row view, and clears them again on unbind. Construction sets the fields and
 * keeps the holder; unbind must come after it and at most once.
 */
package com.galralor.portal.ui.activity.shop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galralor.portal.R;

public class NearbyShopActivity$MyAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NearbyShopActivity.MyAdapter.ViewHolder target;

  @UiThread
  public NearbyShopActivity$MyAdapter$ViewHolder_ViewBinding(
      NearbyShopActivity.MyAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from the row
    // layout or the view is not a TextView, so a layout change shows up when a row is created
    // rather than later.
    target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvShopName'", TextView.class);
    target.tvBusinessHours = Utils.findRequiredViewAsType(source, R.id.tv_business_hours, "field 'tvBusinessHours'", TextView.class);
    target.tvShopAddress = Utils.findRequiredViewAsType(source, R.id.tv_shop_address, "field 'tvShopAddress'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.tvViewDetails = Utils.findRequiredViewAsType(source, R.id.tv_view_details, "field 'tvViewDetails'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NearbyShopActivity.MyAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already nulled and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvShopName = null;
    target.tvBusinessHours = null;
    target.tvShopAddress = null;
    target.tvDistance = null;
    target.tvViewDetails = null;
  }
}
