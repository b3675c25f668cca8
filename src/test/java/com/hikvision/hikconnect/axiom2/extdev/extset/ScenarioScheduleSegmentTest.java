/*
 * Seeds a stub hub whose relay 1 on output module 1 has a manual scenario, with capabilities that
 * offer schedule and manual. The test follows the path from the module's settings through the
 * scenario list to the add page. There it picks the schedule type, checks that the second time
 * segment is hidden, and turns on the first segment's switch so that its start and end rows show.
 * The row, pick and wait helpers come from ScenarioSetListActivityTest in the same package.
 */
package com.hikvision.hikconnect.axiom2.extdev.extset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.extdev.extset.scenario.ScenarioAddActivity;
import com.hikvision.hikconnect.axiom2.extdev.extset.scenario.ScenarioSetListActivity;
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

/**
 * A schedule scenario added to an output module's relay: its time segments start off (no rows shown, no
 * second segment), and the first segment's switch turns it on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ScenarioScheduleSegmentTest {
    private static final String OUTPUTS = "/ISAPI/SecurityCP/Configuration/outputs";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q97531865", "ABCDEF", 1);
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/outputModules",
                "{\"List\":[{\"OutputModule\":{\"id\":1,\"moduleType\":\"extendWireless\",\"related\":true}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/outputModules/capabilities", "{}");
        // Schedule is offered as a scenario type so the type sheet opened below can list it;
        // manual comes with its relay modes.
        hub.isapi.put(OUTPUTS + "/capabilities", "{\"OutputCap\":{\"scenarioType\":{\"@opt\":[\"schedule\",\"manual\"]},"
                + "\"manualCfg\":{\"relayMode\":{\"@opt\":[\"latch\",\"pulse\"]}}}}");
        // The relay starts with a manual scenario in latch mode, so the schedule added below is
        // its second type.
        hub.isapi.put(OUTPUTS, "{\"List\":[{\"Output\":{\"id\":1,\"name\":\"Relay 1\",\"outputModuleNo\":1,"
                + "\"scenarioType\":[\"manual\"],\"manualCfg\":{\"relayMode\":\"latch\"}}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/subSys", "{\"List\":[]}");
        Axiom2DataManager.getInstance().setSerialNo("Q97531865");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aNewSchedulesFirstSegmentIsTurnedOnByItsSwitch() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ExtDevSettingListActivity.class)
                .putExtra(ExtDevSettingListActivity.INTENT_OUTPUT_MODULE_ID, 1);
        ExtDevSettingListActivity module = Robolectric.buildActivity(ExtDevSettingListActivity.class, open).setup().get();
        RecyclerView options = module.findViewById(R.id.devOptionRv);
        View[] row = new View[1];
        // Polls until the scenario row is laid out; the array carries the row out of the lambda.
        ScenarioSetListActivityTest.waitFor(() -> (row[0] = ScenarioSetListActivityTest.rowNamed(options, module.getString(R.string.ax2_module_relay_scenario))) != null);
        row[0].findViewById(R.id.ll_defend_option_layout).performClick();
        // The next activity is not started by itself, so it is built from the intent the click
        // recorded.
        ScenarioSetListActivity list = Robolectric.buildActivity(ScenarioSetListActivity.class,
                shadowOf(module).getNextStartedActivity()).setup().get();
        list.findViewById(R.id.addLinkageEventTypeLl).performClick();
        // The add page is started for a result, so its intent is taken from the for-result record.
        ScenarioAddActivity add = Robolectric.buildActivity(ScenarioAddActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        // The whole content view is laid out so that view positions can be checked.
        OnScreen.layOut(add.findViewById(android.R.id.content));
        // After layout the title bar sits at the very top of the content view.
        assertEquals(0, add.findViewById(R.id.title_bar).getTop());
        add.findViewById(R.id.eventTypeTv).performClick();
        // pick taps the item in the most recent action sheet, which the type click has just
        // opened.
        ScenarioSetListActivityTest.pick(add.getString(R.string.ax2_module_schedule));
        // A new schedule shows no second time segment.
        assertEquals(View.GONE, add.findViewById(R.id.scheduleTimeTwoLl).getVisibility());

        // The first segment starts off; clicking its switch turns it on.
        add.findViewById(R.id.scheduleTimeOneSwitchIv).performClick();
        // Both the start row and the end row of the first segment appear once it is switched on.
        assertEquals(View.VISIBLE, add.findViewById(R.id.scheduleTimeStartOneLl).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.scheduleTimeEndOneLl).getVisibility());
    }
}
