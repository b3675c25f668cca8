/*
 * Checks that the event video page saves event recording for the camera the user picks. setUp
 * stores two cameras on the hub. Each camera's first stream gets its own constant bit rate, 2048
 * for stream 101 and 1024 for stream 201, so the field shows which camera is loaded. The test
 * opens the page, waits for camera 1, and picks camera 2 from the channel dialog. It picks the
 * second entry in the pre-record time dialog and goes back. It then reads both event record bodies
 * from the hub.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.eventvideo;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.setting.AxiomSettingActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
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
import org.robolectric.shadows.ShadowDialog;

/** The event video page lists the hub's linked cameras; the one picked is the one whose event recording is saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class EventVideoChannelChoiceTest {
    /**
     * Prefix for the event record paths; the stream id is appended, with "/capabilities" for the
     * capability.
     */
    private static final String EVENT_RECORD = "/ISAPI/SecurityCP/Configuration/eventRecord/channels/";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q55661122", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        // two cameras linked to the hub, as its camera channels keep them
        hub.isapi.put("/ISAPI/ContentMgmt/InputProxy/channels", "{\"channelList\":["
                + "{\"id\":1,\"sourceInputPortDescriptor\":{\"ipAddress\":\"192.168.1.64\"}},"
                + "{\"id\":2,\"sourceInputPortDescriptor\":{\"ipAddress\":\"192.168.1.65\"}}]}");
        // Camera 1 carries streams 101 and 102, camera 2 carries 201 and 202; only the first
        // stream of each is set up below.
        hub.isapi.put("/ISAPI/ContentMgmt/InputProxy/channels/status", "{\"channelStatusList\":["
                + "{\"id\":1,\"online\":true,\"streamingProxyChannelIdList\":[{\"streamingProxyChannelId\":\"101\"},{\"streamingProxyChannelId\":\"102\"}]},"
                + "{\"id\":2,\"online\":true,\"streamingProxyChannelIdList\":[{\"streamingProxyChannelId\":\"201\"},{\"streamingProxyChannelId\":\"202\"}]}]}");
        // Gives the first stream of each camera the same event record times, 2 before and 5 after,
        // so the bit rate is the only loaded value that differs.
        for (String stream : new String[] {"101", "201"}) {
            hub.isapi.put("/ISAPI/Streaming/channels/" + stream + "/capabilities", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<StreamingChannel><Video><constantBitRate min=\"32\" max=\"8192\">2048</constantBitRate></Video></StreamingChannel>");
            hub.isapi.put("/ISAPI/Streaming/channels/" + stream, "{\"id\":\"" + stream + "\",\"video\":{\"videoCodecType\":\"H.264\","
                    + "\"videoQualityControlType\":\"CBR\",\"constantBitRate\":" + ("101".equals(stream) ? 2048 : 1024) + "}}");
            hub.isapi.put(EVENT_RECORD + stream + "/capabilities", "{\"EventRecordCap\":{}}");
            hub.isapi.put(EVENT_RECORD + stream, "{\"EventRecord\":{\"id\":" + stream + ",\"frontRecordTime\":2,\"afterRecordTime\":5}}");
        }
        AxiomHubDataManager.getInstance().setDeviceSerial("Q55661122");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void thePickedCamerasEventRecordingIsSaved() throws Exception {
        AxiomSettingActivity settings = Robolectric.buildActivity(AxiomSettingActivity.class).setup().get();
        settings.findViewById(R.id.eventVideoParameterSetting).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        EventVideoSettingActivity page = Robolectric.buildActivity(EventVideoSettingActivity.class, opened).setup().get();
        TextView channel = page.findViewById(R.id.videoChannelTv);
        TextView bitRate = page.findViewById(R.id.constantBitRateEdt);
        // The page first loads camera 1, shown as "1", and its stream 101 bit rate of 2048.
        waitFor(() -> "1".contentEquals(channel.getText()) && "2048".contentEquals(bitRate.getText()));

        page.findViewById(R.id.videoChannelLl).performClick();
        // lLayout_content is the dialog's list of entries, one child per camera.
        ViewGroup cameras = ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        assertEquals(2, cameras.getChildCount());
        // The second entry is labelled "2", the id of the second camera channel.
        assertEquals("2", ((TextView) cameras.getChildAt(1)).getText().toString());
        cameras.getChildAt(1).performClick();
        // Picking camera 2 reloads stream 201, so the bit rate changes to 1024.
        waitFor(() -> "2".contentEquals(channel.getText()) && "1024".contentEquals(bitRate.getText()));

        page.findViewById(R.id.frontRecordTimeLl).performClick();
        ViewGroup times = ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        // The second entry of the pre-record time dialog, which the last assertion shows as "5s".
        times.getChildAt(1).performClick();
        // Going back saves the settings and finishes the page; the save is checked once
        // isFinishing turns true.
        page.onBackPressed();

        waitFor(page::isFinishing);
        String saved = hub.isapi.get(EVENT_RECORD + "201");
        // The body saved for stream 201 must hold frontRecordTime 5 and afterRecordTime 2.
        assertTrue(saved, saved.contains("\"frontRecordTime\":5") && saved.contains("\"afterRecordTime\":2"));
        // Stream 101, the camera not picked, keeps its frontRecordTime of 2.
        assertTrue(hub.isapi.get(EVENT_RECORD + "101").contains("\"frontRecordTime\":2"));
        // The page shows the new pre-record time with an "s" suffix.
        assertEquals("5s", ((TextView) page.findViewById(R.id.frontRecordTimeTv)).getText().toString());
    }
}
