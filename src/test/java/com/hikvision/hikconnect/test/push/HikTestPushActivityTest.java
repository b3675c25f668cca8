/*
 * Checks the push address page end to end. An address typed into the add dialog joins the end of
 * the list. Choosing it and confirming stores it in CommonVariables.pushEnv and schedules an alarm
 * whose intent targets LoadingActivity. Reopening the page then shows the address as current and
 * still last in the list. openFromTheTestMenu reaches the page through the menu's Push address
 * button. latestDialog idles the main looper before taking the newest alert dialog, so a dialog
 * shown through posted work is found.
 */
package com.hikvision.hikconnect.test.push;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.login.LoadingActivity;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.test.HikTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/** The push address page of the test menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class HikTestPushActivityTest {

    private static HikTestPushActivity openFromTheTestMenu() {
        HikTestActivity tests = Robolectric.buildActivity(HikTestActivity.class).setup().get();
        assertShows(tests.findViewById(android.R.id.content), R.id.push_info, "Push address");
        tests.findViewById(R.id.push_info).performClick();
        // Each call builds a fresh page from the menu's recorded intent, so a second call reads
        // only what an earlier page stored.
        return Robolectric.buildActivity(HikTestPushActivity.class, shadowOf(tests).getNextStartedActivity()).setup().get();
    }

    private static AlertDialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void anAddedAddressIsKeptAndChoosingItStoresItAndSchedulesTheRestart() {
        HikTestPushActivity page = openFromTheTestMenu();
        assertShows(page.findViewById(android.R.id.content), R.id.btn_custom, "Add address");

        page.findViewById(R.id.btn_custom).performClick();
        AlertDialog add = latestDialog();
        ((EditText) shadowOf(add).getView()).setText("pushtest.example.com:8443");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = page.findViewById(R.id.address_list);
        // New addresses are appended, so with n items the one just added is at position n-1.
        int last = list.getCount() - 1;
        assertEquals("pushtest.example.com:8443", list.getItemAtPosition(last));

        // Rows get sizes and become children only after layout, and the click below needs the row
        // as a child of the list.
        layOut(page.findViewById(android.R.id.content));
        list.performItemClick(list.getChildAt(last - list.getFirstVisiblePosition()), last, last);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("pushtest.example.com:8443", CommonVariables.pushEnv.get());
        AlarmManager alarms = (AlarmManager) page.getSystemService(Context.ALARM_SERVICE);
        // The restart is checked through the alarm's PendingIntent, whose saved intent must name
        // LoadingActivity as its component.
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(LoadingActivity.class.getName(),
                shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
        // A second opening must show the stored address in the current-address label and keep it
        // as the list's last entry, so the added address outlives the page.
        page = openFromTheTestMenu();
        assertEquals("pushtest.example.com:8443", ((TextView) page.findViewById(R.id.tv_test_push_url)).getText().toString());
        list = page.findViewById(R.id.address_list);
        assertEquals("pushtest.example.com:8443", list.getItemAtPosition(list.getCount() - 1));
    }
}
