/*
 * Callback for a calendar that reports a picked date or that its selection was cleared.
 */
package com.hikvision.hikconnect.playback.cloud.list;

import java.util.Date;

/**
 * 日历回调。<br>
 */
public interface OnVideoCalendarSelectedDateListener {
    void onDateSelected(Date date);

    void onCalendarCleared();
}
