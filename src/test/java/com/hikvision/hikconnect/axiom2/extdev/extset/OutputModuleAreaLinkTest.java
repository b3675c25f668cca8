/*
 * Seeds a stub hub with output module 2, output capabilities, an empty area list and two relays:
 * the hub's own relay (id 1, module 0) and the module's relay (id 2). The test then drives the
 * module's settings page to link area 1 to the module's relay. It checks that the link lands on
 * output 2 and not on output 1, and that the row shows the area name. It also checks that, once
 * the page reads the relay back from the hub, the scenario row still opens relay 2's scenarios.
 * The helpers read the hub's stored outputs back as JSON and find option rows by their visible
 * name.
 */
package com.hikvision.hikconnect.axiom2.extdev.extset;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.constant.SubStatusEnum;
import com.hikvision.hikconnect.axiom2.extdev.extset.scenario.ScenarioSetListActivity;
import com.hikvision.hikconnect.axiom2.main.model.SubsysInfo;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import java.util.Collections;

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
import org.robolectric.shadows.ShadowDialog;

/**
 * An output module's relay linked to an area: the hub saves the link on that relay, and the relay
 * the page reads back afterwards is still the module's own (not an output of another module), so its
 * scenario row opens that relay's scenarios.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class OutputModuleAreaLinkTest {
    /**
     * Path of the hub's outputs resource: setUp seeds it, and output() reads the saved state back
     * from it.
     */
    private static final String OUTPUTS = "/ISAPI/SecurityCP/Configuration/outputs";

    private CloudServer cloud;
    /**
     * Kept so the test can read back what the page saved on the hub.
     */
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q86420975", "ABCDEF", 1);
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/outputModules",
                "{\"List\":[{\"OutputModule\":{\"id\":2,\"moduleType\":\"extendWireless\",\"related\":true}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/outputModules/capabilities", "{}");
        hub.isapi.put(OUTPUTS + "/capabilities", "{\"OutputCap\":{\"subSystemNo\":{\"@min\":1,\"@max\":1},"
                + "\"scenarioType\":{\"@opt\":[\"disarm\",\"manual\"]}}}");
        // the hub's own relay (module 0) and the relay of output module 2
        hub.isapi.put(OUTPUTS, "{\"List\":["
                + "{\"Output\":{\"id\":1,\"name\":\"Hub relay\",\"outputModuleNo\":0,\"heartBeatInterval\":30,\"subSystem\":[]}},"
                + "{\"Output\":{\"id\":2,\"name\":\"Garage\",\"outputModuleNo\":2,\"heartBeatInterval\":30,\"subSystem\":[],"
                + "\"scenarioType\":[\"disarm\"],\"disarmCfg\":{\"relayMode\":\"latch\",\"contactStatus\":\"open\"}}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/subSys", "{\"List\":[]}");
        Axiom2DataManager.getInstance().setSerialNo("Q86420975");
        // Area 1 is named here so that the first row of the area picker, clicked below, is this
        // area.
        Axiom2DataManager.getInstance().setSubsysInfos(
                Collections.singletonList(new SubsysInfo(1, SubStatusEnum.disarm, "Hall")));
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theRelayLinkedToAnAreaStaysTheModulesRelay() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ExtDevSettingListActivity.class)
                .putExtra(ExtDevSettingListActivity.INTENT_OUTPUT_MODULE_ID, 2);
        ExtDevSettingListActivity module = Robolectric.buildActivity(ExtDevSettingListActivity.class, open).setup().get();
        RecyclerView options = module.findViewById(R.id.devOptionRv);
        View[] row = new View[1];
        // The row exists only after the page has loaded, so the lookup is polled; the one-element
        // array lets the lambda hand the found row out.
        waitFor(() -> (row[0] = rowNamed(options, module.getString(R.string.relate_subsys))) != null);
        row[0].findViewById(R.id.ll_defend_option_layout).performClick();

        // tick the hall in the picker and confirm
        RecyclerView areas = ShadowDialog.getLatestDialog().findViewById(R.id.rv_content);
        // The dialog's list has no child views to click until it has been laid out.
        layout(areas);
        areas.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_confirm).performClick();

        // The save finishes asynchronously, so the hub's stored outputs are polled until relay 2
        // carries area 1; relay 1, the hub's own, must still have no areas.
        waitFor(() -> "[1]".equals(output(2).get("subSystem").toString()));
        assertEquals("[]", output(1).get("subSystem").toString());
        // The expected row value is the area-name format filled with area number 1.
        String hall = module.getString(R.string.subsystem_name_format, 1);
        waitFor(() -> hall.contentEquals(((TextView) rowNamed(options, module.getString(R.string.relate_subsys))
                .findViewById(R.id.valueTv)).getText()));

        // the page reads the relay back from the hub after the save (the copy it saved lacks the
        // heartbeat the hub keeps): the scenario row then opens the scenarios of the relay it holds
        Intent[] scenarios = new Intent[1];
        // The click is repeated until the shared output info has a heartbeat interval, which only
        // the hub's copy (seeded as 30) carries; the intent kept is the one from the last click.
        waitFor(() -> {
            rowNamed(options, module.getString(R.string.ax2_module_relay_scenario))
                    .findViewById(R.id.ll_defend_option_layout).performClick();
            scenarios[0] = shadowOf(module).getNextStartedActivity();
            return Axiom2DataManager.getInstance().getOutputInfo().heartBeatInterval != null;
        });
        // The relay read back must be the module's relay, id 2, not the hub relay with id 1.
        assertEquals(2, Axiom2DataManager.getInstance().getOutputInfo().id);
        ScenarioSetListActivity list = Robolectric.buildActivity(ScenarioSetListActivity.class, scenarios[0]).setup().get();
        // Relay 2 was seeded with a disarm scenario, so its scenario list shows the disarm group.
        assertEquals(View.VISIBLE, list.findViewById(R.id.eventDisarmGl).getVisibility());
    }

    /** The output of the given id as the hub keeps it. */
    private JsonObject output(int id) {
        // Parses the JSON stored at the outputs path on each call, so it sees the latest save; the
        // test fails if no output has the id.
        for (JsonElement item : JsonParser.parseString(hub.isapi.get(OUTPUTS)).getAsJsonObject().getAsJsonArray("List")) {
            JsonObject output = item.getAsJsonObject().getAsJsonObject("Output");
            if (output.get("id").getAsInt() == id) {
                return output;
            }
        }
        throw new AssertionError("no output " + id);
    }

    /** The option row whose name is the given text (the list scrolled to it), or null. */
    private static View rowNamed(RecyclerView list, String name) {
        // A RecyclerView only creates views for rows in its window, so the list is scrolled to
        // each position in turn and laid out; the first matching child is returned, or null once
        // the last position has been passed.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            layout(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView nameView = list.getChildAt(i).findViewById(R.id.nameTv);
                if (nameView != null && name.contentEquals(nameView.getText())) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    private static void layout(RecyclerView list) {
        // Lays out the list through the shared OnScreen helper so that its child views exist.
        layOut(list);
    }
}
