/*
 * Points the app's server address at a fresh CloudServer, signs a new account in, and gives its
 * device two partitions with one zone each. The test opens the AcuSense screen, forces a second
 * load, switches to the zone tab and waits for both zones. It then filters to the second partition
 * and taps its one zone, expecting the zone page to be started with that zone's id. The idle
 * helper is the polling step between each action and its check.
 */
package com.hikvision.hikconnect.acusence.main;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.acusence.R;
import com.hikvision.hikconnect.acusence.arouter.AcuSenceServiceImpl;
import com.hikvision.hikconnect.acusence.widget.PullToRefreshObservableScrollView;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The AcuSense zone list filtered to one partition: a tapped zone opens that zone's page. In a class of
 * its own: the device's ISAPI client is kept once per JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AcuSenceZoneFilterTest {
    private static final String SERIAL = "Q55667789";
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        // Clears cached HTTP clients so the next one is built against the address just set, not
        // one left from an earlier test's closed cloud.
        RetrofitFactory.clearCache();
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        CloudState.Session session = cloud.state.openSession(ann);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        // Set with the saved session so both name the same account.
        CommonVariables.userId.set(ann.userId);
        CloudState.Device device = cloud.state.addDevice(ann, SERIAL, "ABCDEF", 2);
        device.isapi.put("/ISAPI/SecurityCP/status/subSystems", "{\"SubSysList\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}},"
                + "{\"SubSys\":{\"id\":2,\"name\":\"Yard\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        device.isapi.put("/ISAPI/SecurityCP/Configuration/subSys/capabilities", "{\"SubSysCap\":{}}");
        // Door (id 1) is in Hall and Gate (id 2) is in Yard. The full list has 2 rows; filtered to
        // Yard it has 1, Gate.
        device.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":["
                + "{\"Zone\":{\"id\":1,\"name\":\"Door\",\"status\":\"online\",\"subSystemNo\":1}},"
                + "{\"Zone\":{\"id\":2,\"name\":\"Gate\",\"status\":\"online\",\"subSystemNo\":2}}]}");
        DeviceManager.getDevice(SERIAL).remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aZoneTappedInOnePartitionsListOpensThatZone() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new AcuSenceServiceImpl().openAcuSence(home, SERIAL);
        AcuSenceMainActivity activity = Robolectric.buildActivity(AcuSenceMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        // the first answers can beat the pager's first layout, which drops them: once they are in, pull to refresh
        PullToRefreshObservableScrollView scroll = activity.findViewById(R.id.scroll_view);
        waitFor(() -> !scroll.isRefreshing());
        // A second load is started only after the first has ended, so its answers arrive once the
        // pager is laid out.
        scroll.setRefreshing(true);
        activity.findViewById(R.id.rly_device_tab).performClick();
        RecyclerView zones = activity.findViewById(R.id.rv_zone);
        // Polls up to 600 times at about 25 ms each, roughly 15 s, until the adapter exists and
        // holds both zones. If it never gets there, the assertion below reports the count.
        for (int i = 0; i < 600 && (zones.getAdapter() == null || zones.getAdapter().getItemCount() != 2); i++) {
            idle(zones);
        }
        assertEquals(2, zones.getAdapter().getItemCount());

        // the partition filter: all, Hall, Yard
        activity.findViewById(R.id.tv_filter_subsys).performClick();
        RecyclerView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        idle(sheet);
        // Position 2 is Yard, the third entry after all and Hall.
        sheet.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ly_root).performClick();
        idle(zones);
        assertEquals(1, zones.getAdapter().getItemCount());
        zones.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        // Compared as text, so the check holds whether the extra is stored as a number or a
        // string. 2 is Gate's zone id.
        assertEquals("2", String.valueOf(opened.getExtras().get("com.hikvision.hikconnect.EXTRA_CAMERA_ID")));
    }

    /**
     * The sleep lets background work finish, idling runs what that work posted to the main thread,
     * and laying out binds rows so findViewHolderForAdapterPosition can return them.
     */
    private static void idle(RecyclerView list) throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
        layOut(list);
    }
}
