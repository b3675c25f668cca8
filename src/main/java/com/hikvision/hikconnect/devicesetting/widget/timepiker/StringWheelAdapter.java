/*
 * Labels wheel index i with day i+1 of the current year, formatted as month, day and weekday. One
 * Calendar is used for every lookup.
 */
package com.hikvision.hikconnect.devicesetting.widget.timepiker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Wheel adapter showing the days of the year as dates.
 */
public class StringWheelAdapter implements WheelAdapter {

    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 E");
    private Calendar calendar = Calendar.getInstance();

    /**
     * DAY_OF_YEAR 1 is the first day of the current year.
     */
    public StringWheelAdapter() {
        calendar.set(Calendar.DAY_OF_YEAR, 1);
    }

    @Override
    public final String getItem(int index) {
        // This moves the shared Calendar, so getMaximumLength later formats whichever day was last
        // requested.
        calendar.set(Calendar.DAY_OF_YEAR, index + 1);
        Date date = new Date(calendar.getTimeInMillis());
        return dateFormat.format(date);
    }

    @Override
    public final int getItemCount() {
        int year = calendar.get(Calendar.YEAR);
        // Gregorian leap-year rule: divisible by 4 but not by 100, or divisible by 400.
        boolean isLeapYear = year%4==0&&year%100!=0||year%400==0;
        return isLeapYear ? 366 : 365;
    }

    @Override
    public final int getMaximumLength() {
        Date date = new Date(calendar.getTimeInMillis());
        String item = dateFormat.format(date);
        // Adds three characters of room beyond the formatted date.
        return item.length()+3;
    }
}
