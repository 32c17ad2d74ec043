// Stands in for OkGo's HttpLoggingInterceptor: an okhttp3 interceptor that passes each exchange through unlogged (the app only sets Level.NONE).
package com.lzy.okgo.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class HttpLoggingInterceptor implements Interceptor {
    /** NONE logs nothing, the only level the app uses. */
    public enum Level { NONE }

    public HttpLoggingInterceptor(String tag) {
    }

    public void setPrintLevel(Level level) {
    }

    /** The java.util.logging level lines would be logged at; nothing is logged. */
    public void setColorLevel(java.util.logging.Level level) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
