/*
 * Gives a device two partitions on a CloudServer, the first linked to zone 5 and the second with
 * no links and Saturday as its weekend day, then opens the partition list through the service's
 * detail entry. The test opens the second partition's settings and adds zone 5 through the
 * linked-zones page and Sunday through the weekend page. Each time it builds the started page,
 * acts on it and hands its result back by hand. It then checks the screen text and what the device
 * stored for partition 2. The row helper waits for and lays out each list row it taps.
 */
package com.hikvision.hikconnect.acusence.subsystem;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.acusence.R;
import com.hikvision.hikconnect.acusence.arouter.AcuSenceServiceImpl;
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

/** A partition's settings: a zone of another partition linked to it, and its weekend days, reach the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SubsystemSettingActivityTest {
    private static final String SERIAL = "Q55667790";
    private static final String CONFIG = "/ISAPI/SecurityCP/Configuration/subSys";
    /**
     * Per-partition writes are expected under these paths with the partition id appended, such as
     * CONFIG + "/2".
     */
    private static final String TIME = "/ISAPI/SecurityCP/Configuration/subSysTime";
    private CloudServer cloud;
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
        // Hall (id 1) links zone 5 and Yard (id 2) links none, so zone 5 is a zone of another
        // partition that Yard can link.
        device.isapi.put(CONFIG, "{\"List\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"linkageZones\":[5]}},"
                + "{\"SubSys\":{\"id\":2,\"name\":\"Yard\",\"enabled\":true,\"linkageZones\":[]}}]}");
        device.isapi.put(CONFIG + "/capabilities", "{\"SubSysCap\":{}}");
        // The capability offers Saturday and Sunday, in that order, which sets the rows of the
        // weekend page.
        device.isapi.put(TIME + "/capabilities", "{\"SubSysTimeCap\":{\"autoArmingEnable\":true,\"weekendsExceptEnable\":true,"
                + "\"WeekCfg\":{\"dayOfWeek\":{\"@opt\":[\"Saturday\",\"Sunday\"]}}}}");
        // Only partition 2 has time settings: except-weekends on, with Saturday picked.
        device.isapi.put(TIME, "{\"List\":[{\"SubSysTime\":{\"id\":2,\"weekendsExceptEnable\":true,"
                + "\"WeekCfg\":[{\"dayOfWeek\":\"Saturday\"}]}}]}");
        device.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[]}");
        DeviceManager.getDevice(SERIAL).remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aLinkedZoneAndTheWeekendDaysAreSetOnThePartition() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new AcuSenceServiceImpl().openAcuSenceDetail(home, SERIAL);
        SubsystemListActivity list = Robolectric.buildActivity(SubsystemListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        layOut(list.findViewById(android.R.id.content));
        // A top of 0 means nothing is laid out above the title bar in the content view.
        assertEquals("the title bar stands on top", 0, list.findViewById(R.id.title_bar).getTop());
        RecyclerView rows = list.findViewById(R.id.subsystemRv);
        // Row 1 is Yard, id 2, matching the /2 paths checked later.
        row(rows, 1).itemView.performClick();
        SubsystemSettingActivity settings = Robolectric.buildActivity(SubsystemSettingActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible().get();
        TextView weekend = settings.findViewById(R.id.weekendSettingTv);
        // Waiting for Saturday shows that partition 2's time settings have loaded before anything
        // is changed.
        waitFor(() -> weekend.getText().toString().contains(settings.getString(R.string.saturday)));
        View page = settings.findViewById(android.R.id.content);
        assertShows(page, R.id.subsystemNameLl, "Name");
        assertShows(page, R.id.associateAreaLl, "Linked zones");
        assertShows(page, R.id.iv_auto_arm, "Auto arm");
        assertShows(page, R.id.iv_except_weekend, "Except weekends");
        assertShows(page, R.id.weekendSettingLl, "Weekend setting");

        // linked zones: the add row offers Hall's zone 5, which is checked and confirmed
        settings.findViewById(R.id.associateAreaLl).performClick();
        // The linked page is started for a result. The intent is kept so the result can be matched
        // to it below.
        Intent toLinked = shadowOf(settings).getNextStartedActivityForResult().intent;
        LinkedAreaActivity linked = Robolectric.buildActivity(LinkedAreaActivity.class, toLinked).setup().visible().get();
        RecyclerView areas = linked.findViewById(R.id.areaRv);
        assertShows(row(areas, 0).itemView, R.id.img_add, "Add");
        row(areas, 0).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView choices = dialog.findViewById(R.id.rv_list);
        // Row 1 of the choice list is zone 5; its checkbox is ticked before OK.
        row(choices, 1).itemView.findViewById(R.id.select_cb).performClick();
        assertShows(dialog.getWindow().getDecorView(), R.id.tv_cancel, "Cancel");
        assertShows(dialog.getWindow().getDecorView(), R.id.tv_certain, "OK");
        dialog.findViewById(R.id.tv_certain).performClick();
        linked.onBackPressed();
        // The pages are built separately, so the result set by the back press is delivered to the
        // settings page by hand.
        shadowOf(settings).receiveResult(toLinked, shadowOf(linked).getResultCode(), shadowOf(linked).getResultIntent());
        TextView zones = settings.findViewById(R.id.associateAreaTv);
        // The default name string is formatted with 6: zone 5 has no camera and is shown by its
        // number plus one.
        String zoneName = settings.getString(R.string.nvr_carmera_default_name, 6);
        waitFor(() -> zoneName.equals(zones.getText().toString()));
        // a zone with no camera is named by its number: zone 5 shows as 6
        assertTrue(zoneName, zoneName.endsWith(" 6"));
        String stored = device.isapi.get(CONFIG + "/2");
        assertNotNull(stored);
        // Spaces are removed so the match holds with or without spacing in the written JSON.
        assertTrue(stored, stored.replace(" ", "").contains("\"linkageZones\":[5]"));

        // weekend: Sunday is added to Saturday
        settings.findViewById(R.id.weekendSettingLl).performClick();
        Intent toWeekend = shadowOf(settings).getNextStartedActivityForResult().intent;
        WeekendSelectActivity week = Robolectric.buildActivity(WeekendSelectActivity.class, toWeekend).setup().visible().get();
        RecyclerView days = week.findViewById(R.id.weekendRv);
        // Row 1 is Sunday, the second of the offered days. Tapping it adds it to the already
        // picked Saturday.
        row(days, 1).itemView.performClick();
        week.onBackPressed();
        shadowOf(settings).receiveResult(toWeekend, shadowOf(week).getResultCode(), shadowOf(week).getResultIntent());
        waitFor(() -> weekend.getText().toString().contains(settings.getString(R.string.sunday)));
        stored = device.isapi.get(TIME + "/2");
        assertNotNull(stored);
        // Both days stored for partition 2 shows that Sunday was added, not swapped in for
        // Saturday.
        assertTrue(stored, stored.contains("Sunday") && stored.contains("Saturday"));
        // The weekend row must still be visible after the change.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.weekendSettingLl).getVisibility());
    }

    /** Waits until the list holds the row, scrolls it into view and returns its holder. */
    private static RecyclerView.ViewHolder row(RecyclerView view, int position) throws InterruptedException {
        // position is zero-based, so position 1 needs at least 2 items.
        waitFor(() -> view.getAdapter() != null && view.getAdapter().getItemCount() > position);
        // Scrolling and then laying out binds the row; without this, a row off screen gives a null
        // holder.
        view.scrollToPosition(position);
        layOut(view);
        return view.findViewHolderForAdapterPosition(position);
    }
}
