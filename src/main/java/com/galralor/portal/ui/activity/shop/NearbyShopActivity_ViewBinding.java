/*
 * Binds the city label, the search box and the shop list of NearbyShopActivity to its fields by
 * id, and nulls them on unbind. Views come from the window's decor view unless another root is
 * given.
 */
package com.galralor.portal.ui.activity.shop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.galralor.portal.R;

public class NearbyShopActivity_ViewBinding implements Unbinder {
  private NearbyShopActivity target;

  @UiThread
  public NearbyShopActivity_ViewBinding(NearbyShopActivity target) {
    // Looks the views up in the whole window, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NearbyShopActivity_ViewBinding(NearbyShopActivity target, View source) {
    this.target = target;

    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
    target.etSearchShop = Utils.findRequiredViewAsType(source, R.id.et_search_shop, "field 'etSearchShop'", EditText.class);
    target.rvNearbyShop = Utils.findRequiredViewAsType(source, R.id.rv_nearby_shop, "field 'rvNearbyShop'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NearbyShopActivity target = this.target;
    // A repeated unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCity = null;
    target.etSearchShop = null;
    target.rvNearbyShop = null;
  }
}
