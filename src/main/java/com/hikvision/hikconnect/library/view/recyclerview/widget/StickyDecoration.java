/*
 * Draws group headers and dividers for a RecyclerView, using the name a GroupListener returns for
 * each adapter position. getItemOffsets reserves groupHeight above each item that starts a group,
 * and divideHeight above every other item after position 0. onDrawOver paints headers and dividers
 * into those gaps over the items. The header of the first visible child's group stays drawn at the
 * top even after its item scrolls away, and is pushed up when the next item starts a new group.
 * All settings come from the Builder and cannot change after build.
 */
package com.hikvision.hikconnect.library.view.recyclerview.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a group header (background and group name) above the first item of each group that
 * {@link GroupListener} names, and a divider between items of the same group. The header of the
 * group at the top of the list stays pinned until the next group's header pushes it out.
 */
public class StickyDecoration extends RecyclerView.ItemDecoration {

    private final GroupListener groupListener;
    private final int groupHeight;
    private final int divideHeight;
    private final int groupTextSize;
    private final int textSideMargin;
    private final Paint groupPaint = new Paint();
    private final Paint dividePaint = new Paint();
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private StickyDecoration(Builder builder) {
        groupListener = builder.groupListener;
        groupHeight = builder.groupHeight;
        divideHeight = builder.divideHeight;
        groupTextSize = builder.groupTextSize;
        textSideMargin = builder.textSideMargin;
        groupPaint.setColor(builder.groupBackground);
        dividePaint.setColor(builder.divideColor);
        textPaint.setColor(builder.groupTextColor);
    }

    /**
     * A group starts where the name is non-null and differs from the previous position's name. For
     * names A, A, B, null, B, positions 0, 2 and 4 start groups.
     */
    private boolean isFirstInGroup(int position) {
        String name = groupListener.getGroupName(position);
        return name != null && (position == 0 || !name.equals(groupListener.getGroupName(position - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (isFirstInGroup(position)) {
            outRect.top = groupHeight;
        } else if (position > 0) {
            outRect.top = divideHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // A size of 0 or less falls back to 14sp, read from the parent's display metrics on every
        // draw.
        textPaint.setTextSize(groupTextSize > 0 ? groupTextSize : DensityUtil.defaultTextSize(parent.getContext()));
        boolean rtl = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            String name = groupListener.getGroupName(position);
            if (i == 0 && name != null) {
                // The top group's header sticks; the header of a group starting right below pushes it up.
                int bottom = Math.max(groupHeight, child.getTop());
                if (position + 1 < state.getItemCount() && isFirstInGroup(position + 1)) {
                    // Example: groupHeight 40, child top -100 and bottom 20, with the next item
                    // starting a group, gives bottom 20. The header then spans -20 to 20 and
                    // slides out of view.
                    bottom = Math.min(bottom, child.getBottom());
                }
                drawGroup(c, name, left, right, bottom, rtl);
            } else if (isFirstInGroup(position)) {
                drawGroup(c, name, left, right, child.getTop(), rtl);
            } else if (position > 0 && divideHeight > 0) {
                c.drawRect(left, child.getTop() - divideHeight, right, child.getTop(), dividePaint);
            }
        }
    }

    private void drawGroup(Canvas c, String name, int left, int right, int bottom, boolean rtl) {
        c.drawRect(left, bottom - groupHeight, right, bottom, groupPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres the text vertically; ascent is negative. With bottom 100, groupHeight 40, ascent
        // -30 and descent 8, the baseline is 100 - 20 + 11 = 91.
        float baseline = bottom - groupHeight / 2f - (fm.ascent + fm.descent) / 2f;
        // In right-to-left layouts the text ends textSideMargin from the right edge; otherwise it
        // starts that far from the left edge.
        float x = rtl ? right - textSideMargin - textPaint.measureText(name) : left + textSideMargin;
        c.drawText(name, x, baseline, textPaint);
    }

    /**
     * Defaults are a light grey header and divider, dark grey text, and 0 for the heights, text
     * size and margin, so headers get no reserved space unless setGroupHeight is called.
     */
    public static class Builder {
        private final GroupListener groupListener;
        private int groupBackground = Color.LTGRAY;
        private int groupHeight;
        private int divideColor = Color.LTGRAY;
        private int divideHeight;
        private int groupTextColor = Color.DKGRAY;
        // 0: DensityUtil.defaultTextSize
        private int groupTextSize;
        private int textSideMargin;

        private Builder(GroupListener groupListener) {
            this.groupListener = groupListener;
        }

        public static Builder init(GroupListener groupListener) {
            return new Builder(groupListener);
        }

        public Builder setGroupBackground(int color) {
            groupBackground = color;
            return this;
        }

        public Builder setGroupHeight(int height) {
            groupHeight = height;
            return this;
        }

        public Builder setDivideColor(int color) {
            divideColor = color;
            return this;
        }

        public Builder setDivideHeight(int height) {
            divideHeight = height;
            return this;
        }

        public Builder setGroupTextColor(int color) {
            groupTextColor = color;
            return this;
        }

        public Builder setGroupTextSize(int size) {
            groupTextSize = size;
            return this;
        }

        public Builder setTextSideMargin(int margin) {
            textSideMargin = margin;
            return this;
        }

        /**
         * The decoration copies every value at this point, so later changes to the builder do not
         * affect it.
         */
        public StickyDecoration build() {
            return new StickyDecoration(this);
        }
    }
}
