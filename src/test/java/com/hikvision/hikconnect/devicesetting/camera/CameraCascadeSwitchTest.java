/*
 * Tests a two-channel recorder's per-channel Wi-Fi cascade switch against a stub that answers the
 * ISAPI cascade path with both channels enabled. openChannelList builds the channel list page and
 * polls WifiTopoDataManager until channel 2's cascade value is known and differs from untilNot,
 * which lets a fresh read be told apart from a stale one. The test opens channel 2's config page,
 * checks that the switch shows on and has a size, clicks it off, and polls until it clears. It
 * then checks that only Yard's entry changed in the stored JSON. Finally it reloads the list until
 * channel 2 is no longer true and checks that a new config page shows the switch off.
 */
package com.hikvision.hikconnect.devicesetting.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.devicesetting.wifitopo.WifiTopoDataManager;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.widget.HikSwitchButton;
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

/**
 * A recorder channel's Wi-Fi cascade switched off on its channel page reaches the recorder and is read back by the
 * channel list; the other channel keeps its own. (Its own class: WifiTopoDataManager builds its client once per JVM.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class CameraCascadeSwitchTest {
    /**
     * The ISAPI path whose JSON body the stub keeps in device.isapi; the app's write replaces that
     * body, which the assertions below read.
     */
    private static final String CASCADE = "/ISAPI/ContentMgmt/InputProxy/Cascade";
    private CloudServer cloud;
    private CloudState.Device device;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        cloud.state.addArea(1, "Home", "1");
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        ann.areaId = 1;
        CloudState.Session session = cloud.state.openSession(ann);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(ann.userId);
        device = cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 2);
        device.camera(1).name = "Gate";
        device.camera(2).name = "Yard";
        device.supportExt = "{\"440\":\"1\"}";
        // channelID counts from 0 while channel numbers count from 1: Gate (ID 0) is channel 1 and
        // Yard (ID 1) is channel 2, matching the names set above.
        device.isapi.put(CASCADE, "{\"NVRCascadeInput\":[{\"channelID\":0,\"channelName\":\"Gate\",\"cascadeEnable\":\"true\"},"
                + "{\"channelID\":1,\"channelName\":\"Yard\",\"cascadeEnable\":\"true\"}]}");
        DeviceManager.getDevice("Q55667788").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the channel list, which reads the recorder's cascade, and waits until channel 2's switch is known. */
    private static void openChannelList(Boolean untilNot) throws InterruptedException {
        Intent list = new Intent(RuntimeEnvironment.getApplication(), MultiChannelActivity.class);
        list.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q55667788");
        Robolectric.buildActivity(MultiChannelActivity.class, list).setup();
        // After 300 rounds, about 15 s, the loop gives up without failing, and the assertions that
        // follow catch a wrong value.
        for (int i = 0; i < 300; i++) {
            Boolean enabled = WifiTopoDataManager.INSTANCE.getChannelCascadeEnable("Q55667788", 2);
            if (enabled != null && !enabled.equals(untilNot)) {
                break;
            }
            idle();
        }
    }

    @Test
    public void aChannelsCascadeSwitchedOffReachesTheRecorderAndIsReadBack() throws Exception {
        // The list is opened first so channel 2's cascade value is already known when the config
        // page is built.
        openChannelList(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraConfigActivity.class);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q55667788");
        intent.putExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", 2);
        CameraConfigActivity channel = Robolectric.buildActivity(CameraConfigActivity.class, intent).setup().get();
        HikSwitchButton cascade = channel.findViewById(R.id.switch_button);
        assertEquals(View.VISIBLE, channel.findViewById(R.id.gl_camera_cascade).getVisibility());
        assertTrue(cascade.isChecked());
        // The content is laid out so the switch and title bar get real sizes. The bar must end
        // within 1920 px from the top.
        com.hikvision.hikconnect.main.OnScreen.layOut(channel.findViewById(android.R.id.content));
        View bar = channel.findViewById(R.id.title_bar);
        assertTrue("the switch has no size", cascade.getWidth() > 0 && cascade.getHeight() > 0);
        assertTrue("the title bar is out of view", bar.getHeight() > 0 && bar.getBottom() <= 1920);

        // Clicking turns the switch off. The loop waits until the switch shows unchecked, which
        // happens once the write has been answered.
        cascade.performClick();
        for (int i = 0; i < 300 && cascade.isChecked(); i++) {
            idle();
        }
        assertFalse(cascade.isChecked());
        // The string checks depend on the exact key order and quoting of the stored JSON: Yard's
        // entry must read false and Gate's must still read true.
        assertTrue(device.isapi.get(CASCADE).contains("\"channelName\":\"Yard\",\"cascadeEnable\":\"false\""));
        assertTrue(device.isapi.get(CASCADE).contains("\"channelName\":\"Gate\",\"cascadeEnable\":\"true\""));

        // Passing true waits until the list reads a non-true value for channel 2, so the page
        // built next sees the new value.
        openChannelList(true);
        // The same intent builds a new page instance, which has to take the switch state from what
        // was read back.
        CameraConfigActivity again = Robolectric.buildActivity(CameraConfigActivity.class, intent).setup().get();
        assertFalse(((HikSwitchButton) again.findViewById(R.id.switch_button)).isChecked());
    }
}
