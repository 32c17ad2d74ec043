// Stands in for lib-zxing's ViewfinderView: a dimmed screen with a clear square frame and a moving scan line.
package com.uuzuche.lib_zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        int side = Math.min(w, h) * 3 / 5;
        int left = (w - side) / 2, top = (h - side) / 2, right = left + side, bottom = top + side;
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, w, top, paint);
        canvas.drawRect(0, top, left, bottom, paint);
        canvas.drawRect(right, top, w, bottom, paint);
        canvas.drawRect(0, bottom, w, h, paint);
        paint.setColor(0xFF00FF00);
        int corner = side / 10, thick = Math.max(2, side / 80);
        for (int x : new int[]{left, right - corner}) {
            canvas.drawRect(x, top, x + corner, top + thick, paint);
            canvas.drawRect(x, bottom - thick, x + corner, bottom, paint);
        }
        for (int x : new int[]{left, right - thick}) {
            canvas.drawRect(x, top, x + thick, top + corner, paint);
            canvas.drawRect(x, bottom - corner, x + thick, bottom, paint);
        }
        int line = top + (int) (SystemClock.uptimeMillis() / 8 % Math.max(1, side));
        canvas.drawRect(left + thick, line, right - thick, line + thick, paint);
        postInvalidateDelayed(16);
    }
}
