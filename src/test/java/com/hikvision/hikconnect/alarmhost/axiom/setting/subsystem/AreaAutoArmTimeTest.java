/*
 * Runs one test: an area's auto-arm time shows the stored value, takes a new time from the clock
 * dialog, and writes it to the hub. setUp seeds the schedule capability, area 1's schedule with
 * auto-arm at 08:00, and an empty zone status. It also points AxiomHubDataManager at this hub and
 * area 1. The test opens SubsystemSettingActivity, picks 22:30 and checks both the row text and
 * the JSON stored at the area's own path. waitForText polls the row text while running main-looper
 * tasks.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.hikvision.hikconnect.alarmhost.R;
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

/**
 * An area's auto-arm time, picked on the clock its row opens, is saved in the hub's area schedule
 * and shown on the row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AreaAutoArmTimeTest {
    /**
     * Schedule path: capabilities under "/capabilities", the list at the path itself, and a single
     * area's schedule written under "/<id>".
     */
    private static final String SUB_SYS_TIME = "/ISAPI/SecurityCP/Configuration/subSysTime";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q24681363", "ABCDEF", 1);
        // The capability turns auto-arming on, so the settings page offers the auto-arm time row.
        hub.isapi.put(SUB_SYS_TIME + "/capabilities", "{\"SubSysTimeCap\":{\"autoArmingEnable\":true}}");
        // Area 1 with auto-arm on at 08:00 and the other switches off; 08:00 is the first text the
        // test waits for.
        hub.isapi.put(SUB_SYS_TIME, "{\"List\":[{\"SubSysTime\":{\"id\":1,\"autoArmingEnable\":true,\"autoArming\":\"08:00\","
                + "\"autoDisarmingEnable\":false,\"lateWarningEnable\":false}}]}");
        // An empty zone list is stored so that a request for zone status gets a valid body.
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q24681363");
        // Area 1 matches the id in the stored schedule and the "/1" path checked at the end.
        AxiomHubDataManager.getInstance().setCurrentSubsystemId(1);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aPickedAutoArmTimeIsSavedAndShown() throws Exception {
        // The intent_sub_enable extra is set to true when opening the settings page.
        Intent open = new Intent().putExtra("intent_sub_enable", true);
        SubsystemSettingActivity settings = Robolectric.buildActivity(SubsystemSettingActivity.class, open).setup().get();
        TextView shown = settings.findViewById(R.id.tv_auto_arm_time);
        // Waits until the loaded schedule shows 08:00, so the click below acts on loaded data.
        waitForText(shown, "08:00");

        settings.findViewById(R.id.ly_auto_arm_time).performClick();
        // The cast fails with ClassCastException if the row opens any dialog other than a
        // TimePickerDialog.
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 22 hours and 30 minutes directly on the dialog's picker, skipping any touch on the
        // clock.
        clock.updateTime(22, 30);
        // The positive button confirms the time; the later waits depend on this confirm starting
        // the save.
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitForText(shown, "22:30");
        // The saved body is parsed, not matched as text, and must carry autoArming "22:30" under
        // SubSysTime at the area path.
        assertEquals("22:30", JsonParser.parseString(hub.isapi.get(SUB_SYS_TIME + "/1")).getAsJsonObject()
                .getAsJsonObject("SubSysTime").get("autoArming").getAsString());
    }

    /**
     * Polls up to 300 times, sleeping 50 ms each time, so it gives up after about 15 seconds. It
     * stops as soon as the text matches; contentEquals compares the CharSequence without
     * converting it.
     */
    private static void waitForText(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 300 && !text.contentEquals(view.getText()); i++) {
            Thread.sleep(50);
            // Runs the tasks queued on the main looper, so results posted back from background
            // work can update the view between sleeps.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On timeout this fails showing the expected and actual text; when the loop ended early it
        // simply passes.
        assertEquals(text, view.getText().toString());
    }
}
