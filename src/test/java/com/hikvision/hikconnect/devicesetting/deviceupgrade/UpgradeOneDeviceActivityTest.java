package com.hikvision.hikconnect.devicesetting.deviceupgrade;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hc.CASClient.CASClient;
import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.devicesetting.setting.DeviceSettingActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.pre.model.device.ChanelUpdateInfo;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;
import cloudstub.UpgradeEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

/** A device the cloud offers newer firmware shows it on its settings; upgrading runs to the new version. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class UpgradeOneDeviceActivityTest {
    /**
     * Stub cloud for this test; started in setUp and closed in tearDown.
     */
    private CloudServer cloud;
    /**
     * The stub's record of the main device; the first test reads its version after upgrading, and
     * the W2S tests reuse its owner.
     */
    private CloudState.Device device;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // without the trailing slash: the upgrade-info request's path starts with one
        LocalInfo.getInstance().setCustomServerUrl(cloud.url().substring(0, cloud.url().length() - 1));
        // Adds the device to the stub under the signed-in account.
        device = cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 1);
        // Set older than the offered version so that the settings show an upgrade notice.
        device.version = "V5.5.0 build 200101";
        // The CAS address and port must match the server registered below, so that requests for
        // this device reach that stub.
        device.casIp = "127.0.0.1";
        device.casPort = 6500;
        // The offered version and description are what the upgrade page is later expected to
        // display.
        UpgradeEndpoints.offer(cloud.state, "Q55667788", "V5.6.0 build 210101", "Fixes the night mode");
        CASClient.Device casDevice = CASClient.getInstance().addServer("127.0.0.1", 6500)
                .addDevice("Q55667788", "op-1", "key-1", 0);
        // When the app asks the device to upgrade over CAS, the stub cloud starts the upgrade; the
        // device.version assertion at the end depends on this hook.
        casDevice.upgrade = () -> UpgradeEndpoints.start(cloud.state, "Q55667788");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Loads the device from the stub into the local DeviceManager before any screen looks it
        // up by serial.
        DeviceManager.getDevice("Q55667788").remote();
    }

    @After
    public void tearDown() {
        // CASClient is a shared instance that outlives the test, so the server registered in setUp
        // is removed here.
        CASClient.getInstance().removeServer("127.0.0.1", 6500);
        cloud.close();
    }

    /**
     * Polls up to seconds * 20 times, 50 ms apart; waitFor(15, ...) allows 300 rounds. Each round
     * idles the main looper so that posted results run. On timeout it returns quietly and leaves
     * the failure to the assertions that follow.
     */
    private static void waitFor(int seconds, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < seconds * 20 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theOfferedFirmwareIsInstalledFromTheSettings() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class);
        intent.putExtra("key_device_id", "Q55667788");
        // Opens the settings screen for the serial added in setUp.
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        RecyclerView list = settings.findViewById(R.id.recycler_view);
        // One-element array so the lambda, which can only capture effectively final locals, can
        // hand out the view it found.
        View[] notice = new View[1];
        // bring each row into view in turn to find the version row
        waitFor(15, () -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                // A RecyclerView only holds views for bound rows, so each position is scrolled to
                // and laid out before searching it.
                list.scrollToPosition(i);
                layOut(list);
                notice[0] = list.findViewById(R.id.version_notice);
                if (notice[0] != null && notice[0].getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
            return false;
        });
        assertEquals(View.VISIBLE, notice[0].getVisibility());
        // Clicking the version row only records the start request in Robolectric, which is then
        // read back as an Intent.
        list.findViewById(R.id.version_layout).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(UpgradeOneDeviceActivity.class.getName(), next.getComponent().getClassName());

        // Builds the upgrade page from the recorded intent so that it gets exactly the extras the
        // settings screen sent.
        UpgradeOneDeviceActivity activity = Robolectric.buildActivity(UpgradeOneDeviceActivity.class, next).setup().get();
        // Layout must run before getTop returns a real position; 0 means nothing sits above the
        // title bar.
        layOut(activity.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, activity.findViewById(R.id.title_bar).getTop());
        TextView newest = activity.findViewById(R.id.device_newest_version_tv);
        View upgrade = activity.findViewById(R.id.one_key_upgrade_btn);
        // The newest-version text is filled in once the upgrade-info request answers, so the test
        // waits for it to become non-empty.
        waitFor(15, () -> newest.getText().length() > 0);
        assertEquals("V5.6.0 build 210101", newest.getText().toString());
        assertEquals("Fixes the night mode",
                ((TextView) activity.findViewById(R.id.device_upgrade_content_tv)).getText().toString());
        assertEquals("Upgrade", ((TextView) upgrade).getText().toString());

        // The upgrade goes ahead on the dialog's negative button; the wait below relies on that.
        upgrade.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // the screen first asks the device's state 10 s after the upgrade starts (its own timer)
        TextView state = activity.findViewById(R.id.one_upgrade_status_progress_des);
        String newestVersion = activity.getString(R.string.device_upgrade_newest_version);
        // 25 s, that is 500 rounds, covers the screen's 10 s timer plus the stub's upgrade.
        waitFor(25, () -> newestVersion.equals(state.getText().toString()));

        assertEquals(newestVersion, state.getText().toString());
        assertEquals("V5.6.0 build 210101",
                ((TextView) activity.findViewById(R.id.device_current_version_tv)).getText().toString());
        // The stub's own record changed, so the request went through the CAS hook and not just the
        // screen.
        assertEquals("V5.6.0 build 210101", device.version);
    }

    @Test
    public void aFailedW2sUpgradeListsTheCamerasThatFailed() throws Exception {
        // A second device for the same owner, with 2 as its last argument where the first device
        // has 1.
        CloudState.Device w2s = cloud.state.addDevice(device.getOwner(), "Q55667799", "ABCDEF", 2);
        // This model makes the page take the W2S path, where it lists failed cameras.
        w2s.model = "CS-W2S";
        w2s.version = "V5.5.0 build 200101";
        w2s.casIp = "127.0.0.1";
        w2s.casPort = 6500;
        UpgradeEndpoints.Firmware firmware =
                UpgradeEndpoints.offer(cloud.state, "Q55667799", "V5.6.0 build 210101", "Fixes the night mode");
        // Marks the stub upgrade as failed and gives per-camera codes. Only CAM000002 carries a
        // non-zero code (3), so the test expects a failure count of "1" and one row with error 3
        // for "Camera 2".
        firmware.failed = true;
        firmware.channelCodes.put("CAM000001", 0);
        firmware.channelCodes.put("CAM000002", 3);
        // Registers this device on the same CAS address and hooks its upgrade to the stub, as
        // setUp does for the first device.
        CASClient.getInstance().addServer("127.0.0.1", 6500).addDevice("Q55667799", "op-2", "key-2", 0).upgrade =
                () -> UpgradeEndpoints.start(cloud.state, "Q55667799");
        DeviceManager.getDevice("Q55667799").remote();

        // as the W2S's version row opens the page
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeOneDeviceActivity.class);
        // These extras stand in for the ones the version row would send.
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q55667799");
        intent.putExtra("deviceInfo", true);
        UpgradeOneDeviceActivity activity = Robolectric.buildActivity(UpgradeOneDeviceActivity.class, intent).setup().get();
        TextView newest = activity.findViewById(R.id.device_newest_version_tv);
        waitFor(15, () -> newest.getText().length() > 0);
        activity.findViewById(R.id.one_key_upgrade_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // the screen first asks the device's state 10 s after the upgrade starts (its own timer)
        TextView title = activity.findViewById(R.id.device_name_tv);
        // Expected title: the failure-title string with the count "1" filled in.
        String oneFailed = activity.getString(R.string.w2s_updatefailed_title, "1");
        waitFor(30, () -> oneFailed.equals(title.getText().toString()));

        assertEquals(oneFailed, title.getText().toString());
        ViewGroup failures = activity.findViewById(R.id.device_upgrade_fail_ly);
        // Only the camera with a non-zero code gets a row.
        assertEquals(1, failures.getChildCount());
        assertEquals(activity.getString(R.string.w2s_update_error_3, "Camera 2"),
                ((TextView) failures.getChildAt(0).findViewById(R.id.content)).getText().toString());
        assertShows(activity.findViewById(android.R.id.content), R.id.upgrade_retry_btn, "Retry");
        // After a failure the version box is hidden and Retry replaces Upgrade.
        assertFalse("the versions show outside their hidden box", activity.findViewById(R.id.device_current_version_tv).isShown());
        assertFalse("the Upgrade button still shows beside Retry", activity.findViewById(R.id.one_key_upgrade_btn).isShown());
    }

    @Test
    public void aW2sWhoseCameraNeedsFirmwareOpensTheUpgradeFromItsSettings() throws Exception {
        CloudState.Device w2s = cloud.state.addDevice(device.getOwner(), "Q55667799", "ABCDEF", 2);
        w2s.model = "CS-W2S";
        // Already at the offered version, so the upgrade page is reached only because a camera
        // needs firmware.
        w2s.version = "V5.6.0 build 210101";
        UpgradeEndpoints.offer(cloud.state, "Q55667799", "V5.6.0 build 210101", "Fixes the night mode")
                .channelCodes.put("CAM000002", 3);
        DeviceManager.getDevice("Q55667799").remote();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class);
        intent.putExtra("key_device_id", "Q55667799");
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        RecyclerView list = settings.findViewById(R.id.recycler_view);
        View[] notice = new View[1];
        waitFor(15, () -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                layOut(list);
                notice[0] = list.findViewById(R.id.version_notice);
                if (notice[0] != null && notice[0].getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
            return false;
        });
        assertEquals(View.VISIBLE, notice[0].getVisibility());
        list.findViewById(R.id.version_layout).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(UpgradeOneDeviceActivity.class.getName(), next.getComponent().getClassName());

        // the system hands the page its intent through a parcel
        Parcel parcel = Parcel.obtain();
        // Writing the intent to a Parcel and reading it back reproduces how the system delivers
        // it. Extras that cannot be parceled would fail here.
        next.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without the test's class loader, unparceling the wrapped extra could not find the app's
        // classes.
        delivered.setExtrasClassLoader(getClass().getClassLoader());
        // The camera list travels wrapped by Parceler and is unwrapped here.
        List<ChanelUpdateInfo> cameras = Parcels.unwrap(delivered.getParcelableExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_INFO"));
        // Only the one camera with a code is passed, carrying its sub-serial and code 3.
        assertEquals(1, cameras.size());
        assertEquals("CAM000002", cameras.get(0).getSubSerial());
        assertEquals(3, cameras.get(0).getCode());
    }
}
