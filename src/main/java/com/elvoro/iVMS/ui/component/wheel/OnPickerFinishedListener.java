package com.elvoro.iVMS.ui.component.wheel;

/**
 * Told when a picker wheel has stopped on an item.
 */
public interface OnPickerFinishedListener {
    void onPickerFinished();
}
