// Stands in for the QQ SDK's Tencent entry point. QQ sign-in is a service that isn't here: login reports so.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

public class Tencent {
    /** The code of the error login reports: QQ is not available. */
    public static final int ERROR_QQ_NOT_AVAILABLE = -6;

    private Tencent(String appId) {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** No sign-in ever succeeds, so there is never a session. */
    public boolean isSessionValid() {
        return false;
    }

    /** Reports at once through listener.onError that QQ sign-in is not available; no openid is made. */
    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(notAvailable());
    }

    /** The error every QQ request ends with here. */
    public static UiError notAvailable() {
        return new UiError(ERROR_QQ_NOT_AVAILABLE, "未安装QQ", "QQ sign-in is not available on this device");
    }
}
