/*
 * Shows a date-picking popup over the current screen as soon as it is constructed. Its size and
 * placement depend on orientation and on whether Constant.isPad is set. The embedded
 * ExCalendarView reports back through this object: a picked day other than the opening day goes to
 * the OnCalendarSelectDayClickListener together with the PopupWindow, and a change of the
 * displayed month goes to the OnDisplayMonthChangeListener. Closing by the cancel icon or an
 * outside touch reaches the OnCalendarDismissListener. Callers mark days with markDates and toggle
 * the title-bar spinner with showProgress and hideProgress, which exists only when a CameraInfoEx
 * was passed in.
 */
package com.hikvision.hikconnect.playback.timebar.component.main.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.collection.ArrayMap;

import com.hikvision.hikconnect.playback.R;
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx;
import com.hikvision.hikconnect.sdk.constant.Constant;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.util.CollectionUtil;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.sdk.widget.ExCalendarView;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.ys.devicemgr.DeviceManager;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CalendarPopupWindow implements ExCalendarView.OnDateChangeListener,
        ExCalendarView.OnMonthChangeListener {
    private Activity activity;
    private TitleBar titleBar;
    private ExCalendarView calendarView;
    private PopupWindow popupWindow;
    public static interface OnCalendarSelectDayClickListener {
        public void onDayClick(PopupWindow window, Calendar day);
    }
    public static interface OnCalendarDismissListener {
        public void onDismiss();
    }
    public static interface OnDisplayMonthChangeListener {
        public void onDisplayMonthChange(int year, int month);
    }
    private ProgressBar progressBar;
    /**
     * Day, zero-based month and year of the date the popup opened on; onDateChange compares taps
     * against them.
     */
    private int selectedDay, selectedMonth, selectedYear;
    private String deviceSerial;
    private int    channelNo;
    private OnCalendarSelectDayClickListener selectDayClickListener ;
    private OnCalendarDismissListener        dismissListener;
    private DeviceInfoExt deviceInfo      = null;
    private ArrayMap<String, String> valueMap = new ArrayMap<String, String>();
    private boolean isCameraMode ;
    /**
     * 1 when a CameraInfoEx was given and the progress bar was added to the title bar, otherwise
     * 0.
     */
    private int loadingState = 0;
    private OnDisplayMonthChangeListener monthChangeListener = null;
    /**
     * The popup is already on screen when the constructor returns, so the listener setters can
     * only run after it is shown. currentDate must be non-null; info is optional, and only a
     * CameraInfoEx adds the device lookup and the spinner.
     */
    public CalendarPopupWindow(Activity activity, ViewGroup parent, Date currentDate, Object info,
                               boolean isCameraMode) {
        this.activity = activity;
        this.isCameraMode = isCameraMode;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup layout = (ViewGroup)inflater.inflate(R.layout.calendar_popup_layout, null,
                true);
        titleBar =  (TitleBar) layout.findViewById(R.id.title);
        calendarView =  (ExCalendarView) layout.findViewById(R.id.calendar_view);
        Rect rect = new Rect();
        activity.getWindow()
                .getDecorView()
                .getWindowVisibleDisplayFrame(rect);
        // The top of the visible frame is taken as the status bar height and is subtracted from
        // the screen height below.
        int statusHeight = rect.top;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
            if (activity.getResources().getConfiguration()
                    .orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait the popup spans the full width and is as tall as the screen is wide,
                // e.g. a 1080 px wide screen gives a 1080 px high popup.
                int popWindowHeight = displayMetrics.widthPixels;
                popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                        popWindowHeight, true);
            } else {

                if (Constant.isPad) {
                    // at least 400dp high (bounded by the visible area), otherwise half the visible height
                    int minPopHeight = Utils.dpToPx(activity, 400);
                    if (minPopHeight
                            > displayMetrics.heightPixels - statusHeight) {
                        minPopHeight = displayMetrics.heightPixels - statusHeight;
                    }
                    // Example: heightPixels 1600 and statusHeight 50 leave 1550 px; with 400 dp =
                    // 800 px, half of 1550 is 775, so popHeight becomes 800 and the width 800 * 15
                    // / 14 = 857 px.
                    int popHeight = (displayMetrics.heightPixels - statusHeight) / 2;
                    if (popHeight < minPopHeight) {
                        popHeight = minPopHeight;
                    }
                    int popWidthPixels =  popHeight * 15 / 14;
                    popupWindow = new PopupWindow(layout, popWidthPixels, popHeight, true);
                } else {
                    // Phone in landscape: half the screen width and the full visible height.
                    int popupWindowWidth =  displayMetrics.widthPixels / 2;
                    int popupWindowHeight =  displayMetrics.heightPixels - statusHeight;
                    popupWindow = new PopupWindow(layout, popupWindowWidth,
                            popupWindowHeight, true);
                }
        }

        // A background drawable is set so that outside touches and the back key dismiss the popup
        // on older platform versions, which ignore outsideTouchable without one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popwindowUpAnim);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Runs for every way the popup closes, including the cancel icon and outside touches, so
        // notifyDismiss is the single place the dismiss listener is called.
        popupWindow.setOnDismissListener(() -> notifyDismiss());

        if (activity.getResources().getConfiguration()
                .orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Below Android N the popup is placed with showAtLocation; from N on, showAsDropDown
            // with a gravity is used against the parent.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            } else {
                popupWindow.showAsDropDown(parent, 0,
                        0,  Gravity.BOTTOM);
            }
        } else {
            if (Constant.isPad) {
                popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    popupWindow.showAsDropDown
                            (parent, 0, 0, Gravity.CENTER);
                }
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    popupWindow.showAtLocation(parent, Gravity.END, 0, 0);
                } else {
                    popupWindow.showAsDropDown(parent, 0,
                            0,  Gravity.END);
                }
            }

        }

        calendarView.setDate(currentDate.getTime());
        titleBar.setTitle(R.string.select_date);
        titleBar.setBackgroundColor(this.activity.getResources().getColor(R.color.c8));
        titleBar.setTextColor(this.activity.getResources().getColor(R.color.c11));
        ImageView cancelSearchImageView = new ImageView(this.activity);
        int wp = LinearLayout.LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams cancelImageParam
                = new LinearLayout.LayoutParams(wp, wp);
        cancelSearchImageView.setImageResource(R.drawable.dialog_cancel_selector);
        cancelSearchImageView.setLayoutParams(cancelImageParam);
        // Cancel icon added at the right of the title bar with 10 dp passed to addRightView;
        // tapping it dismisses the popup.
        titleBar.addRightView(cancelSearchImageView, Utils.dpToPx(this.activity, 10F));
        cancelSearchImageView.setOnClickListener(v -> dismissPopup(v));

        // The opening date is split with the default calendar so onDateChange can ignore a tap on
        // the day already shown.
        Calendar c = Calendar.getInstance();
        c.setTime(currentDate);
        selectedDay = c.get(Calendar.DAY_OF_MONTH);
        selectedMonth = c.get(Calendar.MONTH);
        selectedYear = c.get(Calendar.YEAR);
        if (info != null && info instanceof CameraInfoEx) {
            CameraInfoEx cameraInfo = (CameraInfoEx) info;
            deviceSerial = cameraInfo.getDeviceSerial();
            channelNo = cameraInfo.getChannelNo();

            // Looks the device up by serial in DeviceManager and casts its local record to
            // DeviceInfoExt; the cast throws if the local object has another type.
            deviceInfo = (DeviceInfoExt) DeviceManager.getDevice(deviceSerial).local();
            progressBar = new ProgressBar(this.activity);
            titleBar.addRightView(progressBar, 0);
            Drawable pbdrawable = this.activity.getResources()
                    .getDrawable(R.drawable.loading_progress);
            pbdrawable.setBounds(0, 0, pbdrawable.getIntrinsicWidth(),
                    pbdrawable.getIntrinsicHeight());
            progressBar.setIndeterminateDrawable(pbdrawable);
            // The params object read here is the one attached when addRightView added the bar; it
            // is changed in place to the drawable's intrinsic size with a 13 dp left margin.
            LinearLayout.LayoutParams linearParams =
                    (LinearLayout.LayoutParams) progressBar.getLayoutParams();
            linearParams.width = pbdrawable.getIntrinsicWidth();
            linearParams.height = pbdrawable.getIntrinsicHeight();
            linearParams.leftMargin = Utils.dpToPx(this.activity, 13F);
            loadingState = 1;
        } else {
            loadingState = 0;
        }
        // Listeners are attached only after setDate, so the initial date set above cannot call
        // back into this object.
        calendarView.setOnDateChangeListener(this);
        calendarView.setOnMonthChangeListener(this);
    }

    private void dismissPopup(View v) {
        this.popupWindow.dismiss();
    }

    private void notifyDismiss() {
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
    }

    public final PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public final void setMonthChangeListener(OnDisplayMonthChangeListener listener) {
        this.monthChangeListener = listener;
    }

    /**
     * Both progress methods do nothing when no CameraInfoEx was supplied, since progressBar is
     * then null.
     */
    public final void showProgress() {
        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public final void hideProgress() {
        if(progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Forwarded unchanged; with no listener set, month changes are dropped.
     */
    @Override
    public final void onMonthChange(int year, int month) {
        if (monthChangeListener != null) {
            monthChangeListener.onDisplayMonthChange(year, month);
        }
    }

    @Override
    public final void onDateChange(int year, int month, int day) {
        // only report a day other than the one the calendar was opened with
        if (selectedDay != day || year != selectedYear || month != selectedMonth) {
            // GregorianCalendar takes a zero-based month, the same base as selectedMonth from
            // Calendar.MONTH. The popup itself is handed to the listener so it can close it after
            // handling the day.
            Calendar c = new GregorianCalendar(year, month, day);
            if (selectDayClickListener != null) {
                selectDayClickListener.onDayClick(popupWindow, c);
            }
        }
    }

    /**
     * Only the day of month of each date is used; year and month all come from the first entry,
     * e.g. 3 May and 9 June mark days 3 and 9 of May. An empty list marks nothing.
     */
    public final void markDates(List<Date> dates) {
        if (CollectionUtil.isNotEmpty(dates)) {
            Calendar c = Calendar.getInstance();
            c.setTime(dates.get(0));
            int currentYear = c.get(Calendar.YEAR);
            int currentMonth = c.get(Calendar.MONTH);
            for (Date d : dates) {
                c.setTime(d);
                calendarView.markDate(currentYear, currentMonth, c.get(Calendar.DAY_OF_MONTH));
            }
        }

    }


    public final void setSelectDayClickListener(OnCalendarSelectDayClickListener selectDayClickListener) {
        this.selectDayClickListener = selectDayClickListener;
    }

    public final void setDismissListener(OnCalendarDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

}
