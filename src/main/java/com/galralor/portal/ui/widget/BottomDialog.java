/*
 * Puts a caller-supplied view in a dialog styled by R.style.dialog, pinned to the bottom of the
 * window at full width.
 */
package com.galralor.portal.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galralor.portal.R;

/**
 * Shows the given view at the bottom of the screen, full width. Touching outside closes it.
 */
public class BottomDialog extends Dialog {

    private final View mContentView;

    public BottomDialog(Context context, View contentView) {
        super(context, R.style.dialog);
        mContentView = contentView;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mContentView);
        // Gravity and size are set once the content is in place; WRAP_CONTENT lets the given view
        // decide the height while the width spans the screen.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
