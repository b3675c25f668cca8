/*
 * Runs the dashboard against a stub cloud holding a hub with two disarmed areas, Hall and Yard. It
 * checks that a tap on Yard's tile arms it away at the hub while Hall stays disarmed. Once the
 * tile's own data reads away, a second tap must bring Yard back to disarm, both at the hub and in
 * the adapter. The test reads the hub's state back from the stub's stored status answer.
 */
package com.hikvision.hikconnect.axiom2.main;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.main.adapter.NewSubsysAdapter;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AccountManager;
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

/** An area of the second-generation hub tapped on its dashboard is armed, and tapped again disarmed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class Axiom2MainActivityTest {
    /**
     * Status path whose stored answer the test both seeds and reads back to see what the hub now
     * holds.
     */
    private static final String SUBSYSTEMS = "/ISAPI/SecurityCP/status/subSystems";

    private CloudServer cloud;
    private CloudState.Device hub;
    private ActivityController<Axiom2MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // the password login leaves its account and password
        AccountManager.INSTANCE.saveLoginInfo(1, null, "ann", "secret");
        hub = cloud.state.addDevice(ann, "Q35791357", "ABCDEF", 1);
        hub.model = "DS-PWA96-M-WE";
        DeviceManager.getDevice("Q35791357").remote();
        hub.isapi.put(SUBSYSTEMS, "{\"SubSysList\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}},"
                + "{\"SubSys\":{\"id\":2,\"name\":\"Yard\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/subSys", "{\"List\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true}},"
                + "{\"SubSys\":{\"id\":2,\"name\":\"Yard\",\"enabled\":true}}]}");
        // An empty capabilities object, unlike the device tests, which list related zone numbers.
        hub.isapi.put("/ISAPI/SecurityCP/status/alarmHostStatus/capabilities", "{\"AlarmHostStatusCond\":{}}");
        Axiom2DataManager.getInstance().setSerialNo("Q35791357");
        screen = Robolectric.buildActivity(Axiom2MainActivity.class);
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        cloud.close();
    }

    @Test
    public void anAreaTappedIsArmedAndTappedAgainDisarmed() throws Exception {
        Axiom2MainActivity activity = screen.setup().get();
        RecyclerView areas = activity.findViewById(R.id.rv_subsys);
        // Row 1 is tapped next, so both area tiles must be in the adapter first.
        waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getItemCount() >= 2);

        row(areas, 1).performClick();
        // The match is on exact text, with keys in the seeded order and no spaces, so it only
        // finds Yard's entry.
        waitFor(() -> hub.isapi.get(SUBSYSTEMS).contains("\"id\":2,\"name\":\"Yard\",\"enabled\":true,\"arming\":\"away\""));
        // Hall must be untouched, because one tap changes only the tapped area.
        assertTrue(hub.isapi.get(SUBSYSTEMS).contains("\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"arming\":\"disarm\""));

        // The second tap waits for the adapter's own data to read away, so it starts from the
        // armed state.
        waitFor(() -> ((NewSubsysAdapter) areas.getAdapter()).getData().get(1).getStatus().name().equals("away"));
        row(areas, 1).performClick();
        waitFor(() -> hub.isapi.get(SUBSYSTEMS).contains("\"id\":2,\"name\":\"Yard\",\"enabled\":true,\"arming\":\"disarm\""));
        waitFor(() -> ((NewSubsysAdapter) areas.getAdapter()).getData().get(1).getStatus().name().equals("disarm"));
    }

    private static View row(RecyclerView list, int position) {
        // the area tab lays its grid out as the screen shows it
        layOut(list);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, hence
        // the layout first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
