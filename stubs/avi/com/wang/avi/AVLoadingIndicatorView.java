// Stands in for AVLoadingIndicatorView (com.wang.avi): a view animating an Indicator, by default a ring of fading dots.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    /**
     * The library's view starts with its BallPulseIndicator; this stub starts with the private
     * ring of dots below.
     */
    private Indicator indicator = new Spinner();

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(Indicator indicator) {
        if (indicator == null) return;
        this.indicator = indicator;
        invalidate();
    }

    /** An Indicator class by full name. */
    public void setIndicator(String indicatorName) {
        try {
            // Unlike the library, which puts its own indicators package before a name with no dot,
            // this stub passes the name on exactly as given.
            setIndicator((Indicator) Class.forName(indicatorName).newInstance());
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.e("AVLoadingIndicatorView", "no indicator " + indicatorName, e);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        indicator.setBounds(left, top, left + size, top + size);
        indicator.draw(canvas);
        if (isShown()) postInvalidateOnAnimation();
    }

    /** Eight dots on a circle, the brightest one going round. */
    private static class Spinner extends Indicator {
        @Override
        protected void draw(Canvas canvas, float fraction) {
            float r = getBounds().width() / 2f, dot = r / 5;
            int lead = (int) (fraction * 8);
            for (int i = 0; i < 8; i++) {
                double angle = Math.PI * 2 * i / 8;
                paint.setAlpha(255 - ((lead - i + 8) % 8) * 28);
                canvas.drawCircle(getBounds().centerX() + (float) Math.sin(angle) * (r - dot),
                        getBounds().centerY() - (float) Math.cos(angle) * (r - dot), dot, paint);
            }
        }
    }
}
