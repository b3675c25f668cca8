/*
 * Opens the register mode screen against a stub hub and watches the registerMode body the hub
 * stores. Opening the screen must write mode enter, and the exit button must then write mode exit
 * and finish the activity.
 */
package com.hikvision.hikconnect.axiom2.setting.system;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The register mode screen puts the hub in register mode, and its exit button takes it out and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class RegisterModActivityTest {
    /**
     * Path the screen writes the mode to; the stub keeps the last body written.
     */
    private static final String REGISTER_MODE = "/ISAPI/SecurityCP/Configuration/registerMode";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // No registerMode entry is put here, so its later presence shows the screen wrote it.
        hub = cloud.state.addDevice(ann, "Q79135791", "ABCDEF", 1);
        // Must match the serial the device was added under.
        Axiom2DataManager.getInstance().setSerialNo("Q79135791");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theHubEntersRegisterModeAndLeavesItOnExit() throws Exception {
        RegisterModActivity screen = Robolectric.buildActivity(RegisterModActivity.class).setup().get();
        OnScreen.layOut(screen.findViewById(android.R.id.content));
        // The title bar must sit at the very top of the laid-out content.
        assertEquals(0, screen.findViewById(R.id.title_bar).getTop());
        // containsKey is checked first because get returns null until the screen has written the
        // entry.
        waitFor(() -> hub.isapi.containsKey(REGISTER_MODE) && hub.isapi.get(REGISTER_MODE).contains("\"mode\":\"enter\""));

        screen.findViewById(R.id.btn_exit).performClick();

        waitFor(() -> hub.isapi.get(REGISTER_MODE).contains("\"mode\":\"exit\""));
        // The screen must finish after writing exit; isFinishing turns true once finish has been
        // called.
        waitFor(screen::isFinishing);
    }
}
