/*
 * Removes the link between the signed-in user and a third-party platform. run posts the uid and
 * phone, read from SPreferHelper at call time, together with the platform from the constructor. A
 * reply with errorCode 200 calls onSuccess. A different code, an unparsable body or a transport
 * failure calls onError, which carries no message, so the caller decides what to show.
 */
package com.galralor.portal.runnable;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.galralor.portal.application.API;
import com.galralor.portal.application.MyConstants;
import com.galralor.portal.application.SPreferHelper;
import com.galralor.portal.utils.HttpLoggingInterceptorExtKt;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解绑第三方
 * <p>
 */
public abstract class UnbindingOpenidRunnable implements Runnable {

    /**
     * Platform key marked with MyConstants.Platform, sent as openIdPlatform.
     */
    private String platform;

    public UnbindingOpenidRunnable(@MyConstants.Platform String platform) {
        this.platform = platform;
    }

    @Override
    public void run() {
        // uid and phone come from the stored session when run is called, so the request targets
        // whoever is signed in at that moment.
        OkGo.<String>post(API.getUrl("user/thirdUnBinding"))
                .addInterceptor(HttpLoggingInterceptorExtKt.quiet(new HttpLoggingInterceptor("platform_unbinding")))
                .params("uid", SPreferHelper.getInstance().getUserId())
                .params("phone", SPreferHelper.getInstance().getPhone())
                .params("openIdPlatform", platform)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int errorCode = jsonObject.getInt("errorCode");
                            // Only errorCode 200 is success; the reply's msg is never read.
                            if (errorCode == 200) {
                                UnbindingOpenidRunnable.this.onSuccess();
                            } else {
                                UnbindingOpenidRunnable.this.onError();
                            }
                        } catch (JSONException e) {
                            // Parse failures are not printed, just reported as a plain error.
                            UnbindingOpenidRunnable.this.onError();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Transport failure: default handling runs, then the same message-less
                        // onError is called.
                        UnbindingOpenidRunnable.this.onError();
                    }
                });
    }

    public abstract void onSuccess();

    public abstract void onError();
}
