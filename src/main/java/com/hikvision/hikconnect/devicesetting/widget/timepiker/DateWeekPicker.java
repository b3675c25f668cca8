/*
 * Shows a day-of-year wheel followed by hour, minute and second wheels, and keeps the picked
 * values in one Calendar. Each wheel's change listener writes its value into that Calendar, and
 * the getters read from it. onMeasure pushes the Calendar back into the wheels, so the wheels
 * first show the Calendar's initial value, the time the picker was created. onDraw adds divider
 * lines around the middle rows.
 */
package com.hikvision.hikconnect.devicesetting.widget.timepiker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;

public class DateWeekPicker extends LinearLayout {

    private WheelView dayWheel;

    private WheelView hourWheel;
    private WheelView minuteWheel;

    private WheelView secondWheel;


    private Calendar calendar = Calendar.getInstance();
    private OnChangeListener changeListener;

    public interface OnChangeListener {
    }

    public DateWeekPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default; clearing this flag lets the divider lines be
        // drawn.
        setWillNotDraw(false);


        // All four wheels share this one LayoutParams object, which has a 10 px left margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 0, 0, 0);

        dayWheel = new WheelView(context);
        dayWheel.setLayoutParams(layoutParams);
        dayWheel.setAdapter(new StringWheelAdapter());
        dayWheel.setVisibleItems(5);
        // The day, minute and second wheels wrap around; the hour wheel is left non-cyclic.
        dayWheel.setCyclic(true);
        dayWheel.setValueTextColor(0xFF333333);
        // The listener fields are assigned by their initializers before this constructor body
        // runs, so they are not null here.
        dayWheel.addChangedListener(dayListener);
        addView(dayWheel);
        // A 1 px high spacer with weight 1 takes up the spare width, which pushes the hour, minute
        // and second wheels to the right edge.
        View view = new View(context);
        LayoutParams params= new LayoutParams(LayoutParams.WRAP_CONTENT, 1, 1);
        view.setLayoutParams(params);
        addView(view);

        hourWheel = new WheelView(context);
        hourWheel.setLayoutParams(layoutParams);
        // Hours run from 0 to 23 as two digits, so index 7 shows "07". Minutes and seconds use 0
        // to 59 in the same way.
        hourWheel.setAdapter(new NumericWheelAdapter(23, "%02d"));
        hourWheel.setVisibleItems(5);
        hourWheel.addChangedListener(hourListener);
        addView(hourWheel);

        minuteWheel = new WheelView(context);
        minuteWheel.setLayoutParams(layoutParams);
        minuteWheel.setAdapter(new NumericWheelAdapter(59, "%02d"));
        minuteWheel.setVisibleItems(5);
        minuteWheel.setCyclic(true);
        minuteWheel.addChangedListener(minuteListener);
        addView(minuteWheel);

        secondWheel = new WheelView(context);
        secondWheel.setLayoutParams(layoutParams);
        secondWheel.setAdapter(new NumericWheelAdapter(59, "%02d"));
        secondWheel.setVisibleItems(5);
        secondWheel.setCyclic(true);
        secondWheel.addChangedListener(secondListener);
        addView(secondWheel);

    }

    private OnWheelChangedListener dayListener = new OnWheelChangedListener() {

        @Override
        public void onChanged(int newValue) {
            // Wheel index i is DAY_OF_YEAR i + 1. StringWheelAdapter labels items with the same
            // mapping, so the shown date and the stored date agree.
            calendar.set(Calendar.DAY_OF_YEAR, newValue + 1);
        }
    };

    private OnWheelChangedListener hourListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(int newValue) {
            calendar.set(Calendar.HOUR_OF_DAY, newValue);
        }
    };

    private OnWheelChangedListener minuteListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(int newValue) {
            calendar.set(Calendar.MINUTE, newValue);
        }
    };

    private OnWheelChangedListener secondListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(int newValue) {
            calendar.set(Calendar.SECOND, newValue);
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Half an item height; the loop below uses it to frame the three middle rows.
        int yPadding = minuteWheel.getItemHeight() / 2;

        Paint dividerLinePaint = new Paint();
        dividerLinePaint.setARGB(255, 222, 223, 228);
        dividerLinePaint.setStrokeWidth(getLineWidth());

        canvas.drawLine(0, 0, getWidth(), 0, dividerLinePaint);
        // The bottom line is moved up by its own width so the stroke stays inside the view.
        canvas.drawLine(0, getHeight()-getLineWidth(), getWidth(), getHeight()-getLineWidth(), dividerLinePaint);

        for (int offset = -1; offset <= 1; offset++) {
            // Row centres lie one item height apart around the view's middle. With item height 40
            // and view height 200, the centres are 140, 100 and 60. That gives lines at 40, 80,
            // 120 and 160, with the shared edges drawn twice.
            int y = getHeight()/2 - offset*2*yPadding;

            //上分割线
            canvas.drawLine(0, y-yPadding, getWidth(), y-yPadding, dividerLinePaint);

            //下分割线
            canvas.drawLine(0, y+yPadding, getWidth(), y+yPadding, dividerLinePaint);
        }
    }

    private int getLineWidth() {
        // Converts one density-independent pixel to whole pixels, rounded: density 1.5 gives 2 and
        // density 3 gives 3.
        return (int) (1 * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }
    public int getMonth() {
        // Calendar months count from 0, so 1 is added to give 1 to 12.
        return calendar.get(Calendar.MONTH) + 1;
    }
    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getDayOfWeek() {
        // Returns the Calendar constant, from 1 for Sunday through 7 for Saturday.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public int getHourOfDay() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }
    public void setHourOfDay(int hourOfDay) {
        // Only moves the wheel. The Calendar changes through hourListener, not here, and setMinute
        // and setSecond work the same way.
        hourWheel.setCurrentItem(hourOfDay);
    }
    public int getMinute() {
        return calendar.get(Calendar.MINUTE);
    }
    public void setMinute(int minute) {
        minuteWheel.setCurrentItem(minute);
    }

    public int getSecond() {
        return calendar.get(Calendar.SECOND);
    }

    public void setSecond(int second) {
        secondWheel.setCurrentItem(second);
    }


    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.changeListener = onChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs on each measure pass, so the wheels are realigned to the Calendar every time. The
        // day index is DAY_OF_YEAR - 1, the inverse of dayListener's mapping.
        dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_YEAR) - 1);

        // Each setter is fed the Calendar's own field, so the wheels are moved to the values
        // already stored.
        setHourOfDay(getHourOfDay());
        setMinute(getMinute());
        setSecond(getSecond());

    }
}
