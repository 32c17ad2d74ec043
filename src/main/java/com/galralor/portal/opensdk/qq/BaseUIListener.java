/*
 * Relays QQ login callbacks: a completed login goes out on the default EventBus as an EventAction
 * carrying the answer's text, while an error or a cancel only shows a short toast on the given
 * activity. An EventBus post reaches only the subscribers registered at that moment.
 */
package com.galralor.portal.opensdk.qq;

import android.app.Activity;
import android.widget.Toast;

import com.galralor.portal.eventbus.EventAction;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives the QQ login result: on completion the JSON answer (it holds "openid") is posted as "ACTION_QQ_LOGIN".
 */
public class BaseUIListener implements IUiListener {

    private final Activity activity;

    public BaseUIListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
        // A null response posts nothing and shows no toast, so the caller sees no outcome at all.
        if (response != null) EventBus.getDefault().post(new EventAction<>(response.toString(), EventAction.ACTION_QQ_LOGIN));
    }

    @Override
    public void onError(UiError uiError) {
        // The toast uses the activity passed to the constructor, so it shows on that screen.
        Toast.makeText(activity, "QQ登录失败：" + uiError.errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        Toast.makeText(activity, "已取消QQ登录", Toast.LENGTH_SHORT).show();
    }
}
