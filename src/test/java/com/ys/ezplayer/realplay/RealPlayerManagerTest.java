/*
 * Plays a LAN camera end to end against the device SDK of the test setup. A device is registered
 * in HCNetSDK with its address, port, serial and login, added as a local device, and turned into
 * the live page's camera info. A main-looper Handler copies every message the player sends.
 * Polling loops wait first on play status 2 or message 105, then on message 108 or 109. The test
 * checks the play status, the login name, the SDK login and that message 108 names a non-empty
 * picture file.
 */
package com.ys.ezplayer.realplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.playui.common.PlayDeviceCameraInfo;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.hikvision.netsdk.HCNetSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Live view of a LAN camera: the player logs in to the device with the device's login user and plays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class RealPlayerManagerTest {

    @Test
    public void aLanCameraLogsInWithItsUserAndPlays() throws Exception {
        // Uses LocalDeviceManagerTest's Wi-Fi setup before any LAN device is added.
        LocalDeviceManagerTest.onWifi();
        // The address here must match the LocalDevice built below, and the user here, admin, is
        // the login name checked later.
        HCNetSDK.getInstance().addDevice("10.0.0.7", 8000, "DS-2CD2143G020260101AAWR000000007", "admin", "secret12").analogChannels = 1;
        LocalDevice lan = LocalDeviceManagerTest.device("Shop", "10.0.0.7", 1);
        assertTrue(LocalDeviceManager.getInstance().addDevice(lan));
        SimpleDeviceCameraPair pair = new SimpleDeviceCameraPair(lan.getId(), 1, 1);
        // the live page's camera, converted as the page does (LocalDevice.toDeviceInfoEx)
        PlayDeviceCameraInfo camera = PlayDeviceCameraInfo.Companion.fromPair(pair);
        assertNotNull(camera);
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message, because the looper recycles the original
                // once handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
        RealPlayerManager player = new RealPlayerManager(CustomApplication.getInstance(), true);
        player.setHandler(handler);
        player.setDeviceCamera(camera.getDeviceInfoEx(), camera.getCameraInfoEx());

        RealPlayerHelper.getInstance().startRealPlayTask(player, null);
        // Up to 300 rounds of 50 ms, about 15 s. The loop ends early on play status 2 or on
        // message 105, and idling the main looper lets the handler collect posted messages.
        for (int i = 0; i < 300 && player.getPlayStatus() != 2 && !has(messages, 105); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // On failure the assertion text shows message 105's arg1/obj, or "none" if it never came.
        assertEquals("failure: " + codeOf(messages, 105), 2, player.getPlayStatus());
        // the stream comes over the device SDK login of the device's own user
        assertEquals("admin", camera.getDeviceInfoEx().getLoginName());
        int loginId = camera.getDeviceInfoEx().getAlarmCount();   // the device SDK login handle
        HCNetSDK.Device device = HCNetSDK.getInstance().deviceOf(loginId);
        assertNotNull(device);
        assertEquals("10.0.0.7", device.address);

        // a capture of the live picture is written
        RealPlayerHelper.getInstance().capturePictureTask(player);
        // The same bound as above, ending on either 108 or 109.
        for (int i = 0; i < 300 && !has(messages, 108) && !has(messages, 109); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Message 108's obj is the picture path; if only 109 came, find gives null and the test
        // stops here.
        File picture = new File((String) find(messages, 108).obj);
        assertTrue(picture.length() > 0);
        RealPlayerHelper.getInstance().stopRealPlayTask(player, 1);
    }

    private static Message find(List<Message> messages, int what) {
        // The first message with that what, or null when none matches.
        for (Message m : messages) if (m.what == what) return m;
        return null;
    }

    private static boolean has(List<Message> messages, int what) {
        return find(messages, what) != null;
    }

    private static String codeOf(List<Message> messages, int what) {
        Message m = find(messages, what);
        return m == null ? "none" : String.valueOf(m.arg1) + "/" + m.obj;
    }
}
