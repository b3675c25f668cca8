/*
 * Checks that tapping the switch on a hand-operated output's row turns that output on at the hub
 * and updates the row. setUp offers two zones and one online output module whose only relay,
 * output 3 named Gate, is manual and off. The test waits for three rows with Gate last, creates
 * and binds that row through the adapter, taps its switch, and then waits until both the hub's
 * stored answer and the row's output status read on.
 */
package com.hikvision.hikconnect.axiom2.main;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.main.adapter.NewDeviceAdapter;
import com.hikvision.hikconnect.axiom2.main.model.DeviceInfo;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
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

/** The dashboard's device tab switches a hand-operated output of an output module on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class Axiom2MainOutputSwitchTest {
    /**
     * The output module status path; the final wait reads the server's copy of this answer, which
     * must show output 3 on after the tap.
     */
    private static final String OUTPUT_MODULES = "/ISAPI/SecurityCP/status/outputModStatus";

    private CloudServer cloud;
    private CloudState.Device hub;
    private ActivityController<Axiom2MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        AccountManager.INSTANCE.saveLoginInfo(1, null, "ann", "secret");
        hub = cloud.state.addDevice(ann, "Q35791357", "ABCDEF", 1);
        hub.model = "DS-PWA96-M-WE";
        DeviceManager.getDevice("Q35791357").remote();
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems", "{\"SubSysList\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/subSys", "{\"List\":[{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true}}]}");
        // Zones 0 and 1 are offered, so both zones are listed ahead of the output row.
        hub.isapi.put("/ISAPI/SecurityCP/status/alarmHostStatus/capabilities",
                "{\"AlarmHostStatusCond\":{\"relatedZoneNo\":{\"@opt\":[0,1]}}}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":["
                + "{\"Zone\":{\"id\":0,\"name\":\"Door\",\"status\":\"normal\"}},"
                + "{\"Zone\":{\"id\":1,\"name\":\"Hall PIR\",\"status\":\"normal\"}}]}");
        // output 3 of module 1, switched by hand, now off
        hub.isapi.put(OUTPUT_MODULES, "{\"OutputModList\":[{\"OutputMod\":{\"id\":1,\"status\":\"online\","
                + "\"relayList\":[{\"id\":3,\"name\":\"Gate\",\"status\":\"off\",\"scenarioType\":[\"manual\"]}]}}]}");
        Axiom2DataManager.getInstance().setSerialNo("Q35791357");
        screen = Robolectric.buildActivity(Axiom2MainActivity.class);
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        cloud.close();
    }

    @Test
    public void theOutputsSwitchTurnsThatOutputOn() throws Exception {
        Axiom2MainActivity activity = screen.setup().get();
        activity.findViewById(R.id.rly_device_tab).performClick();
        // the device tab's list (the other tabs' rows hold lists under the same id)
        RecyclerView devices = activity.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof DeviceFragment).findFirst().get().requireView().findViewById(R.id.rv_device);
        // Three rows, Door, Hall PIR and then Gate at index 2; rows() reads the adapter again on
        // every poll.
        waitFor(() -> devices.getAdapter() != null && rows(devices).size() == 3 && "Gate".equals(rows(devices).get(2).getName()));

        // the output's row, as the list binds it, and its switch tapped
        NewDeviceAdapter adapter = (NewDeviceAdapter) devices.getAdapter();
        BaseViewHolder row = adapter.createViewHolder(devices, adapter.getItemViewType(2));
        // onBindViewHolder runs the adapter's own binding for row 2, which includes the switch's
        // click handling.
        adapter.onBindViewHolder(row, 2);
        // Tapping the bound row's switch sends the switch request for output 3.
        row.itemView.findViewById(R.id.iv_switch_output).performClick();

        // The substring test assumes id, name and status are written in that order with no spaces;
        // both conditions must hold in the same poll.
        waitFor(() -> hub.isapi.get(OUTPUT_MODULES).contains("{\"id\":3,\"name\":\"Gate\",\"status\":\"on\"")
                && "on".equals(rows(devices).get(2).getOutputStatus()));
    }

    /**
     * Reads the adapter's data on every call, so each wait sees the latest rows.
     */
    private static List<DeviceInfo> rows(RecyclerView devices) {
        return ((NewDeviceAdapter) devices.getAdapter()).getData();
    }
}
