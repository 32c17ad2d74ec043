/*
 * Builds a three-column keypad in code from KEYS and forwards each tap to a listener, either as a
 * digit through click or as delete. Taps made before a listener is set are dropped.
 */
package com.galralor.portal.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galralor.portal.utils.ScreenUtils;

/**
 * A digit keypad: 1–9, then 0 and delete on the last row. Keys only report to the listener.
 */
public class CustomerKeyboard extends LinearLayout {

    private static final String DELETE = "删除";
    /**
     * Twelve labels, three per row, give four rows; the empty string at index 9 is a blank cell to
     * the left of 0.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};

    public interface CustomerKeyboardClickListener {
        void click(String number);

        void delete();
    }

    private CustomerKeyboardClickListener mListener;

    public CustomerKeyboard(Context context) {
        this(context, null);
    }

    public CustomerKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#D2D5DB"));
        int height = ScreenUtils.dp2px(context, 52);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // A row starts at i = 0, 3, 6 and 9, so row is already set before its first use.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            }
            String key = KEYS[i];
            TextView view = new TextView(context);
            view.setText(key);
            view.setTextSize(key.equals(DELETE) ? 16 : 22);
            view.setTextColor(Color.parseColor("#333333"));
            view.setGravity(Gravity.CENTER);
            // The blank cell gets neither a white background nor a click listener, so it shows the
            // grey backdrop and ignores taps.
            if (!key.isEmpty()) {
                view.setBackgroundColor(Color.WHITE);
                view.setOnClickListener(v -> onKey(key));
            }
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            // Zero width with weight 1 splits each row into equal thirds; the 1px margins let the
            // grey background show through as grid lines.
            params.setMargins(1, 1, 1, 1);
            row.addView(view, params);
        }
    }

    private void onKey(String key) {
        if (mListener == null) return;
        if (key.equals(DELETE)) mListener.delete();
        else mListener.click(key);
    }

    public void setOnCustomerKeyboardClickListener(CustomerKeyboardClickListener listener) {
        mListener = listener;
    }
}
