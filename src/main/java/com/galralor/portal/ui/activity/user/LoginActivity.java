/*
 * Drives the login screen, where the user signs in with a phone number and an SMS code, or with a
 * WeChat or QQ account. On the code path, the input is checked, a 60-second resend countdown
 * starts and a code is requested. At login, the phone is first checked for an existing account,
 * and the answer picks the login request or the register request. On the third-party path, the SDK
 * request goes out and the openid comes back as an EventBus event. The app then either logs in by
 * openid or opens the phone binding screen. Each successful login ends in startMainActivity, and
 * EventBus registration in init is paired with unregistration in onDestroy.
 */
package com.galralor.portal.ui.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.tencent.connect.common.UIListenerManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;
import com.galralor.portal.R;
import com.galralor.portal.application.API;
import com.galralor.portal.application.ActivityCollector;
import com.galralor.portal.application.MyApplication;
import com.galralor.portal.application.SPreferHelper;
import com.galralor.portal.bean.UserLoginBean;
import com.galralor.portal.eventbus.EventAction;
import com.galralor.portal.opensdk.qq.BaseUIListener;
import com.galralor.portal.runnable.CheckOpenidExistRunnable;
import com.galralor.portal.runnable.CheckUserExistByPhoneRunnable;
import com.galralor.portal.runnable.GetVerificationCodeRunnable;
import com.galralor.portal.runnable.OpenidLoginRunnable;
import com.galralor.portal.ui.activity.BaseActivity;
import com.galralor.portal.ui.activity.MainActivity;
import com.galralor.portal.ui.dialog.LoadingProgressDialog;
import com.galralor.portal.utils.CountDownUtil;
import com.galralor.portal.utils.DeviceHelper;
import com.galralor.portal.utils.HttpLoggingInterceptorExtKt;
import com.galralor.portal.utils.NetUtil;
import com.galralor.portal.utils.SnackbarUtils;
import com.galralor.portal.utils.StringExtKt;
import com.galralor.portal.utils.UIUtils;
import com.galralor.portal.webview.X5CommWebViewActivity;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.bboylin.universialtoast.UniversalToast;

/**
 * The annotated view fields are filled, and the onClick handler is wired, by
 * LoginActivity_ViewBinding, which also nulls those fields when it unbinds.
 */
