/*
 * A Robolectric test checks that tapping a partition on the AcuSense main screen arms and then
 * disarms only that partition. It runs against a local cloud stub whose device seeds two enabled,
 * disarmed partitions, Hall and Yard. After each tap, the test checks the status text of both grid
 * rows and reads the stub's stored status document with armingOf, so the screen and the device
 * side must agree. clickRow, idle and statusOf poll the main looper and lay out the grid between
 * taps.
 */
package com.hikvision.hikconnect.acusence.main;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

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

/** Tapping one partition on the AcuSense screen arms it, tapping it again disarms it; the others stay as they were. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AcuSenceMainActivityTest {
    private static final String SERIAL = "Q55667789";
    /**
     * ISAPI path that setUp seeds and that the test reads back after each tap, where the stub
     * holds the updated arming.
     */
    private static final String STATUS = "/ISAPI/SecurityCP/status/subSystems";
    private CloudServer cloud;
    /**
     * Device kept so the test can read its ISAPI answers after the taps.
     */
    private CloudState.Device device;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        CloudState.Session session = cloud.state.openSession(ann);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(ann.userId);
        device = cloud.state.addDevice(ann, SERIAL, "ABCDEF", 2);
        device.isapi.put(STATUS, "{\"SubSysList\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}},"
                + "{\"SubSys\":{\"id\":2,\"name\":\"Yard\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        device.isapi.put("/ISAPI/SecurityCP/Configuration/subSys/capabilities", "{\"SubSysCap\":{}}");
        device.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[]}");
        DeviceManager.getDevice(SERIAL).remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void tappingAPartitionArmsAndThenDisarmsItAlone() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new AcuSenceServiceImpl().openAcuSence(home, SERIAL);
        Intent started = shadowOf(home).getNextStartedActivity();
        // visible() attaches the window, so the grid lays out its rows.
        AcuSenceMainActivity activity = Robolectric.buildActivity(AcuSenceMainActivity.class, started).setup().visible().get();
        RecyclerView grid = activity.findViewById(R.id.rv_subsys);
        // the first answer can beat the pager's first layout here: pull to refresh once it shows
        idle(grid);
        ((PullToRefreshObservableScrollView) activity.findViewById(R.id.scroll_view)).setRefreshing(true);

        // the grid holds the add header, then Hall and Yard
        clickRow(grid, 2, activity.getString(R.string.host_disarming));
        // Yard's row now shows the away-armed text, while Hall's row keeps the disarmed text.
        assertEquals(activity.getString(R.string.host_out_organizedefence), statusOf(grid, 2));
        assertEquals(activity.getString(R.string.host_disarming), statusOf(grid, 1));
        // The stub's status document after the first tap.
        String status = device.isapi.get(STATUS);
        assertEquals("away", armingOf(status, "Yard"));
        assertEquals("disarm", armingOf(status, "Hall"));

        // The second tap waits for Yard's away text first, then for it to change again.
        clickRow(grid, 2, activity.getString(R.string.host_out_organizedefence));
        assertEquals(activity.getString(R.string.host_disarming), statusOf(grid, 2));
        assertEquals("disarm", armingOf(device.isapi.get(STATUS), "Yard"));
    }

    /** Waits until row shows the status text, taps it, and waits until its text changed. */
    private static void clickRow(RecyclerView grid, int row, String before) throws InterruptedException {
        // Waits up to 200 rounds of about 25 ms for the row to show the expected text. The
        // assertion after the loop fails if it never does.
        for (int i = 0; i < 200 && !before.equals(statusOf(grid, row)); i++) {
            idle(grid);
        }
        assertEquals(before, statusOf(grid, row));
        // Taps the row's whole item view.
        grid.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Waits while the text stays the same. It does not assert the new value; callers check
        // that.
        for (int i = 0; i < 200 && before.equals(statusOf(grid, row)); i++) {
            idle(grid);
        }
    }

    private static void idle(RecyclerView grid) throws InterruptedException {
        // Each round sleeps 25 ms, half the wait used by the other test classes.
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
        layOut(grid);
    }

    private static String statusOf(RecyclerView grid, int row) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(row);
        // Returns null while the row has no view holder, which the waits treat as not yet shown.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.tv_status)).getText().toString();
    }

    /**
     * Finds the object whose name matches and returns its arming value. For example, from
     * {"id":2,"name":"Yard","enabled":true,"arming":"away","alarm":false} the cut starts at
     * "name":"Yard" and ends at the first '}'. The value then runs from just after the
     * 10-character "arming":" to the next quote, giving away.
     */
    private static String armingOf(String status, String name) {
        // The name must be present in the document, and only its first match is used. If indexOf
        // returns -1, substring throws.
        String subSys = status.substring(status.indexOf("\"name\":\"" + name + "\""));
        // Cutting at the first closing brace keeps the search inside this partition, since its
        // fields hold no nested objects.
        subSys = subSys.substring(0, subSys.indexOf('}'));
        // 10 is the length of "arming":" counted with its three quotes and the colon.
        int at = subSys.indexOf("\"arming\":\"") + 10;
        return subSys.substring(at, subSys.indexOf('"', at));
    }
}
