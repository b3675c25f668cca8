/*
 * Builds the stub cloud and hub inside the test itself, with an advanced configuration whose
 * capabilities are empty, and opens SystemOptionActivity. The checks run once the indicator
 * fragment shows and the disarm prompt row is gone. The arm indicator switch and the save button
 * must then carry their labels, and the disarm prompt switch must not be shown. The save label is
 * taken from the app's own string resource.
 */
package com.hikvision.hikconnect.axiom2.setting.system.fragment;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.setting.system.SystemOptionActivity;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The system indicator page names its switches, and hides the disarm prompt switch the hub lacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SystemIndicatorWordsTest {
    private static final String ADVANCE = "/ISAPI/SecurityCP/Configuration/advanceCfg";

    /**
     * The cloud is set inside the test rather than in a setUp method; tearDown closes it after
     * each run.
     */
    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theSwitchesAreNamed() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q68024687", "ABCDEF", 1);
        hub.isapi.put(ADVANCE, "{\"AdvancedParameter\":{\"armIndicatorLightAlwaysOnEnabled\":false,\"preAlarmEnabled\":false}}");
        hub.isapi.put(ADVANCE + "/capabilities", "{\"AdvancedParameterCap\":{}}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024687");

        SystemOptionActivity options = Robolectric.buildActivity(SystemOptionActivity.class).setup().get();
        View[] page = new View[1];
        waitFor(() -> (page[0] = indicatorPage(options)) != null
                && page[0].findViewById(R.id.disarmArmBroadcastingLl).getVisibility() == View.GONE);

        assertShows(page[0], R.id.armLedIv, "Arm indicator always on");
        // The expected text is read from the activity's resources, so the check follows whatever
        // hc_public_save holds.
        assertShows(page[0], R.id.btn_save, options.getString(R.string.hc_public_save));
        // isShown is false if the view or any of its parents is not visible, so the GONE row hides
        // this switch too.
        assertFalse(page[0].findViewById(R.id.disarmArmBroadcastingIv).isShown());
    }

    private static View indicatorPage(SystemOptionActivity options) {
        for (Fragment fragment : options.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SystemIndicatorFragment) {
                return fragment.getView();
            }
        }
        return null;
    }
}
