/*
 * Seeds a stub hub with output capabilities, a relay and an empty area list, but no output-module
 * answer. The test opens module 2's settings page and waits until the retry area replaces the
 * option list. It then seeds the output modules on the hub, clicks retry and expects the list back
 * with items. The hub is kept in a field so the missing answer can be added partway through the
 * test.
 */
package com.hikvision.hikconnect.axiom2.extdev.extset;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An output module's page that failed to load shows its retry area, which loads the page again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class OutputModuleRetryTest {
    private static final String CONFIG = "/ISAPI/SecurityCP/Configuration/";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q86420976", "ABCDEF", 1);
        // The outputModules resource itself is left unset here so the first load fails.
        hub.isapi.put(CONFIG + "outputModules/capabilities", "{}");
        hub.isapi.put(CONFIG + "outputs/capabilities", "{\"OutputCap\":{\"subSystemNo\":{\"@min\":1,\"@max\":1}}}");
        hub.isapi.put(CONFIG + "outputs", "{\"List\":[{\"Output\":{\"id\":2,\"name\":\"Garage\",\"outputModuleNo\":2,"
                + "\"subSystem\":[]}}]}");
        hub.isapi.put(CONFIG + "subSys", "{\"List\":[]}");
        Axiom2DataManager.getInstance().setSerialNo("Q86420976");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void retryLoadsThePageAgain() throws Exception {
        // the hub does not answer its output modules yet: the page shows the retry area instead of the list
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ExtDevSettingListActivity.class)
                .putExtra(ExtDevSettingListActivity.INTENT_OUTPUT_MODULE_ID, 2);
        ExtDevSettingListActivity module = Robolectric.buildActivity(ExtDevSettingListActivity.class, open).setup().get();
        View retry = module.findViewById(R.id.errorRetryLayout);
        RecyclerView options = module.findViewById(R.id.devOptionRv);
        // Both conditions must hold together: the retry area is shown and the option list is gone.
        waitFor(() -> retry.getVisibility() == View.VISIBLE && options.getVisibility() == View.GONE);

        // Seeded only after the failure, so that the retry click has something to load.
        hub.isapi.put(CONFIG + "outputModules",
                "{\"List\":[{\"OutputModule\":{\"id\":2,\"moduleType\":\"extendWireless\",\"related\":true}}]}");
        // The same view found before the failure is clicked, so the retry area must be reused and
        // not rebuilt.
        retry.performClick();

        // Both visibilities flip back and the page holds at least one option item, which shows
        // that the reload ran to the end.
        waitFor(() -> retry.getVisibility() == View.GONE && options.getVisibility() == View.VISIBLE
                && module.getOptionItems().size() > 0);
    }
}
