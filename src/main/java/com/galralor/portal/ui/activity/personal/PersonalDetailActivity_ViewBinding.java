/*
 * Wires the profile screen of PersonalDetailActivity. The constructor looks up six display views
 * and stores them directly in the target's fields, then attaches a debounced listener to seven
 * clickable rows and the logout button, so every tap goes to target.onClick, which receives the
 * view and can tell them apart by id. Each clickable view is also kept in its own field so unbind
 * can remove its listener. unbind clears every target field and every listener, and it can run
 * only once.
 */
package com.galralor.portal.ui.activity.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.makeramen.roundedimageview.RoundedImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galralor.portal.R;

/**
 * Binds PersonalDetailActivity's views and its row clicks to onClick; unbind() detaches them.
 */
public class PersonalDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and the same null check tells unbind that it has already run.
   */
  private PersonalDetailActivity target;

  /**
   * This field and the seven below it exist only so unbind can reach each clickable view again to
   * remove its listener.
   */
  private View viewLlUsername;

  private View viewLlBindPhone;

  private View viewLlHeadImage;

  private View viewLlBindWechat;

  private View viewLlBindQq;

  private View viewLlSex;

  private View viewLlPersonalAddress;

  private View viewBtnLogout;

  @UiThread
  public PersonalDetailActivity_ViewBinding(final PersonalDetailActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an error naming tvUserName if the layout lacks tv_user_name or holds a different
    // view type there; the five lookups below work the same way.
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvWechatBindState = Utils.findRequiredViewAsType(source, R.id.tv_wechat_bind_state, "field 'tvWechatBindState'", TextView.class);
    target.tvQqBindState = Utils.findRequiredViewAsType(source, R.id.tv_qq_bind_state, "field 'tvQqBindState'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    // The avatar has to be a RoundedImageView in the layout, or this lookup fails.
    target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'ivUserAvatar'", RoundedImageView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    // The clickable rows are bound only for their clicks, so they get no field on the target.
    view = Utils.findRequiredView(source, R.id.ll_username, "method 'onClick'");
    viewLlUsername = view;
    // The debouncing listener ignores a repeat tap until the main loop has run again, so one quick
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bind_phone, "method 'onClick'");
    viewLlBindPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_head_image, "method 'onClick'");
    viewLlHeadImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bind_wechat, "method 'onClick'");
    viewLlBindWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_bind_qq, "method 'onClick'");
    viewLlBindQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sex, "method 'onClick'");
    viewLlSex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_personal_address, "method 'onClick'");
    viewLlPersonalAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btn_logout is both a field and a click target: it is found once, cast for the field and also
    // kept for its listener.
    view = Utils.findRequiredView(source, R.id.btn_logout, "field 'btnLogout' and method 'onClick'");
    // Fails with an error naming btnLogout if the view is not a Button.
    target.btnLogout = Utils.castView(view, R.id.btn_logout, "field 'btnLogout'", Button.class);
    viewBtnLogout = view;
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
    PersonalDetailActivity target = this.target;
    // A second unbind throws instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's view fields are null, so any code that touches them after unbind
    // fails with a null dereference.
    target.tvUserName = null;
    target.tvWechatBindState = null;
    target.tvQqBindState = null;
    target.tvPhone = null;
    target.ivUserAvatar = null;
    target.tvSex = null;
    target.btnLogout = null;
    // Each listener is removed before its view field is cleared, so no view keeps a reference to
    // the activity through its click handler.
    viewLlUsername.setOnClickListener(null);
    viewLlUsername = null;
    viewLlBindPhone.setOnClickListener(null);
    viewLlBindPhone = null;
    viewLlHeadImage.setOnClickListener(null);
    viewLlHeadImage = null;
    viewLlBindWechat.setOnClickListener(null);
    viewLlBindWechat = null;
    viewLlBindQq.setOnClickListener(null);
    viewLlBindQq = null;
    viewLlSex.setOnClickListener(null);
    viewLlSex = null;
    viewLlPersonalAddress.setOnClickListener(null);
    viewLlPersonalAddress = null;
    viewBtnLogout.setOnClickListener(null);
    viewBtnLogout = null;
  }
}
