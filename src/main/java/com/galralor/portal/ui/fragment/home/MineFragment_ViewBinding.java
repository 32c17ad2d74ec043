/*
 * Connects MineFragment to its inflated layout. The constructor looks up seven clickable views by
 * id and gives each a debouncing click listener that forwards to MineFragment.onClick. The avatar
 * and nickname views are also cast and stored in the fragment's ivUserAvatar and mNicknameText
 * fields. The required lookups throw if an id is missing or has the wrong type. unbind may run
 * only once: it nulls the two fragment fields and removes each listener, so the fragment's views
 * must not be used after it.
 */
package com.galralor.portal.ui.fragment.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.galralor.portal.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  /**
   * Each of the seven clickable views is kept here so unbind can remove its listener. Only the
   * avatar and nickname are also fragment fields.
   */
  private View avatarView;

  private View nicknameView;

  private View llMyChainView;

  private View llCouponView;

  private View llInvoiceManagerView;

  private View llHelpFeedbackView;

  private View llPersonalInfoView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // The avatar is looked up once and then cast to RoundedImageView. The same view serves as the
    // field and as a click target that opens the personal detail screen.
    view = Utils.findRequiredView(source, R.id.iv_user_avatar, "field 'ivUserAvatar' and method 'onClick'");
    target.ivUserAvatar = Utils.castView(view, R.id.iv_user_avatar, "field 'ivUserAvatar'", RoundedImageView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The nickname view is also both a field and a click target. A tap goes through the same login
    // check in onClick as the menu rows.
    view = Utils.findRequiredView(source, R.id.tv_nickname, "field 'mNicknameText' and method 'onClick'");
    target.mNicknameText = Utils.castView(view, R.id.tv_nickname, "field 'mNicknameText'", TextView.class);
    nicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_chain, "method 'onClick'");
    llMyChainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_coupon, "method 'onClick'");
    llCouponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_invoice_manager, "method 'onClick'");
    llInvoiceManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_help_feedback, "method 'onClick'");
    llHelpFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The personal-info row is bound last, but onClick sends it to the same screen as the avatar
    // and nickname.
    view = Utils.findRequiredView(source, R.id.ll_personalInfo, "method 'onClick'");
    llPersonalInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears this.target first, so a second call throws "Bindings already cleared." The two fragment
   * fields are then nulled and all seven listeners removed.
   */
  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserAvatar = null;
    target.mNicknameText = null;

    avatarView.setOnClickListener(null);
    avatarView = null;
    nicknameView.setOnClickListener(null);
    nicknameView = null;
    llMyChainView.setOnClickListener(null);
    llMyChainView = null;
    llCouponView.setOnClickListener(null);
    llCouponView = null;
    llInvoiceManagerView.setOnClickListener(null);
    llInvoiceManagerView = null;
    llHelpFeedbackView.setOnClickListener(null);
    llHelpFeedbackView = null;
    llPersonalInfoView.setOnClickListener(null);
    llPersonalInfoView = null;
  }
}
