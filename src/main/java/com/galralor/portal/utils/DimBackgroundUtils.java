/*
 * Dims or restores an activity's whole window by setting the window alpha to 0.5 or 1. Nothing
 * restores it automatically, so each dark call needs a later bright call.
 */
package com.galralor.portal.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Dims the activity's window behind a popup and brings it back.
 */
public class DimBackgroundUtils {

    public static void dark(Activity activity) {
        setAlpha(activity, 0.5f);
    }

    public static void bright(Activity activity) {
        setAlpha(activity, 1f);
    }

    private static void setAlpha(Activity activity, float alpha) {
        // Writing params.alpha alone does not redraw the window. The window only picks up the
        // change when the params are passed back through setAttributes.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
