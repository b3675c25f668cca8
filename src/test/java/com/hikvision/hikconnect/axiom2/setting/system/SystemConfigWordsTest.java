/*
 * Starts a stub cloud with one signed-in account and a hub, fills in the hub's time settings and
 * the ISAPI replies the language and time zone page reads, then opens SystemConfigActivity and
 * checks the label on three rows. setUp runs before the activity is built, because the activity
 * works from the serial number set on Axiom2DataManager. tearDown closes the stub server after
 * each test.
 */
package com.hikvision.hikconnect.axiom2.setting.system;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import android.view.View;
import android.widget.TextView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.ys.devicemgr.DeviceManager;

import java.util.Map;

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

/** The hub's language and time zone page names its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SystemConfigWordsTest {
    /**
     * The hub's serial is used three ways: to register the device in the stub cloud, to look it up
     * in DeviceManager and to select it in Axiom2DataManager.
     */
    private static final String SERIAL = "Q13572470";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, SERIAL, "ABCDEF", 1);
        // The settings map is fetched by serial after addDevice, so it belongs to the hub just
        // added.
        Map<String, String> settings = DeviceSettingEndpoints.settings(cloud.state, SERIAL);
        settings.put("tzCode", "14");
        settings.put("tzValue", "UTC+01:00");
        settings.put("daylightSaving", "1");
        settings.put("timeFormat", "0");
        // Each isapi entry pairs an ISAPI request path with the JSON body the stub hub holds for
        // it.
        hub.isapi.put("/ISAPI/Security/UserPermission", "{\"List\":[]}");
        hub.isapi.put("/ISAPI/System/deviceInfo", "{\"deviceName\":\"Hub\",\"languageType\":{\"value\":\"english\"}}");
        hub.isapi.put("/ISAPI/Security/CloudUserManage/users", "{\"List\":[]}");
        hub.isapi.put("/ISAPI/Security/capabilities", "{}");
        hub.isapi.put("/ISAPI/System/capabilities", "{\"isSupportTime\":true,\"isSupportTimeZone\":false}");
        hub.isapi.put("/ISAPI/System/time", "{\"timeMode\":\"NTP\",\"localTime\":\"2026-12-15T01:00:00\",\"timeZone\":\"CST+9:00:00\"}");
        DeviceManager.getDevice(SERIAL).remote();
        Axiom2DataManager.getInstance().setSerialNo(SERIAL);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theRowsShowTheirWords() throws Exception {
        SystemConfigActivity config = Robolectric.buildActivity(SystemConfigActivity.class).setup().get();
        TextView language = config.findViewById(R.id.tv_language);
        // The wait needs both the language text and a visible daylight saving row, so the labels
        // are checked only once the page has shown data from the hub.
        waitFor(() -> "English".contentEquals(language.getText())
                && config.findViewById(R.id.daylightSavingLly).getVisibility() == View.VISIBLE);
        // The activity's content root is the view that the rows are searched under.
        View page = config.findViewById(android.R.id.content);

        assertShows(page, R.id.ly_language, "Language");
        assertShows(page, R.id.timeZoneLly, "Time zone");
        assertShows(page, R.id.daylightSavingBtn, "Daylight saving time");
    }
}
