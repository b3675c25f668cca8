/*
 * Measures a RecyclerView so its height can wrap its items instead of filling the parent. For each
 * adapter position, it gets a view from the recycler, measures it, and records the size plus
 * margins in the shared sizePerLine array. It then hands the view back to the recycler. Vertical
 * orientation sums every item's height; horizontal orientation uses only the first item's height.
 * An EXACTLY height spec overrides the computed height, and the width is always the spec's size.
 */
package com.hikvision.hikconnect.entrance.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MyLayoutManager extends LinearLayoutManager {
    private final int[] mScrapMeasure = new int[2];

    private int childSize = 100;

    private int[] sizePerLine = new int[2];


    public MyLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int height = 0;
        for (int i = 0; i < getItemCount(); i++) {
            try {
                int childWidthSpec = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);

                int[] size = sizePerLine;
                View view = recycler.getViewForPosition(i);
                if (view != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(childWidthSpec,
                            getPaddingTop() + getPaddingBottom(), p.height);
                    // The child is measured against the RecyclerView's own width spec. Its height
                    // spec is built by getChildMeasureSpec from childWidthSpec, the vertical
                    // padding and the item's layout height.
                    view.measure(widthSpec, childHeightSpec);

                    size[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    size[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    // The view is returned to the recycler right away because measuring must not
                    // leave it attached or held.
                    recycler.recycleView(view);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            // Example: three vertical items, each 40 tall with 5 top and 5 bottom margin, add 50
            // each for a height of 150. Horizontally, the height is only 50.
            if (getOrientation() == HORIZONTAL) {
                if (i == 0) {
                    height = sizePerLine[1];
                }
                continue;
            } else {
                height += sizePerLine[1];
            }

        }

        height = heightMode == View.MeasureSpec.EXACTLY ? heightSize : height;

        setMeasuredDimension(widthSize, height);
    }
}
