/*
 * Checks the settings page's row names, its delete button and the hub name it shows. setUp names
 * the hub "Hall hub" and has its capability turn on register mode, which adds a row that appears
 * only after the capability is read. The test lays out the page and checks that the title bar sits
 * at the top. It then polls until the register-mode row is visible and checks every label against
 * resources or English literals.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;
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

/** The first-generation hub's settings page names each of its rows and its delete button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AxiomSettingWordsTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q24681361", "ABCDEF", 1);
        // The name checked in the device info block at the end of the test.
        hub.name = "Hall hub";
        // isSptRegisterMode true is what makes the register-mode row become visible. The test
        // waits on that row.
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/capabilities", "{\"HostConfigCap\":{\"isSptRegisterMode\":true}}");
        DeviceManager.getDevice("Q24681361").remote();
        AxiomHubDataManager.getInstance().setDeviceSerial("Q24681361");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theSettingRowsShowTheirWords() throws Exception {
        AxiomSettingActivity settings = Robolectric.buildActivity(AxiomSettingActivity.class).setup().get();
        // The layout has to be forced here so that getTop reads a real position.
        layOut(settings.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, settings.findViewById(R.id.title_bar).getTop());
        View registerMode = settings.findViewById(R.id.ly_register_mode);
        // Polls up to 600 times, 50 ms apart, for about 30 s, idling the main looper each pass.
        // Its end shows that the capability reply has reached the page.
        for (int i = 0; i < 600 && registerMode.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View page = settings.findViewById(android.R.id.content);
        assertShows(page, R.id.deviceInfo, "Device information");
        assertShows(page, R.id.deviceTime, settings.getString(R.string.device_time));
        assertShows(page, R.id.systemOption, settings.getString(R.string.system_option));
        assertShows(page, R.id.systemMaintenance, settings.getString(R.string.system_maintenance));
        assertShows(page, R.id.eventVideoParameterSetting, settings.getString(R.string.event_video_parameter_setting));
        assertShows(page, R.id.ly_account, settings.getString(R.string.user_management));
        // Two of the labels are compared as English literals, and the rest come from string
        // resources.
        assertShows(page, R.id.ly_ipc, "Linked cameras");
        assertShows(page, R.id.delete_device, "Delete device");
        assertShows(page, R.id.ly_register_mode, settings.getString(R.string.register_mode));
        assertShows(page, R.id.ly_line, settings.getString(R.string.line_link));
        assertShows(page, R.id.device_info_layout, "Hall hub");
    }
}
