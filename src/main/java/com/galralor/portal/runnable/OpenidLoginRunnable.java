/*
 * Signs a user in with a third-party openid, sending the platform, a fixed loginPlatform of
 * android and this device's identifier. The reply is mapped with fastjson into UserLoginBean and
 * saved with saveDatabase before its errorCode is checked. Code 200 then calls onSuccess, and any
 * other code forwards the server's msg to onError. Unparsable replies report the network-busy
 * string, and transport failures pass the exception message on.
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
import com.galralor.portal.utils.DeviceHelper;
import com.galralor.portal.utils.HttpLoggingInterceptorExtKt;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 第三方登陆
 * <p>
 */
public abstract class OpenidLoginRunnable implements Runnable {

    /**
     * Third-party identity value, sent as openId.
     */
    private String openid;
    /**
     * Platform key for that identity, sent as openIdPlatform.
     */
    private String openidPlatform;

    /**
     * @param openid         第三方登陆标识唯一id
     * @param openidPlatform 第三方登陆标识平台
     */
    public OpenidLoginRunnable(String openid, String openidPlatform) {
        this.openid = openid;
        this.openidPlatform = openidPlatform;
    }

    @Override
    public void run() {
        // The device identifier is computed by DeviceHelper when run is called, unlike
        // BindingOpenidRunnable, which takes it from its caller.
        OkGo.<String>post(API.getUrl("user/thirdLogin"))
                .addInterceptor(HttpLoggingInterceptorExtKt.quiet(new HttpLoggingInterceptor("openid_login")))
                .params("openId", openid)
                .params("loginPlatform", "android")
                .params("openIdPlatform", openidPlatform)
                .params("deviceIdentifier", DeviceHelper.getDeviceUUID(MyApplication.getAppContext()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // An empty body parses to null and a body that is not JSON throws; both
                        // reach the caller's onError.
                        UserLoginBean loginBean;
                        try {
                            loginBean = JSON.parseObject(s, UserLoginBean.class);
                            // saveDatabase runs for every parsed reply, whatever its errorCode,
                            // because it sits before the success check; an exception it throws is
                            // caught here as well.
                            loginBean.saveDatabase();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            OpenidLoginRunnable.this.onError(MyApplication.getAppContext().getString(R.string.the_network_is_busy));
                            return;
                        }
                        // Only errorCode 200 counts as a successful login.
                        if (loginBean.getErrorCode() == 200) {
                            OpenidLoginRunnable.this.onSuccess();
                        } else {
                            // Appending an empty string turns a null msg into the text "null"
                            // rather than passing null.
                            OpenidLoginRunnable.this.onError(loginBean.getMsg() + "");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Unlike the phone flows, the raw exception message is forwarded here, and
                        // it can be null.
                        OpenidLoginRunnable.this.onError(e.getMessage());
                    }
                });
    }

    public abstract void onSuccess();

    public abstract void onError(String msg);
}
