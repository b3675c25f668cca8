/*
 * Shows a title and a non-cyclic wheel of three date-order patterns, and reports the pattern
 * picked on the wheel. The wheel's index is also the pattern's position in PATTERNS. That is why
 * getItems()[newValue] maps a wheel change back to its TimePaternData, and why setCurrentItem
 * takes an index. The static getPatternString maps a pattern's number back to its string without
 * needing a view.
 */
package com.hikvision.hikconnect.devicesetting.widget.timepiker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hikvision.hikconnect.devicesetting.R;

public class TimeFormatPicker extends LinearLayout {

    public interface OnTimeFormatChangeListener {
        void onFormatChanged(TimePaternData paternData);
    }

    private WheelView wheel;

    private OnTimeFormatChangeListener changeListener;

    /**
     * Each entry's number equals its array index, so setCurrentItem(format) lands on the entry
     * whose number is format.
     */
    private static final TimePaternData[] PATTERNS= {
            new TimePaternData(0, "YYYY-MM-DD"),
            new TimePaternData(1, "MM-DD-YYYY"),
            new TimePaternData(2, "DD-MM-YYYY"),
    };

    public TimeFormatPicker(Context context) {
        super(context);
        setWillNotDraw(false);
        initViews(context);
    }

    public TimeFormatPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // Centres the title and wheel vertically; the one-argument constructor does not set this.
        setGravity(Gravity.CENTER_VERTICAL);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView title = new TextView(context);
        title.setLayoutParams(layoutParams);
        // Adds 15 dp of left padding, converted for the screen density.
        title.setPadding(dpToPx(15), 0, 0, 0);
        title.setTextColor(0xFF333333);
        title.setTextSize(dpToPx(8));
        title.setText(getContext().getString(R.string.time_formate));
        addView(title);

        // A spacer with weight 1 fills the spare width, so the wheel sits at the right edge.
        View view = new View(context);
        LayoutParams params= new LayoutParams(LayoutParams.WRAP_CONTENT, 1, 1);
        view.setLayoutParams(params);
        addView(view);

        wheel = new WheelView(context);
        layoutParams.setMargins(10, 0, 0, 0);
        wheel.setLayoutParams(layoutParams);
        wheel.setAdapter(new TimeFomatAdapter(getItems()));
        // Three rows are visible, and onDraw frames the middle row, which holds the current
        // pattern.
        wheel.setVisibleItems(3);
        wheel.setCyclic(false);
        wheel.addChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(int newValue) {
                // onFormatChanged is called without a null check, so a listener must be set before
                // the wheel can report a change.
                changeListener.onFormatChanged(getItems()[newValue]);
            }
        });
        addView(wheel);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The middle row is taken to be centred in the view, and lines go half an item height
        // above and below it. For example, height 120 and item height 40 give lines at 40 and 80.
        int middle = getHeight() / 2;
        int itemHeight = wheel.getItemHeight();
        int yPadding = itemHeight / 2;

        Paint dividerLinePaint = new Paint();
        dividerLinePaint.setARGB(255, 222, 223, 228);
        dividerLinePaint.setStrokeWidth(dpToPx(1));

        canvas.drawLine(0, 0, getWidth(), 0, dividerLinePaint);
        // Moved up by the line width so the bottom stroke stays inside the view.
        canvas.drawLine(0, getHeight()-dpToPx(1), getWidth(), getHeight()-dpToPx(1), dividerLinePaint);


        //上分割线
        canvas.drawLine(0, middle-yPadding, getWidth(), middle-yPadding, dividerLinePaint);

        //下分割线
        canvas.drawLine(0, middle+yPadding, getWidth(), middle+yPadding, dividerLinePaint);
    }

    private int dpToPx(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 15 dp at density 1.5 is 22.5, which gives 23.
        return (int) (dp*scale+0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public OnTimeFormatChangeListener getOnTimeFormatChangeListener() {
        return changeListener;
    }

    /**
     * Set listener to time format picker
     * @param onTimeFormatChangeListener
     */
    public void setOnTimeFormatChangeListener(OnTimeFormatChangeListener onTimeFormatChangeListener) {
        this.changeListener = onTimeFormatChangeListener;
    }


    public static TimePaternData[] getItems() {
        return PATTERNS;
    }

    public static String getPatternString(int format) {
        TimePaternData[] items = getItems();
        for (TimePaternData item : items) {
            // Searches the patterns in order by number; an unknown number gives null.
            if (item.getPatternInt() == format) {
                return item.getPatternStr();
            }
        }
        return null;
    }

    public void setCurrentItem(int format) {
        // Indexes at or past the end fall back to 0, the first pattern, so 5 becomes 0.
        format = format>=PATTERNS.length?0:format;
        wheel.setCurrentItem(format);
    }
}
