/*
 * Drives the temperature settings screen of a one-channel terminal through two tests, against a
 * cloud stub started in setUp and closed in tearDown. The first test fills the SDK stub with the
 * terminal's ISAPI replies, logs in, chooses the channel and opens the screen from an ARouter
 * postcard. It then checks each shown value, switches mask detection on and sets a new high
 * threshold through its dialog, reading the stub's ISAPI map afterwards to see what was written.
 * The second test clears the chosen channels and expects the fault page.
 */
package com.hikvision.hikconnect.thermometry.set;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hcnetsdk.jna.HCNetSDKJNAInstance;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt;
import com.hikvision.hikconnect.sdk.util.GlobalVariableByUser;
import com.hikvision.hikconnect.sdk.widget.HikSwitchButton;
import com.hikvision.hikconnect.thermometry.R;
import com.hikvision.hikconnect.thermometry.entity.ThermometryDeviceCapability;
import com.hikvision.hikconnect.thermometry.list.util.SelectChannelListUtils;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.ys.devicemgr.DeviceManager;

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

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

/**
 * The temperature settings screen of a face-thermometry access terminal, opened as the thermometry
 * list opens it after logging in to the device, shows the thresholds and mask detection read from
 * the device over ISAPI and the alarm subscription kept by the cloud; switching mask detection on
 * sets it on the device, and so does a new high threshold, entered in a dialog that tells its range.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ThermometrySettingDeviceConfigTest {
    private static final String SERIAL = "Q12345678";
    /**
     * These paths are used both to seed the stub's replies and to read back what the screen wrote.
     */
    private static final String MASK_DETECTION = "/ISAPI/AccessControl/maskDetection";
    private static final String ACS_CFG = "/ISAPI/AccessControl/AcsCfg";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theScreenReadsTheTerminalAndSwitchesMaskDetectionOnIt() throws Exception {
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // the thermometry list opens the signed-in user's settings when it is created
        GlobalVariableByUser.init(RuntimeEnvironment.getApplication());
        CloudState.Device device = cloud.state.addDevice(ann, SERIAL, "ABCDEF", 1);
        // The subscribed alarm and device alarm flag on the cloud's record of channel 1 are
        // checked below as the alarm switch and the receive-alarm layout.
        device.camera(1).subscribedAlarms.add("abnomalTemperature");
        device.camera(1).receiveDeviceAlarm = true;
        DeviceManager.getDevice(SERIAL).remote();

        // the terminal on the LAN, with its face-thermometry settings
        HCNetSDK.Device terminal = HCNetSDK.getInstance().addDevice("192.0.2.31", 8000, SERIAL, "admin", "abcd1234");
        // isapi maps each path to its reply body in the stub; the assertions near the end read it
        // again to see what the screen sent.
        Map<String, String> isapi = HCNetSDKJNAInstance.isapi(terminal);
        // The capabilities give the high threshold a range of 35.0 to 42.0 and the low one 30.0 to
        // 37.0; the high range is the one the dialog later shows.
        isapi.put("/ISAPI/AccessControl/AcsCfg/capabilities", "{\"AcsCfg\":{"
                + "\"highestThermalThreshold\":{\"@min\":35.0,\"@max\":42.0},"
                + "\"lowestThermalThreshold\":{\"@min\":30.0,\"@max\":37.0}}}");
        isapi.put(ACS_CFG, "{\"AcsCfg\":{\"thermalEnabled\":true,\"thermalMode\":true,"
                + "\"highestThermalThreshold\":37.8,\"lowestThermalThreshold\":35.2}}");
        isapi.put(MASK_DETECTION, "{\"MaskDetection\":{\"enable\":false,\"noMaskStrategy\":\"tipsAndOpenDoor\"}}");

        // what the list screen holds after its login: the login id and the device's one channel
        int userId = HCNetSDK.getInstance().NET_DVR_Login_V30("192.0.2.31", 8000, "admin", "abcd1234",
                new NET_DVR_DEVICEINFO_V30());
        // HCNetSDK's login returns -1 on failure, so a negative id means the stub refused the
        // login.
        assertTrue(userId >= 0);
        CameraInfoExt camera = DeviceManager.getCamera(SERIAL, 1).local();
        assertNotNull(camera);
        SelectChannelListUtils.INSTANCE.setChannelList(SERIAL, Collections.singletonList(camera.getCameraInfoEx()));
        // the list's route and extras; the intent is the one ARouter's navigation starts
        Postcard postcard = ARouter.getInstance().build("/thermometry/setting")
                .withString("deviceSerial", SERIAL)
                .withInt("user_id", userId)
                .withParcelable("thermometry_capability", new ThermometryDeviceCapability(true, true))
                .withBoolean("channel_name", false);
        // completion looks the path up in ARouter's route table and fills in the postcard's
        // destination class; it throws if no route is registered for the path.
        LogisticsCenter.completion(postcard);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), postcard.getDestination());
        // The postcard's extras carry the four values set above, under the keys given to the with
        // calls.
        intent.putExtras(postcard.getExtras());
        ThermometrySettingActivity activity =
                Robolectric.buildActivity(ThermometrySettingActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TextView high = null;
        // Up to 300 rounds of 50 ms; each round runs posted work and lays out the list so that the
        // first row can appear.
        for (int i = 0; i < 300 && high == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            layOut(list);
            high = list.findViewById(R.id.alarm_temperature_tv);
        }
        // The message includes the fault page's visibility, so a failed load can be told apart
        // from a slow one.
        assertNotNull("no row; fault page visibility "
                + activity.findViewById(R.id.page_fault_layout).getVisibility(), high);
        // the switches settle after their animation
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 37.8 and 35.2 are the thresholds from the AcsCfg reply.
        assertEquals("37.8", high.getText().toString());
        assertEquals("35.2", ((TextView) list.findViewById(R.id.low_temperature_tv)).getText().toString());
        assertTrue(((HikSwitchButton) list.findViewById(R.id.abnormal_alarm_switch)).isChecked());
        assertEquals(View.VISIBLE, list.findViewById(R.id.receive_abnormal_temperature_layout).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.mask_detection_layout).getVisibility());
        HikSwitchButton mask = list.findViewById(R.id.mask_detection_switch);
        // enable is false in the stub's mask detection reply, so the switch is expected to start
        // off.
        assertEquals(false, mask.isChecked());

        mask.performClick();
        // Waits for the switch to read checked: up to 750 rounds, each with 20 ms of real sleep
        // and 100 ms of looper time, so about 15 seconds real and 75 seconds of looper clock. The
        // switch is looked up again each round because laying out the list may rebind its row.
        for (int i = 0; i < 750 && !mask.isChecked(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            layOut(list);
            mask = list.findViewById(R.id.mask_detection_switch);
        }
        assertTrue(mask.isChecked());
        // The stub's stored body for the path must now hold enable true; the same body serves as
        // the failure message.
        assertTrue(isapi.get(MASK_DETECTION), isapi.get(MASK_DETECTION).contains("\"enable\":true"));

        // the high threshold's dialog tells the terminal's range for the high threshold; the value is set
        list.findViewById(R.id.alarm_threshold_layout).performClick();
        // getLatestDialog returns the most recently shown dialog, which is the one the click just
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The expected text is the range string resource filled with 35.0~42.0. That is the high
        // threshold's min and max from the capabilities, not the low threshold's 30.0~37.0.
        assertEquals(activity.getString(R.string.tmt_input_temperature_range, "35.0~42.0"),
                ((TextView) dialog.findViewById(R.id.temperature_range_point)).getText().toString());
        ((EditText) dialog.findViewById(R.id.temperatureEt)).setText("38.5");
        dialog.findViewById(com.elvoro.iVMS.R.id.dialog_positive_btn).performClick();
        // Polls until the high temperature text reads 38.5, fetching the text view again each
        // round because a rebind can replace the row's views.
        for (int i = 0; i < 300 && !"38.5".equals(high.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            layOut(list);
            high = list.findViewById(R.id.alarm_temperature_tv);
        }
        assertEquals("38.5", high.getText().toString());
        // The new value must appear in the stub's stored AcsCfg body.
        assertTrue(isapi.get(ACS_CFG), isapi.get(ACS_CFG).contains("38.5"));
    }

    /** A terminal opened with none of its channels chosen shows the fault page instead of closing the app. */
    @Test
    public void aTerminalWithNoChosenChannelShowsTheFaultPage() throws Exception {
        CloudState.Account ann = SignedInAccount.ann(cloud);
        GlobalVariableByUser.init(RuntimeEnvironment.getApplication());
        cloud.state.addDevice(ann, SERIAL, "ABCDEF", 1);
        DeviceManager.getDevice(SERIAL).remote();
        // No channel is chosen for the serial and no SDK login is made; the activity gets user_id
        // 0.
        SelectChannelListUtils.INSTANCE.clearChannels(SERIAL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThermometrySettingActivity.class)
                .putExtra("deviceSerial", SERIAL).putExtra("user_id", 0)
                .putExtra("thermometry_capability", new ThermometryDeviceCapability(true, true))
                .putExtra("channel_name", false);
        ThermometrySettingActivity activity =
                Robolectric.buildActivity(ThermometrySettingActivity.class, intent).setup().get();

        View faultPage = activity.findViewById(R.id.page_fault_layout);
        // The same poll of up to 300 rounds of 50 ms, ending once the fault page shows.
        for (int i = 0; i < 300 && faultPage.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, faultPage.getVisibility());
    }
}
