/*
 * Covers the settings pages of a device that another account shares with the signed-in one, each
 * run against a stub cloud. setUp makes bob the owner and ann the signed-in user who has the
 * device in her shared list, then pulls the device so local records exist. The tests quit the
 * share and switch push do-not-disturb after granting the message right in the local camera
 * record. They also save a DDNS domain on the port page, with the device registered in the network
 * SDK, and rename a recorder channel. Each waits on the main looper until the cloud state, a toast
 * or the page finishing shows the outcome; private buttons are reached by reflection.
 */
package com.hikvision.hikconnect.devicesetting.share;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static com.hikvision.hikconnect.main.OnScreen.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.data.variable.UserVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.netsdk.HCNetSDK;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.model.DeviceInfoExt;
import com.ys.devicemgr.model.camera.CameraInfo;
import com.ys.devicemgr.model.camera.CameraInfoExt;
import com.ys.devicemgr.model.camera.ShareInfo;

import cloudstub.CloudServer;
import cloudstub.CloudState;
import cloudstub.DeviceSettingEndpoints;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Quitting a device shared with me, from its settings: the cloud no longer shares it and it leaves the
 * local list. With the right to its messages, the push do-not-disturb switch sets the device's own
 * (channel 0) do-not-disturb at the cloud and shows it on when the page opens again. Its port page
 * saves the device's HiDDNS domain at the cloud and logs in to the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ShareDeviceSettingActivityTest {
    /**
     * Shared by setUp and the tests: ann is the signed-in account and device is bob's camera in
     * the stub state, whose fields the tests change and read.
     */
    private CloudServer cloud;
    private CloudState.Account ann;
    private CloudState.Device device;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        cloud.state.addArea(1, "Home", "1");
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        ann = cloud.state.addAccount("ann", "secret");
        ann.areaId = 1;
        // Bob owns the device and never signs in; only ann gets a session.
        CloudState.Account bob = cloud.state.addAccount("bob", "secret");
        CloudState.Session session = cloud.state.openSession(ann);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(ann.userId);
        UserVariables.reset(); // as a login does: the per-user stores (device passwords, keyed by the user id) follow the new user
        device = cloud.state.addDevice(bob, "Q55667788", "ABCDEF", 1);
        // Adding the device to ann's shared list makes it shared with her, and the quit test
        // expects it to be removed from this list.
        ann.sharedDevices.add(device);
        // Fetched after sharing, so the device and its camera are in the local store the tests
        // read.
        DeviceManager.getDevice("Q55667788").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void quittingTheShareTakesTheDeviceOffTheAccount() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareDeviceSettingActivity.class);
        // This page takes the device id under a different extra key from the main settings page.
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q55667788");
        ShareDeviceSettingActivity page = Robolectric.buildActivity(ShareDeviceSettingActivity.class, intent).setup().get();
        assertShows(page.findViewById(android.R.id.content), R.id.delete_device, "Delete");
        page.findViewById(R.id.delete_device).performClick();
        // Confirms the dialog that the delete row raises; the quit is only sent after this
        // positive tap.
        ShadowDialog.getLatestDialog().findViewById(com.elvoro.iVMS.R.id.dialog_positive_btn).performClick();
        // Polls up to 200 times at 50 ms, about 10 s, until the page closes itself.
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.detail_del_device_success), ShadowToast.getTextOfLatestToast());
        assertFalse(ann.sharedDevices.contains(device));
        // After the quit the device is also gone from the local store, so local returns null.
        assertNull(DeviceManager.getDevice("Q55667788").local());
    }

    @Test
    public void theDoNotDisturbSwitchSetsTheDevicesOwnDoNotDisturb() throws Exception {
        // the owner shared the camera's messages (permission bit 3) with ann
        DeviceInfoExt local = (DeviceInfoExt) DeviceManager.getDevice("Q55667788").local();
        CameraInfo camera = local.<CameraInfoExt>getCameraInfoExts().get(0).getCameraInfo();
        ShareInfo share = new ShareInfo();
        share.setIsShared(ShareInfo.SHARE_STATUS_SHARED);
        // The value 4 is the permission the comment above names as bit 3.
        share.setPermission(4);
        camera.setCameraShareInfo(share);
        camera.save();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareDeviceSettingActivity.class);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q55667788");
        ShareDeviceSettingActivity page = Robolectric.buildActivity(ShareDeviceSettingActivity.class, intent).setup().get();
        ImageView button = page.findViewById(R.id.push_message_disturb_btn);
        // The switch stays hidden until the page has its do-not-disturb state, so the test waits
        // for it to show before checking that it starts off.
        for (int i = 0; i < 200 && button.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(R.drawable.autologin_off, shadowOf(button.getDrawable()).getCreatedFromResId());

        button.performClick();
        // "nodisturb.0" is the stub's key for channel 0 do-not-disturb; the loop waits for it to
        // become "1".
        for (int i = 0; i < 200 && !"1".equals(DeviceSettingEndpoints.settings(cloud.state, "Q55667788").get("nodisturb.0")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1", DeviceSettingEndpoints.settings(cloud.state, "Q55667788").get("nodisturb.0"));

        // A second page is built from the same intent; its loop waits both for the switch to show
        // and for the on drawable, since the state arrives after creation.
        ShareDeviceSettingActivity again = Robolectric.buildActivity(ShareDeviceSettingActivity.class, intent).setup().get();
        ImageView shown = again.findViewById(R.id.push_message_disturb_btn);
        for (int i = 0; i < 200 && (shown.getVisibility() != View.VISIBLE
                || shadowOf(shown.getDrawable()).getCreatedFromResId() != R.drawable.autologin_on); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(R.drawable.autologin_on, shadowOf(shown.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theDomainSavedOnThePortPageReachesTheCloudAndTheDeviceIsLoggedIn() throws Exception {
        // Turns on the DDNS row and gives the device a domain and an address for the port page to
        // show.
        device.supportExt = "{\"175\":\"1\"}"; // DDNS
        device.domain = "frontdoor";
        device.netIp = "192.0.2.40";
        HCNetSDK.getInstance().addDevice("192.0.2.40", 8000, "Q55667788", "admin", "abcd1234");
        // Fetched again so the changed supportExt, domain and address reach the local record
        // before the page opens.
        DeviceManager.getDevice("Q55667788").remote();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareDeviceSettingActivity.class);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q55667788");
        ShareDeviceSettingActivity settings = Robolectric.buildActivity(ShareDeviceSettingActivity.class, intent).setup().get();
        // The port row starts the port page, and the started intent is reused so its extras reach
        // the page.
        settings.findViewById(R.id.portinfo_layout).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(ShareDeviceSettingPortActivity.class.getName(), opened.getComponent().getClassName());
        ShareDeviceSettingPortActivity page = Robolectric.buildActivity(ShareDeviceSettingPortActivity.class, opened).setup().get();
        EditText domain = page.findViewById(R.id.domain_name_edt);
        assertEquals("frontdoor", domain.getText().toString());
        layOut(page.getWindow().getDecorView());
        // The title bar must end above the domain field, checked after a layout pass.
        assertTrue(page.findViewById(R.id.title_bar).getBottom() <= domain.getTop());
        for (String label : new String[] {"Domain", "User name", "Password"}) {
            assertTrue(label, words(page.findViewById(android.R.id.content)).contains("|" + label + "|"));
        }
        // editButton is private, so it is reached by reflection; it is clicked once before the
        // fields are edited and once after, and the test expects the second click to send the
        // save.
        Field edit = ShareDeviceSettingPortActivity.class.getDeclaredField("editButton");
        edit.setAccessible(true);
        ((View) edit.get(page)).performClick();
        domain.setText("garage2");
        ((EditText) page.findViewById(R.id.username_edt)).setText("admin");
        ((EditText) page.findViewById(R.id.password_edt)).setText("abcd1234");
        ((View) edit.get(page)).performClick();

        String saved = page.getString(R.string.detail_modify_success);
        // Waits up to 300 passes until the latest toast is the success text.
        for (int i = 0; i < 300 && !saved.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        // The stub's own device record now holds the new domain.
        assertEquals("garage2", device.domain);

        // Fetched again so the local record carries the saved domain, which the reopened page is
        // then expected to show.
        DeviceManager.getDevice("Q55667788").remote();
        ShareDeviceSettingPortActivity again = Robolectric.buildActivity(ShareDeviceSettingPortActivity.class, opened).setup().get();
        assertEquals("garage2", ((EditText) again.findViewById(R.id.domain_name_edt)).getText().toString());
    }

    /**
     * A shared recorder's settings page shows its rows under the title; its name row opens the name page,
     * where a channel renamed and saved reaches the cloud.
     */
    @Test
    public void aChannelOfASharedRecorderIsRenamedFromItsNamePage() throws Exception {
        // A second device owned by bob and shared with ann like the first; its second channel is
        // expected to start as "Camera 2".
        CloudState.Device nvr = cloud.state.addDevice(cloud.state.findAccount("bob"), "Q55667799", "ABCDEF", 2);
        ann.sharedDevices.add(nvr);
        DeviceManager.getDevice("Q55667799").remote();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareDeviceSettingActivity.class);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q55667799");
        ShareDeviceSettingActivity settings = Robolectric.buildActivity(ShareDeviceSettingActivity.class, intent).setup().get();
        View aliasRow = settings.findViewById(R.id.alias_layout);
        layOut(settings.getWindow().getDecorView());
        // After layout the name row must sit below the title and have some height.
        assertTrue(settings.findViewById(R.id.title_bar).getBottom() <= aliasRow.getTop() && aliasRow.getHeight() > 0);
        assertTrue(words(aliasRow), words(aliasRow).contains("|Device name|"));
        assertShows(settings.getWindow().getDecorView(), R.id.cameras_tip, "Channel names");
        aliasRow.performClick();

        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(ShareDeviceSettingNameActivity.class.getName(), opened.getComponent().getClassName());
        ShareDeviceSettingNameActivity page = Robolectric.buildActivity(ShareDeviceSettingNameActivity.class, opened).setup().get();
        layOut(page.getWindow().getDecorView());
        assertTrue(page.findViewById(R.id.title_bar).getBottom() <= page.findViewById(R.id.name_text).getTop());
        assertShows(page.getWindow().getDecorView(), R.id.cameras_tip, "Channel names");
        RecyclerView channels = page.findViewById(R.id.recycler_view);
        // The second row the recycler view holds; the test expects it shown with its default name.
        EditText second = channels.getChildAt(1).findViewById(R.id.channel_name_et);
        assertTrue(second.isShown() && "Camera 2".equals(second.getText().toString()));
        second.setText("Yard");
        // saveButton is private, so reflection reaches it.
        Field save = ShareDeviceSettingNameActivity.class.getDeclaredField("saveButton");
        save.setAccessible(true);
        ((View) save.get(page)).performClick();
        // waitFor blocks until the name page finishes.
        waitFor(() -> page.isFinishing());
        // The stub's channel 2 record holds the new name, and the page returned RESULT_OK.
        assertEquals("Yard", nvr.camera(2).name);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
