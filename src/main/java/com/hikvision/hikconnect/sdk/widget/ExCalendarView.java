/*
 * The shown month and the selected day are kept in two Calendars, and DayAdapter rebuilds the
 * 42-cell grid whenever either changes or marks are added. Arrow clicks go through moveMonth,
 * which respects the minimum date, and then through showMonth, which resets the per-month
 * local-record marks, sets the title and tells the month listener. Cell taps go through
 * onDayClick, which skips empty and too-early cells before selecting the day and telling the
 * select and date listeners. Days are compared as dayKey numbers.
 */
package com.hikvision.hikconnect.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * A month calendar: a title with the month and arrows to the previous and next month, and a grid
 * of six weeks of seven days starting on Sunday. Days can be marked (recordings, cloud storage)
 * and tapped; months are zero-based as in java.util.Calendar.
 */
public class ExCalendarView extends LinearLayout {

    public interface OnDateChangeListener {
        void onDateChange(int year, int month, int day);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnSelectDateListener {
        void onSelectDate(Calendar date);
    }

    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    /** Days of the shown month that have a local recording, by grid row and day of week. */
    public boolean[][] localRecordMarks = new boolean[ROWS][COLUMNS];
    /**
     * Callers that fill localRecordMarks can refresh the grid through this adapter or through
     * refreshView.
     */
    public final BaseAdapter adapter;

    private final TextView titleView;
    /** First day of the shown month. */
    private final Calendar shownMonth = Calendar.getInstance();
    /**
     * Only its year, month and day matter, because cells compare it by dayKey and so ignore the
     * time of day.
     */
    private final Calendar selectedDate = Calendar.getInstance();
    private Calendar minDate;
    /**
     * Marks are keyed by dayKey and never removed, so they stay when other months are shown;
     * adding the same day twice has no effect.
     */
    private final Set<Long> markedDays = new HashSet<>();
    private final Set<Long> cloudStorageDays = new HashSet<>();
    private boolean toDayView = true;
    private boolean selectView = true;
    private Drawable selectedDateBackground;
    private OnDateChangeListener onDateChangeListener;
    private OnMonthChangeListener onMonthChangeListener;
    private OnSelectDateListener onSelectDateListener;

    public ExCalendarView(Context context) {
        this(context, null);
    }

