/*
 * Asks the server whether an account is registered for a phone number, and reports the answer
 * through onResult. run sends a GET with the phone. The callback first checks errorCode and, when
 * it is 200, reads data.state to decide. Code 101 and bodies that fail to parse are reported as a
 * phone number format error. Other codes, unknown states and transport failures use the
 * network-busy string.
 */
package com.galralor.portal.runnable;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.galralor.portal.R;
import com.galralor.portal.application.API;
import com.galralor.portal.application.MyApplication;
import com.galralor.portal.utils.HttpLoggingInterceptorExtKt;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过手机号码来检测用户的是否存在
 * <p>
 */
public abstract class CheckUserExistByPhoneRunnable implements Runnable {

    /**
     * Phone number sent unchanged as the phone query parameter.
     */
    private String phone;

    public CheckUserExistByPhoneRunnable(String phone) {
        this.phone = phone;
    }


    @Override
    public void run() {
        OkGo.<String>get(API.getUrl("user/checkUserExistByPhone"))
                .params("phone", phone)
                .addInterceptor(HttpLoggingInterceptorExtKt.quiet(new HttpLoggingInterceptor("check_user_is_exist")))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int errorCode = jsonObject.getInt("errorCode");
                            // 101 is shown to the user as an invalid phone number format, using a
                            // fixed text rather than the server's msg.
                            if (errorCode == 101) {
                                // 异常
                                CheckUserExistByPhoneRunnable.this.onError("手机号码格式错误");
                            } else if (errorCode == 200) {
                                // For 200 the answer is in data.state; a missing data object or
                                // state throws and lands in the catch, which reports the
                                // phone-format message.
                                JSONObject userInfo = jsonObject.getJSONObject("data");
                                int state = userInfo.getInt("state");
                                // Example: state 1002 gives onResult(true), state 1001 gives
                                // onResult(false), and any other value reports busy.
                                switch (state) {
                                    case 1001:
                                        onResult(false);
                                        break;
                                    case 1002:
                                        onResult(true);
                                        break;
                                    default:
                                        CheckUserExistByPhoneRunnable.this.onError(MyApplication.getAppContext().getString(R.string.the_network_is_busy));
                                }
                            } else {
                                CheckUserExistByPhoneRunnable.this.onError(MyApplication.getAppContext().getString(R.string.the_network_is_busy));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse failures reuse the phone-format message instead of the busy
                            // string that the other failures use.
                            CheckUserExistByPhoneRunnable.this.onError("手机号码格式错误");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Transport failure reports busy.
                        CheckUserExistByPhoneRunnable.this.onError(MyApplication.getAppContext().getString(R.string.the_network_is_busy));
                    }
                });
    }

    public abstract void onError(String msg);

    /**
     * isRegister is true when data.state is 1002, meaning the phone already has an account.
     */
    public abstract void onResult(boolean isRegister);
}
