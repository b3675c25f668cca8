/*
 * Drives the door station's main screen against a local cloud stub. setUp gives the door the
 * remote-control password 135790, saves a local status for a closed door that has a password, adds
 * a card event from a minute ago, and builds the activity for the door's serial. Tests click a
 * door control, key digits through the type helper on the dialog that opens, and poll with idle
 * until the door-state text changes or a failure appears. They then read the command body the stub
 * recorded for the door path. The last test checks the recent-events list and that its final row
 * opens the full list for this door.
 */
package com.hikvision.hikconnect.entrance.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.hikconnect.entrance.R;
import com.hikvision.hikconnect.entrance.eventlist.EntranceEventListActivity;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.pre.model.device.entracedoor.DoorAlarmDataInfo;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;
import com.ys.devicemgr.model.filter.DeviceStatusOptionals;

import cloudstub.AcsEventLog;
import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The door station's main screen: always open / always closed reach the door; a command the door refuses shows why. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class EntranceGuardMainActivityTest {
    private static final String SERIAL = "Q20261215";
    /**
     * The ISAPI path under which the stub stores the last remote-control command body.
     */
    private static final String DOOR = "/ISAPI/AccessControl/RemoteControl/door/1";
    /**
     * Indexed by digit value, so DIGITS[d] is the key for digit d; type looks keys up with digit -
     * '0'.
     */
    private static final int[] DIGITS = {R.id.zero_tv, R.id.one_tv, R.id.two_tv, R.id.three_tv, R.id.four_tv,
            R.id.five_tv, R.id.six_tv, R.id.seven_tv, R.id.eight_tv, R.id.nine_tv};
    private CloudServer cloud;
    private CloudState.Device device;
    private EntranceGuardMainActivity activity;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        // Run after the server URL is set, so no cached client keeps an earlier test's address.
        RetrofitFactory.clearCache();
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        CloudState.Session session = cloud.state.openSession(ann);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(ann.userId);
        com.hikvision.hikconnect.sdk.data.variable.UserVariables.reset(); // as a login does: the per-user stores (device passwords, keyed by the user id) follow the new user
        device = cloud.state.addDevice(ann, SERIAL, "ABCDEF", 1);
        device.name = "Front door";
        device.model = "DS-K1T804MF";
        // the door holds its remote-control password
        device.isapi.put("/ISAPI/AccessControl/remoteControlPWCfg/door/1",
                "{\"RemoteControlPWCfg\":{\"password\":\"135790\"}}");
        DeviceManager.getDevice(SERIAL).remote();
        DeviceStatusInfo status = new DeviceStatusInfo();
        status.setDeviceSerial(SERIAL);
        DeviceStatusOptionals optionals = new DeviceStatusOptionals();
        optionals.setAcsPasswd(1);
        optionals.setAcsOpenTime(5);
        // The door starts closed, so the screen's first state reads as closed.
        optionals.setAcsDoorStatus(1);
        status.setOptionals(optionals);
        status.save();
        // a card swiped a minute ago, as the door records it (its own time with the zone offset)
        device.acsEvents.add(new AcsEventLog.Event(5, 75, new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)
                .format(new Date(System.currentTimeMillis() - 60_000L)), "1001", "attendance"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EntranceGuardMainActivity.class)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", SERIAL);
        // Built in setUp, so every test starts from a set-up screen for this door.
        activity = Robolectric.buildActivity(EntranceGuardMainActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theDoorsControlsShowWithTheirWords() {
        View page = activity.getWindow().getDecorView();
        // Both title icons are expected to carry the door's name.
        OnScreen.assertShows(page, R.id.title_back_iv, "Front door");
        OnScreen.assertShows(page, R.id.title_setting_iv, "Front door");
        OnScreen.assertShows(page, R.id.door_display_iv, activity.getString(R.string.acs_door_state_close));
        OnScreen.assertShows(page, R.id.close_open_layout, activity.getString(R.string.open_door));
        OnScreen.assertShows(page, R.id.always_open_layout, activity.getString(R.string.w29c_always_open));
        OnScreen.assertShows(page, R.id.always_close_layout, activity.getString(R.string.w29c_always_closed));
    }

    @Test
    public void alwaysOpenThenAlwaysClosedReachTheDoor() throws Exception {
        // Always open first, then always closed: the second can only move the state text back to
        // closed if the first changed it.
        activity.findViewById(R.id.always_open_layout).performClick();
        type("135790", activity.getString(R.string.acs_door_state_open));
        // After each command, the stub's entry for the door path holds the body sent last, so it
        // reads alwaysOpen here and alwaysClose below.
        assertTrue(device.isapi.get(DOOR), device.isapi.get(DOOR).contains("<cmd>alwaysOpen</cmd>"));

        // Lets the work left over from the first command run before the next control is clicked.
        idle();
        activity.findViewById(R.id.always_close_layout).performClick();
        type("135790", activity.getString(R.string.acs_door_state_close));
        assertTrue(device.isapi.get(DOOR), device.isapi.get(DOOR).contains("<cmd>alwaysClose</cmd>"));
    }

    @Test
    public void aCommandTheDoorRefusesShowsTheFailure() throws Exception {
        activity.findViewById(R.id.close_open_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView hint = dialog.findViewById(R.id.fail_hint_tv);
        // 111111 does not match the door's 135790, and a null door state makes type return without
        // waiting.
        type("111111", null);
        // Polls up to 500 rounds of at least 30 ms each, about 15 seconds, for the failure layout.
        for (int i = 0; i < 500 && dialog.findViewById(R.id.fail_layout).getVisibility() != View.VISIBLE; i++) {
            idle();
        }

        assertEquals(activity.getString(R.string.entrace_operate_fail), hint.getText().toString());
        // Nothing was stored under the door path, and the state text still reads closed.
        assertNull(device.isapi.get(DOOR));
        assertEquals(activity.getString(R.string.acs_door_state_close),
                ((TextView) activity.findViewById(R.id.door_status_tv)).getText().toString());
    }

    @Test
    public void theDoorsRecentEventsAreListed() throws Exception {
        View listed = activity.findViewById(R.id.get_alarmlist_success);
        // Stops on either the success layout or the load-failure layout, so a failed load ends the
        // wait early and fails the assertion below.
        for (int i = 0; i < 500 && listed.getVisibility() != View.VISIBLE
                && activity.findViewById(R.id.loading_fail).getVisibility() != View.VISIBLE; i++) {
            idle();
        }

        assertEquals(View.VISIBLE, listed.getVisibility());
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.push_event_lv)).getAdapter();
        boolean shown = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Card 1001, swiped a minute ago, must be among the adapter's rows.
            shown |= item instanceof DoorAlarmDataInfo && "1001".equals(((DoorAlarmDataInfo) item).cardNo);
        }
        assertTrue(shown);
        // under the events, the way to all of them
        OnScreen.layOut(activity.getWindow().getDecorView());
        // The pipes around the text make the check match a whole entry of OnScreen.words' output
        // rather than part of one.
        assertTrue(OnScreen.words(activity.findViewById(R.id.push_event_lv)).contains("|" + activity.getString(R.string.w29c_view_all_events) + "|"));
        // and a tap on it opens them
        ((ListView) activity.findViewById(R.id.push_event_lv)).getChildAt(adapter.getCount() - 1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(EntranceEventListActivity.class.getName(), opened.getComponent().getClassName());
        // The started intent names the event list and carries this door's serial.
        assertEquals(SERIAL, opened.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID"));
    }

    /** Keys the password on the open dialog's keypad, then waits until the screen shows doorState. */
    private void type(String password, String doorState) throws InterruptedException {
        // The most recent dialog is the one the control click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (char digit : password.toCharArray()) {
            // Idles before each key, so the work posted by the previous click has run.
            idle();
            dialog.findViewById(DIGITS[digit - '0']).performClick();
        }
        TextView state = activity.findViewById(R.id.door_status_tv);
        // Up to 500 idle rounds until the state text matches; skipped entirely when doorState is
        // null.
        for (int i = 0; doorState != null && i < 500 && !doorState.equals(state.getText().toString()); i++) {
            idle();
        }
        if (doorState != null) {
            assertEquals(doorState, state.getText().toString());
        }
    }

    private static void idle() throws InterruptedException {
        // The sleep gives background work time to post its results before the main looper is
        // drained.
        Thread.sleep(30);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
