/*
 * Builds the bar in code: a clickable left group holding a back arrow and mLeft, and a centred
 * mTitle, with both texts read from styled attributes. Every bar also sits in the static sBars
 * list, whose last entry is the one the static setters change; the constructor appends, attachment
 * moves a bar to the end and detachment removes it.
 */
package com.galralor.portal.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galralor.portal.R;
import com.galralor.portal.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Title bar: a back arrow and optional text beside it, which finish the host Activity, and a centred
 * title (attributes titleText / titleLeftText). The static setters act on the newest bar still in
 * use: a bar counts from its inflation (so onCreate code reaches it) and drops out when it leaves
 * its window, which hands the static setters back to the bar of the screen below.
 */
public class MyTitleBar extends FrameLayout {

    /**
     * Attach removes before it adds, so a bar appears in the list at most once.
     */
    private static final List<MyTitleBar> sBars = new ArrayList<>();

    private final TextView mTitle;
    private final TextView mLeft;

    public MyTitleBar(Context context) {
        this(context, null);
    }

    public MyTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(ScreenUtils.dp2px(context, 48));

        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        left.setPadding(ScreenUtils.dp2px(context, 16), 0, ScreenUtils.dp2px(context, 16), 0);
        // The click finishes the Activity found by unwrapping the context; when none is found it
        // does nothing.
        left.setOnClickListener(v -> {
            Activity activity = activity(getContext());
            if (activity != null) activity.finish();
        });
        TextView back = text(20);
        back.setText("<");
        back.setPadding(0, 0, ScreenUtils.dp2px(context, 8), 0);
        left.addView(back);
        mLeft = text(16);
        left.addView(mLeft);
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        mTitle = text(18);
        mTitle.setSingleLine();
        // Gravity.CENTER in the FrameLayout centres the title on the whole bar, independent of the
        // left group's width.
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyTitleBar);
        // A missing attribute yields null, which leaves the text empty.
        mTitle.setText(a.getString(R.styleable.MyTitleBar_titleText));
        mLeft.setText(a.getString(R.styleable.MyTitleBar_titleLeftText));
        a.recycle();
        sBars.add(this);
    }

    private TextView text(int sp) {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.parseColor("#333333"));
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }

    private static Activity activity(Context context) {
        // Unwraps wrappers such as a theme wrapper until an Activity turns up; a context that is
        // neither an Activity nor a wrapper returns null.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        sBars.remove(this);
        // Removing then adding moves the bar to the end: with [A, B], attaching A again gives [B,
        // A], so A becomes current.
        sBars.add(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With [A, B], detaching B leaves A as the target of the static setters.
        sBars.remove(this);
    }

    private static MyTitleBar current() {
        // An empty list gives null, and the setters then do nothing.
        return sBars.isEmpty() ? null : sBars.get(sBars.size() - 1);
    }

    public static void setTitle(String title) {
        MyTitleBar bar = current();
        if (bar != null) bar.mTitle.setText(title);
    }

    public static void setTitleLeft(String text) {
        MyTitleBar bar = current();
        if (bar != null) bar.mLeft.setText(text);
    }
}
