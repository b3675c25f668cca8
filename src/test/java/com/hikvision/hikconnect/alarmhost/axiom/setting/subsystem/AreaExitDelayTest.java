/*
 * The first test shows an area's 30-second exit delay, picks one minute in TimeSelectActivity,
 * returns the result to SubsystemSettingActivity, and checks the row and the hub's stored
 * schedule. The second test opens LinkedAreaActivity with area 2 linked and areas 2 and 3
 * linkable, ticks area 3, and checks the int array handed back. setUp seeds the schedule
 * capability, area 1's schedule and an empty zone status, and selects that hub and area.
 * waitForText polls a TextView while running main-looper tasks.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.view.TimeSelectActivity;
import com.hikvision.hikconnect.axiom2.util.StringUtils;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * An area's exit delay, picked from the time list its settings open, is saved in the hub's area
 * schedule and shown; the list of areas an area may be linked to shows each with its check and
 * hands back the areas ticked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AreaExitDelayTest {
    /**
     * Schedule path; a single area's schedule is saved under "/<id>", read back below as "/1".
     */
    private static final String SUB_SYS_TIME = "/ISAPI/SecurityCP/Configuration/subSysTime";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q24681362", "ABCDEF", 1);
        // Exit delay may range from 0 to 255, so the picker is expected to offer values in that
        // range.
        hub.isapi.put(SUB_SYS_TIME + "/capabilities", "{\"SubSysTimeCap\":{\"exitDelay\":{\"@min\":0,\"@max\":255}}}");
        // Area 1 starts with a 30-second exit delay and its other switches off.
        hub.isapi.put(SUB_SYS_TIME, "{\"List\":[{\"SubSysTime\":{\"id\":1,\"autoArmingEnable\":false,"
                + "\"autoDisarmingEnable\":false,\"lateWarningEnable\":false,\"exitDelay\":30}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[]}");
        // The serial matches the hub added above, and the area id matches the stored schedule's id
        // 1.
        AxiomHubDataManager.getInstance().setDeviceSerial("Q24681362");
        AxiomHubDataManager.getInstance().setCurrentSubsystemId(1);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aPickedExitDelayIsSavedInTheAreaSchedule() throws Exception {
        Intent open = new Intent().putExtra("intent_sub_enable", true);
        SubsystemSettingActivity settings = Robolectric.buildActivity(SubsystemSettingActivity.class, open).setup().get();
        TextView shown = settings.findViewById(R.id.tv_exit_time);
        // The row must show 30 seconds in the same form StringUtils.formatDuration produces.
        waitForText(shown, StringUtils.formatDuration(30));

        settings.findViewById(R.id.ly_exit_delay).performClick();
        // The exit delay row starts the time picker for a result; the shadow records that request.
        ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
        TimeSelectActivity picker = Robolectric.buildActivity(TimeSelectActivity.class, asked.intent).setup().get();
        ListView times = picker.findViewById(R.id.lv_time);
        // A ListView creates child views only when measured and laid out, so it gets a fixed 480
        // by 800 size here; getChildAt returns null for rows that were never laid out.
        times.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        times.layout(0, 0, 480, 800);
        // Child 3 is expected to be the one-minute entry, which the next line checks before
        // clicking it.
        View oneMinute = times.getChildAt(3);
        assertEquals(StringUtils.formatDuration(60), ((TextView) oneMinute.findViewById(R.id.tv_time)).getText().toString());
        // Position and id are both 3, the same row that was just checked.
        times.performItemClick(oneMinute, 3, 3);
        // Laid out again so the rows are rebuilt with the new checked state.
        times.layout(0, 0, 480, 800);
        // The checked row must show the tick and carry the one-minute text.
        assertShows(times.getChildAt(3), R.id.iv_checked, StringUtils.formatDuration(60));
        // Back on the picker sets its result, which is then passed to the settings page by hand.
        picker.onBackPressed();
        shadowOf(settings).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The settings row must now read one minute, and the saved schedule must hold 60 seconds.
        waitForText(shown, StringUtils.formatDuration(60));
        assertEquals(60, JsonParser.parseString(hub.isapi.get(SUB_SYS_TIME + "/1")).getAsJsonObject()
                .getAsJsonObject("SubSysTime").get("exitDelay").getAsInt());
    }

    @Test
    public void anAreaTickedOnTheLinkedAreaListIsHandedBack() {
        // Area 2 is already linked and areas 2 and 3 may be linked, so the list holds two rows
        // with only the first ticked.
        Intent open = new Intent().putIntegerArrayListExtra("intent_sub_linked_area", new ArrayList<>(Arrays.asList(2)))
                .putIntegerArrayListExtra("intent_sub_can_link_area", new ArrayList<>(Arrays.asList(2, 3)));
        LinkedAreaActivity linked = Robolectric.buildActivity(LinkedAreaActivity.class, open).setup().get();
        layOut(linked.findViewById(android.R.id.content));
        // A top of 0 after layout means the title bar sits first in the content view.
        assertEquals("the title bar stands on top", 0, linked.findViewById(R.id.title_bar).getTop());
        RecyclerView areas = linked.findViewById(R.id.areaRv);
        RecyclerView.ViewHolder area3 = areas.getAdapter().createViewHolder(areas, 0);
        // Position 1 is area 3, the unticked one.
        areas.getAdapter().bindViewHolder(area3, 1);
        CheckBox tick = area3.itemView.findViewById(R.id.select_cb);
        assertFalse(tick.isChecked());
        area3.itemView.performClick();
        // Binding the same position again refreshes the holder's CheckBox from the adapter's
        // state, since the click alone is not assumed to redraw it.
        areas.getAdapter().bindViewHolder(area3, 1);
        assertTrue(tick.isChecked());

        linked.onBackPressed();
        // Back must return RESULT_OK with the ticked areas.
        assertEquals(Activity.RESULT_OK, shadowOf(linked).getResultCode());
        // The result comes back as an int array under result_sub_linked_area, not the Integer
        // lists passed in, and keeps area 2 before the newly ticked area 3.
        assertEquals("[2, 3]", Arrays.toString(shadowOf(linked).getResultIntent().getIntArrayExtra("result_sub_linked_area")));
    }

    /**
     * Tries up to 300 times with a 50 ms sleep, about 15 seconds in all, running main-looper tasks
     * between tries so posted updates reach the view.
     */
    private static void waitForText(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 300 && !text.contentEquals(view.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with both texts if the view never showed the expected one.
        assertEquals(text, view.getText().toString());
    }
}
