/*
 * Checks the labels on a repeater's settings page. setUp adds a hub, seeds a one-repeater list
 * with empty capabilities, and selects the hub's serial in Axiom2DataManager. The test launches
 * RepeaterSettingActivity through Companion.start with a model string and builds it from the
 * Intent the host activity started. Once the find-me row is visible, it checks the delete button,
 * three test rows and the guide row against their expected texts.
 */
package com.hikvision.hikconnect.axiom2.extdev;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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

/** A repeater's settings name their delete button, test rows and guide. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class RepeaterSettingWordsTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        // Started fresh for each test and closed in tearDown.
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q57913580", "ABCDEF", 1);
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/repeaters", "{\"List\":[{\"Repeater\":{\"id\":1,\"name\":\"Garage repeater\",\"seq\":\"R100\"}}]}");
        // An empty RepeaterCap object provides the capabilities document without any option lists.
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/repeaters/capabilities", "{\"RepeaterCap\":{}}");
        Axiom2DataManager.getInstance().setSerialNo("Q57913580");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theControlsShowTheirWords() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The third argument here is the model string "DS-PR1-WE", where
        // RepeaterSettingActivityTest passes null; the other arguments are the same.
        RepeaterSettingActivity.Companion.start(1, home, "DS-PR1-WE", 2, true);
        RepeaterSettingActivity setting = Robolectric.buildActivity(RepeaterSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The find-me row becoming visible is the sign that the page has loaded before any label
        // is read.
        waitFor(() -> setting.findViewById(R.id.findme_test).getVisibility() == View.VISIBLE);
        // The content root is searched by each assertShows call, so the listed ids only need to
        // exist somewhere on the page.
        View page = setting.findViewById(android.R.id.content);
        assertShows(page, R.id.btn_del, "Delete");
        assertShows(page, R.id.findme_test, "Find me");
        assertShows(page, R.id.signal_test, "Signal test");
        assertShows(page, R.id.match_test, "Repeater match test");
        assertShows(page, R.id.user_guide, "User guide");
    }
}
