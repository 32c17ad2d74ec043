// Stands in for ImmersionBar (com.gyf.barlibrary): applies the status and navigation bar looks to a window.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** The content is laid out under a transparent status bar, as ImmersionBar does by default. */
public class ImmersionBar {
    private final Activity activity;
    private final Fragment fragment;
    private boolean darkStatusFont;
    private float statusAlpha;
    private boolean darkNavigationIcon;
    private float navigationAlpha;
    private Integer navigationColorRes;

    private ImmersionBar(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity, null);
    }

    /** The fragment's activity is looked up in init(). */
    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(null, fragment);
    }

    /** Dark status bar icons; where the system can't draw them, the bar is darkened by alpha instead. */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float alpha) {
        darkStatusFont = isDarkFont;
        statusAlpha = alpha;
        return this;
    }

    /** Dark navigation bar icons; where the system can't draw them, the bar is darkened by alpha instead. */
    public ImmersionBar navigationBarDarkIcon(boolean isDarkIcon, float alpha) {
        darkNavigationIcon = isDarkIcon;
        navigationAlpha = alpha;
        return this;
    }

    public ImmersionBar navigationBarColor(int colorRes) {
        navigationColorRes = colorRes;
        return this;
    }

    public void init() {
        Activity a = activity != null ? activity : fragment.getActivity();
        if (a == null) return;
        Window window = a.getWindow();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        int statusColor = Color.TRANSPARENT;
        if (darkStatusFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else if (darkStatusFont) {
            statusColor = ColorUtils.blendARGB(statusColor, Color.BLACK, statusAlpha);
        }
        int navigationColor = navigationColorRes != null ? ContextCompat.getColor(a, navigationColorRes) : window.getNavigationBarColor();
        if (darkNavigationIcon && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else if (darkNavigationIcon) {
            navigationColor = ColorUtils.blendARGB(navigationColor, Color.BLACK, navigationAlpha);
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(statusColor);
        window.setNavigationBarColor(navigationColor);
    }
}
