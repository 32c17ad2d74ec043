// Stands in for StickyDecoration's PowerfulStickyDecoration: group header views over a vertical RecyclerView,
// drawn where each group starts, the current group's one held at the top.
package com.gavin.com.library;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gavin.com.library.listener.PowerGroupListener;

import java.util.HashMap;
import java.util.Map;

public class PowerfulStickyDecoration extends RecyclerView.ItemDecoration {
    private final PowerGroupListener listener;
    private final int groupHeight;
    private final int divideHeight;
    /** Header views by group name: the listener makes a new one per call. */
    private final Map<String, View> headers = new HashMap<>();

    private PowerfulStickyDecoration(Builder builder) {
        listener = builder.listener;
        groupHeight = builder.groupHeight;
        divideHeight = builder.divideHeight;
    }

    public static class Builder {
        private final PowerGroupListener listener;
        private int groupHeight = 120;
        private int divideHeight;

        private Builder(PowerGroupListener listener) {
            this.listener = listener;
        }

        public static Builder init(PowerGroupListener listener) {
            return new Builder(listener);
        }

        /** Pixels above each group's first item. */
        public Builder setGroupHeight(int groupHeight) {
            this.groupHeight = groupHeight;
            return this;
        }

        /** Pixels between items of one group. */
        public Builder setDivideHeight(int divideHeight) {
            this.divideHeight = divideHeight;
            return this;
        }

        public PowerfulStickyDecoration build() {
            return new PowerfulStickyDecoration(this);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || listener.getGroupName(position) == null) return;
        outRect.top = isFirstInGroup(position) ? groupHeight : divideHeight;
    }

    /**
     * This stub draws only the group headers, so each divideHeight gap set in getItemOffsets shows
     * whatever lies behind the items, whereas the library's decoration also paints those gaps in
     * its divider color.
     */
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= itemCount) continue;
            String group = listener.getGroupName(position);
            if (group == null || (i > 0 && !isFirstInGroup(position))) continue;
            int bottom = child.getTop();
            if (i == 0) {
                bottom = Math.max(groupHeight, bottom);
                boolean lastInGroup = position + 1 < itemCount && !group.equals(listener.getGroupName(position + 1));
                if (lastInGroup && child.getBottom() < bottom) bottom = child.getBottom();
            }
            drawHeader(canvas, parent, position, group, bottom);
        }
    }

    private boolean isFirstInGroup(int position) {
        if (position == 0) return true;
        String group = listener.getGroupName(position);
        return group != null && !group.equals(listener.getGroupName(position - 1));
    }

    private void drawHeader(Canvas canvas, RecyclerView parent, int position, String group, int bottom) {
        int left = parent.getPaddingLeft(), width = parent.getWidth() - left - parent.getPaddingRight();
        View header = headers.get(group);
        if (header == null) {
            header = listener.getGroupView(position);
            if (header == null) return;
            headers.put(group, header);
        }
        if (header.getWidth() != width || header.getHeight() != groupHeight) {
            header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(groupHeight, View.MeasureSpec.EXACTLY));
            header.layout(0, 0, width, groupHeight);
        }
        canvas.save();
        canvas.translate(left, bottom - groupHeight);
        header.draw(canvas);
        canvas.restore();
    }
}
