/*
 * Runs the dashboard against a stub cloud whose hub advertises the light-weight protocol, with one
 * bypassed zone and one siren at volume 7. The test opens the device tab, then uses open() to tap
 * the zone's row and then the siren's row, each time building the detail page from the started
 * intent and returning that page's status adapter. statusOf pulls one row's status text from the
 * adapter data. The test waits until the zone's bypass row reads yes and the siren's volume row
 * reads 7.
 */
package com.hikvision.hikconnect.axiom2.external;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.external.adapter.ExternalDeviceStatusAdapter;
import com.hikvision.hikconnect.axiom2.external.model.ExternalDeviceItemInfo;
import com.hikvision.hikconnect.axiom2.constant.ExtDevType;
import com.hikvision.hikconnect.axiom2.main.Axiom2MainActivity;
import com.hikvision.hikconnect.axiom2.main.model.DeviceInfo;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.axiom2.widget.pulltorefresh.PullToRefreshRecyclerView;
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

/**
 * On a hub speaking the light-weight protocol, a zone's and a siren's pages (opened from the
 * dashboard's device tab) read each one's state by its number and show it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ExternalDeviceLightWeightTest {
    private CloudServer cloud;
    private ActivityController<Axiom2MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        AccountManager.INSTANCE.saveLoginInfo(1, null, "ann", "secret");
        CloudState.Device hub = cloud.state.addDevice(ann, "Q35791360", "ABCDEF", 1);
        hub.model = "DS-PWA96-M-WE";
        hub.supportExt = "{\"451\":\"1\"}"; // the light-weight protocol
        DeviceManager.getDevice("Q35791360").remote();
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems", "{\"SubSysList\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/subSys", "{\"List\":[{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true}}]}");
        // Zone number 0 and siren number 1 match the ids in the zone and siren answers below.
        hub.isapi.put("/ISAPI/SecurityCP/status/alarmHostStatus/capabilities",
                "{\"AlarmHostStatusCond\":{\"relatedZoneNo\":{\"@opt\":[0]},\"relatedSirenNo\":{\"@opt\":[1]}}}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[{\"Zone\":{\"id\":0,\"name\":\"Door\","
                + "\"detectorType\":\"magneticContact\",\"status\":\"normal\",\"bypassed\":true}}]}");
        // Here the zone config is served as a list at the bare zones path, not per zone.
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[{\"Zone\":{\"id\":0,\"zoneName\":\"Door\",\"zoneType\":\"Instant\"}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/exDevStatus",
                "{\"ExDevStatus\":{\"SirenList\":[{\"Siren\":{\"id\":1,\"name\":\"Hall siren\",\"status\":\"online\"}}]}}");
        // Volume 7 is the value the siren page's volume row must end up showing.
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/wirelessSiren",
                "{\"List\":[{\"Siren\":{\"id\":1,\"name\":\"Hall siren\",\"volume\":7,\"sounderAlarmDuration\":60}}]}");
        Axiom2DataManager.getInstance().setSerialNo("Q35791360");
        screen = Robolectric.buildActivity(Axiom2MainActivity.class);
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        cloud.close();
    }

    @Test
    public void aZonesAndASirensPagesShowTheirStatesFromTheHub() throws Exception {
        Axiom2MainActivity main = screen.setup().get();
        main.findViewById(R.id.rly_device_tab).performClick();
        // the device tab's list (the other tabs' rows hold lists under the same id)
        RecyclerView devices = main.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof com.hikvision.hikconnect.axiom2.main.DeviceFragment).findFirst().get()
                .requireView().findViewById(R.id.rv_device);
        // Both the zone row and the siren row are needed, so the wait is for more than one row.
        waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() > 1);

        ExternalDeviceStatusAdapter zone = open(main, devices, ExtDevType.Detector);
        String yes = main.getString(R.string.detector_status_yes);
        // statusOf returns null until the bypass row exists, so the wait goes on until both the
        // row and its text are in.
        waitFor(() -> yes.equals(statusOf(zone.getData(), R.string.ax2_status_label_bypassed)));

        // The siren page is opened from the same main screen after the zone page, and the zone
        // page is never closed.
        ExternalDeviceStatusAdapter siren = open(main, devices, ExtDevType.Siren);
        waitFor(() -> "7".equals(statusOf(siren.getData(), R.string.alarm_valume)));
    }

    /** Taps the dashboard's row of that kind and opens the page it starts; answers the page's rows. */
    private static ExternalDeviceStatusAdapter open(Axiom2MainActivity main, RecyclerView devices, ExtDevType kind) {
        // Scans the list's data for the first row of that kind; the data must hold one, or the
        // scan runs past the end and throws.
        BaseQuickAdapter<?, ?> list = (BaseQuickAdapter<?, ?>) devices.getAdapter();
        int row = 0;
        while (((DeviceInfo) list.getData().get(row)).getTypeEnum() != kind) {
            row++;
        }
        // The found row index is passed as the click position, with a null view.
        list.getOnItemClickListener().onItemClick(list, null, row);
        // Intents without a component are skipped until the explicit one for the detail page comes
        // up.
        Intent opened = shadowOf(main).getNextStartedActivity();
        while (opened.getComponent() == null) {
            opened = shadowOf(main).getNextStartedActivity(); // the screen's permission request
        }
        // Fails at once if the tapped row opened anything other than the detail page.
        assertEquals(ExternalDeviceActivity.class.getName(), opened.getComponent().getClassName());
        ExternalDeviceActivity detail = Robolectric.buildActivity(ExternalDeviceActivity.class, opened).setup().get();
        // The page's rows live in the recycler inside the pull-to-refresh wrapper, and their
        // adapter is what the caller polls.
        return (ExternalDeviceStatusAdapter) ((PullToRefreshRecyclerView) detail.findViewById(R.id.settingRv))
                .getRefreshableView().getAdapter();
    }

    /** The status text of the page's row of that name, or null. */
    private static String statusOf(List<ExternalDeviceItemInfo> items, int nameResId) {
        // Only the first row with that name counts, and the text is read from the data item, so no
        // view needs to be bound.
        for (ExternalDeviceItemInfo item : items) {
            if (item.getNameResId() == nameResId) {
                return item.getStatusDesc();
            }
        }
        return null;
    }
}
