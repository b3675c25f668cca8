package com.hikvision.hikconnect.sdk.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.PopupWindow;

import java.util.Calendar;
import java.util.Date;

/**
 * A day picker shown in a popup at the bottom of the screen. Picking a day reports the popup and
 * the picked date; closing the popup reports the dismissal, so the caller can undo the dimming it
 * applied when it opened the popup.
 */
public class CalendarPopupWindow {

    public interface OnCalendarSelectDayClickListener {
        void onCalendarSelectDayClick(PopupWindow popupWindow, Date date);
    }

    public interface OnCalendarDismissListener {
        void restoreWindowAlpha();
    }

    private final PopupWindow popupWindow;
    private OnCalendarSelectDayClickListener selectDayClickListener;
    private OnCalendarDismissListener dismissListener;

    /**
     * Builds the popup with the given height, opened on the day of currentDate, and shows it over
     * parent at once.
     */
    public CalendarPopupWindow(Activity activity, View parent, int height, Date currentDate) {
        CalendarView calendarView = new CalendarView(activity);
        calendarView.setBackgroundColor(Color.WHITE);
        calendarView.setDate(currentDate.getTime(), false, true);
        calendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            Calendar day = Calendar.getInstance();
            day.setTime(currentDate);
            day.set(year, month, dayOfMonth);
            if (selectDayClickListener != null) {
                selectDayClickListener.onCalendarSelectDayClick(getPopupWindow(), day.getTime());
            }
        });

        popupWindow = new PopupWindow(calendarView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> {
            if (dismissListener != null) {
                dismissListener.restoreWindowAlpha();
            }
        });
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void setOnCalendarSelectDayClickListener(OnCalendarSelectDayClickListener listener) {
        this.selectDayClickListener = listener;
    }

    public void setOnCalendarDismissListener(OnCalendarDismissListener listener) {
        this.dismissListener = listener;
    }
}
