/*
 * Opens the settings of area 2, Yard, against a stub hub where both areas have auto arming off,
 * and checks the screen against what the hub stores. One test taps the auto arming switch, then
 * parses the stored time list back to see Yard's entry saved with the time shown while area 1
 * keeps its original text. The other checks that the enable row's text carries the area number.
 * The area is picked by the current site id in Axiom2DataManager, while the enabled flag, name and
 * linked zones come as intent extras.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import java.util.ArrayList;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.FixMethodOrder;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An area's auto arming switched on in its settings is saved on the hub with the time shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the network test first: the hub client keeps the first cloud it meets
public class SubsystemSettingActivityTest {
    /**
     * Per-area time settings path; the stub keeps the last body written here.
     */
    private static final String TIMES = "/ISAPI/SecurityCP/Configuration/subSysTime";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // The serial here and the one given to Axiom2DataManager below must match so the screen
        // reaches this hub.
        hub = cloud.state.addDevice(ann, "Q80246802", "ABCDEF", 1);
        hub.isapi.put(TIMES, "{\"List\":[{\"SubSysTime\":{\"id\":1,\"autoArmingEnable\":false}},"
                + "{\"SubSysTime\":{\"id\":2,\"autoArmingEnable\":false}}]}");
        hub.isapi.put(TIMES + "/capabilities", "{\"SubSysTimeCap\":{}}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/subSys/capabilities", "{\"SubSysCap\":{}}");
        // A single zone with no area number, enough to answer the screen's zone request.
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[{\"Zone\":{\"id\":0,\"name\":\"Door\",\"status\":\"normal\"}}]}");
        Axiom2DataManager.getInstance().setSerialNo("Q80246802");
        // the area list opens the area it was tapped on
        Axiom2DataManager.getInstance().setCurrentSiteId(2);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void autoArmingSwitchedOnIsSavedOnTheHub() throws Exception {
        // The linked zones extra is an empty list, so no zone is linked.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SubsystemSettingActivity.class)
                .putExtra("intent_sub_enable", true).putExtra("intent_sub_name", "Yard")
                .putExtra("intent_sub_linked_area", new ArrayList<Integer>());
        SubsystemSettingActivity area = Robolectric.buildActivity(SubsystemSettingActivity.class, open).setup().get();
        OnScreen.layOut(area.findViewById(android.R.id.content));
        // The title bar must sit at the very top of the laid-out content.
        assertEquals(0, area.findViewById(R.id.title_bar).getTop());
        View time = area.findViewById(R.id.ly_auto_arm_time);
        // the area as the hub keeps it: no auto arming, its time row hidden
        waitFor(() -> "18:00".contentEquals(((TextView) area.findViewById(R.id.tv_auto_arm_time)).getText())
                && time.getVisibility() == View.GONE);

        // The click is expected both to show the time row and to write the area to the hub.
        area.findViewById(R.id.iv_auto_arm).performClick();

        waitFor(() -> time.getVisibility() == View.VISIBLE);
        // List index 1 is the entry with id 2, the area opened here.
        JsonObject yard = JsonParser.parseString(hub.isapi.get(TIMES)).getAsJsonObject().getAsJsonArray("List")
                .get(1).getAsJsonObject().getAsJsonObject("SubSysTime");
        assertTrue(yard.get("autoArmingEnable").getAsBoolean());
        // The hub's entry had no autoArming field, so the 18:00 shown before the click is what
        // gets saved.
        assertEquals("18:00", yard.get("autoArming").getAsString());
        // This exact text match needs the stored JSON with no spaces and with id before
        // autoArmingEnable, as written in setUp.
        assertTrue(hub.isapi.get(TIMES).contains("{\"id\":1,\"autoArmingEnable\":false}"));
    }

    @Test
    public void theEnableRowNamesTheArea() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SubsystemSettingActivity.class)
                .putExtra("intent_sub_enable", true).putExtra("intent_sub_name", "Yard")
                .putExtra("intent_sub_linked_area", new ArrayList<Integer>());
        SubsystemSettingActivity area = Robolectric.buildActivity(SubsystemSettingActivity.class, open).setup().get();
        // Only the current site id, 2, has to appear somewhere in the row's text.
        assertTrue(((TextView) area.findViewById(R.id.subsystemNameTv)).getText().toString().contains("2"));
    }
}
