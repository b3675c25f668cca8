/*
 * Checks that a front record time picked on the event video page is written to the hub's event
 * record on leaving. setUp stubs a hub whose camera channel 1 maps to stream 101, a stream at 2048
 * with an event record of 2 s before and 5 s after, and tearDown closes the cloud. The test waits
 * for both loads, then picks 5s from the front record time dialog. It expects the after time row
 * to read 2s, presses back, waits for the page to finish, and reads the record the page stored on
 * the hub.
 */
package com.hikvision.hikconnect.axiom2.setting.eventvideo;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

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

/** The second-generation hub's event video page saves a picked pre-record time on the hub's camera channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class EventVideoSettingActivityTest {
    /**
     * The page reads the event record from this path and saves it there, and the test reads the
     * saved JSON back from the same path.
     */
    private static final String EVENT_RECORD = "/ISAPI/SecurityCP/Configuration/eventRecord/channels/101";

    private CloudServer cloud;
    /**
     * The hub is kept in a field so the test can read what the page wrote into its isapi map.
     */
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q24681357", "ABCDEF", 1);
        hub.model = "DS-PWA96-M-WE";
        hub.isapi.put("/ISAPI/ContentMgmt/InputProxy/channels", "{\"channelList\":[{\"id\":1,\"name\":\"Gate\"}]}");
        hub.isapi.put("/ISAPI/ContentMgmt/InputProxy/channels/status", "{\"channelStatusList\":[{\"id\":1,\"online\":true,"
                + "\"streamingProxyChannelIdList\":[{\"streamingProxyChannelId\":\"101\"}]}]}");
        hub.isapi.put("/ISAPI/Streaming/channels/101/capabilities", "{\"video\":{\"constantBitRate\":{\"min\":32,\"max\":8192}}}");
        hub.isapi.put("/ISAPI/Streaming/channels/101", "{\"id\":\"101\",\"video\":{\"videoCodecType\":\"H.264\","
                + "\"videoQualityControlType\":\"CBR\",\"constantBitRate\":2048,\"videoResolutionWidth\":1920,\"videoResolutionHeight\":1080}}");
        hub.isapi.put(EVENT_RECORD + "/capabilities", "{\"EventRecordCap\":{}}");
        hub.isapi.put(EVENT_RECORD, "{\"EventRecord\":{\"id\":101,\"frontRecordTime\":2,\"afterRecordTime\":5}}");
        Axiom2DataManager.getInstance().setSerialNo("Q24681357");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aPickedPreRecordTimeIsSavedOnTheHub() throws Exception {
        // The settings list's "video parameter" row starts this page with a plain intent.
        EventVideoSettingActivity page = Robolectric.buildActivity(EventVideoSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EventVideoSettingActivity.class)).setup().get();
        // Once OnScreen.layOut has laid out the content, the title bar must start at its top, at
        // 0.
        OnScreen.layOut(page.findViewById(android.R.id.content));
        assertEquals(0, page.findViewById(R.id.title_bar).getTop());
        TextView front = page.findViewById(R.id.frontRecordTimeTv);
        TextView after = page.findViewById(R.id.afterRecordTimeTv);
        TextView bitRate = page.findViewById(R.id.constantBitRateEdt);
        // The wait covers both loads: the event record's 2 shows as "2s" and the stream's bit rate
        // shows 2048.
        waitFor(() -> "2s".contentEquals(front.getText()) && "2048".contentEquals(bitRate.getText()));
        // The channel row shows the channel id 1, not the stream id 101.
        assertEquals("1", ((TextView) page.findViewById(R.id.videoChannelTv)).getText().toString());

        page.findViewById(R.id.frontRecordTimeLl).performClick();
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        // The row is built with view type 0 and bound at position 1, which must read "5s", so the
        // second picker entry is 5 seconds.
        RecyclerView.ViewHolder five = items.getAdapter().createViewHolder(items, 0);
        items.getAdapter().bindViewHolder(five, 1);
        assertEquals("5s", ((TextView) five.itemView.findViewById(R.id.tv_name)).getText().toString());
        // Clicking the row's ly_root picks that entry.
        five.itemView.findViewById(R.id.ly_root).performClick();
        // Once 5s is picked, the after time row must read 2s, not the 5 from the stub.
        assertEquals("2s", after.getText().toString());
        // Pressing back is what saves. The test waits until the page is finishing before reading
        // the stored record.
        page.onBackPressed();

        waitFor(page::isFinishing);
        String saved = hub.isapi.get(EVENT_RECORD);
        // The saved JSON is the failure message, so a mismatch shows what was written. It must
        // hold front 5 and after 2.
        assertTrue(saved, saved.contains("\"frontRecordTime\":5") && saved.contains("\"afterRecordTime\":2"));
        // The front row keeps showing the picked 5s.
        assertEquals("5s", front.getText().toString());
    }
}
