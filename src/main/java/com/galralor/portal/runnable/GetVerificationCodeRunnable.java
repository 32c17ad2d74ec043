/*
 * Requests a verification code for a phone number and hands the numeric code from the reply to
 * onComplete. run first checks connectivity and, when offline, reports the disconnected message
 * without sending anything. Otherwise it posts the phone. Codes 200 and 201 both read data.code
 * and call onComplete, while any other code passes the server's msg to onError. Parse and
 * transport failures report the network-busy string.
 */
package com.galralor.portal.runnable;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.galralor.portal.R;
import com.galralor.portal.application.API;
import com.galralor.portal.application.MyApplication;
import com.galralor.portal.utils.HttpLoggingInterceptorExtKt;
import com.galralor.portal.utils.NetUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码
 * <p>
 */
public abstract class GetVerificationCodeRunnable implements Runnable {

    /**
     * Phone number posted as phone.
     */
    private String phone;

    public GetVerificationCodeRunnable(String phone) {
        this.phone = phone;
    }

    @Override
    public void run() {
        // This check runs synchronously inside run, so onError can fire before run returns, on the
        // calling thread.
        if (NetUtil.INSTANCE.isNotConnect(MyApplication.getAppContext())) {
            onError(MyApplication.getAppContext().getString(R.string.the_network_is_disconnected));
            return;
        }
        // Reached only when NetUtil reports a connection.
        OkGo.<String>post(API.getUrl("user/getValidateCode"))
                .params("phone", phone)
                .addInterceptor(HttpLoggingInterceptorExtKt.quiet(new HttpLoggingInterceptor("get_verification_cod")))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int errorCode = jsonObject.getInt("errorCode");
                            // msg is read with getString before the switch, so a reply without msg
                            // throws even for code 200 and ends in the catch with the busy string.
                            String msg = jsonObject.getString("msg");
                            switch (errorCode) {
                                // 200 and 201 are handled the same way: both need data.code as an
                                // integer, and both end in onComplete.
                                case 200:
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    int code = data.getInt("code");
                                    onComplete(code);
                                    break;
                                case 201:
                                    JSONObject data2 = jsonObject.getJSONObject("data");
                                    int code2 = data2.getInt("code");
                                    onComplete(code2);
                                    break;
                                default:
                                    // Other codes show the server's msg that was read above.
                                    GetVerificationCodeRunnable.this.onError(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Also covers a missing data object or code field.
                            GetVerificationCodeRunnable.this.onError(MyApplication.getAppContext().getString(R.string.the_network_is_busy));
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Transport failure reports busy.
                        GetVerificationCodeRunnable.this.onError(MyApplication.getAppContext().getString(R.string.the_network_is_busy));
                    }
                });
    }

    /**
     * Receives data.code as an int; for example, data {"code":1234} gives onComplete(1234).
     */
    public abstract void onComplete(int code);

    public abstract void onError(String msg);

}