public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_welcome)
    TextView tvWelcome;
    @BindView(R.id.et_phoneNum)
    EditText etPhoneNum;
    @BindView(R.id.et_verification_code)
    EditText etVerificationCode;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.iv_weixin)
    ImageView ivWeixin;
    @BindView(R.id.iv_qq)
    ImageView ivQq;
    @BindView(R.id.tv_get_verification_code)
    TextView tvGetVerificationCode;
    /**
     * Every snackbar on this screen is anchored to this layout.
     */
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout mCoordinatorLayout;//控件所在的布局
    /**
     * Created on the first valid code request and reused after that. onDestroy cancels it and sets
     * it to null, and the code-request callbacks treat null as a sign that the screen is gone.
     */
    private CountDownUtil mCountDownUtil;
    private Handler handler = new Handler();
    /**
     * Platform names sent with an openid to the bound-check and openid-login runnables, and passed
     * on to the binding screen.
     */
    private String platform_wechat = "wechat";
    private String platform_qq = "qq";
    private String platform_alipay = "alipay";
    /**
     * A new instance is assigned on every QQ tap.
     */
    private Tencent mTencent;
    /**
     * Created once and reused. It is also the listener that onActivityResult hands the QQ result
     * data to.
     */
    private BaseUIListener mBaseUIListener;

    @Override
    protected void init() {
        // Needed so that openSdkLoginCallback receives the third-party login events. The
        // unregister in onDestroy balances it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int setLayout() {
        // Sets a dark status bar font and dark navigation icons over a transparent navigation bar.
        // The bar is configured before the layout id is returned.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .navigationBarColor(R.color.transparent)
                .init();
        return R.layout.activity_login;
    }

    /**
     * One handler serves five views. The binding wraps each in a debouncing listener, so very
     * quick repeat taps do not start a second request.
     */
    @OnClick({R.id.btn_login, R.id.tv_get_verification_code, R.id.iv_weixin, R.id.iv_qq, R.id.tv_register_members_clause})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                verificationCodeLoginOrRegister();
                break;
            case R.id.tv_get_verification_code:
                getVerificationCode();
                break;
            case R.id.iv_weixin:
                wechatLogin();
                break;
            case R.id.iv_qq:
                qqLogin();
                break;
            case R.id.tv_register_members_clause:
                // Opens the member agreement in the web view activity, which is given the page
                // address under the key "url".
                Bundle bundle = new Bundle();
                bundle.putString("url", API.getUrl("agreement/memberAgreement"));
                startActivity(new Intent(mContext, X5CommWebViewActivity.class).putExtras(bundle));
                break;
        }
    }

    /**
     * The checks run in order: empty number, then phone format, then network. Each failure shows a
     * warning and returns before the countdown starts, so the countdown only runs when a request
     * is actually sent.
     */
    private void getVerificationCode() {
        String phone = etPhoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            SnackbarUtils.Short(mCoordinatorLayout, "手机号码不能为空")
                    .messageCenter()
                    .alertWarningTheme()
                    .show();
            return;
        }
        if (!StringExtKt.isPhoneNum(phone)) {
            SnackbarUtils.Short(mCoordinatorLayout, "手机号码格式错误")
                    .messageCenter()
                    .alertWarningTheme()
                    .show();
            return;
        }

        if (NetUtil.INSTANCE.isNotConnect(this)) {
            SnackbarUtils.Short(mCoordinatorLayout, getString(R.string.the_network_is_disconnected))
                    .messageCenter()
                    .alertWarningTheme()
                    .show();
            return;
        }

        // Created lazily: 60 seconds, with the given text shown when it ends, grey timer text and
        // a suffix after the remaining seconds. Later taps reuse the same instance.
        if (mCountDownUtil == null) {
            mCountDownUtil = new CountDownUtil(this, tvGetVerificationCode, 60, "重新获取验证码");
            mCountDownUtil.setTimerTextColor(Color.parseColor("#cccccc"));
            mCountDownUtil.setTimerText("后重新获取");
        }
        // The timer starts before the request, so the button is in countdown at once. The onError
        // callback cancels it again.
        mCountDownUtil.startTimer();
        requestGetVerificationCode(phone);
    }

    /**
     * Both fields must be non-empty and the phone must pass the format check. The code is not
     * checked locally beyond that; the server checks it during login or registration.
     */
    private void verificationCodeLoginOrRegister() {
        String phone = etPhoneNum.getText().toString().trim();
        String verificationCode = etVerificationCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verificationCode)) {
            SnackbarUtils.Short(mCoordinatorLayout, "手机号及验证码不能为空")
                    .messageCenter()
                    .alertWarningTheme()
                    .show();
            return;
        }

        if (!StringExtKt.isPhoneNum(phone)) {
            SnackbarUtils.Short(mCoordinatorLayout, "手机号码格式错误")
                    .messageCenter()
                    .alertWarningTheme()
                    .show();
            return;
        }
        checkUserIsExist(phone, verificationCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops anything still queued on this activity's own handler.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (mCountDownUtil != null) {
            // Setting it to null here is what the code-request callbacks check to skip touching
            // the views.
            mCountDownUtil.cancel();
            mCountDownUtil = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 用户登录注册成功后启动主页
     */
    private void startMainActivity() {
        // Posted through UIUtils' handler because this method is reached from the callbacks of the
        // runnables and the network requests.
        UIUtils.getHandler().post(() -> {
            // The logged-in flag is saved before the main screen starts.
            SPreferHelper.getInstance().setUserIsLogged(true);
            UIUtils.startActivity(this, MainActivity.class, true);
            // ActivityCollector is asked to finish the collected activities while keeping the
            // MainActivity instance.
            ActivityCollector.finishAllAndKeep(ActivityCollector.getActivity(MainActivity.class));
        });
    }

    private void showMsg(String message) {
        UIUtils.getHandler().post(() -> UniversalToast.makeText(this, message, Toast.LENGTH_SHORT, 1).show());
    }

    /**
     * The runnable reports either a numeric result through onComplete or a failure message through
     * onError.
     */
    private void requestGetVerificationCode(String phone) {
        new GetVerificationCodeRunnable(phone) {
            @Override
            public void onComplete(int code) {

                // 200 means the code was sent and 201 means requests came too often. Any other
                // code shows nothing and leaves the countdown running. After onDestroy the views
                // are unbound and the countdown is gone, so nothing is shown.
                if (mCountDownUtil == null) return;
                if (code == 200) {
                    SnackbarUtils.Short(mCoordinatorLayout, "验证码已下发")
                            .messageCenter()
                            .alertSuccessTheme()
                            .show();
                } else if (code == 201) {
                    SnackbarUtils.Short(mCoordinatorLayout, "验证码获取过于频繁,请稍后重试")
                            .messageCenter()
                            .alertWarningTheme()
                            .show();
                }
            }

            @Override
            public void onError(String message) {
                // After onDestroy the views are unbound and the countdown is already cancelled and
                // gone, so nothing is shown.
                if (mCountDownUtil == null) return;
                SnackbarUtils.Short(mCoordinatorLayout, message)
                        .messageCenter()
                        .alertWarningTheme()
                        .show();
                // Stops the countdown started in getVerificationCode.
                mCountDownUtil.cancel();
            }
        }.run();
    }

    /**
     * The runnable answers with a boolean for whether an account already exists for this phone, or
     * with an error message.
     */
    private void checkUserIsExist(String phone, String verificationCode) {
        new CheckUserExistByPhoneRunnable(phone) {
            @Override
            public void onResult(boolean exists) {

                // true sends the same phone and code to the login request, and false sends them to
                // the register request.
                if (exists) {
                    userLogin(phone, verificationCode);
                } else {
                    userRegister(phone, verificationCode);
                }
            }

            @Override
            public void onError(String msg) {
                // Shows the message supplied by the runnable as it is.
                SnackbarUtils.Short(mCoordinatorLayout, msg)
                        .alertWarningTheme()
                        .messageCenter()
                        .show();
            }
        }.run();
    }

    /**
     * Sends the phone, the code, the fixed platform "android" and this device's UUID. The logging
     * interceptor is passed through quiet before it is added.
     */
    private void userRegister(String phone, String verificationCode) {
        OkGo.<String>post(API.getUrl("user/validateCodeRegister"))
                .params("phone", phone)
                .params("validateCode", verificationCode)
                .params("loginPlatform", "android")
                .params("deviceIdentifier", DeviceHelper.getDeviceUUID(this))
                .addInterceptor(HttpLoggingInterceptorExtKt.quiet(new HttpLoggingInterceptor("user_register")))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            // Any code but 200 shows why and leaves the user here, as login does.
                            // Then it expects data.phone, data.id and data.token; a missing key
                            // throws JSONException, which is only printed.
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("errorCode");
                            if (code != 200) {
                                // errorCode 101 maps to a fixed invalid-code message, and any
                                // other non-200 code shows the server's msg.
                                SnackbarUtils.Short(mCoordinatorLayout, code == 101 ? "无效的验证码" : jsonObject.optString("msg"))
                                        .messageCenter()
                                        .alertWarningTheme()
                                        .show();
                                return;
                            }
                            JSONObject data = jsonObject.getJSONObject("data");
                            String userPhone = data.getString("phone");
                            String userId = data.getString("id");
                            String token = data.getString("token");
                            // Added as common headers so that every later OkGo request carries the
                            // new user id, token and platform.
                            OkGo.getInstance().addCommonHeaders(new HttpHeaders("userId", userId));
                            OkGo.getInstance().addCommonHeaders(new HttpHeaders("token", token));
                            OkGo.getInstance().addCommonHeaders(new HttpHeaders("platform", "android"));
                            // The same identity is also stored in preferences through the chained
                            // setters.
                            SPreferHelper.getInstance().setPhone(userPhone).setUserId(userId).setUserToken(token);
                            // The whole response is parsed a second time with fastjson into
                            // UserLoginBean and saved, the same way the login path saves it.
                            com.alibaba.fastjson.JSONObject.parseObject(s, UserLoginBean.class).saveDatabase();
                            startMainActivity();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the same four parameters as userRegister, but the response goes straight into
     * UserLoginBean.
     */
    private void userLogin(String phone, String verificationCode) {

        OkGo.<String>post(API.getUrl("user/validateCodeLogin"))
                .params("phone", phone)
                .params("loginPlatform", "android")
                .params("validateCode", verificationCode)
                .params("deviceIdentifier", DeviceHelper.getDeviceUUID(this))
                .addInterceptor(HttpLoggingInterceptorExtKt.quiet(new HttpLoggingInterceptor("user_login")))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        UserLoginBean userLoginBean = com.alibaba.fastjson.JSONObject.parseObject(s, UserLoginBean.class);
                        // 200 saves the bean and opens the main screen, and 101 shows the fixed
                        // invalid-code message.
                        if (userLoginBean.getErrorCode() == 200) {
                            userLoginBean.saveDatabase();
                            startMainActivity();
                        } else if (userLoginBean.getErrorCode() == 101) {
                            SnackbarUtils.Short(mCoordinatorLayout, "无效的验证码")
                                    .messageCenter()
                                    .alertWarningTheme()
                                    .show();
                        } else {
                            // Prefixing with an empty string means a null msg is shown as the text
                            // "null" instead of passing null.
                            SnackbarUtils.Short(mCoordinatorLayout, "" + userLoginBean.getMsg())
                                    .messageCenter()
                                    .alertWarningTheme()
                                    .show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Any transport failure shows the generic busy message, whatever the
                        // exception was.
                        SnackbarUtils.Short(mCoordinatorLayout, getString(R.string.the_network_is_busy))
                                .messageCenter()
                                .alertWarningTheme()
                                .show();
                    }
                });
    }

    /**
     * The SendAuth request asks for user info scope with a fixed state string. Nothing comes back
     * here; the result is handled by openSdkLoginCallback as an ACTION_WECHAT_LOGIN event.
     */
    private void wechatLogin() {
        //判断用户是否安装微信客户端
        if (MyApplication.getInstance().mWXAPI.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "yoy_login";
            MyApplication.getInstance().mWXAPI.sendReq(req);
        } else {
            Toast.makeText(mContext, "请安装微信app", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Login only starts when the Tencent instance reports no valid session. The reused listener
     * later receives the result forwarded from onActivityResult.
     */
    private void qqLogin() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        if (mBaseUIListener == null) {
            mBaseUIListener = new BaseUIListener(this);
        }
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", mBaseUIListener);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "=========> requestCode: " + requestCode + "  resultCode: " + resultCode);
        // 转交QQ SDK的请求结果
        if (resultCode == RESULT_OK && (requestCode == 11101 || requestCode == 10103)) {
            Log.i(TAG, "onActivityResult:  ------> " + requestCode);
            UIListenerManager.getInstance().handleDataToListener(data, mBaseUIListener);
        }
    }

    /**
     * Runs on the main thread. Both branches parse the event data as JSON and take its openid. Bad
     * JSON or a missing openid is only printed, and no check starts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openSdkLoginCallback(EventAction<String> event) {
        if (event.getAction().equals(EventAction.ACTION_QQ_LOGIN)) {
            String data = event.getData();
            try {
                JSONObject jsonObject = new JSONObject(data);
                String openid = jsonObject.getString("openid");
                queryOpenidExist(openid, platform_qq);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (event.getAction().equals(EventAction.ACTION_WECHAT_LOGIN)) {
            String data = event.getData();
            try {
                JSONObject jsonObject = new JSONObject(data);
                String openid = jsonObject.getString("openid");
                queryOpenidExist(openid, platform_wechat);
                Log.i(TAG, "openSdkLoginCallback:======> " + openid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The loading dialog goes up first. If the account is bound, the app logs in by openid, and on
     * success it opens the main screen. If it is unbound, the binding screen opens. A network
     * error shows the busy message. The unbound and error branches hide the dialog.
     */
    private void queryOpenidExist(String openid, String platform) {

        showLoading();
        new CheckOpenidExistRunnable(openid, platform) {
            @Override
            public void isBound() {
                //直接通过openid登陆
                new OpenidLoginRunnable(openid, platform) {
                    @Override
                    public void onSuccess() {
                        startMainActivity();
                    }

                    @Override
                    public void onError(String message) {
                        // The dialog is hidden before the busy message is shown.
                        hideLoading();
                        SnackbarUtils.Short(mCoordinatorLayout, getString(R.string.the_network_is_busy))
                                .alertWarningTheme()
                                .messageCenter()
                                .show();
                    }
                }.run();
            }

            @Override
            public void isUnbound() {
                // The binding screen is started first, then the dialog is dismissed.
                startBindActivity(openid, platform);
                hideLoading();
            }

            @Override
            public void onNetworkError(String message) {
                SnackbarUtils.Short(mCoordinatorLayout, getString(R.string.the_network_is_busy))
                        .alertWarningTheme()
                        .messageCenter()
                        .show();
                hideLoading();
            }
        }.run();
    }

    /**
     * 启动绑定手机号码界面
     */
    private void startBindActivity(String openid, String platform) {
        // Passes the openid and platform under the keys "openid" and "platform".
        Bundle bundle = new Bundle();
        bundle.putString("openid", openid);
        bundle.putString("platform", platform);
        Intent intent = new Intent(mContext, BindPhoneActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Shows the loading dialog through this activity's support fragment manager; hideLoading
     * dismisses it.
     */
    private void showLoading() {
        LoadingProgressDialog.showLoading(getSupportFragmentManager());
    }

    private void hideLoading() {
        LoadingProgressDialog.dismissLoad();
    }

}
