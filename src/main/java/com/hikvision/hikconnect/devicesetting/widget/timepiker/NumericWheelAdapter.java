/*
 * Lists whole numbers from minValue (0) to maxValue as wheel items, optionally formatted with a
 * String.format pattern.
 */
package com.hikvision.hikconnect.devicesetting.widget.timepiker;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter implements WheelAdapter {

    // Values
    private int minValue = 0;
    private int maxValue;

    // format
    private String format;

    /**
     * Default constructor
     */
    public NumericWheelAdapter() {
        // Defaults to the digits 0 to 9, shown unformatted.
        this(9, null);
    }

    /**
     * Constructor
     * @param maxValue the wheel max value
     * @param format the format string
     */
    public NumericWheelAdapter(int maxValue, String format) {
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public final String getItem(int index) {
        // Index 5 with format "%02d" gives "05"; an index outside 0..getItemCount()-1 gives null.
        if (index >= 0 && index < getItemCount()) {
            int value = minValue + index;
            if (format != null) {
                return String.format(format, value);
            }
            return Integer.toString(value);
        }
        return null;
    }

    @Override
    public final int getItemCount() {
        // The count is inclusive, so a max of 23 gives 24 items.
        return maxValue - minValue + 1;
    }

    @Override
    public final int getMaximumLength() {
        // Counts the digits of the larger magnitude, plus one for a minus sign when minValue is
        // negative; a max of 59 gives 2.
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int len = Integer.toString(max).length();

        if (minValue < 0) {
            len = len + 1;
        }
        return len;
    }
}
