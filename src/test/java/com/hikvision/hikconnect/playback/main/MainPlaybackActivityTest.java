/*
 * Robolectric tests for MainPlaybackActivity started with a camera list extra, running on
 * CustomApplication. setUp prepares, in order, what the application would have ready: a fresh
 * device database, LocalInfo, AppManager, the device password store, a Wi-Fi network read by
 * NetworkManager, the player, a user id, and a cleared LocalDeviceManager. The first test stores a
 * LAN device whose address and login match a device added to HCNetSDK, then checks that the
 * time-bar fragment selects that camera for today. The second test switches to four windows and
 * checks that tapping an empty window leaves the selection where it was.
 */
package com.hikvision.hikconnect.playback.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.database.DBManager;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.hikvision.hikconnect.player.PlayerIniter;
import com.hikvision.hikconnect.sdk.common.NetworkManager;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.main.AppManager;
import com.hikvision.hikconnect.sdk.util.DeviceInfoStorageManage;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.playback.R;
import com.hikvision.hikconnect.playback.timebar.component.windowmode.TimeBarPlaybackWindowModeComponent;
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragment;
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragmentTest;
import com.hikvision.hikconnect.playback.timebar.playview.TimeBarPlaybackFillView;
import com.hikvision.hikconnect.playui.common.PlayDeviceCameraInfo;
import com.hikvision.hikconnect.playui.common.source.CameraPlaybackSource;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.hikvision.netsdk.HCNetSDK;
import com.ys.ezplayer.remoteplayback.RemoteFileSearch;
import com.ys.ezplayer.remoteplayback.RemotePlayBackFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import kotlin.jvm.JvmClassMappingKt;

