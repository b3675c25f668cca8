/*
 * Gives a device's zone 1 a stored name on a CloudServer, opens that zone's camera settings and
 * renames it through the edit dialog. It checks that the new name shows on the screen, was written
 * to the device's zone entry and replaced the camera name kept locally. setUp must set the current
 * AcuSense device, because the screen is started with only the zone number.
 */
package com.hikvision.hikconnect.acusence.setting;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import android.app.AlertDialog;

import com.hikvision.hikconnect.acusence.R;
import com.hikvision.hikconnect.acusence.util.AcuSenceDataManager;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.data.datasource.CameraRepository;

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

/** Renaming a zone's camera from its settings: the name goes to the device's zone and to the stored camera. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class CameraSettingActivityTest {
    private static final String SERIAL = "Q55667791";
    /**
     * The same path is read before and after the rename, so the test can inspect what the screen
     * wrote back.
     */
    private static final String ZONE = "/ISAPI/SecurityCP/Configuration/zones/1";
    private CloudServer cloud;
    private CloudState.Device device;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        CloudState.Session session = cloud.state.openSession(ann);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(ann.userId);
        device = cloud.state.addDevice(ann, SERIAL, "ABCDEF", 2);
        device.isapi.put("/ISAPI/SecurityCP/Configuration/zones/capabilities", "{\"ZonesCap\":{}}");
        // Porch is the zone's name on the device; the screen is first checked against the locally
        // stored camera name instead.
        device.isapi.put(ZONE, "{\"Zone\":{\"id\":1,\"zoneName\":\"Porch\",\"subSystemNo\":1,\"enable\":true}}");
        DeviceManager.getDevice(SERIAL).remote();
        AcuSenceDataManager.INSTANCE.setCurrentId(SERIAL);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aNewNameReachesTheZoneAndTheCamera() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // as a tapped zone on the AcuSense screen opens it
        CameraSettingActivity.Companion.start(home, 1);
        CameraSettingActivity activity = Robolectric.buildActivity(CameraSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        TextView name = activity.findViewById(R.id.tv_name);
        // The expected first name comes from the local camera record for the same serial and
        // number 1, so the wait holds whatever that record holds.
        String cameraName = CameraRepository.getCameraInfo(SERIAL, 1).local().getCameraName();
        waitFor(() -> cameraName.equals(name.getText().toString()));

        name.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_text)).setText("Back door");
        // Commits the typed name. The following waitFor polls for the label instead of reading it
        // at once.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> "Back door".equals(name.getText().toString()));
        // The stored JSON is the failure message. The match needs no space after the colon, so it
        // depends on how the body is serialized.
        assertTrue(device.isapi.get(ZONE), device.isapi.get(ZONE).contains("\"zoneName\":\"Back door\""));
        // The local camera record must carry the new name too, not only the device.
        assertEquals("Back door", CameraRepository.getCameraInfo(SERIAL, 1).local().getCameraName());
    }
}
