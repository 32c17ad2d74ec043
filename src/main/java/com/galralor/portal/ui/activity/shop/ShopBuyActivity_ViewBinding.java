/*
 * Binds ShopBuyActivity's back icon, title, banner, view pager and page indicator to its fields by
 * id, and nulls them on unbind. Each field must have its view in the layout, or binding throws
 * naming the field. The single-argument constructor searches the whole window.
 */
package com.galralor.portal.ui.activity.shop;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galralor.portal.R;
import com.youth.banner.Banner;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ShopBuyActivity_ViewBinding implements Unbinder {
  private ShopBuyActivity target;

  @UiThread
  public ShopBuyActivity_ViewBinding(ShopBuyActivity target) {
    // Uses the window's decor view, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShopBuyActivity_ViewBinding(ShopBuyActivity target, View source) {
    this.target = target;

    // Each lookup also checks the view's type, so a view with the right id but another class fails
    // here.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.magicIndicator7 = Utils.findRequiredViewAsType(source, R.id.magic_indicator7, "field 'magicIndicator7'", MagicIndicator.class);
  }

  @Override
  public void unbind() {
    ShopBuyActivity target = this.target;
    // Unbinding twice throws, because the target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.banner = null;
    target.viewPager = null;
    target.magicIndicator7 = null;
  }
}
