/*
 * Shows a month calendar for one device channel, marks the days that have cloud or local
 * recordings, and hands a picked date back to the caller. onCreate reads the serial, channel and
 * start date from the intent extras and queries the start month in the background. Each later
 * month change starts a new QueryCalendarDataAsyncTask unless that month is already in
 * queriedMonths. The task merges both day sources, marks them on the calendar and, only on
 * success, records the month key. Picking a date other than the start date returns it as the
 * "click_date" extra with RESULT_OK and finishes.
 */
package com.hikvision.hikconnect.playback.calendar;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.hikvision.hikconnect.playback.R;
import com.hikvision.hikconnect.sdk.common.ActivityStack;
import com.hikvision.hikconnect.sdk.common.HikAsyncTask;
import com.hikvision.hikconnect.sdk.common.NetworkManager;
import com.hikvision.hikconnect.sdk.main.RootActivity;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.remoteplayback.RemoteListVideoDataManager;
import com.hikvision.hikconnect.sdk.util.CollectionUtil;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.sdk.widget.ExCalendarView;
import com.hikvision.hikconnect.sdk.widget.RotateProgressBar;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.ys.devicemgr.DeviceManager;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class RemoteListCalendarActivity extends RootActivity
    implements ExCalendarView.OnDateChangeListener, ExCalendarView.OnMonthChangeListener {

    private TitleBar               titleBar          = null;
    private ExCalendarView         calendarView      = null;

    private String                 deviceSerial      = null;
    private int channelNo;
    private DeviceInfoExt deviceInfo = null;
    /**
     * Start date from the intent; day, month and year below are split from it, with month
     * zero-based as in Calendar.
     */
    private Date                   queryDate         = null;
    private int                    day               = 0;
    private int                    month             = 0;
    private int                    year              = 0;
    private QueryCalendarDataAsyncTask queryTask = null;
    /**
     * Used as a set of months already loaded, keyed "year/month" with a zero-based month, so April
     * of year Y is stored as "Y/3".
     */
    private HashMap<String, String> queriedMonths = new HashMap<>();

    private RotateProgressBar progressBar;

    @Override public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().putActivity(getLocalClassName(), this);
        setContentView(R.layout.remote_list_calender);
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            deviceSerial = bundle.getString("deviceSerial");
            // A missing channel number falls back to 1.
            channelNo = bundle.getInt("channelNo", 1);
            queryDate = (Date) bundle.getSerializable("queryDate");
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(queryDate);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
            // Local device info, passed later to the local record-day query.
            deviceInfo = (DeviceInfoExt) DeviceManager.getDevice(deviceSerial).local();
        }

        // With no network the start month is not queried, but the calendar is still built and
        // shown.
        if (!NetworkManager.getInstance().getCurrentInfo().isAvailable) {
            showToast(R.string.no_network_connection_search_fail);
        } else {
            queryTask = new QueryCalendarDataAsyncTask();
            queryTask.execute(new Date[] { queryDate });
        }

        titleBar = (TitleBar) findViewById(R.id.title);
        calendarView = (ExCalendarView) findViewById(R.id.calendar_view);

        titleBar.setTitle(getResources().getString(R.string.cal));
        calendarView.setDate(queryDate.getTime());
        progressBar = new RotateProgressBar(this);
        titleBar.addRightView(progressBar, 0);
        ((LinearLayout.LayoutParams) progressBar.getLayoutParams()).rightMargin =
            Utils.dpToPx(this, 13);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        calendarView.setOnDateChangeListener(this);
        calendarView.setOnMonthChangeListener(this);
    }

    /**
     * Compares against the start date, not the last pick, so tapping the start date again leaves
     * the activity open.
     */
    @Override public final void onDateChange(int year, int month, int dayOfMonth) {
        if (this.day != dayOfMonth || year != this.year || month != this.month) {
            final Intent intent = new Intent();
            // Builds local midnight of the picked day; the month from the listener is already
            // zero-based.
            intent.putExtra("click_date", new GregorianCalendar(year, month, dayOfMonth).getTime());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override public final void onMonthChange(int year, int month) {
        if (!NetworkManager.getInstance().getCurrentInfo().isAvailable) {
            showToast(R.string.no_network_connection_search_fail);
            return;
        }

        // The key must match the one onPostExecute builds from Calendar.MONTH, or loaded months
        // would be queried again.
        final String key = year + "/" + month;
        // Only months that loaded successfully are in the map, so a month that failed is retried
        // when shown again.
        if (queriedMonths.containsKey(key)) return;

        final Calendar calendar = Calendar.getInstance();
        // Only year, month and day are set; the time of day stays at the current time.
        calendar.set(year, month, 1);

        // Any earlier task is cancelled and dropped before the new month's task starts.
        if (queryTask != null) {
            queryTask.cancel();
            queryTask = null;
        }
        queryTask = new QueryCalendarDataAsyncTask();
        queryTask.execute(new Date[] { calendar.getTime() });

        if (null != progressBar) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs loadDayData off the UI thread and applies its result in onPostExecute; days and date
     * are filled in the background and read only after it ends.
     */
    class QueryCalendarDataAsyncTask extends HikAsyncTask {
        private volatile boolean cancelled = false;
        private Set<Integer>     days      = new HashSet<>();
        private Date date;

        @Override public final Object doInBackground(Object[] params) {
            return loadDayData((Date[]) params);
        }

        @Override public final void onPostExecute(Object result) {
            final Integer code = (Integer) result;
            if (cancelled) return;
            // A nonzero code only hides the progress bar; nothing is marked and the month stays
            // out of queriedMonths.
            if (code != 0) {
                if (null != progressBar) {
                    progressBar.setVisibility(View.GONE);
                }
                return;
            }

            if (CollectionUtil.isNotEmpty(days)) {
                final Calendar calendar = Calendar.getInstance();
                // Year and month come from the queried date, since days holds only day-of-month
                // numbers.
                calendar.setTime(date);
                final int year = calendar.get(Calendar.YEAR);
                final int month = calendar.get(Calendar.MONTH);
                for (Integer day : days) {
                    calendarView.addMarkedDate(year, month, day);
                }
            }
            if (null != progressBar) {
                progressBar.setVisibility(View.GONE);
            }
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            final String key = calendar.get(Calendar.YEAR) +
                    "/" + calendar.get(Calendar.MONTH);
            if (!queriedMonths.containsKey(key)) {
                queriedMonths.put(key, key);
            }
        }

        /**
         * Each source fails on its own: an error in one still lets the other's days be marked, and
         * the result is 0 unless both fail.
         */
        private Integer loadDayData(Date... dates) {
            // Stored so onPostExecute can map the day numbers back to their month.
            date = dates[0];
            Set<Integer> nasDays = null, cloudDays = null;
            try {
                // Cloud record days arrive as a comma separated list
                RemoteListVideoDataManager manager = RemoteListVideoDataManager.getInstance();
                final String cloudFileData = manager.getCloudRecordDays(deviceSerial, channelNo, date);
                LogUtil.info("RemoteListVideoDataManager", "cloudFileData："+cloudFileData);
                cloudDays = new HashSet<>();
                if (!TextUtils.isEmpty(cloudFileData)) {
                    final String[] split = cloudFileData.split(",");
                    for (String o : split) {
                        // For "3,15,28" this adds 3, 15 and 28; a non-numeric entry throws and the
                        // catch below discards the whole cloud set.
                        cloudDays.add(Integer.parseInt(o));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Null, not empty, marks the cloud query as failed for the check after the local
                // query.
                cloudDays = null;
            }

            try {
                RemoteListVideoDataManager manager = RemoteListVideoDataManager.getInstance();
                nasDays = manager.getLocalRecordDays(deviceSerial, deviceInfo, channelNo, date);
            } catch (Exception e) {
                e.printStackTrace();
                // Returns 1 only when the cloud query has already failed too.
                if (cloudDays == null) {
                    return 1;
                }
            }

            // Both sources go into one set, so a day found in both is marked once.
            if (CollectionUtil.isNotEmpty(cloudDays)) {
                days.addAll(cloudDays);
            }
            if (CollectionUtil.isNotEmpty(nasDays)) {
                days.addAll(nasDays);
            }
            return 0;
        }
    }

}
