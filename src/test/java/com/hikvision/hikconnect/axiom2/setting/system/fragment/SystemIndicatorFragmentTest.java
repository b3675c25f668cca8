/*
 * Starts a stub hub whose advanced configuration has both the always-on arm indicator and
 * pre-alarm turned off. It opens SystemOptionActivity and waits for the indicator fragment to show
 * the off icon. Tapping the icon must switch it to on at once, and pressing save must store the
 * indicator as true on the hub while pre-alarm stays false. The two helpers find the fragment's
 * view among the activity's fragments and read which drawable resource the switch image was made
 * from.
 */
package com.hikvision.hikconnect.axiom2.setting.system.fragment;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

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

/** The arming indicator kept lit, switched on and saved among the system options, is kept on the hub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SystemIndicatorFragmentTest {
    private static final String ADVANCE = "/ISAPI/SecurityCP/Configuration/advanceCfg";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q68024685", "ABCDEF", 1);
        hub.isapi.put(ADVANCE, "{\"AdvancedParameter\":{\"armIndicatorLightAlwaysOnEnabled\":false,\"preAlarmEnabled\":false}}");
        // The capabilities object is empty, so the hub supplies no option lists for this page.
        hub.isapi.put(ADVANCE + "/capabilities", "{\"AdvancedParameterCap\":{}}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024685");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void armIndicatorSwitchedOnIsSavedOnTheHub() throws Exception {
        SystemOptionActivity options = Robolectric.buildActivity(SystemOptionActivity.class).setup().get();
        // The page is held in a one-element array so the wait lambda can store the view it found.
        View[] page = new View[1];
        waitFor(() -> (page[0] = indicatorPage(options)) != null && icon(page[0]) == R.drawable.autologin_off);

        page[0].findViewById(R.id.armLedIv).performClick();
        // The icon is checked straight after the tap and before save, so it must change on the
        // page itself and not only after a reply from the hub.
        assertTrue(icon(page[0]) == R.drawable.autologin_on);
        page[0].findViewById(R.id.btn_save).performClick();

        // preAlarmEnabled must still be false in the saved body, so saving the one switch must
        // keep the other stored value as it was.
        waitFor(() -> hub.isapi.get(ADVANCE).contains("\"armIndicatorLightAlwaysOnEnabled\":true")
                && hub.isapi.get(ADVANCE).contains("\"preAlarmEnabled\":false"));
    }

    private static View indicatorPage(SystemOptionActivity options) {
        for (Fragment fragment : options.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SystemIndicatorFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static int icon(View page) {
        ImageView view = page.findViewById(R.id.armLedIv);
        // An image with no drawable yet gives 0, which matches neither icon resource. The wait
        // then keeps going instead of handing null to shadowOf.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
