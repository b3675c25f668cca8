/*
 * Sets up a signed-in account on a started CloudServer with one hub, then opens
 * AxiomMainNewActivity. The hub has one enabled area, armed away, and one zone. The test waits for
 * the first page to show its More link and taps it. It catches the view of the
 * ArmProcessDialogFragment that opens and checks that the sheet's disarm link reads "Disarm". All
 * ISAPI replies are put on the hub before the activity is built, so they are in place for its
 * first requests.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import android.view.View;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;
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

/** The arm progress sheet the first-generation hub's area page opens from More names its disarm link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ArmProcessWordsTest {
    private CloudServer cloud;
    private ActivityController<AxiomMainNewActivity> screen;

    @Before
    public void setUp() throws Exception {
        // The server is started first because the account and the device are both recorded in its
        // state.
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q22334477", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        DeviceManager.getDevice("Q22334477").remote();
        // Area 1 is enabled, armed away and not in alarm, which is the state the sheet is opened
        // from.
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems",
                "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"enabled\":true,\"arming\":\"away\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[{\"Zone\":{\"id\":1,\"zoneName\":\"Door\"}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones",
                "{\"ZoneList\":[{\"Zone\":{\"id\":1,\"name\":\"Door\",\"subSystemNo\":1,\"status\":\"normal\",\"signal\":80}}]}");
        // The shared data manager is pointed at the hub's serial before the activity is built.
        AxiomHubDataManager.getInstance().setDeviceSerial("Q22334477");
        // buildActivity only creates the controller. The test's setup() call runs the lifecycle.
        screen = Robolectric.buildActivity(AxiomMainNewActivity.class);
    }

    @After
    public void tearDown() {
        // The activity is torn down before the server closes.
        screen.pause().stop().destroy();
        cloud.close();
    }

    @Test
    public void theDisarmLinkShowsItsWord() throws Exception {
        AxiomMainNewActivity activity = screen.setup().get();
        RecyclerView pages = activity.findViewById(R.id.rv_content);
        // Tapping before the first page is bound and its More link is visible would find no child
        // to click.
        waitFor(() -> pages.getChildCount() > 0 && pages.getChildAt(0).findViewById(R.id.tv_more).getVisibility() == View.VISIBLE);
        // A one-element array lets the anonymous callback below store the view, since a captured
        // local must stay effectively final.
        View[] sheet = new View[1];
        // The callback is registered before the click so that it sees the sheet's view being
        // created. The false argument leaves out fragments nested in child managers.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle saved) {
                if (f instanceof ArmProcessDialogFragment) sheet[0] = v;
            }
        }, false);
        pages.getChildAt(0).findViewById(R.id.tv_more).performClick();
        // The sheet's view arrives later than the click, so the test polls until the callback has
        // stored it.
        waitFor(() -> sheet[0] != null);
        assertShows(sheet[0], R.id.tv_disarm, "Disarm");
    }
}
