/*
 * Links a third-party openid, read from the "openid" and "platform" extras, to a phone number
 * confirmed by an SMS code. The get-code button checks the phone and the network, starts a
 * countdown on itself and requests a code. The login button checks both inputs, then asks whether
 * that phone is already bound on the same platform. If it is, a dialog is shown; if not, the bind
 * request runs and success opens MainActivity. The countdown field is the shared state: it is
 * created lazily, cancelled and nulled in onDestroy, and checked by the request callbacks before
 * they touch views.
 */
package com.galralor.portal.ui.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.galralor.portal.R;
import com.galralor.portal.application.ActivityCollector;
import com.galralor.portal.application.SPreferHelper;
import com.galralor.portal.runnable.BindingOpenidRunnable;
import com.galralor.portal.runnable.CheckPhoneBoundOpenidState;
import com.galralor.portal.runnable.GetVerificationCodeRunnable;
import com.galralor.portal.ui.activity.BaseActivity;
import com.galralor.portal.ui.activity.MainActivity;
import com.galralor.portal.ui.dialog.OpenidIsBoundDialog;
import com.galralor.portal.utils.CountDownUtil;
import com.galralor.portal.utils.DeviceHelper;
import com.galralor.portal.utils.NetUtil;
import com.galralor.portal.utils.SnackbarUtils;
import com.galralor.portal.utils.StringExtKt;
import com.galralor.portal.utils.UIUtils;

public class BindPhoneActivity extends BaseActivity {
    @BindView(R.id.et_phoneNum) EditText mPhoneEdit;
    @BindView(R.id.et_verificationCode) EditText mVerificationCodeEdit;
    @BindView(R.id.coordinatorLayout) CoordinatorLayout mCoordinatorLayout;
    @BindView(R.id.btn_getVerificationCode) TextView mGetVerificationCodeText;

    private CountDownUtil mCountDownUtil;
    /**
     * Filled from the intent extras in init; stays null when the intent carries no extras.
     */
    private String mOpenid;
    private String mOpenidPlatform;

