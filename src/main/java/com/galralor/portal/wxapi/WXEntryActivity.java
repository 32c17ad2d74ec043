/*
 * Receives WeChat's callback intents. The SDK handler parses each intent and reports back through
 * onResp, and the activity finishes at once so no screen of its own stays up. onResp posts only
 * successful login results on the EventBus. The pay-callback subclass reuses the same intent
 * handling and replaces onResp.
 */
package com.galralor.portal.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galralor.portal.application.MyApplication;
import com.galralor.portal.eventbus.EventAction;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The WeChat app calls back here after a login request: an accepted login is posted as "ACTION_WECHAT_LOGIN" with a
 * JSON holding the openid (and the auth code).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity finishes right after passing the intent on, so its content view is never
        // set.
        MyApplication.getInstance().mWXAPI.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the latest callback when the activity is reused.
        setIntent(intent);
        MyApplication.getInstance().mWXAPI.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type, failed logins and cancelled logins post nothing, so
        // listeners only ever see a successful login.
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH || resp.errCode != BaseResp.ErrCode.ERR_OK) return;
        try {
            // The cast to SendAuth.Resp relies on the COMMAND_SENDAUTH check above.
            JSONObject json = new JSONObject().put("openid", resp.openId).put("code", ((SendAuth.Resp) resp).code);
            EventBus.getDefault().post(new EventAction<>(json.toString(), EventAction.ACTION_WECHAT_LOGIN));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
