package com.hikvision.hikconnect.alarmhost.axiom.setting.info;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.hc.CASClient.CASClient;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.IsapiHelperClients;
import com.hikvision.hikconnect.alarmhost.axiom.model.LanguageInfo;
import com.hikvision.hikconnect.alarmhost.axiom.setting.AxiomSettingActivity;
import com.hikvision.hikconnect.alarmhost.axiom.util.SwitchLanguageManager;
import com.hikvision.hikconnect.alarmhost.axiom2.http.ISAPIFactory;
import com.hikvision.hikconnect.alarmhost.axiom2.language.LanguageListActivity;
import com.hikvision.hikconnect.alarmhost.axiom2.language.LanguageSwitchProgressActivity;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;
import cloudstub.UpgradeEndpoints;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The hub's device info page, opened from its settings, shows the hub's model and serial and what the hub reports of
 * its battery and network; its language row lists the hub's languages, and one picked is set on the hub and shown
 * on the page when the list closes; the hub's settings then mark no new version. A switch the hub is installing
 * shows its progress until the hub is back on the new language; one picked on the list of a hub that takes upgrades
 * installs the firmware offered with it, its progress shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DeviceInfoActivityTest {
    private static final String DEVICE_INFO = "/ISAPI/System/deviceInfo";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        SwitchLanguageManager.INSTANCE.setUpdateMode(0); // no read of the cloud's upgrade flag yet
        IsapiHelperClients.renew(); // the info page reaches the hub through ISAPIHelper: this test's stand-in
        hub = cloud.state.addDevice(ann, "Q33445566", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        // a hub not upgrading now: the cloud reports a firmware offered and not started
        UpgradeEndpoints.offer(cloud.state, "Q33445566", "V2.0.0 build 201231", "German voice prompts");
        DeviceManager.getDevice("Q33445566").remote();
        hub.isapi.put("/ISAPI/SecurityCP/status/batteries", "{\"BatteryList\":[{\"Battery\":{\"id\":1,\"percent\":76}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/communication",
                "{\"CommuniStatus\":{\"wired\":\"normal\",\"wifi\":\"break\",\"mobile\":\"break\",\"flow\":12.5}}");
        // as the hub answers it: XML, its languages in the language's opt attribute
        hub.isapi.put(DEVICE_INFO, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DeviceInfo version=\"2.0\" "
                + "xmlns=\"http://www.isapi.org/ver20/XMLSchema\">\n<deviceName>Hub</deviceName>\n<model>DS-PWA32-HG</model>\n"
                + "<languageType opt=\"english,German\">english</languageType>\n</DeviceInfo>\n");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q33445566");
        // the language list reads this test's hub, through clients built for this test's stand-in
        Axiom2DataManager.getInstance().putDeviceInfo("Q33445566", null);
        for (String transport : new String[] {"isApiV2", "isApiV3"}) {
            Field field = ISAPIFactory.class.getDeclaredField(transport);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void tearDown() {
        CASClient.getInstance().removeServer("127.0.0.1", 6500);
        // the hub as a test left it (its upgrade flags) is read afresh in the next, as after a login
        DeviceManager.clearCache();
        DeviceInfoExt.clearCache();
        cloud.close();
    }

    @Test
    public void theHubsStateIsShownAndItsLanguageSwitched() throws Exception {
        AxiomSettingActivity settings = Robolectric.buildActivity(AxiomSettingActivity.class).setup().get();
        settings.findViewById(R.id.deviceInfo).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(DeviceInfoActivity.class.getName(), opened.getComponent().getClassName());

        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class, opened).setup().get();
        layOut(info.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, info.findViewById(R.id.title_bar).getTop());
        TextView battery = info.findViewById(R.id.tv_battery);
        TextView wired = info.findViewById(R.id.tv_ethernet);
        TextView language = info.findViewById(R.id.tv_language);
        waitFor(() -> "76%".contentEquals(battery.getText()) && wired.getText().length() > 0
                && "English".contentEquals(language.getText()));

        assertEquals("Q33445566", ((TextView) info.findViewById(R.id.serialNumberTv)).getText().toString());
        assertEquals("DS-PWA32-HG", ((TextView) info.findViewById(R.id.deviceModelTv)).getText().toString());
        assertEquals(info.getString(R.string.internet_normal), wired.getText().toString());
        com.hikvision.hikconnect.main.OnScreen.assertShows(info.findViewById(android.R.id.content), R.id.version_newest, "Already the newest version");

        info.findViewById(R.id.ly_language).performClick();
        Intent languages = shadowOf(info).getNextStartedActivityForResult().intent;
        while (languages.getComponent() == null) {
            languages = shadowOf(info).getNextStartedActivityForResult().intent; // the screen's permission request
        }
        assertEquals(LanguageListActivity.class.getName(), languages.getComponent().getClassName());
        LanguageListActivity list = Robolectric.buildActivity(LanguageListActivity.class, languages).setup().get();
        ListView rows = list.findViewById(R.id.lv_language);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        rows.performItemClick(null, 1, 1);
        Button change = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Change", change.getText().toString());
        change.performClick();
        // the hub takes no upgrades: after the switch the app reads the cloud's upgrade flag once (a retry waits 3 s)
        waitFor(() -> hub.isapi.get(DEVICE_INFO).contains(">German</languageType>")
                && ((LanguageInfo) rows.getAdapter().getItem(1)).selected && statusChecked());
        assertShows(rows.getAdapter().getView(1, null, rows), R.id.iv_checked, "German");

        // the hub has switched: the list closes as it does then, and the info page shows the new language
        list.onSwitchSuccess();
        shadowOf(info).receiveResult(languages, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("German", language.getText().toString());
        // the switch took the firmware offered: the settings page, opened again, marks no new version
        View mark = settings.findViewById(R.id.iv_notice_point);
        com.hikvision.hikconnect.main.OnScreen.layOut(settings.findViewById(android.R.id.content));
        assertTrue("the new-version mark shows", mark.getVisibility() == View.VISIBLE && mark.getWidth() > 0);
        AxiomSettingActivity again = Robolectric.buildActivity(AxiomSettingActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.iv_notice_point).getVisibility());
    }

    @Test
    public void aSwitchTheHubIsInstallingShowsItsProgressUntilTheHubIsBack() throws Exception {
        Axiom2DataManager.getInstance().setSerialNo("Q33445566");
        LanguageListActivity first = Robolectric.buildActivity(LanguageListActivity.class).setup().get();
        ListView rows = first.findViewById(R.id.lv_language);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        rows.performItemClick(null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> hub.isapi.get(DEVICE_INFO).contains(">German</languageType>"));
        first.finish();
        // the hub installs the language asked for; the list, opened again, shows the switch's progress
        UpgradeEndpoints.start(cloud.state, "Q33445566");
        LanguageListActivity list = Robolectric.buildActivity(LanguageListActivity.class).setup().get();
        waitFor(() -> startedPage(list) != null);
        Intent opened = startedPage(list);
        assertEquals(LanguageSwitchProgressActivity.class.getName(), opened.getComponent().getClassName());

        LanguageSwitchProgressActivity progress = Robolectric.buildActivity(LanguageSwitchProgressActivity.class, opened).setup().get();
        layOut(progress.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, progress.findViewById(R.id.title_bar).getTop());
        View page = progress.findViewById(android.R.id.content);
        assertShows(page, R.id.one_upgrade_status_progress_tv, "Language switching");
        assertEquals(page.getWidth(), progress.findViewById(R.id.one_progressbar).getWidth());
        // the hub is back on the new language: the page ends with its status, and the list closes as switched
        waitForEnd(progress);
        shadowOf(list).receiveResult(opened, shadowOf(progress).getResultCode(), shadowOf(progress).getResultIntent());
        waitFor(list::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(first.getString(R.string.switch_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLanguagePickedOnTheListIsInstalledWithItsProgressShown() throws Exception {
        // a second hub, one that takes upgrades from its first read on, asked through CAS: it installs what the
        // cloud offers it
        CloudState.Device taker = cloud.state.addDevice(hub.getOwner(), "Q77889900", "ABCDEF", 1);
        taker.model = hub.model;
        taker.isapi.putAll(hub.isapi);
        taker.supportExt = "{\"10\":\"1\"}";
        taker.casIp = "127.0.0.1";
        taker.casPort = 6500;
        UpgradeEndpoints.offer(cloud.state, "Q77889900", "V2.0.0 build 201231", "German voice prompts");
        CASClient.getInstance().addServer("127.0.0.1", 6500).addDevice("Q77889900", "op-1", "key-1", 0).upgrade =
                () -> UpgradeEndpoints.start(cloud.state, "Q77889900");
        DeviceManager.getDevice("Q77889900").remote();
        Axiom2DataManager.getInstance().setSerialNo("Q77889900");
        Axiom2DataManager.getInstance().putDeviceInfo("Q77889900", null);
        AxiomHubDataManager.getInstance().setDeviceSerial("Q77889900");
        LanguageListActivity list = Robolectric.buildActivity(LanguageListActivity.class).setup().get();
        layOut(list.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, list.findViewById(R.id.title_bar).getTop());
        ListView rows = list.findViewById(R.id.lv_language);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        rows.performItemClick(null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the hub takes the language with the firmware offered it: the progress page opens and ends once it is back
        waitFor(() -> startedPage(list) != null);
        Intent opened = startedPage(list);
        assertEquals(LanguageSwitchProgressActivity.class.getName(), opened.getComponent().getClassName());
        LanguageSwitchProgressActivity progress = Robolectric.buildActivity(LanguageSwitchProgressActivity.class, opened).setup().get();
        waitForEnd(progress);
        shadowOf(list).receiveResult(opened, shadowOf(progress).getResultCode(), shadowOf(progress).getResultIntent());
        waitFor(list::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // the hub took the firmware offered: its info page marks no new version
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
        assertEquals(View.GONE, info.findViewById(R.id.version_notice).getVisibility());
    }

    /** Whether the language switch's last read of the cloud's upgrade flag has come back. */
    private static boolean statusChecked() {
        try {
            Field mode = SwitchLanguageManager.class.getDeclaredField("updateMode");
            mode.setAccessible(true);
            return mode.getInt(SwitchLanguageManager.INSTANCE) == 2;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the progress page to end: its first poll of the hub comes 10 s after it opens. */
    private static void waitForEnd(Activity progress) throws InterruptedException {
        for (int i = 0; i < 600 && !progress.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(progress.isFinishing());
    }

    /** The page the activity started for a result, past the screen's permission requests; null before one. */
    private static Intent startedPage(Activity activity) {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(activity).peekNextStartedActivityForResult()) != null && next.intent.getComponent() == null) {
            shadowOf(activity).getNextStartedActivityForResult();
        }
        return next == null ? null : next.intent;
    }
}
