/*
 * Adapts an existing ExCalendarView for the event filter. The constructor hides the today and
 * selection markers, shows the view, and registers this object as its date listener. Picked dates
 * go to dateChangeListener, which the owner assigns after construction. While that listener is
 * null, taps are ignored completely, including the selection highlight.
 */
package com.hikvision.hikconnect.entrance.eventlist;

import android.content.Context;
import android.view.View;

import com.hikvision.hikconnect.entrance.R;
import com.hikvision.hikconnect.sdk.widget.ExCalendarView;

import java.util.Calendar;

public class CalendarEntranceWindow implements ExCalendarView.OnSelectDateListener {


    private Context context;
    ExCalendarView calendarView;
    OnDateChangeListener dateChangeListener;

    public CalendarEntranceWindow(Context context, ExCalendarView calendarView) {
        this.context = context;
        this.calendarView = calendarView;

        this.calendarView.setToDayView(false);
        this.calendarView.setSelectView(false);
        this.calendarView.setSelectedDateBackground(context.getResources().getDrawable(R.drawable
                .hc_device_set_calendar_data_today_shape));

        this.calendarView.setVisibility(View.VISIBLE);

        this.calendarView.setOnSelectDateListener(this);
    }


    @Override
    public final void onSelectDate(Calendar calendar) {
        // The first pick after the highlight was turned off switches it on and redraws. The
        // listener gets a clone, so changes it makes do not affect the calendar's own Calendar.
        if (dateChangeListener != null) {
            if (!calendarView.getSelectView()) {
                calendarView.setSelectView(true);
                calendarView.refreshView();
            }
            dateChangeListener.onDateChanged((Calendar) calendar.clone());
        }

    }

    public interface OnDateChangeListener {
        void onDateChanged(Calendar date);
    }

}
