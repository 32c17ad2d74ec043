/*
 * Connects the activity to its layout: each annotated field is looked up by id under a root view
 * and cast to its declared type, and a missing or mistyped view throws at once. The telephone icon
 * and the confirm button both route clicks to the activity's onClick through
 * DebouncingOnClickListener, which drops a second click arriving before the first has been
 * handled. unbind reverses all of this: it nulls the fields, detaches both listeners and refuses a
 * second call.
 */
package com.galralor.portal.ui.activity.shop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.galralor.portal.R;

public class ShopInfoActivity_ViewBinding implements Unbinder {
  private ShopInfoActivity target;

  /**
   * Both views are kept so that unbind can remove the click listeners it attached.
   */
  private View view2131296540;

  private View view2131296345;

  @UiThread
  public ShopInfoActivity_ViewBinding(ShopInfoActivity target) {
    // With no root given, lookups start from the window's decor view, which covers the whole
    // layout set by the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShopInfoActivity_ViewBinding(final ShopInfoActivity target, View source) {
    this.target = target;

    View view;
    target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'tvShopName'", TextView.class);
    // This view is both stored in a field and made clickable, so it is found once and then cast,
    // instead of being looked up twice.
    view = Utils.findRequiredView(source, R.id.iv_telephone, "field 'ivTelephone' and method 'onClick'");
    target.ivTelephone = Utils.castView(view, R.id.iv_telephone, "field 'ivTelephone'", ImageView.class);
    view2131296540 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvBusinessHours = Utils.findRequiredViewAsType(source, R.id.tv_business_hours, "field 'tvBusinessHours'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.ivShopPicture1 = Utils.findRequiredViewAsType(source, R.id.iv_shop_picture1, "field 'ivShopPicture1'", RoundedImageView.class);
    target.ivShopPicture2 = Utils.findRequiredViewAsType(source, R.id.iv_shop_picture2, "field 'ivShopPicture2'", RoundedImageView.class);
    target.ivShopPicture3 = Utils.findRequiredViewAsType(source, R.id.iv_shop_picture3, "field 'ivShopPicture3'", RoundedImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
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
    ShopInfoActivity target = this.target;
    // target is the marker of a live binding, so calling unbind a second time throws rather than
    // clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvShopName = null;
    target.ivTelephone = null;
    target.tvBusinessHours = null;
    target.tvAddress = null;
    target.ivShopPicture1 = null;
    target.ivShopPicture2 = null;
    target.ivShopPicture3 = null;
    target.btnConfirm = null;

    // The listeners are cleared so the views stop calling into an activity whose fields are now
    // null.
    view2131296540.setOnClickListener(null);
    view2131296540 = null;
    view2131296345.setOnClickListener(null);
    view2131296345 = null;
  }
}
