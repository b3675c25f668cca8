/*
 * Runs the dashboard against a stub hub with one disarmed area whose two zones, Front Door and
 * Door, are both triggered. After the area is cached, its status answer is dropped and away arming
 * is tapped. The test waits for the fault dialog, checks that its message names both zones, and
 * presses the positive button. It then waits for the hub to receive the fault answer with
 * preventFaultArm true.
 */
package com.hikvision.hikconnect.axiom2.main;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.hikvision.hikconnect.axiom2.R;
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
import org.robolectric.shadows.ShadowAlertDialog;

/** The faults the hub lists before arming name each open zone, and the answer given (here: give up) reaches the hub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class Axiom2MainArmFaultTest {
    private static final String SUBSYSTEMS = "/ISAPI/SecurityCP/status/subSystems";
    /**
     * The control path the fault answer is written to; its presence in the stub map shows that the
     * answer arrived.
     */
    private static final String FAULT_ANSWER = "/ISAPI/SecurityCP/control/systemFault";

    private CloudServer cloud;
    private CloudState.Device hub;
    private ActivityController<Axiom2MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        AccountManager.INSTANCE.saveLoginInfo(1, null, "ann", "secret");
        hub = cloud.state.addDevice(ann, "Q35791359", "ABCDEF", 1);
        hub.model = "DS-PWA96-M-WE";
        DeviceManager.getDevice("Q35791359").remote();
        hub.isapi.put(SUBSYSTEMS, "{\"SubSysList\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/subSys", "{\"List\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true}}]}");
        // Both zones are in area 1 and triggered, so both count as open for the arming check.
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":["
                + "{\"Zone\":{\"id\":0,\"name\":\"Front Door\",\"status\":\"trigger\",\"subSystemNo\":1}},"
                + "{\"Zone\":{\"id\":1,\"name\":\"Door\",\"status\":\"trigger\",\"subSystemNo\":1}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/alarmHostStatus/capabilities", "{\"AlarmHostStatusCond\":{}}");
        Axiom2DataManager.getInstance().setSerialNo("Q35791359");
        screen = Robolectric.buildActivity(Axiom2MainActivity.class);
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        cloud.close();
    }

    @Test
    public void theFaultsListedBeforeArmingAreNamedAndGivingUpTellsTheHub() throws Exception {
        Axiom2MainActivity activity = screen.setup().get();
        // The status is removed only after the area is cached, so the dashboard has its area
        // before the path goes.
        waitFor(() -> Axiom2DataManager.getInstance().getSubSysCacheInfos().size() == 1);
        // the area states dropped: the hub takes the arm command as sent, then its check lists the open door
        hub.isapi.remove(SUBSYSTEMS);

        activity.findViewById(R.id.iv_away_arm).performClick();
        // The dialog must be both created and showing before its message is read.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // both open zones are named, the one whose name is inside the other's too
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The check needs "Front Door " at the start and ", Door " later, so the shorter name
        // matching inside the longer one cannot pass on its own; a message like "Front Door
        // (open), Door (open)" does pass.
        assertTrue(message, message.startsWith("Front Door ") && message.contains(", Door "));
        // The positive button is the give-up answer this test sends.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> hub.isapi.containsKey(FAULT_ANSWER));
        // The stored body must carry preventFaultArm true, the give-up choice.
        assertTrue(hub.isapi.get(FAULT_ANSWER).contains("\"preventFaultArm\":true"));
    }
}
