/*
 * Seeds a stub hub whose relay 1 on module 1 has a disarm scenario, with capabilities that offer
 * disarm and manual. The test opens the scenario list from the module's settings page, adds a
 * manual scenario in latch mode and saves it. It checks that the hub's stored outputs now hold
 * both the manual and the disarm scenario. It then hands the add page's result back to the list
 * and waits until the manual group shows latch beside the disarm group. The package-visible
 * helpers rowNamed, pick, layout and waitFor are also called from other test classes in this
 * package.
 */
package com.hikvision.hikconnect.axiom2.extdev.extset;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import java.util.function.BooleanSupplier;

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
 * An output module's relay, opened from the module's settings: a manual scenario added to it is
 * saved on the hub beside the one it had, and the scenario list shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ScenarioSetListActivityTest {
    private static final String OUTPUTS = "/ISAPI/SecurityCP/Configuration/outputs";

    private CloudServer cloud;
    /**
     * Kept so the test can check what the add page saved on the hub.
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
        // Offers disarm and manual with their relay modes and contact states, so the add page can
        // show either type and its settings.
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
    public void aManualScenarioAddedToTheRelayIsSavedOnTheHubAndListed() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ExtDevSettingListActivity.class)
                .putExtra(ExtDevSettingListActivity.INTENT_OUTPUT_MODULE_ID, 1);
        ExtDevSettingListActivity module = Robolectric.buildActivity(ExtDevSettingListActivity.class, open).setup().get();
        RecyclerView options = module.findViewById(R.id.devOptionRv);
        View[] row = new View[1];
        waitFor(() -> (row[0] = rowNamed(options, module.getString(R.string.ax2_module_relay_scenario))) != null);
        row[0].findViewById(R.id.ll_defend_option_layout).performClick();

        // The intent the click recorded must target the scenario list, which is then built from
        // it.
        Intent scenarios = shadowOf(module).getNextStartedActivity();
        assertEquals(ScenarioSetListActivity.class.getName(), scenarios.getComponent().getClassName());
        ScenarioSetListActivity list = Robolectric.buildActivity(ScenarioSetListActivity.class, scenarios).setup().get();
        layOut(list.findViewById(android.R.id.content));
        // After layout the title bar sits at the very top of the content view.
        assertEquals(0, list.findViewById(R.id.title_bar).getTop());
        // The relay starts with only a disarm scenario, so the disarm group is visible and the
        // manual group is not.
        assertEquals(View.VISIBLE, list.findViewById(R.id.eventDisarmGl).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.eventManualGl).getVisibility());

        list.findViewById(R.id.addLinkageEventTypeLl).performClick();
        // The add page is started for a result; the record keeps the intent that is later used to
        // hand the result back.
        ShadowActivity.IntentForResult adding = shadowOf(list).getNextStartedActivityForResult();
        ScenarioAddActivity add = Robolectric.buildActivity(ScenarioAddActivity.class, adding.intent).setup().get();
        add.findViewById(R.id.eventTypeTv).performClick();
        pick(add.getString(R.string.hand_mapping));
        add.findViewById(R.id.relayModeTv).performClick();
        pick(add.getString(R.string.ax2_output_status_latch));
        // With both the type and the relay mode chosen, save is enabled.
        assertTrue(add.findViewById(R.id.saveBtn).isEnabled());
        add.findViewById(R.id.saveBtn).performClick();

        // The save finishes asynchronously, so the test waits until the hub holds a manual
        // scenario and the add page is finishing.
        waitFor(() -> hub.isapi.get(OUTPUTS).contains("\"manual\"") && add.isFinishing());
        assertTrue(hub.isapi.get(OUTPUTS).contains("\"manualCfg\":{\"relayMode\":\"latch\"}"));
        // The existing disarm scenario must survive beside the new one.
        assertTrue(hub.isapi.get(OUTPUTS).contains("\"disarm\""));
        // Feeds the add page's result code and data to the list, since the two activities were
        // built separately.
        shadowOf(list).receiveResult(adding.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        // The list refreshes after the result, so the test waits for the manual group to appear.
        waitFor(() -> list.findViewById(R.id.eventManualGl).getVisibility() == View.VISIBLE);
        assertEquals(add.getString(R.string.ax2_output_status_latch),
                ((TextView) list.findViewById(R.id.manualRelayModeTv)).getText().toString());
        // The disarm group is still shown after the refresh.
        assertEquals(View.VISIBLE, list.findViewById(R.id.eventDisarmGl).getVisibility());
    }

    /** The option row whose name is the given text, once the list has laid it out. */
    static View rowNamed(RecyclerView list, String name) {
        // Looks only at the children laid out now, without scrolling, so a row outside the visible
        // window yields null; callers poll it through waitFor.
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
    static void pick(String name) {
        // Takes the newest dialog and scrolls through it position by position, because only
        // visible items have views. It clicks the matching item's root, then runs the main
        // looper's pending tasks so the choice takes effect before returning. Throws if no item
        // matches.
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

    static void layout(RecyclerView list) {
        // Lays out the list through the shared OnScreen helper so that its child views exist.
        layOut(list);
    }

    /**
     * Polls up to 300 times, sleeping 50 ms and then running pending main-looper tasks each time,
     * so background work gets about 300 × 50 = 15000 ms. The final assert checks the condition
     * once more and fails the test if it never held.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
