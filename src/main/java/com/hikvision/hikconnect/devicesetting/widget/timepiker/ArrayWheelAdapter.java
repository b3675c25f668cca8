package com.hikvision.hikconnect.devicesetting.widget.timepiker;

/**
 * Wheel adapter backed by an array of items
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {


    // contents
    protected T[] items;

    /**
     * Constructor
     * @param items the items
     */
    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    @Override
    public String getItem(int index) {
        // Out-of-range indices return null instead of throwing.
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    @Override
    public final int getItemCount() {
        return items.length;
    }

    @Override
    public int getMaximumLength() {
        return 0;
    }
}
