/*
 * Starts a stub cloud with one signed-in account that owns a single hub, seeds the hub's answers
 * for area status and area configuration, then builds the hub's dashboard activity and checks the
 * labels on its arming, alarm and tab controls. setUp prepares all cloud and singleton state
 * before the activity is built. The activity is only created there: the test drives it through its
 * lifecycle with setup(), and tearDown pauses, stops and destroys it before closing the cloud.
 */
package com.hikvision.hikconnect.axiom2.main;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The second-generation hub's dashboard shows its arm buttons and its tabs with their words. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class Axiom2MainWordsTest {
    private CloudServer cloud;
    private ActivityController<Axiom2MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // Saves login info under the same user name as the cloud account created above, so the app
        // side and the stub name the same user.
        AccountManager.INSTANCE.saveLoginInfo(1, null, "ann", "secret");
        CloudState.Device hub = cloud.state.addDevice(ann, "Q35791357", "ABCDEF", 1);
        hub.model = "DS-PWA96-M-WE";
        // The hub is looked up by its serial only after it has been added to the cloud state, so
        // the device manager gets a remote record for an existing device.
        DeviceManager.getDevice("Q35791357").remote();
        // One enabled, disarmed area named Hall with no alarm; the wait in the test needs at least
        // one area row, so this list must not be empty.
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems",
                "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/subSys", "{\"List\":[{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true}}]}");
        Axiom2DataManager.getInstance().setSerialNo("Q35791357");
        screen = Robolectric.buildActivity(Axiom2MainActivity.class);
    }

    @After
    public void tearDown() {
        // The activity is shut down before the cloud it talks to is closed.
        screen.pause().stop().destroy();
        cloud.close();
    }

    @Test
    public void armButtonsAndTabsShowTheirWords() throws Exception {
        Axiom2MainActivity activity = screen.setup().get();
        RecyclerView areas = activity.findViewById(R.id.rv_subsys);
        // The labels are checked only after the area list holds at least one item, that is, once
        // the seeded status answer has been loaded.
        waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getItemCount() >= 1);
        View page = activity.findViewById(android.R.id.content);
        assertShows(page, R.id.iv_away_arm, "Away");
        assertShows(page, R.id.iv_stay_arm, "Stay");
        assertShows(page, R.id.iv_all_disarm, "Disarm");
        assertShows(page, R.id.iv_clear, "Clear alarm");
        // Compared with the app's own string resource rather than a literal, so the check holds
        // whatever that string says.
        assertShows(page, R.id.iv_one_key_alarm, activity.getString(R.string.panic_alarm));
        assertShows(page, R.id.rly_subsys_tab, "Areas");
        assertShows(page, R.id.rly_device_tab, "Devices");
        assertShows(page, R.id.rly_status_tab, "Status");
    }
}
