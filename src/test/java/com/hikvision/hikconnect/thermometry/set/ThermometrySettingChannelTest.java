/*
 * Sets up a two-channel device in both the cloud stub and the SDK stub and chooses only its second
 * channel. It then opens the temperature settings activity and waits for that channel's row to
 * show the alarm temperature stored for channel 2. The SDK stub gets a face-thermometry region
 * reply for channel 2 alone. The login id it returns is passed to the activity, and the chosen
 * channel list is filled before the activity is built.
 */
package com.hikvision.hikconnect.thermometry.set;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hcnetsdk.jna.HCNetSDKJNAInstance;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt;
import com.hikvision.hikconnect.sdk.util.GlobalVariableByUser;
import com.hikvision.hikconnect.thermometry.R;
import com.hikvision.hikconnect.thermometry.entity.ThermometryDeviceCapability;
import com.hikvision.hikconnect.thermometry.list.util.SelectChannelListUtils;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** The temperature settings of a recorder's second channel are read from that channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ThermometrySettingChannelTest {
    private static final String SERIAL = "Q12345679";
    private CloudServer cloud;

    @After
    public void tearDown() {
        // cloud stays null if the test fails before starting the stub.
        if (cloud != null) cloud.close();
    }

    @Test
    public void theSecondChannelsRowShowsItsOwnThreshold() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        GlobalVariableByUser.init(RuntimeEnvironment.getApplication());
        // The last argument is 2, and channel 2 is fetched from the device manager further down.
        cloud.state.addDevice(ann, SERIAL, "ABCDEF", 2);
        DeviceManager.getDevice(SERIAL).remote();
        HCNetSDK.Device recorder = HCNetSDK.getInstance().addDevice("192.0.2.32", 8000, SERIAL, "admin", "abcd1234");
        // Only channel 2's ISAPI path is given a reply, so a row showing its 38.2 shows that this
        // channel was the one read.
        HCNetSDKJNAInstance.isapi(recorder).put("/ISAPI/Thermal/channels/2/faceThermometry/regions",
                "<FaceThermometryRegionList><ThermometryRegion><id>1</id><alarmTemperature>38.2</alarmTemperature>"
                        + "<type>region</type><MaxPupilParam><Region/></MaxPupilParam><Region/></ThermometryRegion>"
                        + "</FaceThermometryRegionList>");
        // Logging in to the SDK stub yields the id that the activity receives as user_id.
        int userId = HCNetSDK.getInstance().NET_DVR_Login_V30("192.0.2.32", 8000, "admin", "abcd1234",
                new NET_DVR_DEVICEINFO_V30());
        CameraInfoExt second = DeviceManager.getCamera(SERIAL, 2).local();
        // Only channel 2 is recorded as chosen for this serial.
        SelectChannelListUtils.INSTANCE.setChannelList(SERIAL, Collections.singletonList(second.getCameraInfoEx()));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThermometrySettingActivity.class)
                .putExtra("deviceSerial", SERIAL).putExtra("user_id", userId)
                .putExtra("thermometry_capability", new ThermometryDeviceCapability(false, false))
                .putExtra("channel_name", true);
        ThermometrySettingActivity activity =
                Robolectric.buildActivity(ThermometrySettingActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TextView high = null;
        // Polls up to 300 rounds of 50 ms, about 15 seconds, idling the looper and laying out the
        // list each round so its rows get created; it ends once the alarm temperature text reads
        // 38.2. contentEquals compares the CharSequence without converting it to a String.
        for (int i = 0; i < 300 && (high == null || !"38.2".contentEquals(high.getText())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            layOut(list);
            high = list.findViewById(R.id.alarm_temperature_tv);
        }
        // high stays null only if no row was ever laid out; a row showing other text reaches the
        // next assertion instead.
        assertNotNull("no row", high);
        assertEquals("38.2", high.getText().toString());
    }
}
