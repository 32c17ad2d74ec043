/*
 * Drags the view by changing its translation, keeping it inside its parent, and still clicks when
 * a touch never moves past the touch slop. Down records the start point, move starts and applies
 * the drag, and up clicks only if no drag began.
 */
package com.galralor.portal.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * An image the user can drag around inside its parent; a tap without dragging still clicks.
 */
public class MoveView extends AppCompatImageView {

    private final int mTouchSlop;
    private float mDownX, mDownY, mStartTx, mStartTy;
    private boolean mDragging;

    public MoveView(Context context) {
        this(context, null);
    }

    public MoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves under the finger, which
                // would shift view-local ones.
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mStartTx = getTranslationX();
                mStartTy = getTranslationY();
                mDragging = false;
                setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                // Dragging starts once the finger is farther than the slop from the down point;
                // with a slop of 8px, a move of (5, 5) is about 7.1px and still counts as a tap.
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                    setPressed(false);
                }
                if (mDragging) {
                    // The translation range keeps the view's edges inside the parent: with left
                    // 100, right 200 and a parent 500 wide, the x translation stays between -100
                    // and 300.
                    View parent = (View) getParent();
                    // 限制在父布局内
                    setTranslationX(clamp(mStartTx + dx, -getLeft(), parent.getWidth() - getRight()));
                    setTranslationY(clamp(mStartTy + dy, -getTop(), parent.getHeight() - getBottom()));
                }
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (!mDragging) performClick();
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
        }
        return true;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
