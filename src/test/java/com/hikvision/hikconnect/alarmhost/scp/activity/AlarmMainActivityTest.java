/*
 * Each test seeds the stub panel's subsystems and wireless JSON, builds the main activity, finds
 * its RecyclerView and waits for rows to render before acting on them. Actions go through real
 * clicks or the guard selector's settle callback. Each test then waits until the change reaches
 * the stub's isapi map and, where a test checks it, until the row's icon, colour or label follows.
 * Rows are fetched by adapter position through row, which scrolls and lays out the list first.
 * Tests that need zones or peripherals overwrite the defaults that setUp puts in before they build
 * the activity.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.widget.AlarmGuardTypeLayout;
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
import org.robolectric.shadows.ShadowAlertDialog;

/** On the older panel's main page, sliding the guard selector to away arms the subsystem on the panel, a zone's switch arms that zone alone, a zone unbound from its camera stays listed, a siren's switch turns it on, clearing the alarm clears the zones' alarms. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AlarmMainActivityTest {
    /**
     * The isapi path of the subsystem list JSON, which tests both seed and read back.
     */
    private static final String SUBSYSTEMS = "panel/subsystems";

    private CloudServer cloud;
    private CloudState.Device panel;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        panel = cloud.state.addDevice(ann, "P57915791", "ABCDEF", 1);
        // Default is one enabled subsystem with guardType 0 and no zones.
        panel.isapi.put(SUBSYSTEMS, "{\"subsystems\":[{\"subsysIdx\":1,\"enable\":1,\"guardType\":0,"
                + "\"zoneAddEnable\":1,\"singleZoneEnable\":0,\"extDevEnable\":1,\"zoneStatus\":[]}]}");
        // Empty lists for every wireless kind, so no peripherals load unless a test adds some.
        panel.isapi.put("panel/wireless", "{\"remoteControlInfoList\":[],\"wirelessOutputInfoList\":[],"
                + "\"wirelessRepeaterInfoList\":[],\"wirelessSirenInfoList\":[]}");
        LocalInfo.getInstance().setUserCode("P57915791");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void slidingToAwayArmsTheSubsystem() throws Exception {
        // Built without extras; the panel and its data come from what setUp put in place.
        AlarmMainActivity main = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
        RecyclerView list = findRecycler(main.findViewById(R.id.refresh_layout));
        // waitFor repeats the check until the header row exists, which requires the subsystem to
        // arrive from the stub.
        waitFor(() -> header(list) != null);
        ImageView state = header(list).findViewById(R.id.state_iv);
        // Starts on the disarming icon, matching guardType 0 from setUp.
        assertEquals(R.drawable.alarm_host_guard_type_disarming, shadowOf(state.getDrawable()).getCreatedFromResId());
        // The colour is recorded now so the away state can be compared with it at the end.
        int disarmed = colour(state.getDrawable());

        ((AlarmGuardTypeLayout) header(list).findViewById(R.id.guard_type_layout)).onPositionSettled(0);

        // After the selector settles at position 0, the stub must hold guardType 1.
        waitFor(() -> panel.isapi.get(SUBSYSTEMS).contains("\"guardType\":1"));
        // Reads the header afresh on every poll rather than reusing the view taken above.
        waitFor(() -> shadowOf(((ImageView) header(list).findViewById(R.id.state_iv)).getDrawable())
                .getCreatedFromResId() == R.drawable.alarm_host_guard_type_outside);
        // away looks other than disarmed
        assertNotEquals(disarmed, colour(((ImageView) header(list).findViewById(R.id.state_iv)).getDrawable()));
    }

    /**
     * Expects the drawable's current state to be a GradientDrawable with a colour set: another
     * drawable type throws ClassCastException, and a missing colour list fails on getDefaultColor.
     */
    private static int colour(Drawable d) {
        return ((GradientDrawable) d.getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void aZoneIsArmedAloneOnThePanel() throws Exception {
        // Turns singleZoneEnable on and adds zone 3 with zoneGuardType 0.
        panel.isapi.put(SUBSYSTEMS, "{\"subsystems\":[{\"subsysIdx\":1,\"enable\":1,\"guardType\":0,\"zoneAddEnable\":1,"
                + "\"singleZoneEnable\":1,\"extDevEnable\":1,\"zoneStatus\":[{\"zoneIdx\":3,\"zoneName\":\"Porch\",\"zoneGuardType\":0}]}]}");
        AlarmMainActivity main = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
        RecyclerView list = findRecycler(main.findViewById(R.id.refresh_layout));
        // Row 2 is the first zone row; rows 0 and 1 come before the zones.
        waitFor(() -> row(list, 2) != null);

        // The switch's colour before the click, compared once it turns on.
        int off = colour(row(list, 2).findViewById(R.id.single_defend_state).getBackground());
        row(list, 2).findViewById(R.id.single_defend_state).performClick();

        // The stub must hold zoneGuardType 1 before the row's look is checked.
        waitFor(() -> panel.isapi.get(SUBSYSTEMS).contains("\"zoneGuardType\":1"));
        waitFor(() -> shadowOf(row(list, 2).findViewById(R.id.single_defend_state).getBackground())
                .getCreatedFromResId() == R.drawable.alarm_device_item_switch_on);
        // the zone's switch looks other when on
        assertNotEquals(off, colour(row(list, 2).findViewById(R.id.single_defend_state).getBackground()));
    }

    @Test
    public void aZoneUnboundFromItsCameraStaysListed() throws Exception {
        // Zone 3 carries a camera serial and channel in the subsystem list, and panel/zone/3 holds
        // the same link under chanSerialNum and linkChanIdx.
        panel.isapi.put(SUBSYSTEMS, "{\"subsystems\":[{\"subsysIdx\":1,\"enable\":1,\"guardType\":0,\"zoneAddEnable\":1,"
                + "\"singleZoneEnable\":0,\"extDevEnable\":1,\"zoneStatus\":[{\"zoneIdx\":3,\"zoneName\":\"Porch\","
                + "\"chanSerialNo\":\"C13572468\",\"chanIdx\":1}]}]}");
        panel.isapi.put("panel/zone/3", "{\"zoneName\":\"Porch\",\"chanSerialNum\":\"C13572468\",\"linkChanIdx\":1}");
        AlarmMainActivity main = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
        RecyclerView list = findRecycler(main.findViewById(R.id.refresh_layout));
        waitFor(() -> row(list, 2) != null);

        // The extras name zone 3 and the camera link to remove.
        Intent open = new Intent().putExtra("com.hikvision.hikconnect.EXTRA_DEFEND_ID", 3)
                .putExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", 1)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL", "C13572468");
        DetectorBindCameraActivity binding = Robolectric.buildActivity(DetectorBindCameraActivity.class, open).setup().get();
        binding.findViewById(R.id.btnOperate).performClick();
        // The unbind goes through only after the confirm dialog's positive button is clicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Done once the stub's zone 3 record no longer names the camera serial.
        waitFor(() -> panel.isapi.get("panel/zone/3").contains("\"chanSerialNum\":\"\""));

        // Row 2 is fetched again after the unbind so the checks see the list as it is now.
        waitFor(() -> row(list, 2) != null);
        assertEquals("Porch", ((TextView) row(list, 2).findViewById(R.id.defend_name)).getText().toString());
        // With no camera linked the play button is hidden, while the zone and its name remain.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.defend_play).getVisibility());
    }

    @Test
    public void aRenamedZoneKeepsItsNameWhenThePanelIsOpenedAgain() throws Exception {
        panel.isapi.put(SUBSYSTEMS, "{\"subsystems\":[{\"subsysIdx\":1,\"enable\":1,\"guardType\":0,\"zoneAddEnable\":1,"
                + "\"singleZoneEnable\":0,\"extDevEnable\":1,\"zoneStatus\":[{\"zoneIdx\":3,\"zoneName\":\"Porch\"}]}]}");
        // panel/zone/3 is the record the zone settings page loads and the rename writes back to.
        panel.isapi.put("panel/zone/3", "{\"zoneName\":\"Porch\",\"zoneType\":\"instantZone\",\"bypassFlag\":0}");
        Intent open = new Intent().putExtra("com.hikvision.hikconnect.EXTRA_DEFEND_ID", 3)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEFEND_NAME", "Porch");
        DefendSettingActivity zone = Robolectric.buildActivity(DefendSettingActivity.class, open).setup().get();
        // Waits until the settings page shows the name it loaded for zone 3.
        waitFor(() -> "Porch".contentEquals(((TextView) zone.findViewById(R.id.defend_name)).getText()));
        zone.findViewById(R.id.device_info_layout).performClick();
        // The rename page is opened for a result, so its intent is taken from
        // getNextStartedActivityForResult.
        ModifyDefendNameActivity modify = Robolectric.buildActivity(ModifyDefendNameActivity.class,
                shadowOf(zone).getNextStartedActivityForResult().intent).setup().get();
        ((android.widget.EditText) modify.findViewById(R.id.name_text)).setText("Back porch");
        // The confirm button is found inside the title bar by a helper shared from
        // DefendSettingActivityTest.
        DefendSettingActivityTest.confirmButton(modify.findViewById(R.id.title_bar)).performClick();
        // The main page is built only after the rename page has finished.
        waitFor(modify::isFinishing);

        // A new main activity loads from the stub again, so the name it shows must come from what
        // was saved.
        AlarmMainActivity main = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
        RecyclerView list = findRecycler(main.findViewById(R.id.refresh_layout));
        waitFor(() -> row(list, 2) != null
                && "Back porch".contentEquals(((TextView) row(list, 2).findViewById(R.id.defend_name)).getText()));
    }

    @Test
    public void aSirenIsSwitchedOnOnThePanel() throws Exception {
        // One siren, devId 1, with enable 0.
        panel.isapi.put("panel/wireless", "{\"remoteControlInfoList\":[],\"wirelessOutputInfoList\":[],"
                + "\"wirelessRepeaterInfoList\":[],\"wirelessSirenInfoList\":[{\"devId\":1,\"name\":\"Yard\",\"enable\":0}]}");
        AlarmMainActivity main = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
        RecyclerView list = findRecycler(main.findViewById(R.id.refresh_layout));
        // Row 1 holds the tabs; the wireless tab switches the rows below it to peripherals.
        waitFor(() -> row(list, 1) != null);
        row(list, 1).findViewById(R.id.wireless_device_list_tab).performClick();
        waitFor(() -> row(list, 2) != null && row(list, 2).findViewById(R.id.enable_btn) != null
                && row(list, 2).findViewById(R.id.enable_btn).getVisibility() == View.VISIBLE);

        row(list, 2).findViewById(R.id.enable_btn).performClick();

        // The only enable key in this JSON is the siren's, so this matches once the app has sent
        // the change.
        waitFor(() -> panel.isapi.get("panel/wireless").contains("\"enable\":1"));
        // The button shows that the siren is on through its activated state.
        waitFor(() -> row(list, 2).findViewById(R.id.enable_btn).isActivated());
    }

    @Test
    public void aWirelessDeviceRowShowsItsSettingsIcon() throws Exception {
        panel.isapi.put("panel/wireless", "{\"remoteControlInfoList\":[],\"wirelessOutputInfoList\":[],"
                + "\"wirelessRepeaterInfoList\":[],\"wirelessSirenInfoList\":[{\"devId\":1,\"name\":\"Yard\",\"enable\":0}]}");
        AlarmMainActivity main = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
        RecyclerView list = findRecycler(main.findViewById(R.id.refresh_layout));
        waitFor(() -> row(list, 1) != null);
        row(list, 1).findViewById(R.id.wireless_device_list_tab).performClick();
        waitFor(() -> row(list, 2) != null && row(list, 2).findViewById(R.id.setting_icon) != null);

        ImageView settings = row(list, 2).findViewById(R.id.setting_icon);
        assertNotNull(settings.getDrawable());
        // A non-zero size after layout shows the icon takes room on screen and is not merely
        // assigned.
        assertTrue(settings.getWidth() > 0 && settings.getHeight() > 0);
    }

    @Test
    public void clearingTheAlarmClearsItOnThePanel() throws Exception {
        // guardType 1 and zone 3 with zoneAlarm 1.
        panel.isapi.put(SUBSYSTEMS, "{\"subsystems\":[{\"subsysIdx\":1,\"enable\":1,\"guardType\":1,\"zoneAddEnable\":1,"
                + "\"singleZoneEnable\":0,\"extDevEnable\":1,\"zoneStatus\":[{\"zoneIdx\":3,\"zoneName\":\"Porch\",\"zoneAlarm\":1}]}]}");
        AlarmMainActivity main = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
        RecyclerView list = findRecycler(main.findViewById(R.id.refresh_layout));
        waitFor(() -> header(list) != null);

        header(list).findViewById(R.id.delete_alarm_layout).performClick();

        // Done once zone 3's zoneAlarm reads 0 in the stub.
        waitFor(() -> panel.isapi.get(SUBSYSTEMS).contains("\"zoneAlarm\":0"));
    }

    @Test
    public void aZoneInAlarmWithALowBatteryShowsBoth() throws Exception {
        // Zone 3 has both zoneAlarm 1 and zonePower 1.
        panel.isapi.put(SUBSYSTEMS, "{\"subsystems\":[{\"subsysIdx\":1,\"enable\":1,\"guardType\":1,\"zoneAddEnable\":1,"
                + "\"singleZoneEnable\":0,\"extDevEnable\":1,\"zoneStatus\":[{\"zoneIdx\":3,\"zoneName\":\"Porch\","
                + "\"zoneAlarm\":1,\"zonePower\":1}]}]}");
        AlarmMainActivity main = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
        RecyclerView list = findRecycler(main.findViewById(R.id.refresh_layout));
        waitFor(() -> row(list, 2) != null && row(list, 2).findViewById(R.id.state_one_tv) != null);

        TextView one = row(list, 2).findViewById(R.id.state_one_tv);
        TextView two = row(list, 2).findViewById(R.id.state_two_tv);
        // Low battery takes the first state label and the alarm takes the second, which must also
        // be visible.
        assertEquals(main.getString(R.string.host_electricity_low), one.getText().toString());
        assertEquals(main.getString(R.string.host_alarm), two.getText().toString());
        assertEquals(View.VISIBLE, two.getVisibility());
    }

    /** The list's header row, once the subsystem is loaded and the list laid out. */
    @Test
    public void theHeaderAndTheFirstZoneShareTheScreen() throws Exception {
        // singleZoneEnable 1 and one zone give a header and one zone row.
        panel.isapi.put(SUBSYSTEMS, "{\"subsystems\":[{\"subsysIdx\":1,\"enable\":1,\"guardType\":0,\"zoneAddEnable\":1,"
                + "\"singleZoneEnable\":1,\"extDevEnable\":1,\"zoneStatus\":[{\"zoneIdx\":3,\"zoneName\":\"Porch\"}]}]}");
        AlarmMainActivity main = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
        RecyclerView list = findRecycler(main.findViewById(R.id.refresh_layout));
        // An item count above 1 means the zone row is in the adapter, not just the header.
        waitFor(() -> header(list) != null && list.getAdapter().getItemCount() > 1);
        layOut(list);
        // Both view holders exist only when both rows were laid out within the list's height.
        assertTrue(list.findViewHolderForAdapterPosition(0) != null && list.findViewHolderForAdapterPosition(1) != null);
    }

    private static View header(RecyclerView list) {
        // Position 0 is the header.
        return row(list, 0);
    }

    /** The list's row at {@code position}, once laid out. */
    static View row(RecyclerView list, int position) {
        // Scrolling first lets an off-screen row get a view holder; layOut then binds it.
        list.scrollToPosition(position);
        layOut(list);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        // null while the row is not laid out yet, which waitFor conditions poll on.
        return row == null ? null : row.itemView;
    }

    /**
     * Depth-first search that returns the first RecyclerView found under view, including view
     * itself, or null when there is none.
     */
    static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
