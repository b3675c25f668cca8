/*
 * Takes one area's weekend exception from off to on, then through the weekend day picker, checking
 * the hub's stored time settings after each step. The switch shows the weekend days row and saves
 * weekendsExceptEnable true. The picker is built from the for-result intent the settings screen
 * started, a day is tapped, back is pressed and the result is handed back by hand. The final
 * checks read the days label and the stored WeekCfg list.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import java.util.ArrayList;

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
import org.robolectric.shadows.ShadowActivity;

/** An area's weekend exception switched on, and a weekend day picked for it, are saved on the hub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class WeekendExceptionTest {
    /**
     * Per-area time settings path; its /capabilities entry is set below.
     */
    private static final String TIMES = "/ISAPI/SecurityCP/Configuration/subSysTime";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q80246803", "ABCDEF", 1);
        // The exception starts off, so the days row should start hidden.
        hub.isapi.put(TIMES, "{\"List\":[{\"SubSysTime\":{\"id\":1,\"weekendsExceptEnable\":false}}]}");
        // The capability allows the exception and offers Sunday then Saturday, in that order.
        hub.isapi.put(TIMES + "/capabilities", "{\"SubSysTimeCap\":{\"weekendsExceptEnable\":true,"
                + "\"WeekCfg\":{\"dayOfWeek\":{\"@opt\":[\"Sunday\",\"Saturday\"]}}}}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/subSys/capabilities", "{\"SubSysCap\":{}}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[]}");
        Axiom2DataManager.getInstance().setSerialNo("Q80246803");
        // Site id 1 matches the only entry's id.
        Axiom2DataManager.getInstance().setCurrentSiteId(1);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void weekendDayPickedIsSavedOnTheHub() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SubsystemSettingActivity.class)
                .putExtra("intent_sub_enable", true).putExtra("intent_sub_name", "House")
                .putExtra("intent_sub_linked_area", new ArrayList<Integer>());
        SubsystemSettingActivity area = Robolectric.buildActivity(SubsystemSettingActivity.class, open).setup().get();
        View days = area.findViewById(R.id.weekendSettingLl);
        // Starting state: the exception switch row shown and the days row hidden while the stored
        // exception is off.
        waitFor(() -> area.findViewById(R.id.ll_except_weekend).getVisibility() == View.VISIBLE
                && days.getVisibility() == View.GONE);

        // Turning the switch on should show the days row and save the change.
        area.findViewById(R.id.iv_except_weekend).performClick();
        waitFor(() -> days.getVisibility() == View.VISIBLE);
        // A substring match on the stored body the save wrote.
        assertTrue(hub.isapi.get(TIMES).contains("\"weekendsExceptEnable\":true"));

        // the weekend list offers the hub's days; Sunday is picked
        days.performClick();
        ShadowActivity shadow = shadowOf(area);
        // The request is kept so the picker's result can be delivered to it later.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        WeekendSelectActivity weekend = Robolectric.buildActivity(WeekendSelectActivity.class, pick.intent).setup().get();
        RecyclerView rows = weekend.findViewById(R.id.weekendRv);
        // Width fixed at 1000 and height unspecified lets the list measure to fit all its rows,
        // then it is laid out at that height so position 0 has a view holder.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rows.layout(0, 0, 1000, rows.getMeasuredHeight());
        // Position 0 is Sunday, first in the offered days.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Back press finishes the picker, and the test expects it to leave RESULT_OK with the
        // chosen day.
        weekend.onBackPressed();
        // Robolectric does not pass results between activities built separately, so the picker's
        // code and intent are delivered to the settings screen by hand.
        shadow.receiveResult(pick.intent, shadowOf(weekend).getResultCode(), shadowOf(weekend).getResultIntent());

        // The label is compared with the app's own Sunday string, not a fixed word.
        waitFor(() -> ((TextView) area.findViewById(R.id.weekendSettingTv)).getText().toString()
                .contains(area.getString(R.string.sunday)));
        JsonObject house = JsonParser.parseString(hub.isapi.get(TIMES)).getAsJsonObject().getAsJsonArray("List")
                .get(0).getAsJsonObject().getAsJsonObject("SubSysTime");
        // The stored WeekCfg must hold exactly the one chosen day.
        assertEquals("[{\"dayOfWeek\":\"Sunday\"}]", house.get("WeekCfg").toString());
        assertEquals(Activity.RESULT_OK, shadowOf(weekend).getResultCode());
    }
}
