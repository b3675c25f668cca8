package com.hikvision.hikconnect.sdk.widget.loopview;

/**
 * Told the index of the item a LoopView has stopped on.
 */
public interface OnItemSelectedListener {
    void onItemSelected(LoopView loopView, int index);
}
