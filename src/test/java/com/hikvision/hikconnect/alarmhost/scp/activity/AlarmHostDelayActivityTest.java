/*
 * Drives the subsystem delay screen against a local cloud stub that holds one panel with subsystem
 * 1. The first test opens the delay screen with a SubSystemInfo extra and clicks the entry delay
 * row. It builds the time picker from the intent that click started and picks a row. It then
 * checks both the stub's stored JSON and the delay screen's label after a pause and resume. The
 * second test only lays out the picker and scrolls it until its custom row is on screen.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.SubSystemInfo;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The older panel's subsystem entry delay, picked on its delay screen, is set on the panel and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AlarmHostDelayActivityTest {
    /**
     * The isapi path under which the stub keeps the subsystem list as JSON.
     */
    private static final String SUBSYSTEMS = "panel/subsystems";

    private CloudServer cloud;
    private CloudState.Device panel;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        panel = cloud.state.addDevice(ann, "P57915792", "ABCDEF", 1);
        // Seeds entry 10, exit 20 and max 600; the test later checks that only the entry value
        // changes.
        panel.isapi.put(SUBSYSTEMS, "{\"subsystems\":[{\"subsysIdx\":1,\"enable\":1,\"guardType\":0,"
                + "\"inDelayTime\":10,\"outDelayTime\":20,\"maxDelayTime\":600,\"zoneStatus\":[]}]}");
        LocalInfo.getInstance().setUserCode("P57915792");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aPickedEntryDelayIsSetOnThePanel() throws Exception {
        // Built to match the seeded JSON, so the screen starts from the same delays the panel
        // holds.
        SubSystemInfo subsystem = new SubSystemInfo();
        subsystem.setSubsysIdx(1);
        subsystem.setInDelayTime(10);
        subsystem.setOutDelayTime(20);
        subsystem.setMaxDelayTime(600);
        Intent open = new Intent().putExtra("com.hikvision.hikconnect.EXTRA_SYSTEM_INFO", subsystem);
        // The controller is kept so the screen can be paused and resumed after the picker is done.
        ActivityController<AlarmHostDelayActivity> controller = Robolectric.buildActivity(AlarmHostDelayActivity.class, open).setup();
        AlarmHostDelayActivity delays = controller.get();

        delays.findViewById(R.id.enter_delay_layout).performClick();
        AlarmTimeSettingActivity times = Robolectric.buildActivity(AlarmTimeSettingActivity.class,
                shadowOf(delays).getNextStartedActivity()).setup().get();
        ListView options = times.findViewById(R.id.list_view);
        // Row 2 is expected to set 30 s, as the checks below read it.
        options.performItemClick(options.getAdapter().getView(2, null, options), 2, 2);
        // Waits for the picked row's check icon rather than for a stub key, because the subsystems
        // key already exists from setUp; the limit is 300 polls of 50 ms.
        for (int i = 0; i < 300 && !checked(options, 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Runs the delay screen's pause and resume callbacks, as returning from the picker would,
        // before its label is read.
        controller.pause().resume();

        // The exit delay keeps its seeded 20 while the entry delay goes from 10 to 30.
        assertTrue(panel.isapi.get(SUBSYSTEMS).contains("\"outDelayTime\":20"));
        assertTrue(panel.isapi.get(SUBSYSTEMS).contains("\"inDelayTime\":30"));
        assertEquals("30s", ((TextView) delays.findViewById(R.id.enter_delay_value_tv)).getText().toString());
    }

    @Test
    public void theTimeListScrollsDownToItsCustomRow() {
        // An empty SubSystemInfo is enough here, since this test only scrolls the list and sends
        // nothing.
        Intent open = new Intent().putExtra("com.hikvision.hikconnect.EXTRA_SYSTEM_INFO", new SubSystemInfo());
        AlarmHostDelayActivity delays = Robolectric.buildActivity(AlarmHostDelayActivity.class, open).setup().get();
        // Lays out the screen so getTop has a measured value.
        layOut(delays.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, delays.findViewById(R.id.title_bar).getTop());
        delays.findViewById(R.id.enter_delay_layout).performClick();
        AlarmTimeSettingActivity times = Robolectric.buildActivity(AlarmTimeSettingActivity.class,
                shadowOf(delays).getNextStartedActivity()).setup().get();
        ListView options = times.findViewById(R.id.list_view);
        // The custom row is the second-to-last position in the list.
        int custom = options.getCount() - 2;
        // Confirms the row starts off screen, so the scroll loop below really has to move the
        // list.
        assertTrue(options.getLastVisiblePosition() < custom);

        // Scrolls 40 px at a time, at most 20 times (800 px in all), and stops once the custom
        // row's position is visible.
        for (int i = 0; i < 20 && options.getLastVisiblePosition() < custom; i++) {
            options.scrollListBy(40);
        }

        // getChildAt counts from the first visible row, so the adapter position is shifted by
        // getFirstVisiblePosition; for example, custom 8 with first visible 3 is child 5.
        View row = options.getChildAt(custom - options.getFirstVisiblePosition());
        assertEquals(times.getString(R.string.host_custom),
                ((TextView) row.findViewById(R.id.label_view)).getText().toString());
    }

    /** Whether the time list shows its row at this position as the one chosen. */
    private static boolean checked(ListView options, int position) {
        // Inflates a fresh row from the adapter instead of reading an on-screen child, so this
        // works whether or not the row is visible.
        return options.getAdapter().getView(position, null, options).findViewById(R.id.icon_checked)
                .getVisibility() == View.VISIBLE;
    }
}
