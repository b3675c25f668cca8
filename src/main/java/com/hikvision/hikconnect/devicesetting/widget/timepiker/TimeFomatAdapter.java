/*
 * Labels each TimePaternData item with its pattern string and sizes the wheel to the longest
 * pattern.
 */
package com.hikvision.hikconnect.devicesetting.widget.timepiker;

/**
 * Wheel adapter for time format patterns.
 */
public class TimeFomatAdapter extends ArrayWheelAdapter<TimePaternData> {

    public TimeFomatAdapter(TimePaternData[] items) {
        super(items);
    }

    @Override
    public final String getItem(int index) {
        if (index >= 0 && index < items.length) {
            // Out-of-range indexes give null.
            return items[index].getPatternStr();
        }
        return null;
    }

    @Override
    public final int getMaximumLength() {
        int length = 0;
        for (TimePaternData item : items) {
            if (length < item.getPatternStr().length()) {
                length = item.getPatternStr().length();
            }
        }
        // Longest pattern plus two, so "YYYY-MM-DD" gives 12.
        return length+2;
    }
}
