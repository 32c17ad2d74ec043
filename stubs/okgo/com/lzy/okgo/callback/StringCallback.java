// Stands in for OkGo 2.x's StringCallback: the response body as text, called on the main thread.
package com.lzy.okgo.callback;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {
    /** A 2xx response; s is its body. */
    public abstract void onSuccess(String s, Call call, Response response);

    /** A transport failure (response null), a non-2xx response or an unusable URL (call null). */
    public void onError(Call call, Response response, Exception e) {
        Log.w("OkGo", "request failed", e);
    }
}
