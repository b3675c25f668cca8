/*
 * Gives a signed-in account one device with two channels, both with the temperature service, on
 * the stub cloud. It also adds a matching LAN device to the HCNetSDK stub, then opens the
 * temperature-screening list. Tapping the settings icon must bring up a channel choice dialog,
 * where Select all flips its label and Confirm starts ThermometrySettingActivity. Each wait polls
 * by sleeping 50 ms, idling the main looper and looking again, up to 300 times, about 15 seconds.
 * The server is kept in a field so tearDown closes it even when an assertion fails.
 */
package com.hikvision.hikconnect.thermometry.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.hcnetsdk.jna.HCNetSDKJNAInstance;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository;
import com.hikvision.hikconnect.thermometry.R;
import com.hikvision.hikconnect.thermometry.set.ThermometrySettingActivity;
import com.hikvision.netsdk.HCNetSDK;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** A device with two temperature channels: its settings icon asks which channels to set first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ChoiceChannelDialogTest {
    private CloudServer cloud;

    @After
    public void tearDown() {
        // The null check covers a failure in CloudServer.start itself, before the field is
        // assigned.
        if (cloud != null) cloud.close();
    }

    @Test
    public void selectAllPicksBothChannelsAndConfirmOpensTheirSettings() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // The last argument gives the device two channels, which camera(1) and camera(2) then
        // address.
        CloudState.Device device = cloud.state.addDevice(ann, "Q33445566", "ABCDEF", 2);
        device.camera(1).tempServiceEnable = true;
        device.camera(2).tempServiceEnable = true;
        device.siteId = "site-7";
        device.siteName = "Front office";
        device.accountPassword = "abcd1234";
        device.isapi.put("/ISAPI/System/Network/capabilities", "<NetworkCap><isSupportBond>false</isSupportBond></NetworkCap>");
        device.isapi.put("/ISAPI/System/Network/interfaces", "<NetworkInterfaceList><NetworkInterface><id>1</id>"
                + "<IPAddress><ipAddress>192.0.2.33</ipAddress></IPAddress></NetworkInterface></NetworkInterfaceList>");
        device.isapi.put("/ISAPI/Security/adminAccesses", "<AdminAccessProtocolList><AdminAccessProtocol><id>1</id>"
                + "<protocol>DEV_MANAGE</protocol><portNo>8000</portNo></AdminAccessProtocol></AdminAccessProtocolList>");
        HCNetSDK.Device terminal = HCNetSDK.getInstance().addDevice("192.0.2.33", 8000, "Q33445566", "admin", "abcd1234");
        // analogChannels is set to 2 so the LAN device reports the same channel count as the cloud
        // device.
        terminal.analogChannels = 2;
        HCNetSDKJNAInstance.isapi(terminal).put("/ISAPI/AccessControl/maskDetection/capabilities",
                "{\"MaskDetectionCap\":{\"enable\":{\"@opt\":[true,false]}}}");
        // Both remote() calls load the device and its site from the stub cloud before the activity
        // is built.
        DeviceManager.getDevice("Q33445566").remote();
        HikConvergenceRepository.syncDeviceSerials(Collections.singletonList("Q33445566")).remote();

        PersonThermometryActivity activity = Robolectric.buildActivity(PersonThermometryActivity.class).setup().get();
        ImageView settings = null;
        // find scrolls through every row, so the icon is found even when it starts off screen.
        for (int i = 0; i < 300 && settings == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            settings = PersonThermometryActivityTest.find(activity, R.id.settingIv);
        }
        settings.performClick();
        Dialog choice = null;
        // The loop also waits until the latest dialog holds the select-all view, since
        // getLatestDialog may return a dialog other than the channel chooser.
        for (int i = 0; i < 300 && (choice == null || choice.findViewById(R.id.select_all_tv) == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            choice = ShadowDialog.getLatestDialog();
        }
        TextView selectAll = choice.findViewById(R.id.select_all_tv);
        TextView confirm = choice.findViewById(R.id.confirm_tv);
        assertEquals("Confirm", confirm.getText().toString());
        assertNotNull(((ImageView) choice.findViewById(R.id.closeIv)).getDrawable());
        // the first tap on "Select all" picks both channels; confirm opens their settings
        assertEquals("Select all", selectAll.getText().toString());
        selectAll.performClick();
        // One tap flips the label to Deselect all, showing that both channels are now picked.
        assertEquals("Deselect all", selectAll.getText().toString());
        confirm.performClick();
        Intent started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("nothing started", started);
        assertEquals(ThermometrySettingActivity.class.getName(), started.getComponent().getClassName());
        // The extra is read under the key channel_name with a false default, so an intent without
        // it fails this check.
        assertEquals(true, started.getBooleanExtra("channel_name", false));
    }
}
