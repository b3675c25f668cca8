/*
 * Opens an output whose hub lists alarm, arming, disarming and zone linkages, then checks the
 * wording of each event group, its rows and its delete buttons. After that it adds manual control
 * from the sheet and checks that group's labels. setUp seeds a local cloud server with one hub's
 * ISAPI answers before the test walks the screens: main screen, wireless devices, output module,
 * output page. collect finds sheet rows by their text. The local waitFor runs queued main-thread
 * work between polls so that network results reach the views.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomMainNewActivity;
import com.hikvision.hikconnect.alarmhost.axiom.setting.extdev.ExtDeviceSettingActivity;
import com.hikvision.hikconnect.alarmhost.axiom.view.eventselect.OutputSettingNewActivity;
import com.hikvision.hikconnect.axiom2.http.bean.constant.LinkageType;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;
import com.ys.devicemgr.DeviceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** An output linked to hub events names its event groups, their rows and delete buttons, and its add-event row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class OutputSettingNewWordsTest {
    private static final String OUTPUTS = "/ISAPI/SecurityCP/Configuration/outputs";

    /**
     * One server is started per test in setUp and closed in tearDown.
     */
    private CloudServer cloud;
    /**
     * Kept only for the setUp calls; this test checks the page, not the hub's stored JSON.
     */
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q44556611", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        DeviceManager.getDevice("Q44556611").remote();
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems",
                "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/exDevStatus",
                "{\"ExDevStatus\":{\"OutputModList\":[{\"OutputMod\":{\"id\":1,\"name\":\"Garage module\",\"seq\":\"M5566711\",\"status\":\"online\",\"signal\":70}}]}}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/outputModules", "{\"List\":[{\"OutputModule\":{\"id\":1,\"seq\":\"M5566711\"}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/outputModules/capabilities", "{\"OutputModuleCap\":{}}");
        // Four linkages are seeded so that the alarm, arming, disarming and zone groups all
        // appear. Manual control is left out so it can be added from the sheet later.
        hub.isapi.put(OUTPUTS, "{\"List\":[{\"Output\":{\"id\":3,\"name\":\"Gate relay\",\"related\":true,\"outputModuleNo\":1,"
                + "\"duration\":60,\"durationConstOutputEnable\":false,"
                + "\"LinkageList\":[{\"linkage\":\"alarm\",\"subSystem\":[1],\"alarmMinorType\":[\"zoneAlarmTamper\"]},"
                + "{\"linkage\":\"arming\",\"subSystem\":[1]},{\"linkage\":\"disarming\",\"subSystem\":[1]},"
                + "{\"linkage\":\"zone\",\"zoneEvent\":[1]}]}}]}");
        // The capability lists five types, including manualCtrl, so the add-linkage sheet can
        // offer manual control.
        hub.isapi.put(OUTPUTS + "/capabilities", "{\"OutputCap\":{\"LinkageList\":{\"linkage\":{\"@opt\":\"alarm,arming,disarming,manualCtrl,zone\"},\"size\":5},"
                + "\"duration\":{\"@min\":1,\"@max\":3600},\"durationConstOutputEnable\":{\"@opt\":\"true,false\"}}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q44556611");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theEventGroupsAndRowsShowTheirWords() throws Exception {
        AxiomMainNewActivity main = Robolectric.buildActivity(AxiomMainNewActivity.class).setup().get();
        RecyclerView pages = main.findViewById(R.id.rv_content);
        waitFor(() -> pages.getChildCount() > 0);
        pages.getChildAt(0).findViewById(R.id.tv_wireless_device).performClick();
        waitFor(() -> {
            View page = pages.getChildAt(0);
            RecyclerView devices = page == null ? null : page.findViewById(R.id.rv_device);
            return devices != null && devices.getVisibility() == View.VISIBLE && devices.getAdapter() != null
                    && devices.getAdapter().getItemCount() > 0;
        });
        // the list sits in a frame the test's window gives no height: lay it out to reach its rows
        RecyclerView devices = pages.getChildAt(0).findViewById(R.id.rv_device);
        // Measuring at an exact 1080 × 1920 and laying out over the same box gives the rows a
        // size, so that getChildAt(0) returns the module row instead of null.
        devices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        devices.layout(0, 0, 1080, 1920);
        devices.getChildAt(0).performClick();
        Intent module = shadowOf(main).getNextStartedActivity();
        ExtDeviceSettingActivity setting = Robolectric.buildActivity(ExtDeviceSettingActivity.class, module).setup().get();
        ListView outputs = setting.findViewById(R.id.list_view);
        waitFor(() -> outputs.getAdapter() != null && outputs.getAdapter().getCount() > 0);
        outputs.performItemClick(null, 0, 0);
        Intent opened = shadowOf(setting).getNextStartedActivity();
        assertEquals(OutputSettingNewActivity.class.getName(), opened.getComponent().getClassName());

        OutputSettingNewActivity output = Robolectric.buildActivity(OutputSettingNewActivity.class, opened).setup().get();
        View page = output.findViewById(android.R.id.content);
        // The zone group is the last seeded linkage; once it is visible the groups before it are
        // checked.
        waitFor(() -> output.findViewById(R.id.eventZoneGl).getVisibility() == View.VISIBLE);
        OnScreen.assertShows(page, R.id.ly_device_name, "Gate relay");
        // Rows that show no linkage type are matched against their English labels.
        OnScreen.assertShows(page, R.id.ly_time, "Output duration");
        OnScreen.assertShows(page, R.id.addLinkageEventTypeLl, "Add linkage event");
        // The alarm, arming and disarming groups share this label for their linked-areas rows.
        String areas = "Linked areas";
        // Each delete button must carry its linkage's name, taken from the same resource
        // LinkageType points to, so the check follows the translation.
        OnScreen.assertShows(page, R.id.eventDeleteAlarm, output.getString(LinkageType.ALARM.getResId()));
        OnScreen.assertShows(page, R.id.alarmSubEventTypeLl, output.getString(R.string.event_sub_type));
        OnScreen.assertShows(page, R.id.alarmSubSysLl, areas);
        OnScreen.assertShows(page, R.id.eventDeleteArm, output.getString(LinkageType.ARMING.getResId()));
        OnScreen.assertShows(page, R.id.armSubSysLl, areas);
        OnScreen.assertShows(page, R.id.eventDeleteDisarmIv, output.getString(LinkageType.DISARMING.getResId()));
        OnScreen.assertShows(page, R.id.disarmSubSysLl, areas);
        OnScreen.assertShows(page, R.id.eventDeleteZone, output.getString(LinkageType.ZONE.getResId()));
        // The zone group labels its row with zones, not areas.
        OnScreen.assertShows(page, R.id.zoneZoneLl, "Linked zones");

        output.findViewById(R.id.addLinkageEventTypeLl).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        String manual = output.getString(LinkageType.MANUAL_CTRL.getResId());
        List<TextView> rows = new ArrayList<>();
        collect(sheet.getWindow().getDecorView(), manual, rows);
        // Clicks the first match of the manual-control label in the sheet.
        rows.get(0).performClick();
        waitFor(() -> output.findViewById(R.id.eventManualCtrlGl).getVisibility() == View.VISIBLE);
        OnScreen.assertShows(page, R.id.eventDeleteManualCtrl, manual);
        // The new manual-control group shows its type name both on its delete button and on its
        // status row.
        OnScreen.assertShows(page, R.id.stautsManualCtrlIv, manual);
    }

    /**
     * Same depth-first search as in the sibling tests: every TextView whose text equals the label
     * is collected.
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

    /**
     * Checks the condition before each wait. It makes up to 300 tries of 50 ms each, about 15
     * seconds in all, and idles the main looper after each sleep so that queued UI work runs. If
     * the condition is still false after the loop, the final assert fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
