/*
 * Shows up to six digits as dots inside six drawn boxes and calls the listener each time the text
 * reaches six characters. A length filter caps the input, a text watcher detects the full state,
 * and onDraw paints from length() alone.
 */
package com.galralor.portal.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import com.galralor.portal.delegate.TextWatcherDelegate;
import com.galralor.portal.utils.ScreenUtils;

/**
 * A six-digit password field drawn as six boxes with a dot for each digit entered. Digits come
 * from addPassword (e.g. a CustomerKeyboard) or typing; the listener gets the password when the
 * sixth digit arrives.
 */
public class PasswordEditText extends AppCompatEditText {

    private static final int LENGTH = 6;

    public interface PasswordFullListener {
        void passwordFull(String password);
    }

    private PasswordFullListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter also applies to addPassword's appends: at length 5, appending "12" keeps only
        // "1".
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // The call exists only from API 21, so older versions may still raise the system keyboard
        // on focus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) setShowSoftInputOnFocus(false);
        setCursorVisible(false);
        setBackground(null);
        setMinHeight(ScreenUtils.dp2px(context, 48));
        addTextChangedListener(new TextWatcherDelegate() {
            @Override
            public void afterTextChanged(Editable s) {
                // This fires whenever the length becomes six, so deleting the last digit and
                // entering another reports the password again.
                if (s.length() == LENGTH && mListener != null) mListener.passwordFull(s.toString());
            }
        });
    }

    public void setPasswordFullListener(PasswordFullListener listener) {
        mListener = listener;
    }

    public void addPassword(String number) {
        if (number != null && length() < LENGTH) getText().append(number);
    }

    public void deleteLastPassword() {
        if (length() > 0) getText().delete(length() - 1, length());
    }

    /**
     * super.onDraw is not called, so the typed characters themselves are never painted; only the
     * boxes and dots appear.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / LENGTH;
        float height = getHeight();
        mPaint.setColor(Color.parseColor("#CCCCCC"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        canvas.drawRect(1, 1, getWidth() - 1, height - 1, mPaint);
        for (int i = 1; i < LENGTH; i++) {
            canvas.drawLine(cell * i, 0, cell * i, height, mPaint);
        }
        mPaint.setColor(Color.parseColor("#333333"));
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < length(); i++) {
            // With width 600 and height 48, cell is 100, so the dot for digit i is centred at 100i
            // + 50 with radius 6.
            canvas.drawCircle(cell * i + cell / 2, height / 2, Math.min(cell, height) / 8, mPaint);
        }
    }
}
