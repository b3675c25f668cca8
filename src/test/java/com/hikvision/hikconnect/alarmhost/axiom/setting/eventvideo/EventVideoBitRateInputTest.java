/*
 * Covers the bit rate field on the hub's event video page. Each test starts its own CloudServer,
 * since the two need different answers, and tearDown closes it. Each test then stores the hub's
 * answers for camera channels, channel status, stream capabilities, stream settings and event
 * recording. Both tests open the page from the hub's setting screen and poll until the loaded
 * values appear. The first test types a digit and a letter into the bit rate field; the second
 * checks that a stream without a constant bit rate leaves the field empty.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.eventvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.setting.AxiomSettingActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The hub's event video page parses its bit rate field as a number on leaving: a letter typed into it is not taken. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class EventVideoBitRateInputTest {
    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theBitRateFieldTakesNoLetters() throws Exception {
        cloud = CloudServer.start();
        CloudState.Device hub = cloud.state.addDevice(SignedInAccount.ann(cloud), "Q55667788", "ABCDEF", 1);
        // The model is set before the settings page is opened, so the page sees it when it loads.
        hub.model = "DS-PWA32-HG";
        // A single camera channel, id 1.
        hub.isapi.put("/ISAPI/ContentMgmt/InputProxy/channels", "{\"channelList\":[{\"id\":1,\"name\":\"Gate\"}]}");
        // The status answer maps channel 1 to stream 101, which decides the paths the page reads
        // next.
        hub.isapi.put("/ISAPI/ContentMgmt/InputProxy/channels/status", "{\"channelStatusList\":[{\"id\":1,\"online\":true,"
                + "\"streamingProxyChannelIdList\":[{\"streamingProxyChannelId\":\"101\"}]}]}");
        // XML capability for stream 101: a constant bit rate range of 32 to 8192 with 2048 as its
        // value.
        hub.isapi.put("/ISAPI/Streaming/channels/101/capabilities", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<StreamingChannel><Video><videoCodecType opt=\"H.264,H.265\">H.264</videoCodecType>"
                + "<constantBitRate min=\"32\" max=\"8192\">2048</constantBitRate></Video></StreamingChannel>");
        // JSON settings for stream 101: a CBR stream whose constant bit rate of 2048 the field
        // should show.
        hub.isapi.put("/ISAPI/Streaming/channels/101", "{\"id\":\"101\",\"video\":{\"videoCodecType\":\"H.264\","
                + "\"videoQualityControlType\":\"CBR\",\"constantBitRate\":2048,\"videoResolutionWidth\":1920,\"videoResolutionHeight\":1080}}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/eventRecord/channels/101/capabilities", "{\"EventRecordCap\":{}}");
        // Event record settings for stream 101: 2 seconds before and 5 after.
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/eventRecord/channels/101", "{\"EventRecord\":{\"id\":101,\"frontRecordTime\":2,\"afterRecordTime\":5}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q55667788");
        // The hub's setting screen reads the serial from the shared hub data set just above.
        AxiomSettingActivity settings = Robolectric.buildActivity(AxiomSettingActivity.class).setup().get();
        settings.findViewById(R.id.eventVideoParameterSetting).performClick();
        // The event video row starts a plain activity, not one for a result, so
        // getNextStartedActivity picks up its intent.
        Intent opened = shadowOf(settings).getNextStartedActivity();
        EventVideoSettingActivity page = Robolectric.buildActivity(EventVideoSettingActivity.class, opened).setup().get();
        EditText bitRate = page.findViewById(R.id.constantBitRateEdt);
        // Polls up to 300 rounds of 50 ms until the loaded 2048 is shown; clearing the field
        // earlier would let the load overwrite it afterwards.
        for (int i = 0; i < 300 && !"2048".contentEquals(bitRate.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Cleared so that the keys below are the only input.
        bitRate.setText("");
        for (int key : new int[] {KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_O}) {
            // Keys go straight to the field's KeyListener, which accepts or drops each key the way
            // typing would.
            bitRate.getKeyListener().onKeyDown(bitRate, bitRate.getText(), key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }

        // The 5 is kept and the letter O is dropped, leaving "5".
        assertEquals("5", bitRate.getText().toString());
    }

    @Test
    public void aStreamWithoutAConstantBitRateLeavesTheFieldEmpty() throws Exception {
        cloud = CloudServer.start();
        // A different serial from the first test, with an answer set of its own.
        CloudState.Device hub = cloud.state.addDevice(SignedInAccount.ann(cloud), "Q55667789", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        hub.isapi.put("/ISAPI/ContentMgmt/InputProxy/channels", "{\"channelList\":[{\"id\":1,\"name\":\"Gate\"}]}");
        hub.isapi.put("/ISAPI/ContentMgmt/InputProxy/channels/status", "{\"channelStatusList\":[{\"id\":1,\"online\":true,"
                + "\"streamingProxyChannelIdList\":[{\"streamingProxyChannelId\":\"101\"}]}]}");
        hub.isapi.put("/ISAPI/Streaming/channels/101/capabilities", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<StreamingChannel><Video><videoCodecType opt=\"H.264,H.265\">H.264</videoCodecType>"
                + "<constantBitRate min=\"32\" max=\"8192\">2048</constantBitRate></Video></StreamingChannel>");
        // a variable bit rate stream: the device sends no constant bit rate
        hub.isapi.put("/ISAPI/Streaming/channels/101", "{\"id\":\"101\",\"video\":{\"videoCodecType\":\"H.264\","
                + "\"videoQualityControlType\":\"VBR\",\"videoResolutionWidth\":1920,\"videoResolutionHeight\":1080}}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/eventRecord/channels/101/capabilities", "{\"EventRecordCap\":{}}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/eventRecord/channels/101", "{\"EventRecord\":{\"id\":101,\"frontRecordTime\":2,\"afterRecordTime\":5}}");
        // The serial used by the setting screen when it opens the event video page.
        AxiomHubDataManager.getInstance().setDeviceSerial("Q55667789");
        AxiomSettingActivity settings = Robolectric.buildActivity(AxiomSettingActivity.class).setup().get();
        settings.findViewById(R.id.eventVideoParameterSetting).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        EventVideoSettingActivity page = Robolectric.buildActivity(EventVideoSettingActivity.class, opened).setup().get();
        TextView resolution = page.findViewById(R.id.videoResolutionTv);
        // Waits on the resolution field, because the bit rate field is expected to stay empty and
        // so cannot show when loading is done; width 1920 and height 1080 are shown as
        // "1920*1080".
        for (int i = 0; i < 300 && !"1920*1080".contentEquals(resolution.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("1920*1080", resolution.getText().toString());
        // With no constantBitRate in the answer, the field is left empty rather than given a
        // default number.
        assertEquals("", ((EditText) page.findViewById(R.id.constantBitRateEdt)).getText().toString());
    }
}