    @Override
    protected int setLayout() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key falls back to an empty string rather than null.
            mOpenid = bundle.getString("openid", "");
            mOpenidPlatform = bundle.getString("platform", "");
        }
    }

    @OnClick({R.id.btn_getVerificationCode, R.id.btn_login})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getVerificationCode:
                getCodeFromServer();
                break;
            case R.id.btn_login:
                bindingOpenid(mOpenid, mOpenidPlatform);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownUtil != null) {
            mCountDownUtil.cancel();
            mCountDownUtil = null;
        }
    }

    /**
     * 绑定微信或QQ
     *
     * @param openid 第三方openid
     * @param openidPlatform openid来源平台
     */
    private void bindingOpenid(String openid, String openidPlatform) {
        // Both inputs are trimmed, so whitespace-only entries count as empty and fall through to
        // the "请输入手机号和验证码" prompt at the bottom.
        String userPhone = getPhoneText();
        String verificationCode = getVerificationCodeText();
        String deviceIdentifier = DeviceHelper.getDeviceUUID(this);
        if (!TextUtils.isEmpty(userPhone) &&
                !TextUtils.isEmpty(verificationCode)) {
            if (!StringExtKt.isPhoneNum(userPhone)) {
                SnackbarUtils.Short(mCoordinatorLayout, "手机格式错误")
                        .alertWarningTheme().messageCenter().show();
            } else {
                // The bind request is made only inside the not-bound branch of this check, so the
                // two server calls run in sequence and an already-bound platform never reaches the
                // bind.
                new CheckPhoneBoundOpenidState(userPhone, openidPlatform) {

                    @Override
                    public void bindState(boolean isBound) {
                        if (isBound) {
                            String platformName = "";
                            // Only "qq" and "wechat" get a display name; any other value leaves it
                            // empty, so the toast reads "该号已被其他账号绑定".
                            switch (openidPlatform) {
                                case "qq":
                                    platformName = "QQ";
                                    break;
                                case "wechat":
                                    platformName = "微信";
                                    break;
                            }
                            String bindText = String.format("该%s号已被其他账号绑定", platformName);
                            Toast.makeText(mContext, bindText, Toast.LENGTH_SHORT).show();
                            // The toast and the dialog both appear, and no bind request is sent.
                            new OpenidIsBoundDialog().show(getSupportFragmentManager(), "openid_is_bound");
                        } else {
                            new BindingOpenidRunnable(userPhone, verificationCode, deviceIdentifier, openid, openidPlatform) {

                                @Override
                                public void onSuccess() {
                                    // Sets the same flag that SplashActivity checks to trigger
                                    // auto-login on later launches.
                                    SPreferHelper.getInstance().setUserIsLogged(true);
                                    UIUtils.startActivity(mContext, MainActivity.class, true);
                                    // Passes the MainActivity instance looked up by
                                    // ActivityCollector as the one to keep.
                                    ActivityCollector.finishAllAndKeep(ActivityCollector.getActivity(MainActivity.class));
                                }

                                @Override
                                public void onError(String message) {
                                    // A failed bind only shows the message; the typed phone and
                                    // code stay in place for a retry.
                                    SnackbarUtils.Short(mCoordinatorLayout, message).alertWarningTheme().messageCenter().show();
                                }
                            }.run();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        SnackbarUtils.Short(mCoordinatorLayout, message).alertWarningTheme().messageCenter().show();
                    }
                }.run();
            }
        } else {
            SnackbarUtils.Short(mCoordinatorLayout, "请输入手机号和验证码")
                    .alertInfoTheme().messageCenter().show();
        }
    }

    /**
     * 向服务器请求短信验证码
     */
    private void getCodeFromServer() {
        // Checks run in this order: empty, then format, then network. Each failure returns before
        // the countdown starts or any request is sent.
        String userPhoneNum = getPhoneText();
        if (TextUtils.isEmpty(userPhoneNum)) {
            SnackbarUtils.Short(mCoordinatorLayout, "手机号码不能为空").messageCenter()
                    .alertWarningTheme().show();
            return;
        }
        if (!StringExtKt.isPhoneNum(userPhoneNum)) {
            SnackbarUtils.Short(mCoordinatorLayout, "手机号码格式错误").messageCenter()
                    .alertWarningTheme().show();
            return;
        }
        if (NetUtil.INSTANCE.isNotConnect(this)) {
            SnackbarUtils.Short(mCoordinatorLayout, getString(R.string.the_network_is_disconnected))
                    .messageCenter().alertWarningTheme().show();
            return;
        }
        // Created once and reused on later taps. onDestroy cancels it and sets it back to null,
        // and the callbacks below rely on that null to detect a destroyed screen.
        if (mCountDownUtil == null) {
            // Bound to the get-code button with a count of 60.
            mCountDownUtil = new CountDownUtil(this, mGetVerificationCodeText, 60, "重新获取验证码");
            mCountDownUtil.setTimerTextColor(Color.parseColor("#cccccc"));
            mCountDownUtil.setTimerText("后重新获取");
        }
        // The countdown starts before the request goes out, so the button reacts at once; onError
        // cancels it if the request fails.
        mCountDownUtil.startTimer();

        new GetVerificationCodeRunnable(userPhoneNum) {
            @Override
            public void onComplete(int code) {
                // 200 means the code was sent and 201 means requests are too frequent. Any other
                // code shows nothing and leaves the timer running. After onDestroy the views are
                // unbound and the countdown is gone, so nothing is shown.
                if (mCountDownUtil == null) return;
                if (code == 200) {
                    SnackbarUtils.Short(mCoordinatorLayout, "验证码已下发")
                            .messageCenter().alertSuccessTheme().show();
                } else if (code == 201) {
                    SnackbarUtils.Short(mCoordinatorLayout, "验证码获取过于频繁,请稍后重试")
                            .messageCenter().alertSuccessTheme().show();
                }
            }

            @Override
            public void onError(String message) {
                // After onDestroy the views are unbound and the countdown is already cancelled and
                // gone, so nothing is shown.
                if (mCountDownUtil == null) return;
                SnackbarUtils.Short(mCoordinatorLayout, message).messageCenter()
                        .alertWarningTheme().show();
                // Cancelling means the user does not have to wait out the count of 60 before
                // asking again after a failure.
                mCountDownUtil.cancel();
            }
        }.run();
    }

    private String getPhoneText() {
        // Trimmed so that surrounding spaces do not fail the phone format check.
        return mPhoneEdit.getText().toString().trim();
    }

    private String getVerificationCodeText() {
        return mVerificationCodeEdit.getText().toString().trim();
    }
}
