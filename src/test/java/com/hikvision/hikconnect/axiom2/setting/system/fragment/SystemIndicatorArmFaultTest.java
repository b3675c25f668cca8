/*
 * Opens SystemOptionActivity on a stub hub whose advanced configuration prevents arming on
 * zoneFault, and whose capabilities offer zoneFault and lowBattery. It then finds the indicator
 * fragment's fault list. The first row must show ticked and the second must not. After ticking the
 * second row and pressing save, both faults must appear in the hub's stored preventionOfArm array,
 * in capability order. The helpers find the fragment's view, lay out one row so its view holder
 * exists, and read that row's tick box.
 */
package com.hikvision.hikconnect.axiom2.setting.system.fragment;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Checkable;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.setting.system.SystemOptionActivity;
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
import org.robolectric.annotation.Config;

/** The faults that stop arming: the hub's chosen ones show ticked, and one more ticked is saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SystemIndicatorArmFaultTest {
    private static final String ADVANCE = "/ISAPI/SecurityCP/Configuration/advanceCfg";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q68024686", "ABCDEF", 1);
        // armWithFault is stored empty, so only preventionOfArm carries chosen faults.
        hub.isapi.put(ADVANCE, "{\"AdvancedParameter\":{\"armProcessEnabled\":true,"
                + "\"preventionOfArm\":[\"zoneFault\"],\"armWithFault\":[]}}");
        hub.isapi.put(ADVANCE + "/capabilities",
                "{\"AdvancedParameterCap\":{\"preventionOfArm\":{\"@opt\":[\"zoneFault\",\"lowBattery\"]}}}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024686");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void chosenFaultsShowTickedAndOneMoreTickedIsSaved() throws Exception {
        SystemOptionActivity options = Robolectric.buildActivity(SystemOptionActivity.class).setup().get();
        // A one-element array lets the wait lambda, which may capture only effectively final
        // locals, keep the RecyclerView it found for the steps after the wait.
        RecyclerView[] faults = new RecyclerView[1];
        waitFor(() -> indicatorPage(options) != null
                && (faults[0] = indicatorPage(options).findViewById(R.id.faultDetectRv)).getAdapter().getItemCount() == 2);

        assertTrue(ticked(row(faults[0], 0)));
        assertFalse(ticked(row(faults[0], 1)));
        // The tick is read back straight after the click, with no wait, so the row must change at
        // once, before saving.
        row(faults[0], 1).findViewById(R.id.select_cb).performClick();
        assertTrue(ticked(row(faults[0], 1)));
        indicatorPage(options).findViewById(R.id.btn_save).performClick();

        // The saved array must list zoneFault before lowBattery, the same order as the capability
        // options.
        waitFor(() -> hub.isapi.get(ADVANCE).contains("\"preventionOfArm\":[\"zoneFault\",\"lowBattery\"]"));
    }

    private static boolean ticked(View row) {
        View tick = row.findViewById(R.id.select_cb);
        // A missing tick box, or one that is not Checkable, counts as not ticked, since instanceof
        // is false for null.
        return tick instanceof Checkable && ((Checkable) tick).isChecked();
    }

    private static View indicatorPage(SystemOptionActivity options) {
        // Returns the view of the first SystemIndicatorFragment the activity's fragment manager
        // holds, or null before one is added. This is why the wait checks for null first.
        for (Fragment fragment : options.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SystemIndicatorFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static View row(RecyclerView rows, int position) {
        // Scrolling to the position, measuring at exactly 1000 by 4000 pixels and laying out make
        // the RecyclerView create a view holder there. findViewHolderForAdapterPosition gives null
        // for a position that has not been laid out.
        rows.scrollToPosition(position);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 4000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }
}
