/*
 * Checks the English label on each of the six rows of the event video page. The test stubs a hub
 * whose camera channel maps to stream 101, this time with resolution options in the stream
 * capability, plus an event record of 2 s before and 5 s after. It opens the page and waits until
 * the front record time reads 2s and the resolution row is visible, then checks every row's label
 * under the content view.
 */
package com.hikvision.hikconnect.axiom2.setting.eventvideo;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The event video page names each of its setting rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class EventVideoSettingWordsTest {
    /**
     * The event record for stream 101 is stubbed at this path.
     */
    private static final String EVENT_RECORD = "/ISAPI/SecurityCP/Configuration/eventRecord/channels/101";

    /**
     * The test starts this cloud itself, and tearDown closes it after the test.
     */
    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theRowsShowTheirWords() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q24681358", "ABCDEF", 1);
        hub.model = "DS-PWA96-M-WE";
        hub.isapi.put("/ISAPI/ContentMgmt/InputProxy/channels", "{\"channelList\":[{\"id\":1,\"name\":\"Gate\"}]}");
        hub.isapi.put("/ISAPI/ContentMgmt/InputProxy/channels/status", "{\"channelStatusList\":[{\"id\":1,\"online\":true,"
                + "\"streamingProxyChannelIdList\":[{\"streamingProxyChannelId\":\"101\"}]}]}");
        // Unlike the other event video tests, this capability lists width options 1920 and 1280
        // and height options 1080 and 720. The resolution row checked below depends on them.
        hub.isapi.put("/ISAPI/Streaming/channels/101/capabilities", "{\"video\":{\"constantBitRate\":{\"min\":32,\"max\":8192},"
                + "\"videoResolutionWidth\":{\"opt\":\"1920,1280\"},\"videoResolutionHeight\":{\"opt\":\"1080,720\"}}}");
        hub.isapi.put("/ISAPI/Streaming/channels/101", "{\"id\":\"101\",\"video\":{\"videoCodecType\":\"H.264\","
                + "\"videoQualityControlType\":\"CBR\",\"constantBitRate\":2048,\"videoResolutionWidth\":1920,\"videoResolutionHeight\":1080}}");
        hub.isapi.put(EVENT_RECORD + "/capabilities", "{\"EventRecordCap\":{}}");
        hub.isapi.put(EVENT_RECORD, "{\"EventRecord\":{\"id\":101,\"frontRecordTime\":2,\"afterRecordTime\":5}}");
        Axiom2DataManager.getInstance().setSerialNo("Q24681358");

        EventVideoSettingActivity page = Robolectric.buildActivity(EventVideoSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EventVideoSettingActivity.class)).setup().get();
        TextView front = page.findViewById(R.id.frontRecordTimeTv);
        // The labels are checked only once the record has loaded and the resolution row is
        // visible, since assertShows is given that row too.
        waitFor(() -> "2s".contentEquals(front.getText()) && page.findViewById(R.id.videoResolutionLl).getVisibility() == View.VISIBLE);
        // The activity's content view is the root that all six rows are looked up under.
        View screen = page.findViewById(android.R.id.content);
        // Each row is checked by its id and its English label.
        assertShows(screen, R.id.videoChannelLl, "Video channel");
        assertShows(screen, R.id.videoCodecTypeLl, "Stream type");
        assertShows(screen, R.id.videoQualityControlTypeLl, "Video quality control type");
        assertShows(screen, R.id.videoResolutionLl, "Resolution");
        assertShows(screen, R.id.frontRecordTimeLl, "Front record time");
        assertShows(screen, R.id.afterRecordTimeLl, "After record time");
    }
}
