/*
 * Binds a third-party openid to the account given by a phone number and verification code, and on
 * success stores the returned login. run posts all constructor values plus a fixed loginPlatform
 * of android. The reply is mapped with fastjson into UserLoginBean, and its errorCode selects
 * between onSuccess and onError. Error texts prefer the server's msg, and the final branch falls
 * back to the network-busy string when msg is null.
 */
package com.galralor.portal.runnable;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.galralor.portal.R;
import com.galralor.portal.application.API;
import com.galralor.portal.application.MyApplication;
import com.galralor.portal.bean.UserLoginBean;
import com.galralor.portal.utils.HttpLoggingInterceptorExtKt;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 绑定第三方
 * <p>
 */
public abstract class BindingOpenidRunnable implements Runnable {

    /**
     * Sent as phone, paired with validateCode in the same request.
     */
    private String phone;
    private String validateCode;
    /**
     * Sent unchanged; unlike OpenidLoginRunnable, the caller must supply the device identifier.
     */
    private String deviceIdentifier;
    private String openid;
    /**
     * Platform key for the openid, sent as openIdPlatform.
     */
    private String openidPlatform;

    /**
     * @param phone            用户手机号
     * @param validateCode     验证码
     * @param deviceIdentifier 设备唯一标识
     * @param openid           第三方登陆标识唯一id
     * @param openidPlatform   第三方登陆标识平台
     */
    public BindingOpenidRunnable(String phone, String validateCode, String deviceIdentifier, String openid, String openidPlatform) {
        this.phone = phone;
        this.validateCode = validateCode;
        this.deviceIdentifier = deviceIdentifier;
        this.openid = openid;
        this.openidPlatform = openidPlatform;
    }

    @Override
    public void run() {
        // loginPlatform is fixed to android; the other five parameters come straight from the
        // constructor.
        OkGo.<String>post(API.getUrl("user/bindOpenId"))
                .params("phone", phone)
                .params("validateCode", validateCode)
                .params("loginPlatform", "android")
                .params("deviceIdentifier", deviceIdentifier)
                .params("openId", openid)
                .params("openIdPlatform", openidPlatform)
                .addInterceptor(HttpLoggingInterceptorExtKt.quiet(new HttpLoggingInterceptor("binding_openid")))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // fastjson maps the whole body onto UserLoginBean; its errorCode and msg
                        // then drive the branches below.
                        final UserLoginBean loginBean = JSON.parseObject(s, UserLoginBean.class);
                        if (loginBean.getErrorCode() == 200) {
                            // 登陆成功
                            loginBean.saveDatabase();
                            // saveDatabase is called before onSuccess, so the stored login is
                            // already in place when the caller reacts to success.
                            BindingOpenidRunnable.this.onSuccess();
                        } else if (loginBean.getErrorCode() == 101) {
                            // Code 101 forwards msg as it is, with no null check, unlike the final
                            // branch.
                            BindingOpenidRunnable.this.onError(loginBean.getMsg());
                        } else {
                            // Any other code shows the server's msg when present, and otherwise
                            // the network-busy string.
                            if (loginBean.getMsg() != null) {
                                BindingOpenidRunnable.this.onError(loginBean.getMsg());
                            } else {
                                BindingOpenidRunnable.this.onError(MyApplication.getAppContext().getString(R.string.the_network_is_busy));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Transport or HTTP failures report the generic busy message; the
                        // exception detail is not passed on.
                        BindingOpenidRunnable.this.onError(MyApplication.getAppContext().getString(R.string.the_network_is_busy));
                    }
                });
    }

    public abstract void onSuccess();

    public abstract void onError(String msg);

}
