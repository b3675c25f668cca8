/*
 * Checks that the first-generation hub's fault detection page labels its AC power failure
 * detection time row. setUp gives the hub a range and a time of 150 seconds. The test waits until
 * that time is shown as 2min30s, then checks the row's words.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.systemoption;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The first-generation hub's fault detection page names its power failure detection time row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class FaultDetectWordsTest {
    private static final String FAULT = "/ISAPI/SecurityCP/Configuration/systemFaultCheck";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q55668812", "ABCDEF", 1);
        // The capability reply, with its 10 to 600 second range, is what makes the row appear.
        hub.isapi.put(FAULT + "/capabilities", "{\"FaultCheckParameterCap\":{\"ACcheckTime\":{\"@min\":10,\"@max\":600}}}");
        hub.isapi.put(FAULT, "{\"FaultCheckParameter\":{\"ACcheckTime\":150}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q55668812");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void thePowerFailureTimeRowShowsItsWord() throws Exception {
        SystemOptionActivity options = Robolectric.buildActivity(SystemOptionActivity.class).setup().get();
        // A text of 2min30s (150 s) shows the page has read both replies, so the row is in its
        // final state before its label is checked.
        waitFor(() -> faultPage(options) != null && faultPage(options).getView() != null
                && "2min30s".contentEquals(((TextView) faultPage(options).getView()
                .findViewById(R.id.acPowerFailureDetectTimeTv)).getText()));
        assertShows(faultPage(options).getView(), R.id.acPowerFailureDetectTimeLl, "AC power failure detection time");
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
