// Stands in for MagicIndicator's LinePagerIndicator: a rounded line under the current title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** lineWidth wide, centred under the title: the only mode the app sets, and the one drawn. */
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_EXACTLY;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private List<Integer> colors;
    private List<PositionData> positions;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 10);
    }

    /** The left edge moves by the start interpolator, the right edge by the end one. */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions == null || positions.isEmpty()) return;
        int last = positions.size() - 1;
        PositionData from = positions.get(Math.min(position, last));
        PositionData to = positions.get(Math.min(position + 1, last));
        float fromLeft = from.horizontalCenter() - lineWidth / 2;
        float fromRight = from.horizontalCenter() + lineWidth / 2;
        float toLeft = to.horizontalCenter() - lineWidth / 2;
        float toRight = to.horizontalCenter() + lineWidth / 2;
        line.left = fromLeft + (toLeft - fromLeft) * startInterpolator.getInterpolation(positionOffset);
        line.right = fromRight + (toRight - fromRight) * endInterpolator.getInterpolation(positionOffset);
        // Takes the current page's colour outright, while MagicIndicator's indicator blends the
        // current and next pages' colours by positionOffset as the pager moves.
        if (colors != null && !colors.isEmpty()) paint.setColor(colors.get(position % colors.size()));
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        line.top = getHeight() - lineHeight;
        line.bottom = getHeight();
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        // Accepts any value, and drawing never reads it. MagicIndicator's setMode throws
        // IllegalArgumentException for a value outside its three modes, and its line is sized by
        // the mode.
        this.mode = mode;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    /**
     * A null is stored as given here, whereas MagicIndicator falls back to a linear interpolator.
     */
    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public Interpolator getEndInterpolator() {
        return endInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }

    /** One colour per page, repeating; the line takes the current page's colour (the app gives one colour). */
    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }
}
