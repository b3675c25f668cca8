/*
 * A Robolectric test adds a partition from the AcuSense main screen, running against a local cloud
 * stub. setUp points the app at the stub and saves a session for a new account. It also seeds a
 * device whose ISAPI answers list partition 1, named Hall, and partition 2, unnamed and disabled.
 * The test opens the screen through AcuSenceServiceImpl and forces a refresh. It then fills in and
 * confirms the Add dialog, polling with idle and nameOf until the grid row shows the expected
 * name.
 */
package com.hikvision.hikconnect.acusence.main;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowAlertDialog;

/** A partition added from the AcuSense main screen's grid, by its Add button, shows in the grid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AcuSenceAddPartitionTest {
    private static final String SERIAL = "Q47110815";
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        // The app's server URL is set to the stub before any request is made.
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        CloudState.Session session = cloud.state.openSession(ann);
        // Saves the stub session's ids in the app, then sets the current user id to the same
        // account's id.
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(ann.userId);
        CloudState.Device device = cloud.state.addDevice(ann, SERIAL, "ABCDEF", 2);
        // The stub's answers are keyed by ISAPI path. Partition 2 has no name and is disabled, and
        // the test expects the added name to appear in grid row 2.
        device.isapi.put("/ISAPI/SecurityCP/status/subSystems", "{\"SubSysList\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}},"
                + "{\"SubSys\":{\"id\":2,\"name\":\"\",\"enabled\":false,\"arming\":\"disarm\",\"alarm\":false}}]}");
        device.isapi.put("/ISAPI/SecurityCP/Configuration/subSys", "{\"List\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true}},{\"SubSys\":{\"id\":2,\"name\":\"\",\"enabled\":false}}]}");
        device.isapi.put("/ISAPI/SecurityCP/Configuration/subSys/capabilities", "{\"SubSysCap\":{}}");
        device.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[]}");
        DeviceManager.getDevice(SERIAL).remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void anAddedPartitionShowsInTheGrid() throws Exception {
        // A plain activity serves as the caller, so openAcuSence has a context and the intent it
        // starts can be read back.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new AcuSenceServiceImpl().openAcuSence(home, SERIAL);
        Intent started = shadowOf(home).getNextStartedActivity();
        // visible() attaches the window, so the grid can lay out and create view holders.
        AcuSenceMainActivity activity = Robolectric.buildActivity(AcuSenceMainActivity.class, started).setup().visible().get();
        RecyclerView grid = activity.findViewById(R.id.rv_subsys);
        // One idle round runs before the refresh is forced, giving the grid a first layout.
        idle(grid);
        ((PullToRefreshObservableScrollView) activity.findViewById(R.id.scroll_view)).setRefreshing(true);
        // Polls up to 300 rounds of idle, at least 15 seconds, until row 1 shows Hall. Row 0 is
        // the add header.
        for (int i = 0; i < 300 && !"Hall".equals(nameOf(grid, 1)); i++) {
            idle(grid);
        }
        assertEquals("Hall", nameOf(grid, 1));

        // The header at position 0 must show the Add control before it is tapped.
        assertShows(grid.findViewHolderForAdapterPosition(0).itemView, R.id.iv_add, "Add");
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_add).performClick();
        // The Add tap opens an alert dialog whose text field takes the new partition's name.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_text)).setText("Porch");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Same polling as above, now for row 2, which the new partition should occupy.
        for (int i = 0; i < 300 && !"Porch".equals(nameOf(grid, 2)); i++) {
            idle(grid);
        }

        assertEquals("Porch", nameOf(grid, 2));
    }

    /**
     * Sleeps 50 ms, runs the queued main looper tasks, then lays out the grid so that new items
     * get view holders.
     */
    private static void idle(RecyclerView grid) throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        layOut(grid);
    }

    private static String nameOf(RecyclerView grid, int row) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(row);
        // Returns null while no view holder exists for the row, which the polling loops treat as
        // not yet shown.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.tv_subsystem_name)).getText().toString();
    }
}
