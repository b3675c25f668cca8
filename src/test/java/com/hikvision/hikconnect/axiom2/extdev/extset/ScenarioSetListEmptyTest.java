/*
 * Seeds the same stub hub as ScenarioSetListActivityTest, then replaces relay 1 with one that has
 * no scenarios. The test opens the relay's scenario list from the module's settings page and
 * checks that the scroll area is hidden. It adds a manual latch scenario through the empty-state
 * add button, waits for the hub to store it and for the add page to finish, then passes the result
 * back. It expects the manual group and the scroll area to show. rowNamed, pick and layout are
 * private copies of helpers in ScenarioSetListActivityTest, and waitFor comes from OnScreen.
 */
package com.hikvision.hikconnect.axiom2.extdev.extset;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.extdev.extset.scenario.ScenarioAddActivity;
import com.hikvision.hikconnect.axiom2.extdev.extset.scenario.ScenarioSetListActivity;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * An output module's relay without scenarios, opened from the module's settings: once a scenario
 * is added, the scenario list is shown again (a class of its own: the hub client keeps the first
 * cloud it meets).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ScenarioSetListEmptyTest {
    private static final String OUTPUTS = "/ISAPI/SecurityCP/Configuration/outputs";

    private CloudServer cloud;
    /**
     * Kept so the test can replace the relay before the page opens and check what is saved
     * afterwards.
     */
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q97531864", "ABCDEF", 1);
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/outputModules",
                "{\"List\":[{\"OutputModule\":{\"id\":1,\"moduleType\":\"extendWireless\",\"related\":true}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/outputModules/capabilities", "{}");
        hub.isapi.put(OUTPUTS + "/capabilities", "{\"OutputCap\":{\"scenarioType\":{\"@opt\":[\"disarm\",\"manual\"]},"
                + "\"disarmCfg\":{\"relayMode\":{\"@opt\":[\"latch\",\"pulse\"]},\"contactStatus\":{\"@opt\":[\"open\",\"close\"]}},"
                + "\"manualCfg\":{\"relayMode\":{\"@opt\":[\"latch\",\"pulse\"]}}}}");
        hub.isapi.put(OUTPUTS, "{\"List\":[{\"Output\":{\"id\":1,\"name\":\"Relay 1\",\"outputModuleNo\":1,"
                + "\"scenarioType\":[\"disarm\"],\"disarmCfg\":{\"relayMode\":\"latch\",\"contactStatus\":\"open\"}}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/subSys", "{\"List\":[]}");
        Axiom2DataManager.getInstance().setSerialNo("Q97531864");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aRelayWithoutScenariosShowsTheListOnceOneIsAdded() throws Exception {
        // Overwrites the relay seeded in setUp with one whose scenario list is empty; this must
        // happen before the page opens so that the first load sees it.
        hub.isapi.put(OUTPUTS, "{\"List\":[{\"Output\":{\"id\":1,\"name\":\"Relay 1\",\"outputModuleNo\":1,"
                + "\"scenarioType\":[]}}]}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ExtDevSettingListActivity.class)
                .putExtra(ExtDevSettingListActivity.INTENT_OUTPUT_MODULE_ID, 1);
        ExtDevSettingListActivity module = Robolectric.buildActivity(ExtDevSettingListActivity.class, open).setup().get();
        RecyclerView options = module.findViewById(R.id.devOptionRv);
        View[] row = new View[1];
        waitFor(() -> (row[0] = rowNamed(options, module.getString(R.string.ax2_module_relay_scenario))) != null);
        row[0].findViewById(R.id.ll_defend_option_layout).performClick();
        ScenarioSetListActivity list = Robolectric.buildActivity(ScenarioSetListActivity.class,
                shadowOf(module).getNextStartedActivity()).setup().get();
        // With no scenarios the scroll area holding the scenario groups is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.eventScrollView).getVisibility());

        // The empty state has its own add button, separate from the one used when scenarios exist.
        list.findViewById(R.id.addLinkageEventTypeEmptyRl).performClick();
        ShadowActivity.IntentForResult adding = shadowOf(list).getNextStartedActivityForResult();
        ScenarioAddActivity add = Robolectric.buildActivity(ScenarioAddActivity.class, adding.intent).setup().get();
        add.findViewById(R.id.eventTypeTv).performClick();
        // The label chosen here leads to a manual scenario, which the wait below checks on the
        // hub.
        pick(add.getString(R.string.hand_mapping));
        add.findViewById(R.id.relayModeTv).performClick();
        pick(add.getString(R.string.ax2_output_status_latch));
        add.findViewById(R.id.saveBtn).performClick();
        // The save finishes asynchronously, so the test waits until the hub holds a manual
        // scenario and the add page is finishing.
        waitFor(() -> hub.isapi.get(OUTPUTS).contains("\"manual\"") && add.isFinishing());
        // Feeds the add page's result code and data to the list, since the two activities were
        // built separately.
        shadowOf(list).receiveResult(adding.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        // The list refreshes after the result, so the test waits for the manual group before it
        // checks the scroll area.
        waitFor(() -> list.findViewById(R.id.eventManualGl).getVisibility() == View.VISIBLE);
        // Once one scenario exists, the scroll area is shown again.
        assertEquals(View.VISIBLE, list.findViewById(R.id.eventScrollView).getVisibility());
    }

    /** The option row whose name is the given text, once the list has laid it out. */
    private static View rowNamed(RecyclerView list, String name) {
        // Looks only at the children laid out now, without scrolling, so a row outside the visible
        // window yields null; the caller polls it through waitFor.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = list.getChildAt(i).findViewById(R.id.nameTv);
            if (nameView != null && name.contentEquals(nameView.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the item of the given name in the action sheet shown last. */
    private static void pick(String name) {
        // Takes the newest dialog and scrolls through it position by position, because only
        // visible items have views. It clicks the matching item's root, then runs the main
        // looper's pending tasks before returning. Throws if no item matches.
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView items = sheet.findViewById(R.id.rv_list);
        for (int position = 0; position < items.getAdapter().getItemCount(); position++) {
            items.scrollToPosition(position);
            layout(items);
            for (int i = 0; i < items.getChildCount(); i++) {
                ViewGroup item = (ViewGroup) items.getChildAt(i);
                if (name.contentEquals(((TextView) item.findViewById(R.id.tv_name)).getText())) {
                    item.findViewById(R.id.ly_root).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no item " + name);
    }

    private static void layout(RecyclerView list) {
        // Lays out the list through the shared OnScreen helper so that its child views exist.
        layOut(list);
    }
}
