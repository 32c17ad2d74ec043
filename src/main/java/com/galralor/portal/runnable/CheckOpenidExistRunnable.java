/*
 * Asks the server whether an openid on a given platform is already linked to an account, and
 * reports the answer through isBound or isUnbound. run sends a GET with the openid and platform.
 * The callback reads errorCode and then data.state to pick which method to call. Server-side error
 * codes and transport failures go to onNetworkError, while a body that cannot be parsed triggers
 * none of the three callbacks.
 */
package com.galralor.portal.runnable;

import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.galralor.portal.R;
import com.galralor.portal.application.API;
import com.galralor.portal.application.MyApplication;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证 openid 是否存在
 * 已绑定则回调 isBound，未绑定则回调 isUnbound
 */
public abstract class CheckOpenidExistRunnable implements Runnable {

    private String mOpenid;
    private String mPlatform;

    /**
     * The platform value is sent as the query parameter platform, not as openIdPlatform the way
     * the binding requests send it.
     */
    public CheckOpenidExistRunnable(String openid, String platform) {
        this.mOpenid = openid;
        this.mPlatform = platform;
    }

    @Override
    public void run() {
        // No logging interceptor is added to this request; the raw body is logged under the tag
        // msg in the callback instead.
        OkGo.<String>get(API.getUrl("user/checkOpenidExist"))
                .params("openId", mOpenid)
                .params("platform", mPlatform)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.i("msg", "onSuccess: ---------->" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int errorCode = jsonObject.getInt("errorCode");
                            // errorCode 200 only means the query ran; the binding answer itself is
                            // in data.state.
                            if (errorCode == 200) {
                                // 查询 OpenId 成功
                                JSONObject data = jsonObject.getJSONObject("data");
                                int state = data.getInt("state");
                                // 1001 means not bound and 1002 means bound; any other state value
                                // falls through and no callback fires.
                                if (state == 1001) {
                                    isUnbound();
                                } else if (state == 1002) {
                                    isBound();
                                }
                            } else {
                                // A non-200 errorCode is reported with the busy string, not the
                                // server's msg.
                                onNetworkError(MyApplication.getAppContext().getString(R.string.the_network_is_busy));
                            }
                        } catch (JSONException e) {
                            // Parse failures are only printed, and no callback fires.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Log.i("msg", "onError: --------->" + e);
                        // Passes the exception's message, which can be null.
                        onNetworkError(e.getMessage());
                    }
                });
    }

    /**
     * Called when data.state is 1002.
     */
    public abstract void isBound();

    /**
     * Called when data.state is 1001.
     */
    public abstract void isUnbound();

    /**
     * Carries either the busy string or a raw exception message.
     */
    public abstract void onNetworkError(String msg);
}
