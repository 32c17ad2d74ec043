/*
 * Checks whether the account behind a phone number already has an openid on the given platform,
 * and reports the answer as a boolean. run sends a GET with phone and platform. The callback maps
 * the reply's errorCode directly: 200 means bound and 102 means not bound. Every other outcome
 * goes to onError with the network-busy string, including code 101, unparsable bodies and
 * transport failures, so the server's msg is never shown.
 */
package com.galralor.portal.runnable;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.galralor.portal.R;
import com.galralor.portal.application.API;
import com.galralor.portal.application.MyApplication;
import com.galralor.portal.application.MyConstants;
import com.galralor.portal.utils.HttpLoggingInterceptorExtKt;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证手机号与 openid 的绑定状态
 * <p>
 */
public abstract class CheckPhoneBoundOpenidState implements Runnable {

    /**
     * Phone number sent as the phone query parameter.
     */
    private String phone;
    /**
     * Platform key marked with MyConstants.Platform, sent as platform.
     */
    @MyConstants.Platform
    private String platform;

    /**
     * 验证手机是否绑定过平台
     *
     * @param phone    手机号
     * @param platform 平台
     */
    public CheckPhoneBoundOpenidState(String phone, @MyConstants.Platform String platform) {
        this.phone = phone;
        this.platform = platform;
    }

    @Override
    public void run() {
        // The answer comes from errorCode itself and no data field is read, unlike the existence
        // checks that look at data.state.
        OkGo.<String>get(API.getUrl("user/getPhoneOpenId"))
                .addInterceptor(HttpLoggingInterceptorExtKt.quiet(new HttpLoggingInterceptor("get_phone_bound_openid")))
                .params("phone", phone)
                .params("platform", platform)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int errorCode = jsonObject.getInt("errorCode");
                            // Example: {"errorCode":102} calls bindState(false), and
                            // {"errorCode":200} calls bindState(true).
                            switch (errorCode) {
                                case 200:
                                    bindState(true);
                                    break;
                                // 101 is handled like an unknown code: the caller sees the busy
                                // text, not the server's message.
                                case 101:
                                    // 异常
                                    CheckPhoneBoundOpenidState.this.onError(MyApplication.getAppContext().getString(R.string.the_network_is_busy));
                                    break;
                                case 102:
                                    bindState(false);
                                    break;
                                default:
                                    CheckPhoneBoundOpenidState.this.onError(MyApplication.getAppContext().getString(R.string.the_network_is_busy));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A missing or non-integer errorCode, or a body that is not JSON, also
                            // reports busy.
                            CheckPhoneBoundOpenidState.this.onError(MyApplication.getAppContext().getString(R.string.the_network_is_busy));
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Transport failure: default handling runs first, then the busy message is
                        // sent.
                        CheckPhoneBoundOpenidState.this.onError(MyApplication.getAppContext().getString(R.string.the_network_is_busy));
                    }
                });
    }

    /**
     * existBinding is true for errorCode 200 and false for 102; no other code reaches this method.
     */
    public abstract void bindState(boolean existBinding);

    public abstract void onError(String msg);

}
