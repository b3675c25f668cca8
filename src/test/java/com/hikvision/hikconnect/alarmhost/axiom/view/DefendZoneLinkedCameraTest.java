/*
 * Checks under Robolectric, against a local CloudServer, that a camera linked to a hub zone goes
 * from the zone settings screen through DetectorBindCameraActivity and back to the hub. setUp
 * gives the hub zone capabilities with a RelatedChan entry and a single zone. It also adds a
 * second device on the same account whose channel 2 is named "Garden". The test opens zone 1,
 * opens the camera picker, clicks the Garden row and the page's operate button, then hands the
 * picker's result back to the zone screen by hand, since both activities are built separately. It
 * ends by reading the zone back from the hub and checking the name on the camera row.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.scp.activity.DetectorBindCameraActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;
import com.ys.devicemgr.DeviceManager;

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

/**
 * On a first-generation hub's zone settings, the camera picked on the linked-camera page becomes
 * the zone's related channel at the hub and its name shows on the zone's camera row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DefendZoneLinkedCameraTest {
    /**
     * One constant for the zone path, which is written in setUp and polled and parsed at the end
     * of the test.
     */
    private static final String ZONE = "/ISAPI/SecurityCP/Configuration/zones/1";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q13572460", "ABCDEF", 1);
        // Only one zone type, Instant, is offered, and the zone below uses it.
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones/capabilities", "{\"ZonesCap\":{\"RelatedChan\":{},"
                + "\"ZoneTypeList\":[{\"ZoneType\":{\"type\":\"Instant\"}}]}}");
        hub.isapi.put(ZONE, "{\"Zone\":{\"id\":1,\"zoneName\":\"Hall\",\"zoneType\":\"Instant\",\"zoneAttrib\":\"wireless\"}}");
        // The camera's channel 2 is what the hub must later hold as relatedChan, and "Garden" is
        // the text the picker rows are searched by.
        cloud.state.addDevice(ann, "D24682468", "ABCDEF", 2).camera(2).name = "Garden";
        DeviceManager.getDevice("D24682468").remote();
        AxiomHubDataManager.getInstance().setDeviceSerial("Q13572460");
        AxiomHubDataManager.getInstance().capsCached = true;
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theCameraPickedForTheZoneIsLinkedAtTheHubAndShown() throws Exception {
        Intent open = new Intent().putExtra("com.hikvision.hikconnectEXTRA_ZONE_ID", 1);
        DefendZoneSettingActivity zone = Robolectric.buildActivity(DefendZoneSettingActivity.class, open).setup().get();
        // Waits until the zone has loaded, shown by its name, and the camera group mGlConnect is
        // visible, before the camera row is clicked.
        waitFor(() -> "Hall".contentEquals(zone.mTvDefend.getText())
                && zone.mGlConnect.getVisibility() == View.VISIBLE);

        zone.findViewById(R.id.ly_connect_ipc).performClick();
        // The click must start the camera picker for a result; its intent is reused both to build
        // the picker and to deliver the result.
        ShadowActivity.IntentForResult pick = shadowOf(zone).getNextStartedActivityForResult();
        assertEquals(DetectorBindCameraActivity.class.getName(), pick.intent.getComponent().getClassName());

        DetectorBindCameraActivity binding = Robolectric.buildActivity(DetectorBindCameraActivity.class, pick.intent)
                .setup().visible().get();
        ViewGroup cameras = binding.findViewById(R.id.llyDevices);
        View garden = null;
        // Scans every camera row for the name "Garden", and the last match wins. If none matches,
        // garden stays null and the click below throws, failing the test.
        for (int i = 0; i < cameras.getChildCount(); i++) {
            TextView name = cameras.getChildAt(i).findViewById(R.id.tvDeviceName);
            if (name != null && "Garden".contentEquals(name.getText())) {
                garden = cameras.getChildAt(i);
            }
        }
        garden.performClick();
        // the page's own views (each camera row inflates views of the same ids)
        ViewGroup page = (ViewGroup) cameras.getParent();
        View operate = null;
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i).getId() == R.id.btnOperate) {
                operate = page.getChildAt(i);
            }
        }
        // the picked camera moves up to the zone in a view animation, which the test's window does not step
        assertEquals("Garden", ((TextView) binding.findViewById(R.id.selectedDeviceAnim).findViewById(R.id.tvDeviceNameAnim)).getText().toString());
        // Confirms the pick; the picker must be finishing right away, before its result is used.
        operate.performClick();
        assertTrue(binding.isFinishing());

        // Passes the picker's own result code and result intent back to the zone screen, under the
        // request it was started with.
        shadowOf(zone).receiveResult(pick.intent, shadowOf(binding).getResultCode(), shadowOf(binding).getResultIntent());
        // Polls until the saved zone names the camera's serial, which shows the zone screen has
        // written the link.
        waitFor(() -> hub.isapi.get(ZONE).contains("D24682468"));
        JsonObject chan = JsonParser.parseString(hub.isapi.get(ZONE)).getAsJsonObject().getAsJsonObject("Zone")
                .getAsJsonArray("RelatedChanList").get(0).getAsJsonObject().getAsJsonObject("RelatedChan");
        // relatedChan 2 is the channel set up as "Garden" on the camera device.
        assertEquals(2, chan.get("relatedChan").getAsInt());
        // The zone's camera row then shows the picked camera's name.
        waitFor(() -> "Garden".contentEquals(zone.mTvIpc.getText()));
    }
}
