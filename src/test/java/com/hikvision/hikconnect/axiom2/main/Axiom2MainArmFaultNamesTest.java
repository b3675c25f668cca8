package com.hikvision.hikconnect.axiom2.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.ys.devicemgr.DeviceManager;

import java.util.function.BooleanSupplier;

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

/** The faults listed before arming name every open zone, also one whose name lies inside another's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class Axiom2MainArmFaultNamesTest {
    private static final String SUBSYSTEMS = "/ISAPI/SecurityCP/status/subSystems";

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
    public void bothOpenZonesAreNamed() throws Exception {
        Axiom2MainActivity activity = screen.setup().get();
        waitFor(() -> Axiom2DataManager.getInstance().getSubSysCacheInfos().size() == 1);
        hub.isapi.remove(SUBSYSTEMS);

        activity.findViewById(R.id.iv_away_arm).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());

        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.startsWith("Front Door ") && message.contains(", Door "));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
