/*
 * Links a third-party account identity to the user who is already signed in, by posting the stored
 * user id together with the platform and openid given at construction. Calling run starts the
 * request, and the result comes back later through the StringCallback rather than as a return
 * value. The callback turns the reply into a call of the subclass's onSuccess or onError. The
 * reply's errorCode decides the path, and parse failures and transport failures both end in
 * onError with the app's network-busy text.
 */
package com.galralor.portal.runnable;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.galralor.portal.R;
import com.galralor.portal.application.API;
import com.galralor.portal.application.MyApplication;
import com.galralor.portal.application.MyConstants;
import com.galralor.portal.application.SPreferHelper;
import com.galralor.portal.utils.HttpLoggingInterceptorExtKt;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在已经登陆的状态下绑定第三方
 * <p>
 */
public abstract class BindingOpenidIsLoggedRunnable implements Runnable {

    /**
     * Platform key marked with MyConstants.Platform, sent as openIdPlatform.
     */
    @MyConstants.Platform
    private String platform;
    /**
     * Identity value from the third-party platform, sent as openId.
     */
    private String openid;

    /**
     * @param platform 第三方唯一标识平台
     * @param openid   第三方唯一标识值
     */
    public BindingOpenidIsLoggedRunnable(@MyConstants.Platform String platform, String openid) {
        this.platform = platform;
        this.openid = openid;
    }

    @Override
    public void run() {
        // run just delegates to bind; the reply is handled in the callback rather than returned.
        bind();
    }

    private void bind() {
        // The uid is read from SPreferHelper when the request is built, not at construction, so it
        // belongs to whoever is signed in at the moment run is called.
        OkGo.<String>post(API.getUrl("user/alreadyLoginbindOpenId"))
                .addInterceptor(HttpLoggingInterceptorExtKt.quiet(new HttpLoggingInterceptor("bind_openid_user_is_logged")))
                .params("uid", SPreferHelper.getInstance().getUserId())
                .params("openId", openid)
                .params("openIdPlatform", platform)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // getInt throws JSONException when errorCode is missing or not
                            // numeric, which lands in the catch below. Example: {"errorCode":200}
                            // calls onSuccess, while {"errorCode":101,"msg":"x"} calls
                            // onError("x").
                            int errorCode = jsonObject.getInt("errorCode");
                            if (errorCode == 200) {
                                BindingOpenidIsLoggedRunnable.this.onSuccess();
                            } else {
                                // Uses the server's msg when that key exists; without it the
                                // localized network-busy string is the fallback.
                                BindingOpenidIsLoggedRunnable.this.onError(jsonObject.optString("msg", MyApplication.getAppContext().getString(R.string.the_network_is_busy)));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not JSON, or that lacks an integer errorCode, is
                            // reported as network busy.
                            BindingOpenidIsLoggedRunnable.this.onError(MyApplication.getAppContext().getString(R.string.the_network_is_busy));
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Transport or HTTP failure: the library's default handling runs first,
                        // then the caller gets the generic busy message, not the exception text.
                        BindingOpenidIsLoggedRunnable.this.onError(MyApplication.getAppContext().getString(R.string.the_network_is_busy));
                    }
                });
    }

    /**
     * Called when the server answers with errorCode 200.
     */
    public abstract void onSuccess();

    /**
     * Receives a user-facing text: either the server's msg or the network-busy string.
     */
    public abstract void onError(String msg);
}
