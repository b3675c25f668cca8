/*
 * Drives the time zone, language and time format pickers of a device's settings page against a
 * stub cloud and checks what the cloud stores. setUp signs in an account, gives the device time
 * zone support and two languages, and keeps the stub's settings map for the device. Each test acts
 * on the page and polls that map until the expected value lands. It then reads the device back
 * from the cloud or opens a fresh page to see the value shown. row scrolls the recycler list
 * position by position because only bound rows can be found by id. pick carries a chooser's result
 * back into the settings activity as a real return would.
 */
package com.hikvision.hikconnect.devicesetting.setting;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.data.variable.UserVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.model.filter.DeviceStatusOptionals;

import cloudstub.CloudServer;
import cloudstub.CloudState;
import cloudstub.DeviceSettingEndpoints;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The time zone and the language picked from a device's settings reach the cloud, and the device
 * comes back from the cloud with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DeviceTimeLanguageTest {
    private CloudServer cloud;
    /**
     * The stub's setting values for the device, keyed as "tzCode", "language" and "timeFormat";
     * tests poll this map while the app writes to the cloud and then assert on it.
     */
    private Map<String, String> settings;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        // as a server address is kept (no trailing slash): the form-post client appends "/api/..."
        LocalInfo.getInstance().setCustomServerUrl(cloud.url().substring(0, cloud.url().length() - 1));
        RetrofitFactory.clearCache();
        cloud.state.addArea(1, "Home", "1");
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        ann.areaId = 1;
        CloudState.Session session = cloud.state.openSession(ann);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(ann.userId);
        UserVariables.reset(); // as a login does: the per-user stores (device passwords, keyed by the user id) follow the new user
        CloudState.Device device = cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 1);
        // Key 46 brings the time zone row and key 47 lists the languages; the language test's pick
        // at position 1 expects GERMAN, the second one listed.
        device.supportExt = "{\"46\":\"1\",\"47\":\"ENGLISH,GERMAN\"}";
        // Taken after addDevice, since the map is looked up for Q55667788 in the stub state.
        settings = DeviceSettingEndpoints.settings(cloud.state, "Q55667788");
        // Pulls the device from the stub so the settings page finds it; supportExt has to be set
        // before this.
        DeviceManager.getDevice("Q55667788").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /**
     * The sleep gives background work time to post to the main thread, and idle then runs whatever
     * was posted.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view id in the settings list, scrolling the list to each row in turn. */
    private static View row(DeviceSettingActivity activity, int id) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waits, up to 300 passes, for the adapter to hold at least two items, so a list still
        // loading is not searched.
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() < 2; i++) {
            idle();
        }
        // Each position is scrolled to and laid out because the recycler view only holds views for
        // bound rows; the first view with the id is returned, and null comes back if no position
        // has it.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            idle();
            layOut(list);
            View row = list.findViewById(id);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    private static DeviceSettingActivity openSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class);
        intent.putExtra("key_device_id", "Q55667788");
        return Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
    }

    /** Taps the row, picks item position on the list screen it opens, and hands the pick back. */
    private static <T extends Activity> void pick(DeviceSettingActivity settings, int rowId, Class<T> screen,
            int position) throws InterruptedException {
        // The row's click must start the chooser, since the check reads the next started intent
        // from the settings activity's shadow.
        row(settings, rowId).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        // The chooser is built from the very intent the row started, so any extras the row put in
        // reach it.
        T chooser = Robolectric.buildActivity(screen, opened).setup().get();
        assertEquals("the title bar stands on top", 0, chooser.findViewById(R.id.title_bar).getTop());
        ListView list = chooser.findViewById(R.id.listView);
        // Clicking the list item sets the chooser's result; its code and intent then go to the
        // settings activity with the original request intent, in place of a real return from the
        // chooser.
        list.performItemClick(null, position, position);
        shadowOf(settings).receiveResult(opened, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    private DeviceStatusOptionals readBack() throws Exception {
        // Asks the cloud afresh through remote, so the values come from the stub and not from any
        // page.
        return DeviceManager.getDevice("Q55667788").remote().getStatusInfo().getOptionals();
    }

    @Test
    public void aPickedTimeZoneReachesTheCloudAndIsReadBack() throws Exception {
        // Position 4 of the zone list is expected to store tzCode "4" with tzValue "UTC-08:00".
        pick(openSettings(), R.id.timeZoneLly, com.hikvision.hikconnect.devicesetting.timezone.ChooseTimeZoneActivity.class, 4);
        // Up to 300 passes of about 50 ms each, ending early once the cloud holds the code.
        for (int i = 0; i < 300 && !"4".equals(settings.get("tzCode")); i++) {
            idle();
        }

        assertEquals("4", settings.get("tzCode"));
        assertEquals("UTC-08:00", settings.get("tzValue"));
        assertEquals(4, readBack().getTzCode());
        // A newly opened settings page must show the stored zone, not just the page the pick was
        // made on.
        assertEquals("UTC-08:00", ((TextView) row(openSettings(), R.id.timeZone)).getText().toString());
    }

    @Test
    public void aPickedLanguageReachesTheCloudAndIsReadBack() throws Exception {
        // Position 1 is GERMAN, the second of the two languages in supportExt.
        pick(openSettings(), R.id.device_language_row, com.hikvision.hikconnect.devicesetting.language.ChooseLanguageActivity.class, 1);
        for (int i = 0; i < 300 && !"GERMAN".equals(settings.get("language")); i++) {
            idle();
        }

        assertEquals("GERMAN", settings.get("language"));
        assertEquals("GERMAN", readBack().getLanguage());
        assertEquals("GERMAN", ((TextView) row(openSettings(), R.id.deviceLanguage)).getText().toString());
    }

    /** The date pattern wheel, opened from its row: its named Confirm saves the picked pattern. */
    @Test
    public void aPickedDatePatternReachesTheCloud() throws Exception {
        DeviceSettingActivity page = openSettings();
        row(page, R.id.deviceTimePatternLly).performClick();
        idle();
        com.hikvision.hikconnect.devicesetting.widget.ChooseTimeDialog dialog =
                (com.hikvision.hikconnect.devicesetting.widget.ChooseTimeDialog) page.getSupportFragmentManager().findFragmentByTag("ChooseTimeDialog");
        View view = dialog.getView();
        assertEquals("Cancel", ((TextView) view.findViewById(R.id.cancel_btn)).getText().toString());
        assertEquals("Confirm", ((TextView) view.findViewById(R.id.confirm_btn)).getText().toString());
        ((com.hikvision.hikconnect.devicesetting.widget.timepiker.TimeFormatPicker) view.findViewById(R.id.time_format_picker)).setCurrentItem(2);
        view.findViewById(R.id.confirm_btn).performClick();
        for (int i = 0; i < 300 && !"2".equals(settings.get("timeFormat")); i++) {
            idle();
        }
        assertEquals("2", settings.get("timeFormat"));
        assertEquals("DD-MM-YYYY", ((TextView) row(openSettings(), R.id.deviceTimePattern)).getText().toString());
    }
}