    public ExCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView prev = new TextView(context);
        prev.setText("<");
        prev.setPadding(24, 16, 24, 16);
        prev.setOnClickListener(v -> moveMonth(-1));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        TextView next = new TextView(context);
        next.setText(">");
        next.setPadding(24, 16, 24, 16);
        next.setOnClickListener(v -> moveMonth(1));
        header.addView(prev);
        header.addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        addView(header);
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        adapter = new DayAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onDayClick(position));
        addView(grid);
        // This call comes last because showMonth writes titleView and refreshes adapter, which
        // must exist by then. No listener is set yet, so no month callback fires.
        setDate(System.currentTimeMillis());
    }

    /** Selects the day of the given time and shows its month. */
    public void setDate(long millis) {
        selectedDate.setTimeInMillis(millis);
        // showMonth always calls the month listener, even when that month is already shown.
        showMonth(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH));
    }

    /** Days before this one can't be picked, and months before its month are not shown. */
    public void setMinDate(long millis) {
        minDate = Calendar.getInstance();
        minDate.setTimeInMillis(millis);
        // This only repaints the grid. The shown month and the selection stay as they are, even if
        // they fall before the new minimum.
        adapter.notifyDataSetChanged();
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        this.onDateChangeListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.onMonthChangeListener = listener;
    }

    public void setOnSelectDateListener(OnSelectDateListener listener) {
        this.onSelectDateListener = listener;
    }

    /** Marks a day as having recordings. */
    public void markDate(int year, int month, int day) {
        markedDays.add(dayKey(year, month, day));
        adapter.notifyDataSetChanged();
    }

    public void addMarkedDate(int year, int month, int day) {
        markDate(year, month, day);
    }

    /** Marks a day as having cloud-storage recordings. */
    public void markCloudStorageDay(int year, int month, int day) {
        cloudStorageDays.add(dayKey(year, month, day));
        adapter.notifyDataSetChanged();
    }

    /** The grid row the date stands in when its month is shown. */
    public int getRowIndex(Calendar date) {
        Calendar first = (Calendar) date.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK counts Sunday as 1, so the offset is the number of blank cells before day 1.
        // Example: a month starting on Wednesday has offset 3, and its day 10 lands in cell 12,
        // which is row 1.
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        return (offset + date.get(Calendar.DAY_OF_MONTH) - 1) / COLUMNS;
    }

    /** Whether today is highlighted. */
    public void setToDayView(boolean toDayView) {
        this.toDayView = toDayView;
    }

    /** Whether the selected day is highlighted. */
    public void setSelectView(boolean selectView) {
        this.selectView = selectView;
    }

    public boolean getSelectView() {
        return selectView;
    }

    public void setSelectedDateBackground(Drawable drawable) {
        this.selectedDateBackground = drawable;
    }

    public void refreshView() {
        adapter.notifyDataSetChanged();
    }

    private void moveMonth(int delta) {
        Calendar c = (Calendar) shownMonth.clone();
        // Calendar.add rolls the year, so one month back from January is December of the previous
        // year.
        c.add(Calendar.MONTH, delta);
        // Months are compared as year times 12 plus month. With a minimum in March 2024 (24290), a
        // move to February (24289) is refused, while the minimum's own month is allowed.
        if (minDate != null && (c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH))
                < (minDate.get(Calendar.YEAR) * 12 + minDate.get(Calendar.MONTH))) {
            return;
        }
        showMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH));
    }

    private void showMonth(int year, int month) {
        // clear drops the time fields, so the month starts at midnight of day 1. localRecordMarks
        // are replaced because their cells belong to one month's layout.
        shownMonth.clear();
        shownMonth.set(year, month, 1);
        localRecordMarks = new boolean[ROWS][COLUMNS];
        titleView.setText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(shownMonth.getTime()));
        adapter.notifyDataSetChanged();
        if (onMonthChangeListener != null) {
            onMonthChangeListener.onMonthChange(year, month);
        }
    }

    /** The date shown at a grid position, or null for cells outside the month. */
    private Calendar dateAt(int position) {
        // Example: with offset 3, positions 0 to 2 give days -2 to 0 and return null, position 3
        // is day 1, and positions past the month's last day return null. Six rows cover the
        // largest case, offset 6 plus 31 days.
        int offset = shownMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int day = position - offset + 1;
        if (day < 1 || day > shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return null;
        }
        Calendar c = (Calendar) shownMonth.clone();
        c.set(Calendar.DAY_OF_MONTH, day);
        return c;
    }

    private boolean beforeMin(Calendar c) {
        // With no minimum set, every day is allowed.
        return minDate != null && dayKey(c) < dayKey(minDate);
    }

    private void onDayClick(int position) {
        Calendar c = dateAt(position);
        if (c == null || beforeMin(c)) {
            return;
        }
        // The clicked day always lies in the shown month, so no month change happens here.
        selectedDate.setTimeInMillis(c.getTimeInMillis());
        adapter.notifyDataSetChanged();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        if (onSelectDateListener != null) {
            // The select listener gets its own copy and is called before the date listener.
            onSelectDateListener.onSelectDate((Calendar) c.clone());
        }
        if (onDateChangeListener != null) {
            onDateChangeListener.onDateChange(year, month, day);
        }
    }

    private static long dayKey(int year, int month, int day) {
        // Month is zero-based, so 5 March 2024 becomes 20240205. Months below 12 and days below 32
        // keep the keys distinct and in calendar order, so plain number comparison orders days.
        return year * 10000L + month * 100L + day;
    }

    private static long dayKey(Calendar c) {
        return dayKey(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    private class DayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ROWS * COLUMNS;
        }

        @Override
        public Object getItem(int position) {
            return dateAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, 16, 0, 16);
            // A recycled cell may still carry a highlight, so the background is cleared before
            // this cell's state is applied.
            view.setBackground(null);
            Calendar c = dateAt(position);
            if (c == null) {
                view.setText("");
                return view;
            }
            long key = dayKey(c);
            int row = position / COLUMNS;
            int column = position % COLUMNS;
            // A dot follows the day number when any of the three mark sources has the day. The
            // local-record marks are looked up by cell, not by date.
            boolean marked = markedDays.contains(key) || cloudStorageDays.contains(key) || localRecordMarks[row][column];
            view.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)) + (marked ? "\u00b7" : ""));
            // The gray for days before the minimum wins over the cloud-storage colour.
            view.setTextColor(beforeMin(c) ? Color.LTGRAY : (cloudStorageDays.contains(key) ? Color.BLUE : Color.DKGRAY));
            // The selected-day highlight wins over today's. With setSelectView false, today can
            // still be highlighted.
            if (selectView && key == dayKey(selectedDate)) {
                if (selectedDateBackground != null) {
                    view.setBackground(selectedDateBackground);
                } else {
                    view.setBackgroundColor(0x331E88E5);
                }
            } else if (toDayView && key == dayKey(Calendar.getInstance())) {
                view.setBackgroundColor(0x11000000);
            }
            return view;
        }
    }
}
