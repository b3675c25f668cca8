/*
 * Checks that the push page shows only its load button when the hub's cloud push settings are
 * missing, and that the button loads the page once they exist. setUp seeds the cloud push
 * capabilities and the other configuration answers but not the cloud push settings. The test waits
 * for the load button with the pager hidden, adds the settings and clicks load. It then waits for
 * the pager and a list of two rows.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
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

/** The push page that failed to load offers a load button, which loads it again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class PushActivityReloadTest {
    private static final String CONFIG = "/ISAPI/SecurityCP/Configuration/";
    /**
     * Path of the cloud push settings; setUp serves only its capabilities.
     */
    private static final String SEND_CLOUD = CONFIG + "sendCloud";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q68024682", "ABCDEF", 1);
        // The capabilities name two event flags, fire and gas.
        hub.isapi.put(SEND_CLOUD + "/capabilities", "{\"CloudCap\":{\"fireEventEnabled\":true,\"gasEventEnabled\":true}}");
        // Answers for the other configuration paths, seeded so that the cloud push settings are
        // the only answer left out.
        hub.isapi.put(CONFIG + "messageSendPhoneAdvanced/capabilities", "{\"PhoneAnvancedCap\":{}}");
        hub.isapi.put(CONFIG + "messageSendPhoneAdvanced", "{\"List\":[]}");
        hub.isapi.put(CONFIG + "zoneAlarmTimeFilter/capabilities", "{\"TimeCfgCap\":{}}");
        hub.isapi.put(CONFIG + "zoneAlarmTimeFilter", "{\"TimeCfg\":{\"zoneAlarmEventTimeIntervalFilterCfg\":0}}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024682");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void loadButtonLoadsThePageAgain() throws Exception {
        // the hub does not answer its cloud push settings yet: the page shows only the load button
        PushActivity push = Robolectric.buildActivity(PushActivity.class).setup().get();
        View load = push.findViewById(R.id.btn_load);
        // Waits for the failed-load state: the load button visible and the pager gone.
        waitFor(() -> load.getVisibility() == View.VISIBLE
                && push.findViewById(R.id.view_pager).getVisibility() == View.GONE);

        // The settings are added before the click, so the next load finds them.
        hub.isapi.put(SEND_CLOUD, "{\"Cloud\":{\"fireEventEnabled\":false,\"gasEventEnabled\":true}}");
        load.performClick();

        RecyclerView rows = push.findViewById(R.id.rv_cloud);
        // The load worked once the button hides, the pager shows and the cloud list has two rows,
        // one for each event flag the hub reports.
        waitFor(() -> load.getVisibility() == View.GONE
                && push.findViewById(R.id.view_pager).getVisibility() == View.VISIBLE
                && rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
    }
}
