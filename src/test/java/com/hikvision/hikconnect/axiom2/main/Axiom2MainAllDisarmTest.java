/*
 * Runs the dashboard against a stub hub with two areas, one armed away and one stay. Once both
 * areas are cached, the test taps the disarm-all button and waits until the hub's status holds
 * neither arming mode. It then waits for the success toast in particular, because the first toast
 * seen need not be that one.
 */
package com.hikvision.hikconnect.axiom2.main;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
import org.robolectric.shadows.ShadowToast;

/** The dashboard's disarm-all button disarms every area of the hub and tells so (not "arm fail"). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class Axiom2MainAllDisarmTest {
    private static final String SUBSYSTEMS = "/ISAPI/SecurityCP/status/subSystems";

    private CloudServer cloud;
    private CloudState.Device hub;
    private ActivityController<Axiom2MainActivity> screen;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        AccountManager.INSTANCE.saveLoginInfo(1, null, "ann", "secret");
        hub = cloud.state.addDevice(ann, "Q35791358", "ABCDEF", 1);
        hub.model = "DS-PWA96-M-WE";
        DeviceManager.getDevice("Q35791358").remote();
        // The areas start away and stay, the two armed modes the final wait rules out.
        hub.isapi.put(SUBSYSTEMS, "{\"SubSysList\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"arming\":\"away\",\"alarm\":false}},"
                + "{\"SubSys\":{\"id\":2,\"name\":\"Yard\",\"enabled\":true,\"arming\":\"stay\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/subSys", "{\"List\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true}},"
                + "{\"SubSys\":{\"id\":2,\"name\":\"Yard\",\"enabled\":true}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/alarmHostStatus/capabilities", "{\"AlarmHostStatusCond\":{}}");
        Axiom2DataManager.getInstance().setSerialNo("Q35791358");
        screen = Robolectric.buildActivity(Axiom2MainActivity.class);
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        cloud.close();
    }

    @Test
    public void disarmAllDisarmsEveryAreaAndSaysSo() throws Exception {
        Axiom2MainActivity activity = screen.setup().get();
        // The button is tapped only after both areas are in the shared cache.
        waitFor(() -> Axiom2DataManager.getInstance().getSubSysCacheInfos().size() == 2);

        activity.findViewById(R.id.iv_all_disarm).performClick();

        // Neither away nor stay may remain anywhere in the stored status, and some toast must have
        // appeared.
        waitFor(() -> !hub.isapi.get(SUBSYSTEMS).contains("\"arming\":\"away\"")
                && !hub.isapi.get(SUBSYSTEMS).contains("\"arming\":\"stay\"")
                && ShadowToast.getTextOfLatestToast() != null);
        String disarmed = activity.getString(R.string.disarm_success);
        // At most 300 rounds of 50 ms, about 15 seconds, each idling the main looper so queued
        // work runs; it stops early once the success text is the latest toast.
        for (int i = 0; i < 300 && !disarmed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the wait ran out, this reports both the expected toast and the actual latest one.
        assertEquals(disarmed, ShadowToast.getTextOfLatestToast());
    }
}
