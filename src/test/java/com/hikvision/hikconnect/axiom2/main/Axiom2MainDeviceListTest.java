/*
 * Checks under Robolectric, against a local cloud server, that the hub dashboard's device tab
 * lists the zones the hub reports and draws the status marks of a bypassed, alarming, tampered
 * zone. setUp signs an account in, registers a hub and stores canned ISAPI answers on it keyed by
 * request path. setUp only builds the activity controller: the test runs its lifecycle with
 * setup(), and tearDown ends it and closes the server. The test waits until the adapter's names
 * match, then binds one row by hand to inspect its icons.
 */
package com.hikvision.hikconnect.axiom2.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.main.adapter.NewDeviceAdapter;
import com.hikvision.hikconnect.axiom2.main.model.DeviceInfo;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.ys.devicemgr.DeviceManager;

import java.util.ArrayList;
import java.util.Arrays;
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

/** The dashboard's device tab lists the hub's zones as the hub reports them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class Axiom2MainDeviceListTest {
    /**
     * The area status path; its answer lists two enabled, disarmed areas, Hall and Yard.
     */
    private static final String SUBSYSTEMS = "/ISAPI/SecurityCP/status/subSystems";

    private CloudServer cloud;
    private CloudState.Device hub;
    private ActivityController<Axiom2MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test, closed again in tearDown.
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // the password login leaves its account and password
        AccountManager.INSTANCE.saveLoginInfo(1, null, "ann", "secret");
        // The hub joins the signed-in account under this serial; the same serial goes to
        // DeviceManager and Axiom2DataManager below, so all three name one device.
        hub = cloud.state.addDevice(ann, "Q35791357", "ABCDEF", 1);
        hub.model = "DS-PWA96-M-WE";
        DeviceManager.getDevice("Q35791357").remote();
        hub.isapi.put(SUBSYSTEMS, "{\"SubSysList\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}},"
                + "{\"SubSys\":{\"id\":2,\"name\":\"Yard\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/subSys", "{\"List\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true}},"
                + "{\"SubSys\":{\"id\":2,\"name\":\"Yard\",\"enabled\":true}}]}");
        // The capability answer offers only zone numbers 0 and 1, while the zone list below holds
        // ids 0, 1 and 2.
        hub.isapi.put("/ISAPI/SecurityCP/status/alarmHostStatus/capabilities",
                "{\"AlarmHostStatusCond\":{\"relatedZoneNo\":{\"@opt\":[0,1]}}}");
        // Of these three zones the test expects only Door and Hall PIR to be listed, the ids the
        // capability answer offers; Unused, id 2, must not appear.
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":["
                + "{\"Zone\":{\"id\":0,\"name\":\"Door\",\"status\":\"normal\"}},"
                + "{\"Zone\":{\"id\":1,\"name\":\"Hall PIR\",\"status\":\"normal\",\"bypassed\":true,\"alarm\":true,\"tamperEvident\":true}},"
                + "{\"Zone\":{\"id\":2,\"name\":\"Unused\",\"status\":\"normal\"}}]}");
        // Set before the activity is built, so the dashboard starts on this hub's serial.
        Axiom2DataManager.getInstance().setSerialNo("Q35791357");
        // buildActivity only makes the controller; nothing runs until the test calls setup().
        screen = Robolectric.buildActivity(Axiom2MainActivity.class);
    }

    @After
    public void tearDown() {
        // Runs the rest of the lifecycle that setup() began, then stops the server.
        screen.pause().stop().destroy();
        cloud.close();
    }

    @Test
    public void theDeviceTabListsTheHubsZones() throws Exception {
        Axiom2MainActivity activity = screen.setup().get();
        // The click switches the dashboard to the page that holds DeviceFragment.
        activity.findViewById(R.id.rly_device_tab).performClick();
        // the device tab's list (the other tabs' rows hold lists under the same id)
        RecyclerView devices = activity.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof DeviceFragment).findFirst().get().requireView().findViewById(R.id.rv_device);

        // Polls until both hold; the adapter can be null before data arrives, so it is checked
        // first, and the equality is order-sensitive, so a third row or a swapped pair fails the
        // wait.
        waitFor(() -> devices.getAdapter() != null && names(devices).equals(Arrays.asList("Door", "Hall PIR")));
        // the bypassed zone's row, in alarm and tampered, shows the bypass icon
        RecyclerView.ViewHolder hall = devices.getAdapter().createViewHolder(devices, devices.getAdapter().getItemViewType(1));
        // Row 1 is Hall PIR; creating and binding its holder directly lets the icons be read
        // without a layout pass.
        devices.getAdapter().bindViewHolder(hall, 1);
        ImageView bypassed = hall.itemView.findViewById(R.id.iv_stay_arm);
        assertEquals(View.VISIBLE, bypassed.getVisibility());
        // A visible view with no drawable still shows nothing, so both are checked.
        assertNotNull(bypassed.getDrawable());
        // as do its alarm and tamper marks
        for (int mark : new int[] {R.id.iv_alarm, R.id.iv_tamper}) {
            ImageView shown = hall.itemView.findViewById(mark);
            assertEquals(View.VISIBLE, shown.getVisibility());
            assertNotNull(shown.getDrawable());
        }
    }

    /**
     * Collects the names of the adapter's rows in order, so the result can be compared with
     * Arrays.asList element by element; the cast assumes the device list uses NewDeviceAdapter.
     */
    private static List<String> names(RecyclerView devices) {
        List<String> names = new ArrayList<>();
        for (DeviceInfo device : ((NewDeviceAdapter) devices.getAdapter()).getData()) {
            names.add(device.getName());
        }
        return names;
    }
}
