/*
 * Checks that the event video page's bit rate field accepts digits and drops letters typed into
 * it. The test stubs a hub with one online camera channel mapped to stream 101 at a constant bit
 * rate of 2048, then opens the page and polls until the field shows 2048. It then clears the field
 * and sends key presses for 5 and the letter O through the field's KeyListener, and expects only
 * "5" to remain.
 */
package com.hikvision.hikconnect.axiom2.setting.eventvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The second-generation hub's event video page parses its bit rate field as a number on leaving: a letter typed into it is not taken. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class EventVideoConstantBitRateInputTest {
    /**
     * The test starts this cloud itself, and tearDown closes it after the test.
     */
    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theBitRateFieldTakesNoLetters() throws Exception {
        cloud = CloudServer.start();
        CloudState.Device hub = cloud.state.addDevice(SignedInAccount.ann(cloud), "Q24681357", "ABCDEF", 1);
        hub.model = "DS-PWA96-M-WE";
        // Channel 1 is online and maps to stream 101. The stream's capabilities, its settings and
        // its event record are all stubbed under that id.
        hub.isapi.put("/ISAPI/ContentMgmt/InputProxy/channels", "{\"channelList\":[{\"id\":1,\"name\":\"Gate\"}]}");
        hub.isapi.put("/ISAPI/ContentMgmt/InputProxy/channels/status", "{\"channelStatusList\":[{\"id\":1,\"online\":true,"
                + "\"streamingProxyChannelIdList\":[{\"streamingProxyChannelId\":\"101\"}]}]}");
        // The capability allows a bit rate from 32 to 8192. The stream currently holds 2048, the
        // value the loop below waits for.
        hub.isapi.put("/ISAPI/Streaming/channels/101/capabilities", "{\"video\":{\"constantBitRate\":{\"min\":32,\"max\":8192}}}");
        hub.isapi.put("/ISAPI/Streaming/channels/101", "{\"id\":\"101\",\"video\":{\"videoCodecType\":\"H.264\","
                + "\"videoQualityControlType\":\"CBR\",\"constantBitRate\":2048,\"videoResolutionWidth\":1920,\"videoResolutionHeight\":1080}}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/eventRecord/channels/101/capabilities", "{\"EventRecordCap\":{}}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/eventRecord/channels/101", "{\"EventRecord\":{\"id\":101,\"frontRecordTime\":2,\"afterRecordTime\":5}}");
        Axiom2DataManager.getInstance().setSerialNo("Q24681357");
        // The settings list's "video parameter" row starts this page with a plain intent.
        EventVideoSettingActivity page = Robolectric.buildActivity(EventVideoSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EventVideoSettingActivity.class)).setup().get();
        EditText bitRate = page.findViewById(R.id.constantBitRateEdt);
        // The loop tries up to 300 times with a 50 ms sleep each, about 15 seconds, and runs the
        // main looper's queued tasks on each pass. If 2048 never appears, the loop simply ends and
        // the final assertion decides.
        for (int i = 0; i < 300 && !"2048".contentEquals(bitRate.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The field is cleared so that only the keys sent below make up its text.
        bitRate.setText("");
        for (int key : new int[] {KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_O}) {
            // Each key goes straight to the field's KeyListener as a down event, so the test
            // exercises the listener's own filtering. KEYCODE_O is the letter O, not zero.
            bitRate.getKeyListener().onKeyDown(bitRate, bitRate.getText(), key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }

        // The listener takes the 5 and refuses the O, which leaves exactly "5".
        assertEquals("5", bitRate.getText().toString());
    }
}
