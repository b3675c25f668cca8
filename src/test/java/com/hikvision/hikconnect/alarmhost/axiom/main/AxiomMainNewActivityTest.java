/*
 * Seeds a hub with one disarmed area and one normal zone, then opens the main screen and lays it
 * out. It checks that the title bar sits at the top. The area's page is then taken through
 * away-arm, stay-arm and disarm in that order. After each tap the test waits until the hub's
 * stored subsystem reply shows the new arming value and the page marks the matching link as
 * selected. After away-arm it also checks the arm_success toast.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.SignedInAccount;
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
import org.robolectric.shadows.ShadowToast;

/** Arming, stay-arming and disarming an area from the first-generation hub's main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AxiomMainNewActivityTest {
    private static final String SUBSYSTEMS = "/ISAPI/SecurityCP/status/subSystems";
    private static final String ZONES = "/ISAPI/SecurityCP/status/zones";

    private CloudServer cloud;
    private CloudState.Device hub;
    private ActivityController<AxiomMainNewActivity> screen;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q22334455", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        DeviceManager.getDevice("Q22334455").remote();
        // The area starts disarmed, so the first tap is a real change to away.
        hub.isapi.put(SUBSYSTEMS, "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[{\"Zone\":{\"id\":1,\"zoneName\":\"Door\"}}]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q22334455");
        screen = Robolectric.buildActivity(AxiomMainNewActivity.class);
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        cloud.close();
    }

    @Test
    public void anAreaIsArmedStayArmedAndDisarmed() throws Exception {
        hub.isapi.put(ZONES, "{\"ZoneList\":[{\"Zone\":{\"id\":1,\"name\":\"Door\",\"subSystemNo\":1,\"status\":\"normal\",\"signal\":80}}]}");
        AxiomMainNewActivity activity = screen.setup().get();
        // layOut measures and places the content view so that getTop below has a value to compare.
        layOut(activity.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, activity.findViewById(R.id.title_bar).getTop());
        page(activity).findViewById(R.id.tv_away_arm).performClick();
        // The wait requires both the hub's state and the selected link, since the two are updated
        // at different times.
        waitFor(() -> hub.isapi.get(SUBSYSTEMS).contains("\"arming\":\"away\"") && selected(activity, R.id.tv_away_arm));
        // This check runs only after the wait, so the success toast has had time to show.
        assertEquals(activity.getString(R.string.arm_success), ShadowToast.getTextOfLatestToast());

        // Each step starts from the state the one before it left, which makes the order of these
        // taps matter.
        page(activity).findViewById(R.id.tv_stay_arm).performClick();
        waitFor(() -> hub.isapi.get(SUBSYSTEMS).contains("\"arming\":\"stay\"") && selected(activity, R.id.tv_stay_arm));

        page(activity).findViewById(R.id.tv_disarm).performClick();
        waitFor(() -> hub.isapi.get(SUBSYSTEMS).contains("\"arming\":\"disarm\"") && selected(activity, R.id.tv_disarm));
    }

    /** The page of the hub's one area, once the screen shows it. */
    private static View page(AxiomMainNewActivity activity) throws InterruptedException {
        RecyclerView pages = activity.findViewById(R.id.rv_content);
        waitFor(() -> pages.getChildCount() > 0);
        return pages.getChildAt(0);
    }

    /**
     * Reads the first page without waiting. It returns false when no page is shown yet, and throws
     * if the page lacks the given id.
     */
    private static boolean selected(AxiomMainNewActivity activity, int id) {
        View page = ((RecyclerView) activity.findViewById(R.id.rv_content)).getChildAt(0);
        return page != null && page.findViewById(id).isSelected();
    }
}
