/*
 * Wraps one Snackbar in a fluent builder. Short or Long creates it, then optional calls centre the
 * text or recolour the background, each returning the same instance. show() ends the chain and
 * must come last.
 */
package com.galralor.portal.utils;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Snackbar builder: SnackbarUtils.Short(view, msg).messageCenter().alertWarningTheme().show().
 * Each theme is a background colour.
 */
public class SnackbarUtils {

    private final Snackbar mSnackbar;

    private SnackbarUtils(View view, String message, int duration) {
        // A null message is shown as empty text rather than passed to Snackbar.make.
        mSnackbar = Snackbar.make(view, message == null ? "" : message, duration);
    }

    public static SnackbarUtils Short(View view, String message) {
        return new SnackbarUtils(view, message, Snackbar.LENGTH_SHORT);
    }

    public static SnackbarUtils Long(View view, String message) {
        return new SnackbarUtils(view, message, Snackbar.LENGTH_LONG);
    }

    public SnackbarUtils messageCenter() {
        // This looks up the message view by the design library's own id. Both gravity and text
        // alignment are set so the text centres whichever one the view honours.
        TextView text = mSnackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        text.setGravity(Gravity.CENTER);
        text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        return this;
    }

    public SnackbarUtils alertInfoTheme() {
        return background("#2196F3");
    }

    public SnackbarUtils alertSuccessTheme() {
        return background("#4CAF50");
    }

    public SnackbarUtils alertWarningTheme() {
        return background("#FF9800");
    }

    public SnackbarUtils alertDangerTheme() {
        return background("#F44336");
    }

    /**
     * Every theme sets only the background colour. The text colour stays the Snackbar default.
     */
    private SnackbarUtils background(String color) {
        mSnackbar.getView().setBackgroundColor(Color.parseColor(color));
        return this;
    }

    public void show() {
        mSnackbar.show();
    }
}
