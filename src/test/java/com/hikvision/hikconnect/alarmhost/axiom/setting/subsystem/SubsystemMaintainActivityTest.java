/*
 * Checks the hub's area maintenance screen from start to finish against a local cloud server that
 * holds the hub's ISAPI replies. setUp signs in a single account, adds one hub and fills in its
 * configuration answers. The test then opens the hub settings and taps area management. On the
 * enable tab it checks both areas and what tapping one opens. On the common-area tab it links one
 * more area, leaves the page, and waits until the new link list reaches the hub. The two helpers
 * find a tab's list once its fragment has a view, and read a row's text.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.setting.AxiomSettingActivity;
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The hub's area maintenance, opened from its settings: the enable tab lists the hub's areas with their state and a
 * tapped one opens its settings; the common-area tab lists the areas that can be linked, and one more linked is saved
 * on the hub when the page is left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SubsystemMaintainActivityTest {
    /**
     * Base of every ISAPI path this hub answers. Each reply is keyed by the full path in
     * hub.isapi.
     */
    private static final String CONFIG = "/ISAPI/SecurityCP/Configuration";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q66778899", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        DeviceManager.getDevice("Q66778899").remote();
        // isSptPublicSubSys true is what gives the maintenance page a common-area tab besides the
        // enable tab.
        hub.isapi.put(CONFIG + "/capabilities", "{\"HostConfigCap\":{\"isSptPublicSubSys\":true}}");
        // the settings page loads these with the capabilities: a hub that refused them would end its load early
        hub.isapi.put(CONFIG + "/advanceCfg/capabilities", "{}");
        hub.isapi.put(CONFIG + "/advanceCfg", "{}");
        // Two areas: area 1 is enabled with zones 1 and 2, area 2 is disabled with no zones. They
        // become the two rows of the enable tab.
        hub.isapi.put(CONFIG + "/subSys", "{\"List\":[{\"SubSys\":{\"id\":1,\"enabled\":true,\"linkageZones\":[1,2]}},"
                + "{\"SubSys\":{\"id\":2,\"enabled\":false,\"linkageZones\":[]}}]}");
        hub.isapi.put(CONFIG + "/subSys/capabilities", "{\"SubSysCap\":{\"zoneNo\":{\"@min\":1,\"@max\":32}}}");
        // Common areas are numbered 1 to 4.
        hub.isapi.put(CONFIG + "/publicSubSys/capabilities", "{\"PublicSubSysCap\":{\"subSystemNo\":{\"@min\":1,\"@max\":4}}}");
        // Common area 1 already links area 2, so that area's row starts checked.
        hub.isapi.put(CONFIG + "/publicSubSys", "{\"List\":[{\"PublicSubSys\":{\"id\":1,\"enabled\":true,\"linkageCommon\":[2]}}]}");
        // The screens read the serial from this shared holder, so it must be set before any
        // activity is built.
        AxiomHubDataManager.getInstance().setDeviceSerial("Q66778899");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void areasAreListedAndACommonAreaLinkIsSaved() throws Exception {
        AxiomSettingActivity settings = Robolectric.buildActivity(AxiomSettingActivity.class).setup().get();
        // The area management row is tapped only once the settings page has stored the hub's
        // configuration capabilities. Otherwise the opened page could start without them.
        waitFor(() -> CapabilityManager.getInstance().getConfigCap("Q66778899") != null);
        settings.findViewById(R.id.subsystemManagement).performClick();
        // Robolectric records the Intent instead of starting it, so the maintenance page is built
        // by hand from that same Intent.
        Intent opened = shadowOf(settings).getNextStartedActivity();
        SubsystemMaintainActivity page = Robolectric.buildActivity(SubsystemMaintainActivity.class, opened).setup().get();

        RecyclerView areas = list(page, SubsystemEnableFragment.class);
        waitFor(() -> areas.getChildCount() == 2);
        assertEquals(page.getString(R.string.subsystem_name_format, 1), text(areas.getChildAt(0), R.id.tv_channel_name));
        assertEquals(page.getString(R.string.enabled), text(areas.getChildAt(0), R.id.tv_status));
        assertEquals(page.getString(R.string.disabled), text(areas.getChildAt(1), R.id.tv_status));
        // The second row is area 2, the disabled one.
        areas.getChildAt(1).performClick();
        Intent area = shadowOf(page).getNextStartedActivity();
        assertEquals(SubsystemSettingActivity.class.getName(), area.getComponent().getClassName());
        // The flag passed on is false because area 2 is disabled. The default of true makes a
        // missing extra fail this check.
        assertFalse(area.getBooleanExtra("intent_sub_enable", true));
        // Tapping a row also stores its id as the current area, and that is how the settings
        // screen knows which area to load.
        assertEquals(2, AxiomHubDataManager.getInstance().getCurrentSubsystemId());

        page.findViewById(R.id.common_subsystem_maintain_rb).performClick();
        RecyclerView common = list(page, CommonSubsystemMaintainFragment.class);
        // The test expects three rows, starting at area 2. So the second row is area 3, which
        // matches the [2,3] saved below.
        waitFor(() -> common.getChildCount() == 3);
        assertEquals(page.getString(R.string.subsystem_name_format, 2), text(common.getChildAt(0), R.id.tv_channel_name));
        assertTrue(((CheckBox) common.getChildAt(0).findViewById(R.id.select_cb)).isChecked());
        assertFalse(((CheckBox) common.getChildAt(1).findViewById(R.id.select_cb)).isChecked());
        common.getChildAt(1).performClick();
        // The check is re-read after the tap because the row's state may only be redrawn on a
        // later main-thread pass.
        waitFor(() -> ((CheckBox) common.getChildAt(1).findViewById(R.id.select_cb)).isChecked());

        // Nothing is sent on the tap itself; leaving the page is what sends common area 1's new
        // link list, which now includes area 3.
        page.onBackPressed();
        waitFor(() -> hub.isapi.getOrDefault(CONFIG + "/publicSubSys/1", "").contains("\"linkageCommon\":[2,3]"));
        assertTrue(page.isFinishing());
    }

    private static RecyclerView list(SubsystemMaintainActivity page, Class<? extends Fragment> tab) throws InterruptedException {
        // A one-slot array lets the lambda hand back the fragment, since a captured local must
        // stay effectively final.
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                // A fragment is only taken once it has a view, because the list is looked up
                // inside that view. If several match, the last one wins.
                if (tab.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return found[0].requireView().findViewById(R.id.subsystemRv);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
