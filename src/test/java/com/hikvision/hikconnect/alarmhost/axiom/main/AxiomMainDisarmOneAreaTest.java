/*
 * Seeds a hub with two areas, both enabled and armed away. From the all-areas page the test opens
 * area 1's page and taps its disarm link. It waits until the hub's stored subsystem reply shows
 * area 1 disarmed and the page marks disarm as selected. Finally it checks that the latest toast
 * is not the failure message for area 2.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertNotEquals;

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
import org.robolectric.shadows.ShadowToast;

/**
 * A first-generation hub with two armed areas: disarming one of them from its page disarms it and
 * reports no failure for the other, which stays armed as asked (a class of its own: ISAPIHelper
 * keeps the first stand-in's address for the JVM).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AxiomMainDisarmOneAreaTest {
    private static final String SUBSYSTEMS = "/ISAPI/SecurityCP/status/subSystems";

    private CloudServer cloud;
    private CloudState.Device hub;
    private ActivityController<AxiomMainNewActivity> screen;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q22336677", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        DeviceManager.getDevice("Q22336677").remote();
        // Both areas start armed away, so a disarm that touched area 2 as well would show up as a
        // change to area 2.
        hub.isapi.put(SUBSYSTEMS, "{\"SubSysList\":["
                + "{\"SubSys\":{\"id\":1,\"enabled\":true,\"arming\":\"away\",\"alarm\":false}},"
                + "{\"SubSys\":{\"id\":2,\"enabled\":true,\"arming\":\"away\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q22336677");
        screen = Robolectric.buildActivity(AxiomMainNewActivity.class);
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        cloud.close();
    }

    @Test
    public void disarmingOneAreaReportsNoFailureForTheOther() throws Exception {
        AxiomMainNewActivity activity = screen.setup().get();
        RecyclerView pages = activity.findViewById(R.id.rv_content);
        waitFor(() -> pages.getChildCount() > 0);
        RecyclerView areas = pages.getChildAt(0).findViewById(R.id.rv_subsystem);
        waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getItemCount() == 2);
        // Binds row 0, area 1, to a holder built by hand and clicks it, which turns the screen to
        // that area's page.
        RecyclerView.ViewHolder first = areas.getAdapter().createViewHolder(areas, 0);
        areas.getAdapter().bindViewHolder(first, 0);
        first.itemView.performClick();
        // The area's page sits at adapter position 1, with the all-areas page at position 0. It
        // may not be bound right after the click.
        waitFor(() -> pages.findViewHolderForAdapterPosition(1) != null);

        pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_disarm).performClick();
        // The check is a substring of the stored reply, so it depends on the hub keeping the key
        // order id, enabled, arming. Both the hub's state and the selected disarm link must agree
        // before the wait ends.
        waitFor(() -> hub.isapi.get(SUBSYSTEMS).contains("\"id\":1,\"enabled\":true,\"arming\":\"disarm\"")
                && pages.findViewHolderForAdapterPosition(1) != null
                && pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_disarm).isSelected());
        // assertNotEquals also passes when no toast was shown, because then the latest toast text
        // is null.
        assertNotEquals(activity.getString(R.string.subsys_disarm_fail_format, "2"), ShadowToast.getTextOfLatestToast());
    }
}
