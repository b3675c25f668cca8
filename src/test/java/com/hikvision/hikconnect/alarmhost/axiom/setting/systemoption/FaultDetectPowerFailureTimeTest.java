/*
 * Checks that the AC power failure detection time picker on a first-generation hub opens on the
 * hub's current time. Confirming it without moving it should therefore send the same value back.
 * The test opens the system options, waits for the fault detection page to show the loaded time
 * and opens the picker. It reads the fragment's private picker by reflection, confirms it and
 * waits for the hub's stored body to change.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.systemoption;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import java.lang.reflect.Field;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The first-generation hub's power failure detection time: its picker opens on the hub's time, so confirming keeps it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class FaultDetectPowerFailureTimeTest {
    private static final String FAULT = "/ISAPI/SecurityCP/Configuration/systemFaultCheck";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q55668811", "ABCDEF", 1);
        // The allowed range is 10 to 600 seconds.
        hub.isapi.put(FAULT + "/capabilities", "{\"FaultCheckParameterCap\":{\"ACcheckTime\":{\"@min\":10,\"@max\":600}}}");
        // 150 seconds is shown as 2min30s, because 150 = 2 × 60 + 30.
        hub.isapi.put(FAULT, "{\"FaultCheckParameter\":{\"ACcheckTime\":150}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q55668811");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void thePickerOpensOnTheHubsTime() throws Exception {
        SystemOptionActivity options = Robolectric.buildActivity(SystemOptionActivity.class).setup().get();
        // faultPage is called again on each poll because the fragment may not exist yet or may not
        // have a view. The row stays hidden until the capability reply is read.
        waitFor(() -> faultPage(options) != null && faultPage(options).getView() != null
                && faultPage(options).getView().findViewById(R.id.acPowerFailureDetectTimeLl).getVisibility() == View.VISIBLE);
        Fragment page = faultPage(options);
        waitFor(() -> "2min30s".contentEquals(((android.widget.TextView) page.getView()
                .findViewById(R.id.acPowerFailureDetectTimeTv)).getText()));

        page.getView().findViewById(R.id.acPowerFailureDetectTimeLl).performClick();
        // The picker is a private field of the fragment, so reflection is the only way to reach it
        // and confirm it.
        Field field = FaultDetectFragment.class.getDeclaredField("timePicker");
        field.setAccessible(true);
        OptionsPickerView<?> picker = (OptionsPickerView<?>) field.get(page);
        // returnData hands back the picker's current selection, just as if the user confirmed
        // without scrolling.
        picker.returnData();

        // The saved body is written with its own formatting, so a change from the exact original
        // string means a save arrived even though the value is the same.
        waitFor(() -> !hub.isapi.get(FAULT).equals("{\"FaultCheckParameter\":{\"ACcheckTime\":150}}"));
        // The body is passed as the failure message so a wrong value shows what was actually sent.
        assertTrue(hub.isapi.get(FAULT), hub.isapi.get(FAULT).contains("\"ACcheckTime\":150"));
    }

    /**
     * Returns the first FaultDetectFragment in the options activity, or null while none has been
     * added.
     */
    private static Fragment faultPage(SystemOptionActivity options) {
        for (Fragment fragment : options.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FaultDetectFragment) {
                return fragment;
            }
        }
        return null;
    }
}
