/*
 * Binds CartFragment's annotated views from the inflated root. A missing id or a view of the wrong
 * type fails with a message naming the field. Clicks on the go-to-eat text and on the settle
 * button go to the fragment's onClick through debouncing listeners. unbind clears those fields and
 * listeners and works only once; a second call throws IllegalStateException.
 */
package com.galralor.portal.ui.fragment.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galralor.portal.R;

public class CartFragment_ViewBinding implements Unbinder {
  private CartFragment target;

  /**
   * The clickable views are kept so unbind can detach their listeners; the settle button has no
   * field in the fragment and is reached only this way.
   */
  private View viewTvGotoEat;

  private View viewBtnSettleAccounts;

  @UiThread
  public CartFragment_ViewBinding(final CartFragment target, View source) {
    this.target = target;

    View view;
    target.rvShoppingCart = Utils.findRequiredViewAsType(source, R.id.rv_shopping_cart, "field 'rvShoppingCart'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_goto_eat, "field 'tvGotoEat' and method 'onClick'");
    target.tvGotoEat = Utils.castView(view, R.id.tv_goto_eat, "field 'tvGotoEat'", TextView.class);
    viewTvGotoEat = view;
    // Repeated taps are debounced before they are passed to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlDefault = Utils.findRequiredViewAsType(source, R.id.rl_default, "field 'rlDefault'", RelativeLayout.class);
    target.ivHeadAd = Utils.findRequiredViewAsType(source, R.id.iv_head_ad, "field 'ivHeadAd'", ImageView.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    target.tvTotalPrices = Utils.findRequiredViewAsType(source, R.id.tv_total_prices, "field 'tvTotalPrices'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_settle_accounts, "method 'onClick'");
    viewBtnSettleAccounts = view;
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
    CartFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the check above.
    this.target = null;

    target.rvShoppingCart = null;
    target.tvGotoEat = null;
    target.rlDefault = null;
    target.ivHeadAd = null;
    target.llContainer = null;
    target.tvTotalPrices = null;

    viewTvGotoEat.setOnClickListener(null);
    viewTvGotoEat = null;
    viewBtnSettleAccounts.setOnClickListener(null);
    viewBtnSettleAccounts = null;
  }
}
