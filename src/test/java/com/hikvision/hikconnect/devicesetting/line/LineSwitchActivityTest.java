/*
 * Checks that sending a device's alarms to LINE is saved by the cloud and shown on the settings
 * list. The test signs an account in on a cloud stub, saves a LINE-offering area and adds a
 * device. It waits for the list's LINE status to read disabled and opens the LINE screen, which
 * the settings screen starts for a result. It flips the switch, checks the stub stored "1", then
 * hands the result back by hand and waits for the status to read enabled.
 */
package com.hikvision.hikconnect.devicesetting.line;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.devicesetting.setting.DeviceSettingActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.widget.HikSwitchButton;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;
import cloudstub.DeviceSettingEndpoints;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/** In an area with LINE, a device's alarms are sent to LINE from its settings: the cloud keeps it and the settings show it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class LineSwitchActivityTest {
    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.close();
    }

    /**
     * Runs up to seconds × 20 rounds of 50 ms, so 15 gives 300 rounds. It returns quietly on
     * timeout, which is why every call is followed by an assertion.
     */
    private static void waitFor(int seconds, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < seconds * 20 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The settings row with this view, brought into view (the rows fill more than the list's height). */
    private static View row(RecyclerView list, int id) {
        // Scrolls to each position and lays the list out again. It returns the first view with
        // this id that isShown, or null once every row has been tried.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            layOut(list);
            View view = list.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void alarmsSwitchedToLineReachTheCloudAndShowOnTheSettings() throws Exception {
        // The stub starts inside the test rather than in a setup method; tearDown still closes it.
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // LINE is offered in Thailand and Taiwan (areas 232 and 250)
        AreaDomainManager.INSTANCE.saveArea(232, "Thailand", cloud.url(), cloud.url());
        cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 1);
        // The device is loaded into DeviceManager before the settings screen looks it up by
        // serial.
        DeviceManager.getDevice("Q55667788").remote();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class);
        intent.putExtra("key_device_id", "Q55667788");
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        RecyclerView list = settings.findViewById(R.id.recycler_view);
        // Expected texts come from resources, so they match whatever locale the test runs in.
        String disabled = settings.getString(R.string.disabled);
        TextView[] status = new TextView[1];
        // Waits up to 15 s for the status row to show the disabled text.
        waitFor(15, () -> {
            status[0] = (TextView) row(list, R.id.tv_line_status);
            return status[0] != null && disabled.contentEquals(status[0].getText());
        });
        assertEquals(disabled, status[0].getText().toString());
        // The row is looked up again, since scrolling may have rebound the earlier views.
        View lineRow = row(list, R.id.ly_line);
        assertTrue(words(lineRow), lineRow.getHeight() > 0 && words(lineRow).contains("|Line link|"));

        lineRow.performClick();
        // The settings screen started the LINE screen for a result, so its intent is taken from
        // the for-result queue.
        Intent next = shadowOf(settings).getNextStartedActivityForResult().intent;
        ActivityController<LineSwitchActivity> controller = Robolectric.buildActivity(LineSwitchActivity.class, next).setup();
        LineSwitchActivity activity = controller.get();
        HikSwitchButton button = activity.findViewById(R.id.sw_btn);
        layOut(activity.findViewById(android.R.id.content));
        View bar = activity.findViewById(R.id.title_bar);
        assertTrue("the title bar is out of view", bar.getHeight() > 0 && bar.getBottom() <= 1920);
        assertEquals("the title bar stands on top", 0, bar.getTop());
        assertTrue(words((View) button.getParent()).contains("|Line link|"));
        button.performClick();
        // Waits up to 15 s for the switch to read as checked after the click.
        waitFor(15, button::isChecked);

        assertTrue(button.isChecked());
        assertEquals("1", DeviceSettingEndpoints.settings(cloud.state, "Q55667788").get("lineAlarm"));
        activity.onBackPressed();
        // Robolectric does not pass a result between activities built separately, so the LINE
        // screen's result code and intent are delivered to the settings screen here.
        shadowOf(settings).receiveResult(next, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        // The status view is looked up fresh on each poll, because the list may rebind its rows
        // after the result.
        waitFor(15, () -> settings.getString(R.string.enabled).contentEquals(((TextView) row(list, R.id.tv_line_status)).getText()));
        assertEquals(settings.getString(R.string.enabled), ((TextView) row(list, R.id.tv_line_status)).getText().toString());
    }
}
