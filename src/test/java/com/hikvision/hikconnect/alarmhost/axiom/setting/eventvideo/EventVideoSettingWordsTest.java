/*
 * Opens the event video page from the hub settings and checks that each of its rows carries its
 * label. setUp seeds the same channel, stream and event record responses as the pre-record test,
 * with stream capabilities that also list width and height options. The test waits for the record
 * to load and then checks six rows against their string resources. tearDown closes the cloud after
 * each test.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.eventvideo;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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

/** The hub's event video page, opened from its settings, names each of its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class EventVideoSettingWordsTest {
    /**
     * Event record path for stream 101, which the channel status below links to channel 1.
     */
    private static final String EVENT_RECORD = "/ISAPI/SecurityCP/Configuration/eventRecord/channels/101";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q55667799", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        hub.isapi.put("/ISAPI/ContentMgmt/InputProxy/channels", "{\"channelList\":[{\"id\":1,\"name\":\"Gate\"}]}");
        hub.isapi.put("/ISAPI/ContentMgmt/InputProxy/channels/status", "{\"channelStatusList\":[{\"id\":1,\"online\":true,"
                + "\"streamingProxyChannelIdList\":[{\"streamingProxyChannelId\":\"101\"}]}]}");
        // The stream settings seed codec H.264, CBR at 2048 and 1920x1080.
        hub.isapi.put("/ISAPI/Streaming/channels/101", "{\"id\":\"101\",\"video\":{\"videoCodecType\":\"H.264\","
                + "\"videoQualityControlType\":\"CBR\",\"constantBitRate\":2048,\"videoResolutionWidth\":1920,\"videoResolutionHeight\":1080}}");
        // These capabilities also give resolution width and height options (1920/1280 and
        // 1080/720), which the pre-record test leaves out.
        hub.isapi.put("/ISAPI/Streaming/channels/101/capabilities", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<StreamingChannel><Video><videoCodecType opt=\"H.264,H.265\">H.264</videoCodecType>"
                + "<videoResolutionWidth opt=\"1920,1280\">1920</videoResolutionWidth>"
                + "<videoResolutionHeight opt=\"1080,720\">1080</videoResolutionHeight>"
                + "<constantBitRate min=\"32\" max=\"8192\">2048</constantBitRate></Video></StreamingChannel>");
        hub.isapi.put(EVENT_RECORD + "/capabilities", "{\"EventRecordCap\":{}}");
        hub.isapi.put(EVENT_RECORD, "{\"EventRecord\":{\"id\":101,\"frontRecordTime\":2,\"afterRecordTime\":5}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q55667799");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /**
     * Checks each row's label against the app's own string resources, so the check holds in
     * whatever locale those resources give.
     */
    @Test
    public void theRowsShowTheirWords() throws Exception {
        AxiomSettingActivity settings = Robolectric.buildActivity(AxiomSettingActivity.class).setup().get();
        settings.findViewById(R.id.eventVideoParameterSetting).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        // Built from the intent the settings page started, so the page gets the extras the real
        // tap passes.
        EventVideoSettingActivity video = Robolectric.buildActivity(EventVideoSettingActivity.class, opened).setup().get();
        View page = video.findViewById(android.R.id.content);
        TextView front = video.findViewById(R.id.frontRecordTimeTv);
        // The pre-record time showing "2s" marks the seeded record as loaded before any row is
        // checked.
        waitFor(() -> "2s".contentEquals(front.getText()));
        // Each call checks the row with the given id against the expected words.
        assertShows(page, R.id.videoChannelLl, video.getString(R.string.video_channel));
        assertShows(page, R.id.videoCodecTypeLl, video.getString(R.string.kStreamType));
        assertShows(page, R.id.videoQualityControlTypeLl, video.getString(R.string.video_quality_control_type));
        assertShows(page, R.id.videoResolutionLl, video.getString(R.string.kResolution));
        assertShows(page, R.id.frontRecordTimeLl, video.getString(R.string.front_record_time));
        assertShows(page, R.id.afterRecordTimeLl, video.getString(R.string.after_record_time));
    }
}
