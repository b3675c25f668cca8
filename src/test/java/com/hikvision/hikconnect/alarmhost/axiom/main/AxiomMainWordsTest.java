/*
 * Checks the words, the add button and a zone row's play art on the main screen's area page. It
 * also checks that a failed area load shows the retry label. setUp gives the hub one alarmed,
 * away-armed area and one zone, "Door", in that area. It points AxiomHubDataManager at the serial,
 * builds the controller without running it, and renews the ISAPIHelper clients. Because the
 * lifecycle starts only inside each test, a test can change the hub's paths first, as the failure
 * test does.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main;

import static org.junit.Assert.assertNotNull;
import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.IsapiHelperClients;
import com.hikvision.hikconnect.main.OnScreen;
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

/** The first-generation hub's area page shows its More, panic alarm and arm words, its add-device button and its zones' play art. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AxiomMainWordsTest {
    private CloudServer cloud;
    /**
     * Kept as a field so a test can remove one of the hub's paths before the screen loads.
     */
    private CloudState.Device hub;
    private ActivityController<AxiomMainNewActivity> screen;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q22334455", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        DeviceManager.getDevice("Q22334455").remote();
        // One area, id 1, armed away and in alarm. The zone status below links its zone to it
        // through subSystemNo 1.
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems",
                "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"enabled\":true,\"arming\":\"away\",\"alarm\":true}}]}");
        // The configured zone and the status entry share id 1 and the name "Door". They give the
        // zone list the single row that the first test binds.
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[{\"Zone\":{\"id\":1,\"zoneName\":\"Door\"}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones",
                "{\"ZoneList\":[{\"Zone\":{\"id\":1,\"name\":\"Door\",\"subSystemNo\":1,\"status\":\"normal\",\"signal\":80}}]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q22334455");
        screen = Robolectric.buildActivity(AxiomMainNewActivity.class);
        // both tests reach the hub through ISAPIHelper: give it this test's stand-in, whichever test ran first
        IsapiHelperClients.renew();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        cloud.close();
    }

    @Test
    public void theAreaPageShowsItsWordsAndAddButton() throws Exception {
        AxiomMainNewActivity activity = screen.setup().get();
        RecyclerView pages = activity.findViewById(R.id.rv_content);
        // The test goes on only once the first page exists and its panic alarm label is visible.
        // The page is fully loaded by that point.
        waitFor(() -> pages.getChildCount() > 0
                && pages.getChildAt(0).findViewById(R.id.tv_one_key_alarm).getVisibility() == View.VISIBLE);
        View page = pages.getChildAt(0);
        assertShows(page, R.id.tv_more, activity.getString(R.string.main_tab_more));
        assertShows(page, R.id.tv_one_key_alarm, activity.getString(R.string.panic_alarm));
        // The arm labels are compared as literal English strings, while the more and panic labels
        // come from resources.
        assertShows(page, R.id.tv_away_arm, "Away");
        assertShows(page, R.id.tv_stay_arm, "Stay");
        assertShows(page, R.id.tv_disarm, "Disarm");
        // A width above 0 means the add button was laid out with room on the page.
        assertTrue(page.findViewById(R.id.iv_add_device).getWidth() > 0);
        // a zone row's play button (shown when the zone has a camera) has its art
        RecyclerView zones = page.findViewById(R.id.rv_zone);
        waitFor(() -> zones.getAdapter() != null && zones.getAdapter().getItemCount() > 0);
        // The view type comes from getItemViewType(0), so the hand-made holder matches row 0's
        // layout.
        RecyclerView.ViewHolder zone = zones.getAdapter().createViewHolder(zones, zones.getAdapter().getItemViewType(0));
        zones.getAdapter().bindViewHolder(zone, 0);
        assertNotNull(((ImageView) zone.itemView.findViewById(R.id.iv_play)).getDrawable());
    }
    @Test
    public void aFailedLoadShowsItsRetryWord() throws Exception {
        // With the area status path gone, the screen's first load cannot get its areas, which
        // should show the load-failed label.
        hub.isapi.remove("/ISAPI/SecurityCP/status/subSystems");
        AxiomMainNewActivity activity = screen.setup().get();
        View failed = activity.findViewById(R.id.tv_load_fail);
        waitFor(() -> failed.getVisibility() == View.VISIBLE);
        // Looks up the label from the content root rather than from a page, because no page is
        // expected to exist.
        OnScreen.assertShows(activity.findViewById(android.R.id.content), R.id.tv_load_fail, "Loading failed. Tap to retry.");
    }

}
