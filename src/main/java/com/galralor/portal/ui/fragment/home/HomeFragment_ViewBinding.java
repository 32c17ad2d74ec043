/*
 * Connects HomeFragment to its inflated layout. The constructor fills the four view fields by id
 * and puts a debouncing click listener on four containers, each of which forwards to
 * HomeFragment.onClick. The invitation container is found once and serves as both a field and a
 * click target. The required lookups fail with an exception if an id is missing or has the wrong
 * type. unbind must run at most once: it nulls the fragment's view fields, which is why
 * HomeFragment checks them for null in late callbacks, then removes every listener it set.
 */
package com.galralor.portal.ui.fragment.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galralor.portal.R;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Each clickable view is kept so that unbind can remove its listener. The fragment's own fields
   * cover only some of them.
   */
  private View rlInvitationFreeView;

  private View rlScannerView;

  private View rlMyCouponView;

  private View rlNearbyShopView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.tvNearbyShopCount = Utils.findRequiredViewAsType(source, R.id.tv_nearby_shop_count, "field 'tvNearbyShopCount'", TextView.class);
    target.tvLocationProgress = Utils.findRequiredViewAsType(source, R.id.tv_location_progress, "field 'tvLocationProgress'", TextView.class);
    // A single lookup serves both the rlInvitationFree field and its click, so the same view
    // instance is bound to both.
    view = Utils.findRequiredView(source, R.id.rl_invitation_free, "field 'rlInvitationFree' and method 'onClick'");
    target.rlInvitationFree = Utils.castView(view, R.id.rl_invitation_free, "field 'rlInvitationFree'", RelativeLayout.class);
    rlInvitationFreeView = view;
    // The debouncing listener drops clicks that repeat quickly, then passes the clicked view to
    // onClick, which picks its branch from the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_scanner, "method 'onClick'");
    rlScannerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_coupon, "method 'onClick'");
    rlMyCouponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_nearby_shop, "method 'onClick'");
    rlNearbyShopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears this.target first, so a second call throws instead of touching views that are already
   * released. The fragment fields are nulled before the listeners are removed.
   */
  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
    target.tvNearbyShopCount = null;
    target.tvLocationProgress = null;
    target.rlInvitationFree = null;

    rlInvitationFreeView.setOnClickListener(null);
    rlInvitationFreeView = null;
    rlScannerView.setOnClickListener(null);
    rlScannerView = null;
    rlMyCouponView.setOnClickListener(null);
    rlMyCouponView = null;
    rlNearbyShopView.setOnClickListener(null);
    rlNearbyShopView = null;
  }
}
