/*
 * Drives the event video page the way a user reaches it and checks that a picked pre-record time
 * reaches the hub. setUp seeds canned hub responses keyed by path in the device's isapi map: a
 * camera channel linked to stream 101, its stream settings and capabilities, and an event record
 * for channel 101. The test opens the hub settings, follows the started intent into the event
 * video page and picks a new pre-record time. It then backs out and reads the stored record from
 * the same map. tearDown closes the cloud after each test.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.eventvideo;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

/** The hub's event video page records a picked pre-record time on the hub's event recording of its camera channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class EventVideoSettingActivityTest {
    /**
     * Path of channel 101's event record; setUp seeds it and the test reads the saved copy back
     * under the same key.
     */
    private static final String EVENT_RECORD = "/ISAPI/SecurityCP/Configuration/eventRecord/channels/101";

    private CloudServer cloud;
    private CloudState.Device hub;

    /**
     * Runs before each test, so every test starts from a fresh cloud, a fresh device and the
     * seeded record.
     */
    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        // The channel list and its status link channel 1 to streaming proxy 101, the same id that
        // the stream and event record paths use.
        hub.isapi.put("/ISAPI/ContentMgmt/InputProxy/channels", "{\"channelList\":[{\"id\":1,\"name\":\"Gate\"}]}");
        hub.isapi.put("/ISAPI/ContentMgmt/InputProxy/channels/status", "{\"channelStatusList\":[{\"id\":1,\"online\":true,"
                + "\"streamingProxyChannelIdList\":[{\"streamingProxyChannelId\":\"101\"}]}]}");
        hub.isapi.put("/ISAPI/Streaming/channels/101/capabilities", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<StreamingChannel><Video><videoCodecType opt=\"H.264,H.265\">H.264</videoCodecType>"
                + "<constantBitRate min=\"32\" max=\"8192\">2048</constantBitRate></Video></StreamingChannel>");
        hub.isapi.put("/ISAPI/Streaming/channels/101", "{\"id\":\"101\",\"video\":{\"videoCodecType\":\"H.264\","
                + "\"videoQualityControlType\":\"CBR\",\"constantBitRate\":2048,\"videoResolutionWidth\":1920,\"videoResolutionHeight\":1080}}");
        hub.isapi.put(EVENT_RECORD + "/capabilities", "{\"EventRecordCap\":{}}");
        // The seeded record has a pre-record time of 2 and a post-record time of 5, the values the
        // page must show before any pick.
        hub.isapi.put(EVENT_RECORD, "{\"EventRecord\":{\"id\":101,\"frontRecordTime\":2,\"afterRecordTime\":5}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q55667788");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /**
     * Picking 5s as the pre-record time leaves the two values traded: 2/5 becomes 5/2 on screen
     * and in the saved record.
     */
    @Test
    public void aPickedPreRecordTimeIsSavedOnTheHub() throws Exception {
        AxiomSettingActivity settings = Robolectric.buildActivity(AxiomSettingActivity.class).setup().get();
        settings.findViewById(R.id.eventVideoParameterSetting).performClick();
        // The settings page starts the next screen without showing it; its recorded intent is used
        // to build the page with the same extras.
        Intent opened = shadowOf(settings).getNextStartedActivity();
        EventVideoSettingActivity page = Robolectric.buildActivity(EventVideoSettingActivity.class, opened).setup().get();
        // Views have no positions until they are laid out, so getTop is only meaningful after
        // this.
        layOut(page.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, page.findViewById(R.id.title_bar).getTop());
        TextView front = page.findViewById(R.id.frontRecordTimeTv);
        TextView after = page.findViewById(R.id.afterRecordTimeTv);
        TextView bitRate = page.findViewById(R.id.constantBitRateEdt);
        // Waits for both the event record (2s) and the stream settings (2048) to load, so the pick
        // is not overwritten by a late load.
        waitFor(() -> "2s".contentEquals(front.getText()) && "2048".contentEquals(bitRate.getText()));

        page.findViewById(R.id.frontRecordTimeLl).performClick();
        // Clicking the row opens a dialog whose item list is searched for the "5s" entry; each
        // child is cast to TextView, so any other child type fails the test.
        ViewGroup items = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        for (int i = 0; i < items.getChildCount(); i++) {
            if ("5s".contentEquals(((TextView) items.getChildAt(i)).getText())) {
                items.getChildAt(i).performClick();
            }
        }
        // After 5s is picked for the pre-record time, the post-record row is expected to show 2s,
        // the old pre-record value.
        assertEquals("2s", after.getText().toString());
        page.onBackPressed();

        // Backing out starts the save; the stored record is read only once the page is finishing.
        waitFor(page::isFinishing);
        String saved = hub.isapi.get(EVENT_RECORD);
        // The whole saved body is the assertion message, so a failure shows what was stored.
        assertTrue(saved, saved.contains("\"frontRecordTime\":5") && saved.contains("\"afterRecordTime\":2"));
        assertEquals("5s", front.getText().toString());
    }
}