/** The playback screen opened for a LAN camera shows that camera's time bar playback for today. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class MainPlaybackActivityTest {

    @Before
    public void setUp() throws Exception {
        // a fresh LAN device store, as the app's Application opens it
        Field f = DBManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        DBManager.getInstance().initialize(CustomApplication.getInstance());
        LocalInfo.init(CustomApplication.getInstance());
        AppManager.getInstance().initialize(CustomApplication.getInstance());
        // the device password store, as the app's Application opens it
        DeviceInfoStorageManage.init(CustomApplication.getInstance());
        // the phone is on Wi-Fi, then the network state is read as the app's Application does
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The active network must be set before NetworkManager.init reads it.
        shadowOf(CustomApplication.getInstance().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        NetworkManager.init(CustomApplication.getInstance());
        // the player is wired up as the app's Application does at start (after LocalInfo and the network)
        PlayerIniter.init(CustomApplication.getInstance());
        // a signed-in account, as login leaves it
        CommonVariables.userId.set("user-1");
        // LocalDeviceManager's static instance is cleared last, so its next getInstance call comes
        // after the database and stores above are ready.
        Field m = LocalDeviceManager.class.getDeclaredField("instance");
        m.setAccessible(true);
        m.set(null, null);
    }

    @Test
    public void openingThePlaybackScreenShowsTheCamerasDay() throws Exception {
        // Today at 00:10:00.000, the start of a 30-minute recording that ends at 00:40.
        Calendar ten = Calendar.getInstance();
        ten.set(Calendar.HOUR_OF_DAY, 0);
        ten.set(Calendar.MINUTE, 10);
        ten.set(Calendar.SECOND, 0);
        ten.set(Calendar.MILLISECOND, 0);
        // The channel count and the recording are set on the SDK side; the LocalDevice below
        // repeats its address, port, user name and password.
        HCNetSDK.Device nvr = HCNetSDK.getInstance().addDevice("10.0.0.6", 8000, "DS-7604NI0120260101AAWR000000002", "admin", "secret12");
        nvr.analogChannels = 1;
        nvr.addRecording(1, ten.getTimeInMillis(), ten.getTimeInMillis() + 30 * 60_000L, new byte[]{1, 2, 3});
        LocalDevice device = new LocalDevice();
        device.setName("Shop");
        // The device is registered by address and port.
        device.registrationMode = DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN;
        device.address = "10.0.0.6";
        device.port = 8000;
        device.userName = "admin";
        device.password = "secret12";
        device.analogChannelNum = 1;
        device.addChannel(new LocalChannel(-1, "Shop camera 1", 1, 1, true));
        // addDevice returns true when the device is stored; getId is read only after this call.
        assertTrue(LocalDeviceManager.getInstance().addDevice(device));

        // The pair names the stored device by its database id.
        SimpleDeviceCameraPair camera = new SimpleDeviceCameraPair(device.getId(), 1, 1);

        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(camera);
        Intent intent = new Intent(CustomApplication.getInstance(), MainPlaybackActivity.class);
        intent.putParcelableArrayListExtra("com.hikvision.hikconnect.EXTRA_CAMERA_LIST", cameras);
        // setup drives the activity to resumed; idleFor then advances the main looper clock 200 ms
        // so posted and delayed start-up work runs.
        MainPlaybackActivity activity = Robolectric.buildActivity(MainPlaybackActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(com.hikvision.hikconnect.playback.R.id.root_layout);
        assertTrue(shown instanceof TimeBarPlaybackFragment);
        TimeBarPlaybackFragment fragment = (TimeBarPlaybackFragment) shown;
        // The play adapter's selected source is the window playing the chosen camera.
        CameraPlaybackSource source = (CameraPlaybackSource) fragment.getPlayAdapter().getSelectedSource();
        assertNotNull(source);
        // the window plays the chosen LAN camera, on today's date
        assertTrue(source.getCameraInfo().isLocal());
        Calendar today = Calendar.getInstance();
        // Only the day of the year is compared, so the test does not depend on the hour at which
        // the source starts.
        assertEquals(today.get(Calendar.DAY_OF_YEAR), source.getStartTime().get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void theFourWindowButtonShowsEmptyWindowsBesideTheCamera() throws Exception {
        // Builds the camera through TimeBarPlaybackFragmentTest's helper from an address, an
        // identifier and the start time given by tenPastMidnight.
        SimpleDeviceCameraPair camera = TimeBarPlaybackFragmentTest.lanCameraWithRecording(
                "10.0.0.5", "DS-7604NI0120260101AAWR000000001", TimeBarPlaybackFragmentTest.tenPastMidnight());
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(camera);
        Intent intent = new Intent(CustomApplication.getInstance(), MainPlaybackActivity.class);
        intent.putParcelableArrayListExtra("com.hikvision.hikconnect.EXTRA_CAMERA_LIST", cameras);
        MainPlaybackActivity activity = Robolectric.buildActivity(MainPlaybackActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TimeBarPlaybackFragment fragment = (TimeBarPlaybackFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root_layout);
        CameraPlaybackSource source = (CameraPlaybackSource) fragment.getPlayAdapter().getSelectedSource();

        // the user taps the window mode button of the operation bar
        View button = findButton(fragment.requireView(),
                JvmClassMappingKt.getKotlinClass(TimeBarPlaybackWindowModeComponent.class));
        assertNotNull(button);
        button.performClick();
        ViewGroup layout = fragment.getPlayLayout();
        // Waits up to 300 passes, sleeping 50 ms for background threads and advancing the looper
        // clock 50 ms, until the layout holds four windows.
        for (int i = 0; i < 300 && layout.getChildCount() < 4; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        // four windows, the camera and three empty ones; tapping an empty one keeps the camera chosen
        assertEquals(4, layout.getChildCount());
        View empty = null;
        for (int i = 0; i < layout.getChildCount(); i++) {
            // The last fill view found is kept; any of them serves as an empty window.
            if (layout.getChildAt(i) instanceof TimeBarPlaybackFillView) empty = layout.getChildAt(i);
        }
        assertNotNull(empty);
        // The tap goes to the fill view's icon child.
        empty.findViewById(R.id.icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Equality with the source read before the switch shows the selection did not move to the
        // empty window.
        assertEquals(source, fragment.getPlayAdapter().getSelectedSource());
    }

    /**
     * A depth-first search that returns the first view, in child order, whose tag_key_flag tag
     * equals componentClass, or null if none does.
     */
    private static View findButton(View view, Object componentClass) {
        if (componentClass.equals(view.getTag(R.id.tag_key_flag))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findButton(((ViewGroup) view).getChildAt(i), componentClass);
                if (found != null) return found;
            }
        }
        return null;
    }
}
