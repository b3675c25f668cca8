/*
 * Adds a detector by a scanned serial on a hub with two wireless zones, one already bound to a
 * detector. The resetAlarmHost route hands the serial to the add-wireless-device page, and the
 * device type picker's reply is fed back. Submitting must end on the hub's main page, with the
 * detector written into the free zone and a success toast shown.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomMainNewActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ExtDeviceType;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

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
import org.robolectric.shadows.ShadowToast;

/** A detector's serial scanned from the hub is added: the hub's first free wireless zone takes the detector. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AddWirelessDeviceActivityTest {
    private static final String ZONES = "/ISAPI/SecurityCP/Configuration/zones";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q44556677", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        // Zone 1 already has detector Q11111111 and relateDetector true. Zone 2 has relateDetector
        // false, which makes it the only free wireless zone and the one the detector is expected
        // in.
        hub.isapi.put(ZONES, "{\"List\":[{\"Zone\":{\"id\":1,\"zoneName\":\"Door\",\"zoneAttrib\":\"wireless\","
                + "\"relateDetector\":true,\"detectorSeq\":\"Q11111111\"}},"
                + "{\"Zone\":{\"id\":2,\"zoneName\":\"Hall\",\"zoneAttrib\":\"wireless\",\"relateDetector\":false}}]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q44556677");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aScannedDetectorIsAddedToTheFreeWirelessZone() throws Exception {
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        // The second argument is the scanned serial that must end up in the zone's detectorSeq.
        ARouter.getInstance().navigation(AlarmHostService.class).resetAlarmHost(scanner, "Q12345678");
        Intent opened = shadowOf(scanner).getNextStartedActivity();
        AddWirelessDeviceActivity add = Robolectric.buildActivity(AddWirelessDeviceActivity.class, opened).setup().get();
        layOut(add.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, add.findViewById(R.id.title_bar).getTop());

        add.findViewById(R.id.select_type_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
        // Answers the type picker with the Detector type and no linked-area support, as if the
        // user had picked it.
        shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_NAME", ExtDeviceType.Detector.getName())
                .putExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_TYPE", ExtDeviceType.Detector.getType())
                .putExtra("support_relate_subsystem", false));
        // Submit must be enabled once the serial and a type are both set.
        assertTrue(add.findViewById(R.id.submit_btn).isEnabled());
        add.findViewById(R.id.submit_btn).performClick();

        Intent[] main = new Intent[1];
        // Waits for an intent aimed at AxiomMainNewActivity, skipping any other started activity;
        // the one-element array carries the match out of the lambda.
        waitFor(() -> {
            Intent next = shadowOf(add).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && AxiomMainNewActivity.class.getName().equals(next.getComponent().getClassName())) {
                main[0] = next;
            }
            return main[0] != null;
        });
        // The detector is looked up under zone 2's own path, not in the zone list set up above.
        String zone = hub.isapi.get(ZONES + "/2");
        // The zone document doubles as the failure message.
        assertTrue(zone, zone.contains("\"detectorSeq\":\"Q12345678\"") && zone.contains("\"relateDetector\":true"));
        assertTrue(ShadowToast.showedToast(add.getString(R.string.add_device_adding_succeed)));
    }
}
