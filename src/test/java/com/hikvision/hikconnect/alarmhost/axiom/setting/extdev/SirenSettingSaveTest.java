/*
 * Exercises a siren's settings page against a CloudServer that holds one hub with one area,
 * checking the rows the page shows and what it writes back to the hub's siren list. setUp seeds
 * the subsystem status and makes the hub current. Each test then seeds zones, siren status, the
 * siren list and capabilities, either itself or through yardSirenLinkedToZoneOne, before the page
 * opens. Changes made on picker pages come back by replaying the picker's result into the settings
 * page. Saved values are read through siren() and linkages(), and every hub check waits because
 * the page saves asynchronously.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.IsapiHelperClients;
import com.hikvision.hikconnect.alarmhost.axiom.add.RelateSirenSubsystemActivity;
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomMainNewActivity;
import com.hikvision.hikconnect.alarmhost.axiom.view.ZoneListNewActivity;
import com.hikvision.hikconnect.alarmhost.axiom.view.eventselect.LinkageEventTypeSelectActivity;
import com.hikvision.hikconnect.axiom2.http.bean.constant.LinkageType;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;
import com.ys.devicemgr.DeviceManager;

import java.util.ArrayList;
import java.util.List;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A first-generation hub's siren, opened from the peripherals of the hub's main screen: its rows show their words
 * and switches, and what is changed on it (buzzer, areas, zones, linkage event types) is saved on the hub and shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SirenSettingSaveTest {
    /**
     * Path of the siren list. Its capabilities sit under this path plus "/capabilities", and
     * siren() reads the first entry back.
     */
    private static final String SIRENS = "/ISAPI/SecurityCP/Configuration/wirelessSiren";

    /**
     * Started in setUp and closed in tearDown, so no hub state carries from one test to the next.
     */
    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q46804680", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        DeviceManager.getDevice("Q46804680").remote();
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems",
                "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q46804680");
        // each test reaches the hub through ISAPIHelper: give it this test's stand-in, whichever test ran first
        IsapiHelperClients.renew();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theSirensBuzzerIsTurnedOnOnTheHub() throws Exception {
        // Zones are seeded per test, because the zone tests need one or two named zones where this
        // test needs none.
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/exDevStatus",
                "{\"ExDevStatus\":{\"SirenList\":[{\"Siren\":{\"id\":1,\"name\":\"Hall siren\",\"seq\":\"S1122334\",\"status\":\"online\",\"signal\":80}}]}}");
        // The indicator config holds the buzzer flag. It starts false, so only a saved click makes
        // the final check pass.
        hub.isapi.put(SIRENS, "{\"List\":[{\"Siren\":{\"id\":1,\"name\":\"Hall siren\",\"seq\":\"S1122334\",\"related\":true,"
                + "\"ArmAndDisarmIndicatorCfg\":{\"buzzerEnabled\":false,\"LEDEnabled\":false}}}]}");
        // The indicator capability is an empty object, and the test still expects the buzzer
        // switch to be drawn with its off art.
        hub.isapi.put(SIRENS + "/capabilities", "{\"SirenCap\":{\"ArmAndDisarmIndicatorCfg\":{}}}");
        // This test walks the full route from the main screen, while the other tests open the page
        // through HubPeripheralPage.openFirst.
        AxiomMainNewActivity main = Robolectric.buildActivity(AxiomMainNewActivity.class).setup().get();
        RecyclerView pages = main.findViewById(R.id.rv_content);
        waitFor(() -> pages.getChildCount() > 0);
        pages.getChildAt(0).findViewById(R.id.tv_wireless_device).performClick();
        // The device list is looked up again on each poll, since the first page may not exist yet.
        waitFor(() -> {
            View page = pages.getChildAt(0);
            RecyclerView devices = page == null ? null : page.findViewById(R.id.rv_device);
            return devices != null && devices.getVisibility() == View.VISIBLE && devices.getAdapter() != null
                    && devices.getAdapter().getItemCount() > 0;
        });
        // the list sits in a frame the test's window gives no height: lay it out to reach its rows
        RecyclerView devices = pages.getChildAt(0).findViewById(R.id.rv_device);
        layOut(devices);
        devices.getChildAt(0).performClick();
        // Robolectric records the started activity, so the intent is captured, checked, and then
        // built into the settings page by hand.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ExtDeviceSettingActivity.class.getName(), opened.getComponent().getClassName());

        ExtDeviceSettingActivity setting = Robolectric.buildActivity(ExtDeviceSettingActivity.class, opened).setup().get();
        TextView name = setting.findViewById(R.id.device_name);
        ImageView buzzer = setting.findViewById(R.id.arm_disarm_buzzer_switch);
        // Waiting for the name and the off art means the siren and its capabilities have both
        // reached the page before the click.
        waitFor(() -> name != null && "Hall siren".contentEquals(name.getText())
                && shadowOf(buzzer.getDrawable()).getCreatedFromResId() == R.drawable.autologin_off);
        buzzer.performClick();

        // The nested buzzerEnabled must become true on the hub, and the switch must show the on
        // art.
        waitFor(() -> siren().getAsJsonObject("ArmAndDisarmIndicatorCfg").get("buzzerEnabled").getAsBoolean()
                && shadowOf(buzzer.getDrawable()).getCreatedFromResId() == R.drawable.autologin_on);
        assertEquals("S1122334", siren().get("seq").getAsString());
    }

    @Test
    public void areasTickedOnTheSirensAreaPickerAreLinkedAtTheHub() throws Exception {
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/exDevStatus",
                "{\"ExDevStatus\":{\"SirenList\":[{\"Siren\":{\"id\":1,\"name\":\"Hall siren\",\"seq\":\"S1122334\",\"status\":\"online\",\"signal\":80}}]}}");
        // The siren starts linked to area 1 with an empty LinkageList.
        hub.isapi.put(SIRENS, "{\"List\":[{\"Siren\":{\"id\":1,\"name\":\"Hall siren\",\"seq\":\"S1122334\",\"related\":true,"
                + "\"subSystem\":[1],\"LinkageList\":[]}}]}");
        // Areas run from 1 to 2 through @min and @max, which gives the picker three rows: all,
        // area 1 and area 2.
        hub.isapi.put(SIRENS + "/capabilities",
                "{\"SirenCap\":{\"subSystem\":{\"@min\":1,\"@max\":2},\"subSystemNo\":{\"@min\":1,\"@max\":2}}}");
        ExtDeviceSettingActivity setting = HubPeripheralPage.openFirst();
        View areas = setting.findViewById(R.id.ly_relate_subsys);
        HubPeripheralPage.waitFor(() -> areas.getVisibility() == View.VISIBLE);

        areas.performClick();
        // The area row starts the picker for a result. That intent is kept so its result can be
        // delivered back below.
        ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(RelateSirenSubsystemActivity.class.getName(), pick.intent.getComponent().getClassName());
        RelateSirenSubsystemActivity picker = Robolectric.buildActivity(RelateSirenSubsystemActivity.class, pick.intent)
                .setup().get();
        layOut(picker.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, picker.findViewById(R.id.title_bar).getTop());
        RecyclerView rows = picker.findViewById(R.id.rv_subsys);
        // rows: all, area 1 (ticked), area 2
        assertEquals(3, rows.getAdapter().getItemCount());
        // The picker's rows are not laid out, so the row at position 2 is created and bound by
        // hand before its view is clicked.
        RecyclerView.ViewHolder area2 = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(2));
        rows.getAdapter().bindViewHolder(area2, 2);
        area2.itemView.performClick();
        // The confirm button is taken as the last child of the title bar's right layout. The
        // picker finishing shows the tap was accepted.
        ViewGroup right = picker.findViewById(R.id.title_bar).findViewById(R.id.title_right_layout);
        right.getChildAt(right.getChildCount() - 1).performClick();
        assertTrue(picker.isFinishing());

        // Robolectric does not pass results between activities, so the picker's result code and
        // data are handed to the settings page through receiveResult.
        shadowOf(setting).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The stored subSystem array must become exactly [1,2], keeping area 1 and adding area 2
        // in that order.
        HubPeripheralPage.waitFor(() -> "[1,2]".equals(JsonParser.parseString(hub.isapi.get(SIRENS)).getAsJsonObject()
                .getAsJsonArray("List").get(0).getAsJsonObject().getAsJsonObject("Siren").getAsJsonArray("subSystem").toString()));
        TextView shown = setting.findViewById(R.id.tv_subsys);
        // The shown area text must contain area 2's name, which is subsystem_name_format filled
        // with 2.
        HubPeripheralPage.waitFor(() -> shown.getText().toString().contains(setting.getString(R.string.subsystem_name_format, 2)));
    }

    @Test
    public void anEventTypePickedOnTheAddLinkageSheetIsLinkedAtTheHub() throws Exception {
        ExtDeviceSettingActivity setting = yardSirenLinkedToZoneOne();
        // Waiting for the zone group and the volume row means both the siren and its capabilities
        // have loaded before the add button is used.
        HubPeripheralPage.waitFor(() -> setting.findViewById(R.id.eventZoneGl).getVisibility() == View.VISIBLE
                && setting.findViewById(R.id.ly_volume).getVisibility() == View.VISIBLE);

        // Tapping add opens a dialog sheet. collect searches all its views for text equal to the
        // alarm linkage's label.
        setting.findViewById(R.id.addLinkageEventTypeLl).performClick();
        // rows: zone (linked, grey), alarm
        List<TextView> rows = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), setting.getString(LinkageType.ALARM.getResId()), rows);
        // Exactly one view must carry the alarm label, so the tap below reaches a single row.
        assertEquals(1, rows.size());
        rows.get(0).performClick();

        // The hub's LinkageList must grow from 1 to 2 entries, with the new alarm entry second,
        // after the existing zone entry.
        HubPeripheralPage.waitFor(() -> linkages().size() == 2);
        assertEquals("alarm", linkages().get(1).getAsJsonObject().get("linkage").getAsString());
        // The alarm event group appears once the page shows the saved alarm linkage.
        HubPeripheralPage.waitFor(() -> setting.findViewById(R.id.eventAlarmGl).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anEventTypeTickedOnTheSirenTypePickerIsLinkedAtTheHub() throws Exception {
        ExtDeviceSettingActivity setting = yardSirenLinkedToZoneOne();
        View alarmGroup = setting.findViewById(R.id.eventAlarmGl);
        // the volume row needs both the siren and its capabilities
        HubPeripheralPage.waitFor(() -> setting.findViewById(R.id.eventZoneGl).getVisibility() == View.VISIBLE
                && setting.findViewById(R.id.ly_volume).getVisibility() == View.VISIBLE);
        // The alarm group starts GONE, so the later wait shows that the save also updated the
        // page.
        assertEquals(View.GONE, alarmGroup.getVisibility());

        setting.findViewById(R.id.ly_siren_type).performClick();
        // The siren type row starts the picker for a result, and the check confirms it targets the
        // event type picker.
        ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(LinkageEventTypeSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        LinkageEventTypeSelectActivity picker = Robolectric.buildActivity(LinkageEventTypeSelectActivity.class, pick.intent)
                .setup().get();
        layOut(picker.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, picker.findViewById(R.id.title_bar).getTop());
        RecyclerView rows = picker.findViewById(R.id.rv_subsys);
        // rows: zone (ticked), alarm
        assertEquals(2, rows.getAdapter().getItemCount());
        // Row 1 is the alarm type. It is bound by hand because the list has not laid out its rows.
        RecyclerView.ViewHolder alarm = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(1));
        rows.getAdapter().bindViewHolder(alarm, 1);
        alarm.itemView.performClick();
        ViewGroup right = picker.findViewById(R.id.title_bar).findViewById(R.id.title_right_layout);
        right.getChildAt(right.getChildCount() - 1).performClick();
        assertTrue(picker.isFinishing());

        // The picker's result is delivered to the settings page by hand, as in the area test.
        shadowOf(setting).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        HubPeripheralPage.waitFor(() -> linkages().size() == 2);
        assertEquals("alarm", linkages().get(1).getAsJsonObject().get("linkage").getAsString());
        // The new alarm linkage carries subSystem [1], the hub's only area.
        assertEquals("[1]", linkages().get(1).getAsJsonObject().getAsJsonArray("subSystem").toString());
        HubPeripheralPage.waitFor(() -> alarmGroup.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theSirensRowsShowTheirWords() throws Exception {
        ExtDeviceSettingActivity setting = yardSirenLinkedToZoneOne();
        // Both the zone group and the volume row must show before the row words are checked.
        waitFor(() -> setting.findViewById(R.id.eventZoneGl).getVisibility() == View.VISIBLE
                && setting.findViewById(R.id.ly_volume).getVisibility() == View.VISIBLE);
        View page = setting.findViewById(android.R.id.content);
        assertShows(page, R.id.addLinkageEventTypeLl, "Add linkage event");
        assertShows(page, R.id.eventDeleteZone, "Zone");
        assertShows(page, R.id.zoneZoneLl, "Zones");
        assertShows(page, R.id.ly_volume_test, "Volume test");
        assertShows(page, R.id.ly_siren_type, "Siren type");
        assertShows(page, R.id.ly_zone, "Zone");
        assertShows(page, R.id.ly_relate_subsys, "Linked areas");
    }

    @Test
    public void theSwitchesStandInTheirNamedRows() throws Exception {
        // One zone named Hall is seeded in both the status and configuration lists.
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[{\"Zone\":{\"id\":1,\"name\":\"Hall\",\"signal\":80}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[{\"Zone\":{\"id\":1,\"zoneName\":\"Hall\"}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/exDevStatus",
                "{\"ExDevStatus\":{\"SirenList\":[{\"Siren\":{\"id\":1,\"name\":\"Yard siren\",\"type\":\"wired\",\"status\":\"online\"}}]}}");
        // volume 5 is what the volume value must show. The buzzer is seeded on and the LED off for
        // the two indicator switches.
        hub.isapi.put(SIRENS, "{\"List\":[{\"Siren\":{\"id\":1,\"name\":\"Yard siren\",\"related\":true,\"volume\":5,"
                + "\"ArmAndDisarmIndicatorCfg\":{\"buzzerEnabled\":true,\"LEDEnabled\":false}}}]}");
        // Volume runs from 1 to 10, and both indicator flags are offered as @opt arrays.
        hub.isapi.put(SIRENS + "/capabilities", "{\"SirenCap\":{\"volume\":{\"@min\":1,\"@max\":10},"
                + "\"ArmAndDisarmIndicatorCfg\":{\"buzzerEnabled\":{\"@opt\":[true,false]},\"LEDEnabled\":{\"@opt\":[true,false]}}}}");
        ExtDeviceSettingActivity setting = HubPeripheralPage.openFirst();
        // Waiting for the LED row means the indicator capability has reached the page before any
        // switch is checked.
        waitFor(() -> setting.findViewById(R.id.ly_arm_disarm_led).getVisibility() == View.VISIBLE);
        View page = setting.findViewById(android.R.id.content);
        assertShows(page, R.id.ly_volume, "Volume");
        assertShows(page, R.id.alarm_valume_value, "5");
        assertShows(page, R.id.arm_disarm_buzzer_switch, setting.getString(R.string.arm_disarm_buzzer));
        assertShows(page, R.id.arm_disarm_led_switch, setting.getString(R.string.axdev_arm_disarm_indicator));
    }

    @Test
    public void aZoneAddedOnTheSirensZoneListIsLinkedAtTheHub() throws Exception {
        // Two zones, Hall with id 1 and Porch with id 2, are seeded in both status and
        // configuration lists.
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[{\"Zone\":{\"id\":1,\"name\":\"Hall\",\"signal\":80}},"
                + "{\"Zone\":{\"id\":2,\"name\":\"Porch\",\"signal\":80}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[{\"Zone\":{\"id\":1,\"zoneName\":\"Hall\"}},"
                + "{\"Zone\":{\"id\":2,\"zoneName\":\"Porch\"}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/exDevStatus",
                "{\"ExDevStatus\":{\"SirenList\":[{\"Siren\":{\"id\":1,\"name\":\"Yard siren\",\"type\":\"wired\",\"status\":\"online\"}}]}}");
        // The siren's only linkage is to zone 1's events, so the zone row first reads "Hall".
        hub.isapi.put(SIRENS, "{\"List\":[{\"Siren\":{\"id\":1,\"name\":\"Yard siren\",\"related\":true,"
                + "\"LinkageList\":[{\"linkage\":\"zone\",\"zoneEvent\":[1]}]}}]}");
        // zoneEvent size 2 lets one linkage hold both zones.
        hub.isapi.put(SIRENS + "/capabilities", "{\"SirenCap\":{\"LinkageList\":{\"zoneEvent\":{\"size\":2}}}}");
        ExtDeviceSettingActivity setting = HubPeripheralPage.openFirst();
        TextView zones = setting.findViewById(R.id.zoneZoneTv);
        HubPeripheralPage.waitFor(() -> zones != null && "Hall".contentEquals(zones.getText()));

        setting.findViewById(R.id.zoneZoneLl).performClick();
        // The zone row starts the zone list for a result, which is delivered back by hand below.
        ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(ZoneListNewActivity.class.getName(), pick.intent.getComponent().getClassName());
        ZoneListNewActivity list = Robolectric.buildActivity(ZoneListNewActivity.class, pick.intent).setup().get();
        layOut(list.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, list.findViewById(R.id.title_bar).getTop());
        RecyclerView rows = list.findViewById(R.id.rv_zone);
        // rows: select all, Hall (checked), Porch
        assertEquals(3, rows.getAdapter().getItemCount());
        // Porch is row 2, after select all and Hall. Its holder is made with view type 0, bound at
        // position 2, and then clicked.
        RecyclerView.ViewHolder porch = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(porch, 2);
        porch.itemView.performClick();
        ViewGroup right = list.findViewById(R.id.title_bar).findViewById(R.id.title_right_layout);
        right.getChildAt(right.getChildCount() - 1).performClick();
        assertTrue(list.isFinishing());

        shadowOf(setting).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The first linkage's zoneEvent must grow to two ids on the hub.
        HubPeripheralPage.waitFor(() -> siren().getAsJsonArray("LinkageList").get(0).getAsJsonObject()
                .getAsJsonArray("zoneEvent").size() == 2);
        // The ids are stored in ascending order: [1,2].
        assertEquals("[1,2]", siren().getAsJsonArray("LinkageList").get(0).getAsJsonObject()
                .getAsJsonArray("zoneEvent").toString());
        // The zone row joins names with a comma and no space in id order, for example
        // "Hall,Porch".
        HubPeripheralPage.waitFor(() -> "Hall,Porch".contentEquals(zones.getText()));
    }

    /** A wired siren linked to zone 1's events, whose hub offers zone and alarm linkages and a volume; its page opened. */
    private ExtDeviceSettingActivity yardSirenLinkedToZoneOne() throws Exception {
        // The page loads hub data when it opens, so every resource is seeded before openFirst is
        // called.
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[{\"Zone\":{\"id\":1,\"name\":\"Hall\",\"signal\":80}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[{\"Zone\":{\"id\":1,\"zoneName\":\"Hall\"}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/exDevStatus",
                "{\"ExDevStatus\":{\"SirenList\":[{\"Siren\":{\"id\":1,\"name\":\"Yard siren\",\"type\":\"wired\",\"status\":\"online\"}}]}}");
        hub.isapi.put(SIRENS, "{\"List\":[{\"Siren\":{\"id\":1,\"name\":\"Yard siren\",\"related\":true,\"volume\":5,"
                + "\"LinkageList\":[{\"linkage\":\"zone\",\"zoneEvent\":[1]}]}}]}");
        // The LinkageList capability allows up to 5 linkages of type zone or alarm, and up to 2
        // zones per linkage. Offering alarm is what gives the add sheet and the type picker their
        // alarm choice.
        hub.isapi.put(SIRENS + "/capabilities", "{\"SirenCap\":{\"volume\":{\"@min\":1,\"@max\":10},\"LinkageList\":{\"size\":5,"
                + "\"linkage\":{\"@opt\":\"zone,alarm\"},\"zoneEvent\":{\"size\":2}}}}");
        return HubPeripheralPage.openFirst();
    }

    /**
     * Parses the stored list on every call, so it returns the siren as last saved. It throws if
     * the list is empty.
     */
    private JsonObject siren() {
        return JsonParser.parseString(hub.isapi.get(SIRENS)).getAsJsonObject().getAsJsonArray("List").get(0)
                .getAsJsonObject().getAsJsonObject("Siren");
    }

    /**
     * Returns the saved siren's LinkageList, or null if the siren has none.
     */
    private JsonArray linkages() {
        return siren().getAsJsonArray("LinkageList");
    }

    /**
     * Walks the view tree depth first and adds, in tree order, every TextView whose whole text
     * equals text. Matching is exact, so a longer label that only contains text is not added.
     */
    private static void collect(View view, String text, List<TextView> found) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }
}
