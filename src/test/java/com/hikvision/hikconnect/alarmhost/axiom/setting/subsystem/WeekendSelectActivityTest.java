/*
 * Checks the weekend-day picker end to end for area 1 of a hub whose schedule already has Saturday
 * as a weekend day. The test waits until Saturday is listed, then opens the picker from the
 * settings screen, taps Sunday and leaves. It then hands the picker's result back by hand. Last,
 * it waits for the schedule to be sent to the hub and for Sunday to be listed, and checks that
 * both days were saved.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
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
import org.robolectric.shadows.ShadowActivity;

/** An area's weekend days, picked from its settings, are saved in the hub's area schedule and listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class WeekendSelectActivityTest {
    private static final String SUB_SYS_TIME = "/ISAPI/SecurityCP/Configuration/subSysTime";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q24681361", "ABCDEF", 1);
        // The two weekend choices, in this order, become the picker's rows, so Sunday is at
        // position 1.
        hub.isapi.put(SUB_SYS_TIME + "/capabilities", "{\"SubSysTimeCap\":{\"weekendsExceptEnable\":true,"
                + "\"WeekCfg\":{\"dayOfWeek\":{\"@opt\":[\"Saturday\",\"Sunday\"]}}}}");
        // Every timed feature is switched off so the screen only has to handle the weekend setup.
        // Saturday starts out picked.
        hub.isapi.put(SUB_SYS_TIME, "{\"List\":[{\"SubSysTime\":{\"id\":1,\"autoArmingEnable\":false,"
                + "\"autoDisarmingEnable\":false,\"lateWarningEnable\":false,\"weekendsExceptEnable\":true,"
                + "\"WeekCfg\":[{\"dayOfWeek\":\"Saturday\"}]}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q24681361");
        AxiomHubDataManager.getInstance().setCurrentSubsystemId(1);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aPickedWeekendDayIsSavedInTheAreaSchedule() throws Exception {
        Intent open = new Intent().putExtra("intent_sub_enable", true);
        SubsystemSettingActivity settings = Robolectric.buildActivity(SubsystemSettingActivity.class, open).setup().get();
        View weekend = settings.findViewById(R.id.weekendSettingLl);
        TextView listed = settings.findViewById(R.id.weekendSettingTv);
        String saturday = settings.getString(R.string.saturday);
        // Each wait loop polls at most 300 times, 50 ms apart, about 15 s in all. It runs pending
        // main-thread work each time so the network results posted back get handled.
        for (int i = 0; i < 300 && !listed.getText().toString().contains(saturday); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        weekend.performClick();
        // The picker is opened for a result. The recorded request keeps the Intent that must be
        // passed back with the answer below.
        ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
        WeekendSelectActivity picker = Robolectric.buildActivity(WeekendSelectActivity.class, asked.intent).setup().get();
        RecyclerView days = picker.findViewById(R.id.weekendRv);
        // The list is given a fixed 480 by 800 size and laid out so that its rows get bound.
        // Without this, findViewHolderForAdapterPosition would return null.
        days.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        days.layout(0, 0, 480, 800);
        // Position 1 is Sunday, added to the Saturday already picked.
        days.findViewHolderForAdapterPosition(1).itemView.performClick();
        picker.onBackPressed();
        // Robolectric does not pass a finished activity's result to its caller, so the picker's
        // result code and Intent are delivered by hand.
        shadowOf(settings).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The save is a write to area 1's own path, so the test waits for that key to show up in
        // the hub's map.
        for (int i = 0; i < 300 && !hub.isapi.containsKey(SUB_SYS_TIME + "/1"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String sunday = settings.getString(R.string.sunday);
        for (int i = 0; i < 300 && !listed.getText().toString().contains(sunday); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        JsonArray saved = JsonParser.parseString(hub.isapi.get(SUB_SYS_TIME + "/1")).getAsJsonObject()
                .getAsJsonObject("SubSysTime").getAsJsonArray("WeekCfg");
        // Both days must be in the saved WeekCfg: the pick adds Sunday and keeps Saturday.
        assertEquals(2, saved.size());
        assertTrue(saved.toString().contains("Sunday") && saved.toString().contains("Saturday"));
        assertTrue(listed.getText().toString().contains(sunday));
    }
}
