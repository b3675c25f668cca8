/*
 * Runs the hub's system settings screen against a stub cloud whose device settings map starts at
 * time zone code 4, UTC-08:00, with daylight saving off. The first test waits for the language and
 * device time rows, picks code 14 in the time zone chooser, hands its result back, expects code
 * 14, UTC+01:00 and daylight saving 1 in the map, then turns daylight saving off with the switch
 * and reads the switch icon by resource id. The second test feeds a language-less DeviceInfo
 * straight into the screen's data subscriber and expects an empty language label.
 */
package com.hikvision.hikconnect.axiom2.setting.system;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.http.bean.DeviceInfo;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.devicesetting.timezone.ChooseTimeZoneActivity;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.pre.model.device.TimeZoneData;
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

/**
 * The hub's language, time zone and daylight saving screen: it shows the hub's language, a time
 * zone picked there is set on the hub with daylight saving on, and the switch turns it off again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SystemConfigActivityTest {
    /**
     * Used for the stub device, the settings map, DeviceManager and Axiom2DataManager, so all four
     * refer to the same hub.
     */
    private static final String SERIAL = "Q13572468";

    private CloudServer cloud;
    /**
     * The stub's settings map for this serial; the screen's writes appear in it, so the test reads
     * each change from it.
     */
    private Map<String, String> settings;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, SERIAL, "ABCDEF", 1);
        settings = DeviceSettingEndpoints.settings(cloud.state, SERIAL);
        settings.put("tzCode", "4");
        settings.put("tzValue", "UTC-08:00");
        settings.put("daylightSaving", "0");
        settings.put("timeFormat", "0");
        hub.isapi.put("/ISAPI/Security/UserPermission", "{\"List\":[]}");
        // languageType english is what the screen shows as English.
        hub.isapi.put("/ISAPI/System/deviceInfo", "{\"deviceName\":\"Hub\",\"languageType\":{\"value\":\"english\"}}");
        hub.isapi.put("/ISAPI/Security/CloudUserManage/users", "{\"List\":[]}");
        hub.isapi.put("/ISAPI/Security/capabilities", "{}");
        // Time support is on and time zone support off in the hub's capabilities.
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
    public void aPickedTimeZoneIsSetWithDaylightSavingWhichTheSwitchTurnsOff() throws Exception {
        SystemConfigActivity config = Robolectric.buildActivity(SystemConfigActivity.class).setup().get();
        OnScreen.layOut(config.findViewById(android.R.id.content));
        assertEquals(0, config.findViewById(R.id.title_bar).getTop());
        // The wait also needs the device time row visible, so the page has finished loading before
        // the time zone row is tapped.
        TextView language = config.findViewById(R.id.tv_language);
        waitFor(() -> "English".contentEquals(language.getText())
                && config.findViewById(R.id.ly_device_time).getVisibility() == View.VISIBLE);

        // Tapping the time zone row should start ChooseTimeZoneActivity, checked by class name
        // before it is built.
        config.findViewById(R.id.timeZoneLly).performClick();
        Intent opened = shadowOf(config).getNextStartedActivity();
        assertEquals(ChooseTimeZoneActivity.class.getName(), opened.getComponent().getClassName());
        ChooseTimeZoneActivity chooser = Robolectric.buildActivity(ChooseTimeZoneActivity.class, opened).setup().get();
        ListView zones = chooser.findViewById(com.hikvision.hikconnect.devicesetting.R.id.listView);
        // Linear search for the entry with tzCode 14; the loop has no bound and relies on the
        // chooser listing that code.
        int amsterdam = 0;
        while (((TimeZoneData) zones.getItemAtPosition(amsterdam)).getTzCode() != 14) {
            amsterdam++;
        }
        // A null view is enough here: performItemClick passes the position to the list's item
        // click listener.
        zones.performItemClick(null, amsterdam, amsterdam);
        // The chooser's result is delivered by hand to the config screen, which then sends the new
        // zone to the hub.
        shadowOf(config).receiveResult(opened, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        // Picking this zone turns daylight saving on too: code 4 with 0 becomes code 14 with 1.
        waitFor(() -> "14".equals(settings.get("tzCode")) && "1".equals(settings.get("daylightSaving")));
        assertEquals("UTC+01:00", settings.get("tzValue"));
        // The label shows the new offset, the daylight saving row appears and its switch shows the
        // on icon.
        TextView timeZone = config.findViewById(R.id.timeZone);
        waitFor(() -> "UTC+01:00".contentEquals(timeZone.getText())
                && config.findViewById(R.id.daylightSavingLly).getVisibility() == View.VISIBLE
                && icon(config) == R.drawable.autologin_on);

        // The switch only changes daylight saving, back to 0.
        config.findViewById(R.id.daylightSavingBtn).performClick();

        waitFor(() -> "0".equals(settings.get("daylightSaving")));
        // The time zone code stays 14 when only daylight saving changes.
        assertEquals("14", settings.get("tzCode"));
        waitFor(() -> icon(config) == R.drawable.autologin_off);
    }

    @Test
    public void aDeviceInfoWithoutALanguageLeavesTheLanguageEmpty() {
        // The device info is replaced before the screen opens so it carries no languageType.
        cloud.state.device(SERIAL).isapi.put("/ISAPI/System/deviceInfo", "{\"deviceName\":\"Hub\"}");
        SystemConfigActivity config = Robolectric.buildActivity(SystemConfigActivity.class).setup().get();
        // The subscriber is built with a presenter for the same activity and fed by hand, so no
        // network reply is involved.
        GetDataSubscriber data = new GetDataSubscriber(new SystemConfigPresenter(config, config), config);

        // An empty DeviceInfo has no language, the case under test.
        data.onNext(new DeviceInfo());

        assertEquals("", ((TextView) config.findViewById(R.id.tv_language)).getText().toString());
    }

    /**
     * Reads the drawable resource the switch image was created from, through Robolectric's
     * drawable shadow, so the on and off icons can be told apart.
     */
    private static int icon(SystemConfigActivity config) {
        ImageView view = config.findViewById(R.id.daylightSavingBtn);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
