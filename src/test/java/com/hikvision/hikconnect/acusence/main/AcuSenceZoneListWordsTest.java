/*
 * Drops the cached AcuSense ISAPI clients. The test body then starts a CloudServer, signs an
 * account in and gives its device one partition and one zone. It opens the AcuSense screen, forces
 * a second load and switches to the zone tab. It checks that the zone's row gives its play button
 * and camera image the zone's shown name, and that the partition filter sheet shows the Cancel
 * word from the app's strings.
 */
package com.hikvision.hikconnect.acusence.main;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.acusence.R;
import com.hikvision.hikconnect.acusence.arouter.AcuSenceServiceImpl;
import com.hikvision.hikconnect.acusence.http.ISAPIFactory;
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

/** The AcuSense zone list: a zone's row shows its camera and play button, and the partition filter sheet its Cancel button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AcuSenceZoneListWordsTest {
    private static final String SERIAL = "Q55667793";
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        // the AcuSense ISAPI client is kept once per JVM: drop the one a test before built for its own cloud
        for (String api : new String[] {"cachedApiV2", "cachedApiV3"}) {
            // Reads the private static field by name; if either field is renamed this throws
            // NoSuchFieldException and setUp fails. Because the field is static, set is given null
            // as the owner and null as the new value.
            java.lang.reflect.Field field = ISAPIFactory.class.getDeclaredField(api);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void thePlayButtonAndFilterCancelShow() throws Exception {
        cloud = CloudServer.start();
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        // Clears cached HTTP clients so the next one is built for this cloud's address.
        RetrofitFactory.clearCache();
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        CloudState.Session session = cloud.state.openSession(ann);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(ann.userId);
        CloudState.Device device = cloud.state.addDevice(ann, SERIAL, "ABCDEF", 2);
        device.isapi.put("/ISAPI/SecurityCP/status/subSystems", "{\"SubSysList\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        device.isapi.put("/ISAPI/SecurityCP/Configuration/subSys/capabilities", "{\"SubSysCap\":{}}");
        device.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":["
                + "{\"Zone\":{\"id\":1,\"name\":\"Door\",\"status\":\"online\",\"subSystemNo\":1}}]}");
        DeviceManager.getDevice(SERIAL).remote();

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new AcuSenceServiceImpl().openAcuSence(home, SERIAL);
        AcuSenceMainActivity activity = Robolectric.buildActivity(AcuSenceMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        // the first answers can beat the pager's first layout, which drops them: once they are in, pull to refresh
        PullToRefreshObservableScrollView scroll = activity.findViewById(R.id.scroll_view);
        waitFor(() -> !scroll.isRefreshing());
        // A second load is started after the first has ended, so its answers land after the
        // pager's first layout.
        scroll.setRefreshing(true);
        activity.findViewById(R.id.rly_device_tab).performClick();
        RecyclerView zones = activity.findViewById(R.id.rv_zone);
        // Waits for exactly one row, Door, the only zone given.
        waitFor(() -> zones.getAdapter() != null && zones.getAdapter().getItemCount() == 1);
        // Lays the list out so row 0 has a bound view holder to read.
        layOut(zones);
        View row = zones.findViewHolderForAdapterPosition(0).itemView;
        // The expected words are taken from the row itself, so the check follows whatever name the
        // row shows rather than a fixed string.
        String zoneName = ((TextView) row.findViewById(R.id.tv_device_name)).getText().toString();
        assertShows(row, R.id.iv_play, zoneName);
        assertShows(row, R.id.iv_device, zoneName);

        activity.findViewById(R.id.tv_filter_subsys).performClick();

        // The sheet is its own dialog window, so its decor view is searched instead of the
        // activity's views.
        assertShows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_cancel,
                activity.getString(R.string.hc_public_cancel));
    }
}
