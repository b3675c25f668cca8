package com.hikvision.hikconnect.library.view.recyclerview.widget;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp and sp to pixel conversions for the list decorations.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * A hairline divider: half a dp, at least one pixel.
     */
    public static int dividerHeight(Context context) {
        return Math.max(1, dip2px(context, 0.5f));
    }

    /**
     * The group title text size of {@link StickyDecoration}, 14sp in pixels.
     */
    public static int defaultTextSize(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f,
                context.getResources().getDisplayMetrics());
    }
}
