// Stands in for AVLoadingIndicatorView's Indicator: a drawable drawing one frame of a loading animation.
package com.wang.avi;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/** Frames run in a one-second cycle; AVLoadingIndicatorView redraws it every frame while shown. */
public abstract class Indicator extends Drawable {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected Indicator() {
        paint.setColor(0xFFFFFFFF);
    }

    /** Draws the frame at fraction (0..1) of the cycle within getBounds(). */
    protected abstract void draw(Canvas canvas, float fraction);

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, (SystemClock.uptimeMillis() % 1000) / 1000f);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
