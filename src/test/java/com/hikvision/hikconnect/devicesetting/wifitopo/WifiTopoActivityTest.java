/*
 * Builds a recorder with two cascaded cameras in the stub cloud and checks that the Wi-Fi topology
 * screen draws three nodes in order, with the wireless mark only on the camera linked over WLAN.
 * setUp signs ann in against a fresh server, names the device "Recorder" and stores the cascade
 * reply under its ISAPI path. The test polls the main looper until the container holds three
 * children, then reads each node's name and mark.
 */
package com.hikvision.hikconnect.devicesetting.wifitopo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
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

/** The Wi-Fi topology screen draws the recorder and the cameras cascaded under it, level by level. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class WifiTopoActivityTest {
    private CloudServer cloud;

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
        CloudState.Device device = cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 2);
        device.name = "Recorder";
        // Yard is channel 0, online over LAN, listing channel 1 as its child; Gate is channel 1,
        // offline over WLAN, with parent node 0.
        device.isapi.put("/ISAPI/ContentMgmt/InputProxy/Cascade", "{\"NVRCascadeInput\":["
                + "{\"channelID\":0,\"channelName\":\"Yard\",\"ipAddress\":\"10.1.1.2\",\"online\":true,"
                + "\"linkMode\":\"LAN\",\"cascadeEnable\":\"true\",\"ChildNodeList\":[1]},"
                + "{\"channelID\":1,\"channelName\":\"Gate\",\"ipAddress\":\"10.1.1.3\",\"online\":false,"
                + "\"linkMode\":\"WLAN\",\"cascadeEnable\":\"true\",\"parentNode\":0}]}");
        DeviceManager.getDevice("Q55667788").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theCascadedCamerasAreDrawnUnderTheRecorder() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WifiTopoActivity.class);
        intent.putExtra(WifiTopoActivity.EXTRA_DEVICE_SERIAL, "Q55667788");
        WifiTopoActivity activity = Robolectric.buildActivity(WifiTopoActivity.class, intent).setup().get();
        ViewGroup graph = activity.findViewById(R.id.topo_container);
        // Polls up to 300 rounds of 50 ms each, since the nodes appear only after the cascade
        // reply is handled.
        for (int i = 0; i < 300 && graph.getChildCount() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(3, graph.getChildCount());
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < graph.getChildCount(); i++) {
            names.append(((TextView) graph.getChildAt(i).findViewById(R.id.deviceName)).getText()).append(';');
        }
        // The recorder comes first, then Yard, then Gate, which the cascade data places under
        // Yard.
        assertEquals("Recorder;Yard;Gate;", names.toString());
        // the camera reached over Wi-Fi is marked
        assertEquals(View.VISIBLE, graph.getChildAt(2).findViewById(R.id.iv_wlan).getVisibility());
        // Index 1 is Yard, linked over LAN, so its mark stays hidden.
        assertEquals(View.GONE, graph.getChildAt(1).findViewById(R.id.iv_wlan).getVisibility());
    }
}
