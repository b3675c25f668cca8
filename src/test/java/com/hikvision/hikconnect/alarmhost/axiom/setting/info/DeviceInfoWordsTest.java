/*
 * Opens the hub's settings against a local cloud, follows the device info row to the info page,
 * and checks the words its language, time zone and version rows show. The setup gives the
 * account's hub the model, version and hub replies the page reads, and the test waits on the
 * language text before any row is checked.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.info;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.setting.AxiomSettingActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;
import cloudstub.DeviceSettingEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The first-generation hub's device info page names its language, time zone and version rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DeviceInfoWordsTest {
    /**
     * Started for each test in setUp and closed in tearDown, so no hub state carries over between
     * tests.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q33445577", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        // The version row is later checked to show this string as set here.
        hub.version = "V1.2.0 build 200101";
        hub.supportExt = "{\"46\":\"1\"}";
        // The test checks only the time zone row's label, not the value this setting gives it.
        DeviceSettingEndpoints.settings(cloud.state, "Q33445577").put("tzCode", "4");
        DeviceManager.getDevice("Q33445577").remote();
        hub.isapi.put("/ISAPI/SecurityCP/status/batteries", "{\"BatteryList\":[{\"Battery\":{\"id\":1,\"percent\":76}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/communication", "{\"CommuniStatus\":{\"wired\":\"normal\",\"wifi\":\"break\",\"mobile\":\"break\",\"flow\":12.5}}");
        // The hub's reply in XML: its current language, english, is what the page shows as
        // English, and the test waits on that text.
        hub.isapi.put("/ISAPI/System/deviceInfo", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DeviceInfo version=\"2.0\" "
                + "xmlns=\"http://www.isapi.org/ver20/XMLSchema\">\n<deviceName>Hub</deviceName>\n<model>DS-PWA32-HG</model>\n"
                + "<languageType opt=\"english,German\">english</languageType>\n</DeviceInfo>\n");
        // Points the app's hub data at the hub added above.
        AxiomHubDataManager.getInstance().setDeviceSerial("Q33445577");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theRowsShowTheirWords() throws Exception {
        AxiomSettingActivity settings = Robolectric.buildActivity(AxiomSettingActivity.class).setup().get();
        settings.findViewById(R.id.deviceInfo).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        // The info page is built from the intent the settings row started, as the app would open
        // it.
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class, opened).setup().get();
        TextView language = info.findViewById(R.id.tv_language);
        // The language is read from the hub after the page opens; waiting for it keeps the row
        // checks from running before that read is back.
        waitFor(() -> "English".contentEquals(language.getText()));
        View page = info.findViewById(android.R.id.content);
        assertShows(page, R.id.ly_language, info.getString(R.string.device_language));
        assertShows(page, R.id.timeZoneLly, info.getString(R.string.time_zone));
        // The version row holds both its label and the hub's version, so both are looked for
        // inside it.
        assertShows(page, R.id.version_layout, "Device version");
        assertShows(page, R.id.version_layout, "V1.2.0 build 200101");
    }
}
