/*
 * Shows a full-screen date picker as soon as it is constructed. The calendar's earliest date is
 * fixed, the initial date comes from the caller, and the title bar gets cancel and confirm text
 * buttons. Picking a day only updates selectedDate, and confirm hands the popup and that date to
 * dayClickListener, which decides whether to dismiss. markVideoDays can then mark days that have
 * cloud or local recordings. If the initial date is before the earliest date, the popup closes
 * right away and no buttons or listeners are set up.
 */
package com.hikvision.hikconnect.playback.cloud.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.playback.R;
import com.hikvision.hikconnect.playback.R2;
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.ItemVideoDay;
import com.hikvision.hikconnect.sdk.util.EZDateFormat;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.sdk.widget.ExCalendarView;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.hikvision.hikconnect.sdk.widget.WaitDialog;
import com.hikvision.hikconnect.sdk.widget.loopview.LoopView;
import com.hikvision.hikconnect.sdk.widget.loopview.OnItemSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class CloudListCalendarPopupWindow implements ExCalendarView.OnSelectDateListener,
        OnItemSelectedListener {
    private Activity activity;
    private DeviceInfoEx deviceInfo;

    private ViewGroup popupView;
    PopupWindow popupWindow;

    private WaitDialog waitDialog;

    @BindView(R2.id.title)
    TitleBar mTitleBar;
    @BindView(R2.id.calendar_view)
    ExCalendarView calendarView;
    /**
     * Starts as the caller's date with its time of day. After that, each pick replaces it with
     * midnight of the picked day.
     */
    private Date selectedDate;
    /**
     * Assigned by the caller. While it is null, confirm does nothing.
     */
    OnCalendarSelectDayClickListener dayClickListener;

    public interface OnCalendarSelectDayClickListener {
        void onDaySelected(PopupWindow popupWindow, Date date);
    }

    /**
     * selectedDate must be non-null, because it is dereferenced when compared with the earliest
     * date.
     */
    public CloudListCalendarPopupWindow(Activity activity, View parent, Date selectedDate, DeviceInfoEx deviceInfo) {
        this.activity = activity;
        this.deviceInfo = deviceInfo;
        this.waitDialog = new WaitDialog(activity);
        this.waitDialog.setCancelable(false);
        this.selectedDate = selectedDate;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = (ViewGroup) inflater.inflate(R.layout.playback_cloud_list_calendar_popup_layout, null, true);
        // Must run before the popup is configured, since the title bar and calendar fields are
        // used below.
        ButterKnife.bind(this, popupView);

        popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popwindowUpAnim);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The popup is shown before the date check, so an out-of-range date makes it appear and
        // close at once.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        Date min;
        try {
            // If parsing fails, the earliest date falls back to now, so any initial date before
            // the current moment closes the popup.
            min = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).parse("2016/01/01");
        } catch (ParseException e) {
            e.printStackTrace();
            min = new Date();
        }

        // A date exactly at the earliest instant is accepted.
        if (selectedDate.getTime() >= min.getTime()) {
            calendarView.setMinDate(min.getTime());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(selectedDate);
            calendarView.setDate(selectedDate.getTime());

            mTitleBar.addTitleText(activity.getString(R.string.select_date))
                    .setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            // Left button: it only dismisses, and the listener is never called.
            TextView tvLeft = new TextView(this.activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.setMargins(Utils.dpToPx(this.activity, 10), 0, 0, 0);
            tvLeft.setLayoutParams(layoutParams);
            tvLeft.setText(R.string.login_cancel);
            tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            tvLeft.setPadding(Utils.dpToPx(this.activity, 8), Utils.dpToPx(this.activity, 3),
                    Utils.dpToPx(this.activity, 8), Utils.dpToPx(this.activity, 3));
            tvLeft.setTextColor(this.activity.getResources().getColor(R.color.textview_blue_selector));
            mTitleBar.addLeftView(tvLeft);
            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            TextView tvRight = new TextView(this.activity);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams2.gravity = Gravity.CENTER;
            layoutParams2.setMargins(0, 0, Utils.dpToPx(this.activity, 10), 0);
            tvRight.setLayoutParams(layoutParams2);
            tvRight.setText(R.string.storage_sure);
            tvRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            tvRight.setTextColor(this.activity.getResources().getColor(R.color.textview_blue_selector));
            tvRight.setPadding(Utils.dpToPx(this.activity, 8), Utils.dpToPx(this.activity, 3),
                    Utils.dpToPx(this.activity, 8), Utils.dpToPx(this.activity, 3));
            mTitleBar.addRightView(tvRight, 0);
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm doesn't dismiss. The listener receives the popup so it can close it
                    // after acting on the date.
                    if (dayClickListener != null && CloudListCalendarPopupWindow.this.selectedDate != null) {
                        dayClickListener.onDaySelected(popupWindow, CloudListCalendarPopupWindow.this.selectedDate);
                    }
                }
            });
            // Registered only on the valid-date path, so picks update selectedDate only when the
            // popup stays open.
            calendarView.setOnSelectDateListener(this);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (dayClickListener != null) {
                    }
                }
            });
        } else {
            popupWindow.dismiss();
        }
    }

    /**
     * Parses each entry's day string as yyyy-MM-dd and splits it into year, zero-based month and
     * day of month. Entries whose cloud storage flag is 1 are marked as cloud days. Any other
     * value marks the matching week row and weekday column in localRecordMarks and refreshes the
     * calendar adapter. A null or empty list changes nothing.
     */
    public final void markVideoDays(List<ItemVideoDay> videoDays) {
        if (videoDays == null || videoDays.isEmpty()) {
            return;
        }

        for (ItemVideoDay day : videoDays) {
            long time = EZDateFormat.parse("yyyy-MM-dd", day.getDay()).getTime();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            LogUtil.printDebug("Calendar" + "-------", "year:" + year + ", month:" + month + ", day:" + dayOfMonth);

            if (day.getCloudStorage() == 1) {
                // 云存储
                calendarView.markCloudStorageDay(year, month, dayOfMonth);
            } else {
                // 标记本地录像日期所在的行与星期
                Calendar recordDay = Calendar.getInstance();
                // Rebuilt from the parsed fields, so getRowIndex receives a Calendar for that day.
                recordDay.set(year, month, dayOfMonth);
                int row = calendarView.getRowIndex(recordDay);
                // Rows beyond the marks table are skipped. DAY_OF_WEEK runs from 1 for Sunday to 7
                // for Saturday, so the column is 0 to 6.
                if (row < calendarView.localRecordMarks.length) {
                    calendarView.localRecordMarks[row][recordDay.get(Calendar.DAY_OF_WEEK) - 1] = true;
                    calendarView.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public final void onSelectDate(Calendar date) {
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH);
        int day = date.get(Calendar.DATE);

        Calendar calendar = new GregorianCalendar(year, month, day);
        selectedDate = calendar.getTime();
    }

    @Override
    public void onItemSelected(LoopView loopView, int position) {
    }
}
