/*
 * Adds a scanned device to an older panel, starting from the alarm host service as a scanner would
 * and building each page from the intent the previous one recorded. The panel's wireless lists,
 * and for the detector test its subsystems, are seeded by key before the pages open. Each test
 * picks a type on the select page, hands the result back to the add page, submits, and waits for
 * the main alarm page to be started. It then checks what the add page wrote to the panel: a new
 * remote-control entry, or a new zone that carries the serial and is joined to the subsystem.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.common.AlarmDeviceSelectActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService;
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

/** A keyfob's serial scanned from the older panel's area is added: the panel lists it among its remote controls; a detector's becomes a new zone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AlarmAddDeviceActivityTest {
    private static final String WIRELESS = "panel/wireless";

    private CloudServer cloud;
    private CloudState.Device panel;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        panel = cloud.state.addDevice(ann, "P13571357", "ABCDEF", 1);
        // One keyfob with devId 1 exists and the other wireless lists are empty, so the new keyfob
        // is expected to get devId 2.
        panel.isapi.put(WIRELESS, "{\"remoteControlInfoList\":[{\"devId\":1,\"serialNo\":\"K11111111\"}],"
                + "\"wirelessOutputInfoList\":[],\"wirelessRepeaterInfoList\":[],\"wirelessSirenInfoList\":[]}");
        // Set to the panel's serial before any page opens.
        LocalInfo.getInstance().setUserCode("P13571357");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aScannedKeyfobIsAddedToThePanel() throws Exception {
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(AlarmHostService.class).openAlarmHostWithMessage(scanner, 1, "K12345678");
        Intent opened = shadowOf(scanner).getNextStartedActivity();
        AlarmAddDeviceActivity add = Robolectric.buildActivity(AlarmAddDeviceActivity.class, opened).setup().get();
        layOut(add.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, add.findViewById(R.id.title_bar).getTop());
        assertEquals("K12345678", ((TextView) add.findViewById(R.id.serial_num_tv)).getText().toString());

        add.findViewById(R.id.select_type_layout).performClick();
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        AlarmDeviceSelectActivity types = Robolectric.buildActivity(AlarmDeviceSelectActivity.class, picker).setup().get();
        layOut(types.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, types.findViewById(R.id.title_bar).getTop());
        ListView rows = types.findViewById(R.id.list_view);
        rows.performItemClick(null, 1, 1); // the keyfob (remote control), after the detector
        // Robolectric does not deliver results, so the picker's result is passed to the add page
        // by hand.
        shadowOf(add).receiveResult(picker, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals(add.getString(R.string.remote_control), ((TextView) add.findViewById(R.id.device_type_tv)).getText().toString());
        add.findViewById(R.id.submit_btn).performClick();

        // Each getNextStartedActivity call removes one intent, so other started pages are skipped
        // until the main page appears; the array lets the lambda keep the match.
        Intent[] main = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(add).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && AlarmMainActivity.class.getName().equals(next.getComponent().getClassName())) {
                main[0] = next;
            }
            return main[0] != null;
        });
        String wireless = panel.isapi.get(WIRELESS);
        // The assertion message shows the panel's whole list if the entry is missing.
        assertTrue(wireless, wireless.contains("{\"devId\":2,\"serialNo\":\"K12345678\"}"));
    }

    @Test
    public void aScannedDetectorIsAddedAsAZone() throws Exception {
        // Subsystem 1 already holds zone 3, so the detector should become zone 4.
        panel.isapi.put("panel/subsystems", "{\"subsystems\":[{\"subsysIdx\":1,\"enable\":1,\"guardType\":0,"
                + "\"zoneStatus\":[{\"zoneIdx\":3,\"zoneName\":\"Porch\"}]}]}");
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(AlarmHostService.class).openAlarmHostWithMessage(scanner, 1, "D12345678");
        AlarmAddDeviceActivity add = Robolectric.buildActivity(AlarmAddDeviceActivity.class,
                shadowOf(scanner).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.select_type_layout).performClick();
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        AlarmDeviceSelectActivity types = Robolectric.buildActivity(AlarmDeviceSelectActivity.class, picker).setup().get();
        ((ListView) types.findViewById(R.id.list_view)).performItemClick(null, 0, 0); // the detector
        shadowOf(add).receiveResult(picker, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        add.findViewById(R.id.submit_btn).performClick();

        // The flag is ORed, so a match found on an earlier poll is not lost when later polls take
        // other intents.
        boolean[] main = new boolean[1];
        waitFor(() -> {
            Intent next = shadowOf(add).getNextStartedActivity();
            main[0] |= next != null && next.getComponent() != null
                    && AlarmMainActivity.class.getName().equals(next.getComponent().getClassName());
            return main[0];
        });
        // The new zone is stored under its own key with the scanned serial, and zone 4 is added to
        // the subsystem's zone list.
        assertTrue(panel.isapi.get("panel/zone/4").contains("\"detecSerialNum\":\"D12345678\""));
        assertTrue(panel.isapi.get("panel/subsystems").contains("{\"zoneIdx\":4}"));
    }
}
