/*
 * Lets the user bind a phone number when none is stored, or replace the current one. init reads
 * the "phone" extra and picks the title and tip text from it. The get-code button runs local
 * checks, starts a countdown on that button, asks the server whether the number is already
 * registered, and only then requests a code. submit posts the old and new numbers with the code,
 * and on success returns the new number as the result and closes. The countdown helper is created
 * on the first code request and is shared with the callbacks that cancel it on failure.
 */
package com.galralor.portal.ui.activity.setting;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.galralor.portal.R;
import com.galralor.portal.application.API;
import com.galralor.portal.application.SPreferHelper;
import com.galralor.portal.runnable.CheckUserExistByPhoneRunnable;
import com.galralor.portal.runnable.GetVerificationCodeRunnable;
import com.galralor.portal.ui.activity.BaseActivity;
import com.galralor.portal.ui.widget.MyTitleBar;
import com.galralor.portal.utils.CountDownUtil;
import com.galralor.portal.utils.HttpLoggingInterceptorExtKt;
import com.galralor.portal.utils.NetUtil;
import com.galralor.portal.utils.SnackbarUtils;
import com.galralor.portal.utils.StringExtKt;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneActivity extends BaseActivity {

    @BindView(R.id.tv_bind_phone_tips)
    TextView                mBindPhoneTipsText;
    @BindView(R.id.mCoordinatorLayout)
    CoordinatorLayout       mCoordinatorLayout;
    @BindView(R.id.et_phoneNum)
    EditText                etPhoneNum;
    @BindView(R.id.et_verificationCode)
    EditText                etVerificationCode;
    @BindView(R.id.tv_get_verification_code)
    TextView                tvGetVerificationCode;
    /**
     * Created on the first get-code request and reused after that. The existence-check and code
     * callbacks cancel it, so it must exist before either request starts, which the order in
     * checkPhoneAndGetCodeFromServer ensures.
     */
    private CountDownUtil   mCountDownUtil;
    /**
     * Set to true only in init, when the "phone" extra is empty or missing, meaning no number is
     * bound yet; otherwise it keeps its default of false.
     */
    private boolean         isWantBindPhone;

    /**
     * 设置布局
     *
     * @return 布局
     */
    @Override
    protected int setLayout() {
        return R.layout.activity_change_personal_phone;
    }

    /**
     * 初始化
     */
    @Override
    protected void init() {
        // getExtras() is dereferenced directly, so whoever starts this screen must pass an extras
        // bundle. SettingActivity does so by putting the stored number under "phone", which may
        // itself be null or empty.
        String oldPhone = getIntent().getExtras().getString("phone");
        // TextUtils.isEmpty treats both null and "" as empty, so a missing value also selects the
        // bind-phone wording.
        if (TextUtils.isEmpty(oldPhone)) {
            isWantBindPhone = true;
        }
        if (isWantBindPhone) {
            MyTitleBar.setTitle("绑定手机");
            mBindPhoneTipsText.setText("您绑定的手机号将作为您接收信息和登录使用");
        } else {
            MyTitleBar.setTitle("修改手机");
            mBindPhoneTipsText.setText(String.format("您现绑定的手机号为：%s，更换以后此号将作废", oldPhone));
        }
    }

    @OnClick({R.id.submit, R.id.tv_get_verification_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                submit();
                break;
            case R.id.tv_get_verification_code:
                checkPhoneAndGetCodeFromServer();
                break;
            default:
                break;
        }
    }

    /**
     * The uid and old number come from SPreferHelper, and the new number and code from the trimmed
     * fields. The response's errorCode picks the outcome: 200 hands the new number back through
     * toBack, and 101 to 105 each show their own warning. Any other code shows nothing, and
     * unparsable JSON only prints the stack trace.
     */
    private void submit() {
        String phone = getPhoneText();
        String verificationCode = getVerificationCodeText();

        // Both getters trim, so input made only of spaces fails here. For example, "   " becomes
        // "" and shows the prompt instead of reaching the format check.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verificationCode)) {
            SnackbarUtils.Short(mCoordinatorLayout, "请输入手机号和验证码").alertInfoTheme().messageCenter().show();
        } else {
            if (!StringExtKt.isPhoneNum(getPhoneText())) {
                SnackbarUtils.Short(mCoordinatorLayout, "手机格式错误").alertWarningTheme().messageCenter().show();
            } else {
                OkGo.post(API.getUrl("user/updatePhonenumByValidateCode"))
                        .addInterceptor(HttpLoggingInterceptorExtKt.quiet(new HttpLoggingInterceptor("update_phone")))
                        .params("uid", SPreferHelper.getInstance().getUserId())
                        .params("oldPhone", SPreferHelper.getInstance().getPhone())
                        .params("newPhone", phone)
                        .params("validateCode", verificationCode)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    // getInt throws JSONException when errorCode is absent or not
                                    // numeric; that lands in the catch below and leaves the screen
                                    // unchanged.
                                    int errorCode = jsonObject.getInt("errorCode");
                                    switch (errorCode) {
                                        case 200:
                                            // Uses the number captured before the request, not the
                                            // field's current text, so edits made while waiting do
                                            // not change what is returned.
                                            toBack(phone);
                                            break;
                                        case 101:
                                            SnackbarUtils.Short(mCoordinatorLayout, "无效的验证码").alertWarningTheme().messageCenter().show();
                                            break;
                                        case 102:
                                            SnackbarUtils.Short(mCoordinatorLayout, "验证码错误").alertWarningTheme().messageCenter().show();
                                            break;
                                        case 103:
                                            SnackbarUtils.Short(mCoordinatorLayout, "用户不存在").alertWarningTheme().messageCenter().show();
                                            break;
                                        case 104:
                                            SnackbarUtils.Short(mCoordinatorLayout, "修改失败").alertWarningTheme().messageCenter().show();
                                            break;
                                        case 105:
                                            SnackbarUtils.Short(mCoordinatorLayout, "手机号码格式有误").alertWarningTheme().messageCenter().show();
                                            break;
                                        default:
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }

        }
    }

    /**
     * 检查手机号是否可用，可用则获取验证码
     */
    private void checkPhoneAndGetCodeFromServer() {
        // The checks run in a fixed order and the first match stops the request: same as the
        // stored number, empty, bad format, then no network. If the stored number is an empty
        // string and the field is empty, the first check matches, so the in-use message shows
        // instead of the empty-field one.
        final String phone = getPhoneText();
        if (TextUtils.equals(phone, SPreferHelper.getInstance().getPhone())) {
            SnackbarUtils.Short(mCoordinatorLayout, "当前正在使用该手机号").messageCenter().alertWarningTheme().show();
            return;
        }
        // 输入根本没有输入手机号就不要发送请求了
        if (TextUtils.isEmpty(phone)) {
            SnackbarUtils.Short(mCoordinatorLayout, "手机号码不能为空").messageCenter().alertWarningTheme().show();
            return;
        }
        if (!StringExtKt.isPhoneNum(phone)) {
            SnackbarUtils.Short(mCoordinatorLayout, "手机号码格式错误").messageCenter().alertWarningTheme().show();
            return;
        }
        if (NetUtil.INSTANCE.isNotConnect(this)) {
            SnackbarUtils.Short(mCoordinatorLayout, getString(R.string.the_network_is_disconnected)).messageCenter().alertWarningTheme().show();
            return;
        }
        // Built once with the get-code text view, 60 and a retry label. The color and suffix set
        // here therefore apply to every later countdown on this screen.
        if (mCountDownUtil == null) {
            mCountDownUtil = new CountDownUtil(this, tvGetVerificationCode, 60, "重新获取验证码");
            mCountDownUtil.setTimerTextColor(Color.parseColor("#cccccc"));
            mCountDownUtil.setTimerText("后重新获取");
        }
        // The countdown starts once local checks pass, before the server has answered. A refused
        // number or a failed check cancels it again.
        mCountDownUtil.startTimer();
        // run() is called directly rather than on a new thread, so the thread that delivers
        // onResult and onError is decided inside CheckUserExistByPhoneRunnable.
        new CheckUserExistByPhoneRunnable(phone) {
            @Override
            public void onResult(boolean isRegistered) {
                // A registered number already belongs to another account, so no code is requested
                // and the countdown is cancelled. An unregistered number goes on to getCode with
                // the countdown still running.
                if (isRegistered) {
                    SnackbarUtils.Long(mCoordinatorLayout, "该手机号已被其他账号绑定").messageCenter().alertDangerTheme().show();
                    mCountDownUtil.cancel();
                } else {
                    getCode(phone);
                }
            }

            @Override
            public void onError(String error) {
                SnackbarUtils.Short(mCoordinatorLayout, error).messageCenter().alertWarningTheme().show();
                mCountDownUtil.cancel();
            }
        }.run();
    }

    /**
     * Status 200 shows a success note and 201 a too-frequent warning, while any other status shows
     * nothing. In all of these the countdown keeps running; within this method only onError
     * cancels it.
     */
    private void getCode(final String phone) {
        new GetVerificationCodeRunnable(phone) {
            @Override
            public void onComplete(int statusCode) {
                if (statusCode == 200) {
                    SnackbarUtils.Short(mCoordinatorLayout,"验证码已下发").messageCenter().alertSuccessTheme().show();
                } else if (statusCode == 201) {
                    SnackbarUtils.Short(mCoordinatorLayout, "验证码获取过于频繁,请稍后重试").messageCenter().alertWarningTheme().show();
                }
            }

            @Override
            public void onError(String error) {
                SnackbarUtils.Short(mCoordinatorLayout, error).messageCenter().alertWarningTheme().show();
                mCountDownUtil.cancel();
            }
        }.run();
    }

    /**
     * Both getters trim, so the values compared locally and sent to the server carry no leading or
     * trailing spaces.
     */
    private String getPhoneText() {
        return etPhoneNum.getText().toString().trim();
    }

    private String getVerificationCodeText() {
        return etVerificationCode.getText().toString().trim();
    }

    /**
     * Sets RESULT_OK with the new number under "phone", the same key init reads, then finishes the
     * activity.
     */
    private void toBack(final String phone) {
        setResult(RESULT_OK, new Intent().putExtra("phone", phone));
        finish();
    }


}
