/*
 * Checks that the event video page's stream picker lists only streams that have an id, and that
 * picking one loads that stream. Channel 1's status names three entries: stream 101, an entry with
 * no id, and stream 102. Streams 101 and 102 are stubbed alike except for their bit rates, 2048
 * and 512. The test waits for 2048, opens the picker and expects two rows, then picks the second,
 * "Sub stream". It then waits for the bit rate to turn to 512 and for the stream row to read Sub
 * stream.
 */
package com.hikvision.hikconnect.axiom2.setting.eventvideo;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowDialog;

/** The hub's event video page lists the camera's streams that have an id and switches to a picked one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class EventVideoStreamPickerTest {
    /**
     * The test starts this cloud itself, and tearDown closes it after the test.
     */
    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aStreamWithoutIdDoesNotCancelThePicker() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q24681357", "ABCDEF", 1);
        hub.model = "DS-PWA96-M-WE";
        hub.isapi.put("/ISAPI/ContentMgmt/InputProxy/channels", "{\"channelList\":[{\"id\":1,\"name\":\"Gate\"}]}");
        // The empty object in the middle of the list is the stream entry without a
        // streamingProxyChannelId.
        hub.isapi.put("/ISAPI/ContentMgmt/InputProxy/channels/status", "{\"channelStatusList\":[{\"id\":1,\"online\":true,"
                + "\"streamingProxyChannelIdList\":[{\"streamingProxyChannelId\":\"101\"},{},{\"streamingProxyChannelId\":\"102\"}]}]}");
        // The two streams differ only in bit rate, so the value shown tells which stream's
        // settings were loaded.
        for (String[] s : new String[][] {{"101", "2048"}, {"102", "512"}}) {
            hub.isapi.put("/ISAPI/Streaming/channels/" + s[0] + "/capabilities", "{\"video\":{\"constantBitRate\":{\"min\":32,\"max\":8192}}}");
            hub.isapi.put("/ISAPI/Streaming/channels/" + s[0], "{\"id\":\"" + s[0] + "\",\"video\":{\"videoCodecType\":\"H.264\","
                    + "\"videoQualityControlType\":\"CBR\",\"constantBitRate\":" + s[1] + ",\"videoResolutionWidth\":1920,\"videoResolutionHeight\":1080}}");
        }
        String eventRecord = "/ISAPI/SecurityCP/Configuration/eventRecord/channels/101";
        hub.isapi.put(eventRecord + "/capabilities", "{\"EventRecordCap\":{}}");
        hub.isapi.put(eventRecord, "{\"EventRecord\":{\"id\":101,\"frontRecordTime\":2,\"afterRecordTime\":5}}");
        Axiom2DataManager.getInstance().setSerialNo("Q24681357");

        EventVideoSettingActivity page = Robolectric.buildActivity(EventVideoSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EventVideoSettingActivity.class)).setup().get();
        TextView bitRate = page.findViewById(R.id.constantBitRateEdt);
        TextView stream = page.findViewById(R.id.videoCodecTypeTv);
        waitFor(() -> "2048".contentEquals(bitRate.getText()));

        // The dialog shown before the click is remembered so the check can tell whether the click
        // opened a new dialog. It may be null.
        Dialog before = ShadowDialog.getLatestDialog();
        page.findViewById(R.id.videoCodecTypeLl).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue("the stream picker opens", picker != null && picker != before);
        RecyclerView items = picker.findViewById(R.id.rv_list);
        // Only two rows appear, so the entry without an id is left out rather than listed or
        // ending the list.
        assertEquals(2, items.getAdapter().getItemCount());
        RecyclerView.ViewHolder sub = items.getAdapter().createViewHolder(items, 0);
        // Position 1 holds the second stream with an id, 102, and must be labelled "Sub stream".
        items.getAdapter().bindViewHolder(sub, 1);
        assertEquals("Sub stream", ((TextView) sub.itemView.findViewById(R.id.tv_name)).getText().toString());
        sub.itemView.findViewById(R.id.ly_root).performClick();

        // Picking it loads stream 102, whose bit rate is 512.
        waitFor(() -> "512".contentEquals(bitRate.getText()));
        assertEquals("Sub stream", stream.getText().toString());
    }
}
