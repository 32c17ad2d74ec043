/*
 * "Mine" tab that shows the user's avatar and nickname from the local user record and opens the
 * account screens. The screens open only when the user is logged in; otherwise any tap goes to
 * login. init registers the fragment with EventBus, and onDestroy unregisters it. In between,
 * avatar, nickname and logout events update the views on the main thread without a database read.
 * initView holds the refresh logic. onResume calls it each time, and onHiddenChanged calls it when
 * the tab is shown, unless a resume already did so since it was last hidden.
 */
package com.galralor.portal.ui.fragment.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.barlibrary.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.galralor.portal.R;
import com.galralor.portal.application.API;
import com.galralor.portal.application.SPreferHelper;
import com.galralor.portal.db.UserEntity;
import com.galralor.portal.db.util.UserDao;
import com.galralor.portal.eventbus.EventAction;
import com.galralor.portal.ui.activity.coupon.MyCouponActivity;
import com.galralor.portal.ui.activity.helpful.HelpfulAndFeedbackActivity;
import com.galralor.portal.ui.activity.invoice.InvoiceManagerActivity;
import com.galralor.portal.ui.activity.mychain.PrivateChainActivity;
import com.galralor.portal.ui.activity.personal.PersonalDetailActivity;
import com.galralor.portal.ui.activity.user.LoginActivity;
import com.galralor.portal.ui.fragment.BaseFragment;
import com.galralor.portal.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment {

    @BindView(R.id.tv_nickname)
    TextView mNicknameText;
    @BindView(R.id.iv_user_avatar)
    RoundedImageView ivUserAvatar;

    @Override
    public int setLayout() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .navigationBarColor(R.color.transparent)
                .init();
        return R.layout.fragment_mine;
    }

    @Override
    public void init() {
        // EventBus throws if the same object is registered twice, so this must stay paired with
        // the unregister in onDestroy and run once per instance.
        EventBus.getDefault().register(this);
    }

    /**
     * True once onResume has refreshed the views and until the tab is next hidden. For example, if
     * the tab is hidden, the flag becomes false. If a resume then happens while it is hidden, the
     * flag becomes true and the views refresh. When the tab is shown next, onHiddenChanged skips a
     * second refresh.
     */
    private boolean refreshedOnResume = false;

    @Override
    public void onResume() {
        super.onResume();
        refreshedOnResume = true;
        initView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!refreshedOnResume) {
                initView();
            }
        } else {
            refreshedOnResume = false;
        }
    }

    /**
     * Three cases. A logged-in user with a local record gets the stored avatar, or the default
     * image when none is set, and the nickname, or the phone number when the nickname is empty. A
     * logged-in user with no record gets the default image and empty text. A logged-out user gets
     * the default image and the fixed prompt text.
     */
    private void initView() {
        if (SPreferHelper.getInstance().getUserIsLogged()) {
            UserEntity userEntity = UserDao.INSTANCE.queryByUserId(SPreferHelper.getInstance().getUserId());
            if (userEntity != null) {
                if (TextUtils.isEmpty(userEntity.avatar)) {
                    Glide.with(mContext).load(R.mipmap.bg_touxiang).into(ivUserAvatar);
                } else {
                    // errorOf puts the default avatar back if the remote image fails to load.
                    Glide.with(mContext).load(API.getImageUrl(userEntity.avatar)).apply(RequestOptions.errorOf(R.mipmap.bg_touxiang)).into(ivUserAvatar);
                }
                mNicknameText.setText(TextUtils.isEmpty(userEntity.nickName) ? userEntity.phone : userEntity.nickName);
            } else {
                Glide.with(mContext).load(R.mipmap.bg_touxiang).into(ivUserAvatar);
                mNicknameText.setText("");
            }
        } else {
            Glide.with(mContext).load(R.mipmap.bg_touxiang).into(ivUserAvatar);
            mNicknameText.setText("立即登录");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The login check comes before the switch, so while logged out every listed view, including
     * the avatar and nickname, opens LoginActivity instead.
     */
    @OnClick({R.id.ll_personalInfo, R.id.tv_nickname, R.id.iv_user_avatar, R.id.ll_my_chain, R.id.ll_coupon, R.id.ll_invoice_manager, R.id.ll_help_feedback})
    public void onClick(View view) {

        if (!SPreferHelper.getInstance().getUserIsLogged()) {
            startActivity(new Intent(mContext, LoginActivity.class));
            return;
        }

        switch (view.getId()) {
            case R.id.iv_user_avatar:
            case R.id.tv_nickname:
            case R.id.ll_personalInfo://个人信息
                UIUtils.startActivity(mContext, PersonalDetailActivity.class, false);
                break;
            case R.id.ll_my_chain:
                UIUtils.startActivity(mContext, PrivateChainActivity.class, false);
                break;
            case R.id.ll_coupon:
                UIUtils.startActivity(mContext, MyCouponActivity.class, false);
                break;
            case R.id.ll_invoice_manager:
                UIUtils.startActivity(mContext, InvoiceManagerActivity.class, false);
                break;
            case R.id.ll_help_feedback:
                UIUtils.startActivity(mContext, HelpfulAndFeedbackActivity.class, false);
                break;

            default:
                break;
        }
    }

    /**
     * Runs on the main thread, so it may update the views directly. The avatar event's data is
     * turned into an image URL through API.getImageUrl, with no error placeholder here, unlike
     * initView. Logout restores the same state initView shows for a logged-out user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfoOnUI(EventAction eventAction) {
        switch (eventAction.getAction()) {
            case EventAction.ACTION_CHANGE_AVATAR:
                Glide.with(mContext).load(API.getImageUrl(eventAction.getData().toString())).into(ivUserAvatar);
                break;
            case EventAction.ACTION_CHANGE_NICKNAME:
                mNicknameText.setText(eventAction.getData().toString());
                break;
            case EventAction.ACTION_USER_LOGOUT:
                Glide.with(mContext).load(R.mipmap.bg_touxiang).into(ivUserAvatar);
                mNicknameText.setText("立即登录");
                break;
            default:
                break;
        }
    }

}
