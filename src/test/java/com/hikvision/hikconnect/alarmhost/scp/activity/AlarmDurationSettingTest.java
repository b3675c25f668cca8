/*
 * Runs the alarm time picker against a local cloud stub that holds one panel. Picking a list row
 * must write the chosen value into the panel's isapi map, and picking the custom row with a zero
 * time must display one second. setUp starts the stub and adds the panel before each test, and
 * tearDown closes it, so every test gets a fresh server.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The alarm duration picked from device settings is set on the older panel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AlarmDurationSettingTest {

    /**
     * Started fresh for each test; its state holds the accounts and devices the app talks to.
     */
    private CloudServer cloud;
    /**
     * The panel's isapi map is keyed by path, and the test reads back what the app wrote into it.
     */
    private CloudState.Device panel;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        panel = cloud.state.addDevice(ann, "P57915793", "ABCDEF", 1);
        // Matches the serial passed to addDevice above.
        LocalInfo.getInstance().setUserCode("P57915793");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aPickedAlarmDurationIsSetOnThePanel() throws Exception {
        // As AlarmHostService.openAlarmHostByType opens it from the alarm duration row.
        Intent open = new Intent().putExtra("key_des_type", 3).putExtra("key_origin_value", 10);
        // The extras alone choose the list, so no service call is needed to open it.
        AlarmTimeSettingActivity times = Robolectric.buildActivity(AlarmTimeSettingActivity.class, open).setup().get();
        layOut(times.findViewById(android.R.id.content));
        // The screen is laid out first so getTop has a measured value; 0 means nothing stands
        // above the title bar.
        assertEquals("the title bar stands on top", 0, times.findViewById(R.id.title).getTop());
        ListView options = times.findViewById(R.id.list_view);
        // Row 2 is clicked with a freshly inflated row view, using 2 as both position and id; the
        // assertion below expects this row to set 30.
        options.performItemClick(options.getAdapter().getView(2, null, options), 2, 2);
        // Polls at most 300 times, 50 ms apart (about 15 s), draining the main looper on each pass
        // so callbacks posted by the network work can run. It stops as soon as the key appears.
        for (int i = 0; i < 300 && !panel.isapi.containsKey("panel/warnToneDelayTime"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // If the loop ran out, get returns null and this fails against the expected "30".
        assertEquals("30", panel.isapi.get("panel/warnToneDelayTime"));
    }

    @Test
    public void aCustomDurationScrolledToZeroShowsTheOneSecondThePickerSnapsTo() throws Exception {
        Intent open = new Intent().putExtra("key_des_type", 3).putExtra("key_origin_value", 10);
        AlarmTimeSettingActivity times = Robolectric.buildActivity(AlarmTimeSettingActivity.class, open).setup().get();
        ListView options = times.findViewById(R.id.list_view);
        // Row 7 is the row whose label the custom picker's choice replaces, and the assertion
        // reads it back from there.
        options.performItemClick(options.getAdapter().getView(7, null, options), 7, 7);

        // the custom picker is scrolled to 0 min 0 s, which it turns into 0 min 1 s
        times.onOptionsSelectChanged(0, 0, 0);

        // The row shows "1s" because the 0 min 0 s choice is raised to one second before it is
        // displayed.
        assertEquals("1s", options.getAdapter().getItem(7));
    }
}
