/*
 * Tests the device settings screen against a cloud stub. setUp signs an account into a stub area
 * and adds a camera named Front door, which is loaded through the device manager. Each other test
 * adds its own device, set up with a sub-category, support flags, a model, an upgrade offer, disk
 * status or a login. It then opens DeviceSettingActivity with key_device_id and polls by idling,
 * scrolling the list to the row's view type and laying it out until the row exists. Most checks go
 * through assertShows; others tap a row and follow the started activity, the stub's stored state
 * or the web view.
 */
package com.hikvision.hikconnect.devicesetting.setting;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static com.hikvision.hikconnect.main.OnScreen.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvoro.iVMS.ui.control.devices.config.JavaScriptinterface;
import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.devicesetting.config.HikDeviceConfigActivity;
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType;
import com.hikvision.hikconnect.devicesetting.modifyname.ModifyDeviceNameActivity;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.data.variable.UserVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.DeviceInfoStorageManage;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.netsdk.HCNetSDK;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.model.DeviceInfoExt;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;

import cloudstub.CloudServer;
import cloudstub.CloudState;
import cloudstub.UpgradeEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The settings screen of a device lists its name; a tap on that row opens the rename screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DeviceSettingActivityTest {
    /**
     * Started fresh for each test and closed in tearDown; tests add their own devices to its
     * state.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        // The area is saved locally with both URLs pointing at the stub, so requests routed by
        // area reach it.
        cloud.state.addArea(1, "Home", "1");
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        ann.areaId = 1;
        CloudState.Session session = cloud.state.openSession(ann);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        // The user id is set before the reset so the per-user stores follow this account.
        CommonVariables.userId.set(ann.userId);
        UserVariables.reset(); // as a login does: the per-user stores (device passwords, keyed by the user id) follow the new user
        CloudState.Device device = cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 1);
        // The name is set before the device is loaded below, so the first test can look for it.
        device.name = "Front door";
        DeviceManager.getDevice("Q55667788").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theDeviceRowOpensTheRenameScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class);
        intent.putExtra("key_device_id", "Q55667788");
        DeviceSettingActivity activity = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TextView name = null;
        // Up to 300 rounds of 50 ms; layOut is needed each round, since the RecyclerView creates
        // row views only during layout, and findViewById finds nothing before that.
        for (int i = 0; i < 300 && name == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            layOut(list);
            name = list.findViewById(R.id.device_name);
        }

        assertEquals("Front door", name.getText().toString());
        assertShows(list, R.id.device_image, "Front door");
        assertShows(list, R.id.device_info_arrow, "Front door");
        // The first child is taken to be the device row that holds the name.
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModifyDeviceNameActivity.class.getName(), next.getComponent().getClassName());
        // The rename screen gets the serial under a different extra key from the one that opened
        // the settings page.
        assertEquals("Q55667788", next.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID"));
    }

    /** An older panel's voice prompts, off, are turned on from its settings' voice prompt switch. */
    @Test
    public void theVoicePromptSwitchTurnsAnOlderPanelsPromptsOn() throws Exception {
        // The account is a local in setUp, so it is reached through the owner of the setUp device.
        CloudState.Device panel = cloud.state.addDevice(cloud.state.device("Q55667788").getOwner(), "P13571357", "ABCDEF", 1);
        panel.subCategory = "SCP";
        // Prompts are enabled but off, so the switch should move soundStatus from 0 to 1.
        panel.isapi.put("panel/voice", "{\"soundEnable\":1,\"soundStatus\":0}");
        DeviceManager.getDevice("P13571357").remote();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class);
        intent.putExtra("key_device_id", "P13571357");
        DeviceSettingActivity activity = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View voice = null;
        // Scrolling to the row's position makes the RecyclerView lay it out; the loop also waits
        // until the view is visible, not merely present.
        for (int i = 0; i < 300 && (voice == null || voice.getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (int k = 0; k < list.getAdapter().getItemCount(); k++) {
                if (list.getAdapter().getItemViewType(k) == SettingType.TYPE_VOICE_PROMPT.ordinal()) {
                    list.scrollToPosition(k);
                }
            }
            layOut(list);
            voice = list.findViewById(R.id.voice_promote_tv);
        }
        // A zero-sized view would still accept performClick, so the size check confirms the switch
        // is really laid out.
        assertTrue("the voice prompt switch has no size", voice.getWidth() > 0 && voice.getHeight() > 0);

        voice.performClick();
        // Polls the stub's stored JSON, since the change reaches it in the background.
        for (int i = 0; i < 300 && !panel.isapi.get("panel/voice").contains("\"soundStatus\":1"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The whole JSON is compared, so soundEnable must stay 1 while soundStatus changes.
        assertEquals("{\"soundEnable\":1,\"soundStatus\":1}", panel.isapi.get("panel/voice"));
    }

    /** A solar camera with face management, in an account with installer sites, shows those rows' words. */
    @Test
    public void theFaceConsumptionAndServiceRowsShowTheirWords() throws Exception {
        // Added under the setUp account; the flags are left as they stand.
        cloud.state.addDevice(cloud.state.device("Q55667788").getOwner(), "Q55667711", "ABCDEF", 1).supportExt = "{\"102\":\"1\",\"119\":\"1\"}";
        DeviceManager.getDevice("Q55667711").remote();
        // A global flag, reset to null in the finally block so later tests do not inherit it.
        CommonVariables.hasCouldFixData.set(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class);
        intent.putExtra("key_device_id", "Q55667711");
        // The controller is kept so the finally block can destroy the page.
        ActivityController<DeviceSettingActivity> page = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup();
        try {
            // The search starts from the window's root, so rows outside the list are also found.
            View root = page.get().findViewById(R.id.title_bar).getRootView();
            waitFor(() -> {
                layOut(root);
                return root.findViewById(R.id.hik_connect_pro_ll) != null;
            });

            assertShows(root, R.id.device_setting_consumption_mode_layout, "Power consumption mode");
            assertShows(root, R.id.dvr_face_layout, "Face management");
            assertShows(root, R.id.hik_connect_pro_ll, "Device setting host services");
        } finally {
            page.destroy();
            CommonVariables.hasCouldFixData.set(null);
        }
    }

    /** An AcuSense recorder's settings show its subsystem row, worded and sized. */
    @Test
    public void anAcuSenseRecordersSubsystemRowShowsItsWord() throws Exception {
        // Eight channels and this model, set before the device is loaded below.
        cloud.state.addDevice(cloud.state.device("Q55667788").getOwner(), "Q55667733", "ABCDEF", 8).model = "NVR-8-A-AUS";
        DeviceManager.getDevice("Q55667733").remote();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class);
        intent.putExtra("key_device_id", "Q55667733");
        ActivityController<DeviceSettingActivity> page = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup();
        try {
            View root = page.get().findViewById(R.id.title_bar).getRootView();
            RecyclerView list = page.get().findViewById(R.id.recycler_view);
            waitFor(() -> {
                // Scrolls to the subsystem row's position in each round, so the RecyclerView lays
                // it out once it appears in the adapter.
                for (int k = 0; k < list.getAdapter().getItemCount(); k++) {
                    if (list.getAdapter().getItemViewType(k) == SettingType.TYPE_NVR_SUBSYSTEM.ordinal()) {
                        list.scrollToPosition(k);
                    }
                }
                layOut(root);
                return root.findViewById(R.id.device_subsystem_layout) != null;
            });

            assertShows(root, R.id.device_subsystem_layout, "Subsystem");
        } finally {
            page.destroy();
        }
    }

    /** A camera whose disk is abnormal and that is offered newer firmware shows the disk notice and the update arrow. */
    @Test
    public void theStorageAndVersionRowShowTheDiskNoticeAndTheUpdateArrow() throws Exception {
        cloud.state.addDevice(cloud.state.device("Q55667788").getOwner(), "Q55667799", "ABCDEF", 1).supportExt = "{\"4\":\"1\"}";
        // The stub offers a newer firmware for this serial, which the version row is expected to
        // show as an update arrow.
        UpgradeEndpoints.offer(cloud.state, "Q55667799", "V5.6.0 build 210101", "Fixes the night mode");
        // Disk status is changed on the loaded device's local record and saved before the page
        // opens, so the page reads one abnormal disk.
        DeviceStatusInfo status = ((DeviceInfoExt) DeviceManager.getDevice("Q55667799").remote()).getStatusInfo();
        status.setDiskNum(1);
        status.setDiskState("1");
        status.save();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class);
        intent.putExtra("key_device_id", "Q55667799");
        DeviceSettingActivity activity = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> {
            for (int k = 0; k < list.getAdapter().getItemCount(); k++) {
                if (list.getAdapter().getItemViewType(k) == SettingType.TYPE_WIFI_STORAGE_VERSION.ordinal()) {
                    list.scrollToPosition(k);
                }
            }
            layOut(list);
            // The arrow must be shown, not just present, since the row can exist while the update
            // is still unknown.
            return list.findViewById(R.id.version_arrow) != null && list.findViewById(R.id.version_arrow).isShown();
        });

        assertTrue(list.findViewById(R.id.storage_notice).isShown());
        assertShows(list, R.id.storage_notice, "Abnormal hard disk");
        assertShows(list, R.id.version_notice, "Version update");
        assertShows(list, R.id.version_arrow, "Version update");
        // A null drawable would leave the arrow with nothing to draw, even though isShown passes.
        assertTrue(((ImageView) list.findViewById(R.id.version_arrow)).getDrawable() != null);
    }

    /** The remote configuration row logs in to the device at its public address and opens the device's own settings web app. */
    @Test
    public void theRemoteConfigRowOpensTheDevicesWebSettings() throws Exception {
        CloudState.Device device = cloud.state.addDevice(cloud.state.device("Q55667788").getOwner(), "Q55667722", "ABCDEF", 1);
        device.supportExt = "{\"175\":\"1\"}"; // DDNS
        // The domain, public IP and command port are where the remote config row is expected to
        // reach the device.
        device.domain = "frontdoor";
        device.netIp = "192.0.2.40";
        device.hiddnsCmdPort = 8000;
        // The SDK stub accepts this address, port, serial and login, and the same name and
        // password are stored for the device below, so the page has credentials to log in with.
        HCNetSDK.getInstance().addDevice("192.0.2.40", 8000, "Q55667722", "admin", "abcd1234");
        DeviceInfoStorageManage.saveLoginName("Q55667722", "admin");
        DeviceInfoStorageManage.savePasswordEntry("Q55667722", "abcd1234");
        DeviceManager.getDevice("Q55667722").remote();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class);
        intent.putExtra("key_device_id", "Q55667722");
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        RecyclerView list = settings.findViewById(R.id.recycler_view);
        waitFor(() -> {
            for (int k = 0; k < list.getAdapter().getItemCount(); k++) {
                if (list.getAdapter().getItemViewType(k) == SettingType.TYPE_REMOTE_CONFIG.ordinal()) {
                    list.scrollToPosition(k);
                }
            }
            layOut(list);
            // words joins texts with bars, so the pipes keep a longer label from matching by
            // substring.
            return words(list).contains("|Remote configuration|");
        });
        View row = null;
        for (int k = 0; k < list.getChildCount(); k++) {
            // If several children match, the last one wins.
            if (words(list.getChildAt(k)).contains("|Remote configuration|")) row = list.getChildAt(k);
        }
        shadowOf(settings).clearNextStartedActivities(); // the page's storage permission request
        row.performClick();
        // peek leaves the intent queued, so the next line can still take it.
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);

        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(HikDeviceConfigActivity.class.getName(), opened.getComponent().getClassName());
        HikDeviceConfigActivity page = Robolectric.buildActivity(HikDeviceConfigActivity.class, opened).setup().get();
        WebView web = page.findViewById(R.id.local_device_config_webview);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The page loads the settings web app bundled in the app's assets.
        assertEquals("file:///android_asset/webs/index.html", shadowOf(web).getLastLoadedUrl());
        assertShows(page.findViewById(R.id.title_bar).getRootView(), R.id.base_left_button, "Remote configuration");
        // the web app asks for the device; the page answers with the address and login it reaches the device at
        ((JavaScriptinterface) shadowOf(web).getJavascriptInterface("App")).getInfo();
        // The page answers by loading a javascript: URL, so the last loaded URL shows its reply.
        waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:webSetInfo("));
        // The reply must carry the device's public IP, not its domain name.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("192.0.2.40"));
    }
}
