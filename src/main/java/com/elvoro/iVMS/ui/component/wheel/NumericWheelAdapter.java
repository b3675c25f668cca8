package com.elvoro.iVMS.ui.component.wheel;

/**
 * Wheel items 0 to maxValue, each shown through the given format (for example "%d").
 */
public class NumericWheelAdapter {
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(int maxValue, String format) {
        this.maxValue = maxValue;
        this.format = format;
    }

    public int getItemsCount() {
        return maxValue + 1;
    }

    public String getItem(int index) {
        return String.format(format, index);
    }
}
