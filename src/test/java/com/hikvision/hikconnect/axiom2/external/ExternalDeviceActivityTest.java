/*
 * Drives the dashboard against a stub cloud that serves one hub with one area and a single
 * bypassed magnetic-contact zone. The test opens the device tab, taps its first row and checks
 * that the page it starts is the zone detail page. On that page it waits for the bypass row, binds
 * it by hand and reads its status text, then checks that the header hides the take-photo button.
 * setUp fills the stub's path map with the hub's answers, and tearDown takes the screen through
 * pause, stop and destroy before closing the stub.
 */
package com.hikvision.hikconnect.axiom2.external;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.external.adapter.ExternalDeviceStatusAdapter;
import com.hikvision.hikconnect.axiom2.external.model.ExternalDeviceItemInfo;
import com.hikvision.hikconnect.axiom2.main.Axiom2MainActivity;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.axiom2.widget.pulltorefresh.PullToRefreshRecyclerView;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.ys.devicemgr.DeviceManager;

import java.util.List;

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

/** A zone tapped in the dashboard's device tab opens its detail page, which shows the zone's state as the hub reports it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ExternalDeviceActivityTest {
    /**
     * Base path of the zone configuration; this hub serves the zone's own config at ZONES + "/0"
     * and its capabilities at ZONES + "/capabilities".
     */
    private static final String ZONES = "/ISAPI/SecurityCP/Configuration/zones";

    private CloudServer cloud;
    private ActivityController<Axiom2MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        AccountManager.INSTANCE.saveLoginInfo(1, null, "ann", "secret");
        CloudState.Device hub = cloud.state.addDevice(ann, "Q35791359", "ABCDEF", 1);
        hub.model = "DS-PWA96-M-WE";
        DeviceManager.getDevice("Q35791359").remote();
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems", "{\"SubSysList\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/subSys", "{\"List\":[{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true}}]}");
        // The related zone option lists 0, the same id as the one zone in the status and config
        // answers below.
        hub.isapi.put("/ISAPI/SecurityCP/status/alarmHostStatus/capabilities",
                "{\"AlarmHostStatusCond\":{\"relatedZoneNo\":{\"@opt\":[0]}}}");
        // The zone is reported bypassed, which the bypass row must later show as yes.
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[{\"Zone\":{\"id\":0,\"name\":\"Door\","
                + "\"detectorType\":\"magneticContact\",\"status\":\"normal\",\"bypassed\":true}}]}");
        hub.isapi.put(ZONES + "/0", "{\"Zone\":{\"id\":0,\"zoneName\":\"Door\",\"zoneType\":\"Instant\"}}");
        hub.isapi.put(ZONES + "/capabilities", "{}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/magneticContact/0", "{\"MagneticContact\":{\"magneticEnabled\":true}}");
        Axiom2DataManager.getInstance().setSerialNo("Q35791359");
        // Only built here; setup() in the test creates, starts and resumes it, so the hub state
        // above is in place first.
        screen = Robolectric.buildActivity(Axiom2MainActivity.class);
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        cloud.close();
    }

    @Test
    public void aTappedZoneShowsItsStateFromTheHub() throws Exception {
        Axiom2MainActivity main = screen.setup().get();
        main.findViewById(R.id.rly_device_tab).performClick();
        // the device tab's list (the other tabs' rows hold lists under the same id)
        RecyclerView devices = main.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof com.hikvision.hikconnect.axiom2.main.DeviceFragment).findFirst().get()
                .requireView().findViewById(R.id.rv_device);
        // Row 0 is tapped next, so the test waits for the adapter to exist and to hold at least
        // one row.
        waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() > 0);
        BaseQuickAdapter<?, ?> list = (BaseQuickAdapter<?, ?>) devices.getAdapter();
        // Calling the listener directly with a null view skips layout and touch handling.
        list.getOnItemClickListener().onItemClick(list, null, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        // Started intents are taken in order, and those without a component are skipped until the
        // explicit one for the detail page comes up.
        while (opened.getComponent() == null) {
            opened = shadowOf(main).getNextStartedActivity(); // the screen's permission request
        }
        assertEquals(ExternalDeviceActivity.class.getName(), opened.getComponent().getClassName());

        ExternalDeviceActivity detail = Robolectric.buildActivity(ExternalDeviceActivity.class, opened).setup().get();
        OnScreen.layOut(detail.findViewById(android.R.id.content));
        // After layOut, the title bar must sit at the very top of the content view, with nothing
        // pushed above it.
        assertEquals(0, detail.findViewById(R.id.title_bar).getTop());
        RecyclerView rows = ((PullToRefreshRecyclerView) detail.findViewById(R.id.settingRv)).getRefreshableView();
        ExternalDeviceStatusAdapter adapter = (ExternalDeviceStatusAdapter) rows.getAdapter();
        // the bypass row, shown once the hub's zone config is in
        int[] bypass = {-1};
        waitFor(() -> (bypass[0] = indexOf(adapter.getData(), R.string.ax2_status_label_bypassed)) >= 0);
        // Adapter positions count header rows first, so the data index is offset by
        // getHeaderLayoutCount(); with one header, data index 2 becomes position 3.
        com.chad.library.adapter.base.BaseViewHolder row = adapter.createViewHolder(rows, adapter.getItemViewType(bypass[0] + adapter.getHeaderLayoutCount()));
        adapter.bindViewHolder(row, bypass[0] + adapter.getHeaderLayoutCount());
        // A hub answer of bypassed true shows as the yes string in the row's status text.
        assertEquals(detail.getString(R.string.detector_status_yes), ((TextView) row.itemView.findViewById(R.id.status_tv)).getText().toString());
        // a magnetic contact takes no photos: no take-photo button
        View header = adapter.createViewHolder(rows, adapter.getItemViewType(0)).itemView;
        assertEquals(View.GONE, header.findViewById(R.id.iv_external_take_photo).getVisibility());
    }

    /**
     * Returns the index of the first item whose name resource matches, or -1 when none does, which
     * keeps the wait above polling.
     */
    private static int indexOf(List<ExternalDeviceItemInfo> items, int nameResId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getNameResId() == nameResId) {
                return i;
            }
        }
        return -1;
    }
}
