package com.galralor.portal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.galralor.portal.application.MyApplication;

/**
 * Small helpers for screens: starting a screen, the main-thread handler, toasts.
 */
public class UIUtils {

    private static Handler handler;

    /** Starts cls from context; finishSelf also closes the calling activity. */
    public static void startActivity(Context context, Class<?> cls, boolean finishSelf) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (finishSelf && context instanceof Activity) ((Activity) context).finish();
    }

    /** A handler on the main thread. */
    public static Handler getHandler() {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        return handler;
    }

    public static void toast(String msg, boolean isLong) {
        Toast.makeText(MyApplication.getAppContext(), msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
