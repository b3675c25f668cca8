/*
 * Sets up a hub that reports two areas and no zones, opens its main screen, opens the first area's
 * page and scrolls the outer scroll view. The test then reads the hint's top margin on that page.
 * setUp starts a CloudServer, adds the hub to a signed-in account and points the shared
 * AxiomHubDataManager at the hub's serial. It only builds the activity controller; the lifecycle
 * runs inside the test. The fixed screen qualifiers keep the pixel values compared at the end the
 * same from run to run.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.widget.PullToRefreshObservableScrollView;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;
import com.hikvision.hikconnect.sdk.util.Utils;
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

/**
 * A first-generation hub's main screen scrolls its area pages up and down; scrolling an area's
 * page moves the page's hint text with it (a class of its own: ISAPIHelper keeps the first
 * stand-in's address for the JVM).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class, qualifiers = "w360dp-h240dp")
public class AxiomMainScrollTest {
    /**
     * Started in each setUp and closed in tearDown, so no hub data carries over from one test to
     * the next.
     */
    private CloudServer cloud;
    private ActivityController<AxiomMainNewActivity> screen;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q22338899", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        DeviceManager.getDevice("Q22338899").remote();
        // Two areas: id 1 armed away and id 2 disarmed. The test waits for exactly these 2 items
        // in the area list.
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems", "{\"SubSysList\":["
                + "{\"SubSys\":{\"id\":1,\"enabled\":true,\"arming\":\"away\",\"alarm\":false}},"
                + "{\"SubSys\":{\"id\":2,\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[]}");
        // AxiomHubDataManager is one shared instance, so its serial is set again in every setUp,
        // before the activity is built.
        AxiomHubDataManager.getInstance().setDeviceSerial("Q22338899");
        screen = Robolectric.buildActivity(AxiomMainNewActivity.class);
    }

    @After
    public void tearDown() {
        // Runs the rest of the lifecycle that setup() started, then closes the server.
        screen.pause().stop().destroy();
        cloud.close();
    }

    @Test
    public void scrollingAnAreaPageMovesItsHint() throws Exception {
        AxiomMainNewActivity activity = screen.setup().get();
        RecyclerView pages = activity.findViewById(R.id.rv_content);
        waitFor(() -> pages.getChildCount() > 0);
        RecyclerView areas = pages.getChildAt(0).findViewById(R.id.rv_subsystem);
        waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getItemCount() == 2);
        // A holder for view type 0 is made and bound by hand at position 0, so the click reaches
        // the first area's row without waiting for the list to lay it out.
        RecyclerView.ViewHolder first = areas.getAdapter().createViewHolder(areas, 0);
        areas.getAdapter().bindViewHolder(first, 0);
        first.itemView.performClick();
        // Clicking the first area is expected to bring the page at adapter position 1 into the
        // pages list.
        waitFor(() -> pages.findViewHolderForAdapterPosition(1) != null);

        ScrollView scroll = ((PullToRefreshObservableScrollView) activity.findViewById(R.id.scroll_view)).getRefreshableView();
        scroll.scrollTo(0, 20);
        // The scroll goes to the inner ScrollView that getRefreshableView returns. The test goes
        // on only once that view's scrollY reads 20.
        waitFor(() -> scroll.getScrollY() == 20);
        View hint = pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_add_device);
        // After the 20-pixel scroll, the expected top margin is 95 dp in pixels plus 7.
        assertEquals(Utils.dpToPx(activity, 95f) + 7, ((ViewGroup.MarginLayoutParams) hint.getLayoutParams()).topMargin);
    }
}
