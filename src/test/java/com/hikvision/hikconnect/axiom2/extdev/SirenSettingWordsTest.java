/*
 * Checks the labels and arrows on a siren's settings page. setUp seeds one siren and capabilities
 * with signal-test and find-me support both true, and selects the hub's serial. Both tests launch
 * SirenSettingActivity through Companion.start with a model string. The first waits for the
 * find-me row and checks four labelled controls. The second lays the page out and checks that the
 * volume-test row shows an arrow of positive height.
 */
package com.hikvision.hikconnect.axiom2.extdev;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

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

/** A siren's settings name their delete button, test rows and guide, and their arrow rows show arrows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SirenSettingWordsTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        // A new server and hub are set up for each of the two tests and closed in tearDown.
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q46802469", "ABCDEF", 1);
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/wirelessSiren", "{\"List\":[{\"Siren\":{\"id\":1,\"name\":\"Yard siren\",\"seq\":\"S100\"}}]}");
        // Both support flags are true, and the first test waits for the find-me row to become
        // visible before reading labels.
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/wirelessSiren/capabilities", "{\"SirenCap\":{\"isSupportSignalTest\":true,\"isSupportFindMe\":true}}");
        Axiom2DataManager.getInstance().setSerialNo("Q46802469");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theControlsShowTheirWords() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The model string "DS-PS1-I-WE" is passed in the third argument, where other siren tests
        // pass null.
        SirenSettingActivity.Companion.start(1, home, "DS-PS1-I-WE", "Yard siren", "S100", null, 2, -1);
        SirenSettingActivity setting = Robolectric.buildActivity(SirenSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The find-me row becoming visible marks the page as loaded before labels are read.
        waitFor(() -> setting.findViewById(R.id.findme_test).getVisibility() == View.VISIBLE);
        View page = setting.findViewById(android.R.id.content);
        // The delete control here has the id tv_del, while the repeater page uses btn_del.
        assertShows(page, R.id.tv_del, "Delete");
        assertShows(page, R.id.findme_test, "Find me");
        assertShows(page, R.id.signal_test, "Signal test");
        assertShows(page, R.id.user_guide, "User guide");
    }

    @Test
    public void theArrowRowsShowTheirArrows() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SirenSettingActivity.Companion.start(1, home, "DS-PS1-I-WE", "Yard siren", "S100", null, 2, -1);
        SirenSettingActivity setting = Robolectric.buildActivity(SirenSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The row is looked up before layOut, and its arrow is measured only after layOut has run.
        View row = setting.findViewById(R.id.volume_test);
        layOut(setting.findViewById(android.R.id.content));
        ImageView arrow = row.findViewById(R.id.iv_arrow);
        // Three things must all hold: the row is shown (it and every ancestor visible and
        // attached), the arrow has a drawable, and its measured height after layOut is above 0.
        assertTrue(row.isShown() && arrow.getDrawable() != null && arrow.getHeight() > 0);
    }
}
