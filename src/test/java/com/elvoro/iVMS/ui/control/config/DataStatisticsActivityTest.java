/*
 * Saves traffic counters in the system_config preferences, opens Settings and clicks the data
 * statistics row. The statistics page is then built from the intent that click started, and its
 * six texts are checked. In the expected texts the units grow by 1024: a value under 1 KB shows as
 * "0KB", and larger values show with two decimals in KB, MB or GB.
 */
package com.elvoro.iVMS.ui.control.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.hikvision.hikconnect.localmgt.set.SetActivity;
import com.hikvision.hikconnect.main.StartTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Settings' data statistics row: the traffic counted on the phone, per network, today, this month and in all. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DataStatisticsActivityTest {

    @Test
    public void theSettingsRowShowsTheStoredTrafficOfEachNetwork() {
        // the counters as the live view's traffic count stored them today
        RuntimeEnvironment.getApplication().getSharedPreferences("system_config", Context.MODE_PRIVATE).edit()
                .putString("current_time", new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()))
                .putLong("mobile_today_traffic", 1536)
                .putLong("mobile_month_traffic", 3L * 1024 * 1024)
                .putLong("mobile_history_traffic", 5L * 1024 * 1024 * 1024)
                .putLong("wifi_today_traffic", 5)
                .putLong("wifi_month_traffic", 2048)
                .putLong("wifi_history_traffic", 10L * 1024 * 1024)
                .commit();

        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(com.hikvision.hikconnect.localmgt.R.id.data_statistics_layout).performClick();
        // The intent started by the row's click is used as it is, so the page gets whatever extras
        // Settings put in it.
        Intent next = shadowOf(set).getNextStartedActivity();
        DataStatisticsActivity stats = Robolectric.buildActivity(DataStatisticsActivity.class, next).setup().get();

        // 1536 bytes is 1.5 × 1024, so the text is "1.50KB".
        assertEquals("1.50KB", text(stats, R.id.mobile_today_traffic));
        assertEquals("3.00MB", text(stats, R.id.mobile_month_traffic));
        // 5 × 1024 × 1024 × 1024 bytes reaches the GB step, giving "5.00GB".
        assertEquals("5.00GB", text(stats, R.id.mobile_history_traffic));
        // 5 bytes is under 1 KB and shows as "0KB" with no decimals.
        assertEquals("0KB", text(stats, R.id.wifi_today_traffic));
        assertEquals("2.00KB", text(stats, R.id.wifi_month_traffic));
        // 10 × 1024 × 1024 bytes gives "10.00MB".
        assertEquals("10.00MB", text(stats, R.id.wifi_history_traffic));
    }

    private static String text(DataStatisticsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
