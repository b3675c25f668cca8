/*
 * Checks that the device time screen loads the hub's sounder time, bounds its picker by the hub's
 * capability and writes a picked value back to the hub. setUp fills the hub's ISAPI entries in a
 * test cloud and points AxiomHubDataManager at the same serial. The test then waits for the stored
 * value, answers the picker, and checks both the label and the hub document. waitForText lets the
 * test wait on the screen's background work.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.axiom2.util.StringUtils;
import com.hikvision.hikconnect.main.SignedInAccount;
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
import org.robolectric.shadows.ShadowActivity;

/** Picking a new sounder time on the hub's device time screen saves it on the hub and shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class DeviceTimeActivityTest {
    private static final String DEVICE_TIME = "/ISAPI/SecurityCP/Configuration/deviceTime";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        new LocalDeviceManagerTest().setUp();
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q22334455", "ABCDEF", 1);
        // Sounder time may run from 10 to 900; the picker's upper bound is checked against that
        // 900 below.
        hub.isapi.put(DEVICE_TIME + "/capabilities",
                "{\"DeviceTimeCap\":{\"sounderTime\":{\"@min\":10,\"@max\":900},\"permeterDelayTime\":{\"@min\":0,\"@max\":600}}}");
        hub.isapi.put(DEVICE_TIME, "{\"DeviceTime\":{\"sounderTime\":60,\"permeterDelayTime\":30}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q22334455");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aPickedSounderTimeIsSavedOnTheHub() throws Exception {
        DeviceTimeActivity activity = Robolectric.buildActivity(DeviceTimeActivity.class).setup().get();
        TextView sounderTime = activity.findViewById(R.id.alarmTimeTv);
        waitForText(sounderTime, StringUtils.formatDuration(60));

        activity.findViewById(R.id.alarmTimeLl).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The extra defaults to 0, so a picker opened without the capability's @max fails here.
        assertEquals(900, picker.intent.getIntExtra("com.hikvision.hikconnectEXTRA_RANGE_MAX", 0));
        // Answers the picker with RESULT_OK and 180, as if the user had picked it.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", 180));

        waitForText(sounderTime, StringUtils.formatDuration(180));
        assertTrue(hub.isapi.get(DEVICE_TIME).contains("\"sounderTime\":180"));
    }

    private static void waitForText(TextView view, String text) throws InterruptedException {
        // Ends early on a match; otherwise it runs at most 600 rounds of a 25 ms sleep, about 15
        // seconds. Each round lets background requests proceed and then runs what they posted to
        // the main looper.
        for (int i = 0; i < 600 && !text.contentEquals(view.getText()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, view.getText().toString());
    }
}
