package com.galralor.portal.wxapi;

import com.galralor.portal.eventbus.EventAction;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;

/**
 * The WeChat app calls back here after a payment: its error code (0 paid, -1 failed, -2 cancelled) is posted as
 * "ACTION_WXPAY_RETURN".
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new EventAction<>(resp.errCode, EventAction.ACTION_WXPAY_RETURN));
        }
    }
}
