// Stands in for the QQ SDK's UIListenerManager: hands a QQ activity result to the listener.
package com.tencent.connect.common;

import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class UIListenerManager {
    private static final UIListenerManager INSTANCE = new UIListenerManager();

    public static UIListenerManager getInstance() {
        return INSTANCE;
    }

    /** No result means the user backed out; QQ itself never answers here, so any other result is an error. */
    public void handleDataToListener(Intent data, IUiListener listener) {
        if (data == null) listener.onCancel();
        else listener.onError(Tencent.notAvailable());
    }
}
