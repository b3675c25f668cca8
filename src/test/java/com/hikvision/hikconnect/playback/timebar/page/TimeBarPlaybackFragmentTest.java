package com.hikvision.hikconnect.playback.timebar.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.player.PlayerIniter;
import com.hikvision.hikconnect.sdk.common.NetworkManager;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.util.DeviceInfoStorageManage;
import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.hikvision.hikconnect.playui.base.page.PlayAdapter;
import com.hikvision.hikconnect.playui.common.source.CameraPlaybackSource;
import com.hikvision.hikconnect.playui.common.source.PlaySource;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.hikvision.netsdk.HCNetSDK;
import com.ys.ezplayer.remoteplayback.RemoteFileSearch;
import com.ys.ezplayer.remoteplayback.RemotePlayBackFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/** Opening a LAN camera's playback searches the day's recordings on the device and plays the first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class TimeBarPlaybackFragmentTest {

    /** Today at 00:10. */
    public static Calendar tenPastMidnight() {
        Calendar ten = Calendar.getInstance();
        ten.set(Calendar.HOUR_OF_DAY, 0);
        ten.set(Calendar.MINUTE, 10);
        ten.set(Calendar.SECOND, 0);
        ten.set(Calendar.MILLISECOND, 0);
        return ten;
    }

    /**
     * A fresh LAN device store on a phone on Wi-Fi with a signed-in account and the player wired up, as
     * the app's Application leaves them, and in it a one-channel LAN device whose channel holds half an hour of recording
     * from {@code start}.
     */
    public static SimpleDeviceCameraPair lanCameraWithRecording(String address, String serial, Calendar start) throws Exception {
        new LocalDeviceManagerTest().setUp();
        // the device password store, as the app's Application opens it
        DeviceInfoStorageManage.init(CustomApplication.getInstance());
        // the phone is on Wi-Fi, then the network state is read as the app's Application does
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(CustomApplication.getInstance().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        NetworkManager.init(CustomApplication.getInstance());
        CommonVariables.userId.set("user-1");
        // the player is wired up as the app's Application does at start (after LocalInfo)
        PlayerIniter.init(CustomApplication.getInstance());
        HCNetSDK.Device nvr = HCNetSDK.getInstance().addDevice(address, 8000, serial, "admin", "secret12");
        nvr.analogChannels = 1;
        nvr.addRecording(1, start.getTimeInMillis(), start.getTimeInMillis() + 30 * 60_000L, new byte[]{1, 2, 3});
        LocalDevice device = LocalDeviceManagerTest.device("Shop", address, 1);
        assertTrue(LocalDeviceManager.getInstance().addDevice(device));
        return new SimpleDeviceCameraPair(device.getId(), 1, 1);
    }

    @Test
    public void openingACameraSearchesTheDayAndPlaysItsRecording() throws Exception {
        Calendar ten = tenPastMidnight();
        SimpleDeviceCameraPair camera = lanCameraWithRecording("10.0.0.5", "DS-7604NI0120260101AAWR000000001", ten);
        // the device list has logged the LAN device in, as it does before a camera is opened
        assertTrue(LocalDeviceBusiness.getInstance().isDeviceValid(LocalDeviceManager.getInstance().getDevice(camera.getDeviceDbId())));

        Bundle args = new Bundle();
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(camera);
        args.putParcelableArrayList("com.hikvision.hikconnect.EXTRA_CAMERA_LIST", cameras);
        TimeBarPlaybackFragment fragment = new TimeBarPlaybackFragment();
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        CameraPlaybackSource source = (CameraPlaybackSource) fragment.getPlayAdapter().getSelectedSource();
        assertNotNull(source);
        RemoteFileSearch search = null;
        for (int i = 0; i < 300; i++) {
            search = source.getFileSearch();
            if (search != null && search.getSearchDone()) break;
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(search);
        assertTrue(search.getSearchDone());
        assertTrue(search.hasRecordFile());
        RemotePlayBackFile file = search.getFiles().get(0);
        assertEquals(ten.getTimeInMillis() / 1000, file.getStartTime().getTimeInMillis() / 1000);
    }

    @Test
    public void droppingTheSelectedLastCameraSelectsTheOneLeft() throws Exception {
        SimpleDeviceCameraPair first = lanCameraWithRecording("10.0.0.5", "DS-7604NI0120260101AAWR000000001", tenPastMidnight());
        HCNetSDK.getInstance().addDevice("10.0.0.6", 8000, "DS-7604NI0120260101AAWR000000002", "admin", "secret12").analogChannels = 1;
        LocalDevice shed = LocalDeviceManagerTest.device("Shed", "10.0.0.6", 1);
        assertTrue(LocalDeviceManager.getInstance().addDevice(shed));
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(first);
        cameras.add(new SimpleDeviceCameraPair(shed.getId(), 1, 1));
        Bundle args = new Bundle();
        args.putParcelableArrayList("com.hikvision.hikconnect.EXTRA_CAMERA_LIST", cameras);
        TimeBarPlaybackFragment fragment = new TimeBarPlaybackFragment();
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PlayAdapter adapter = fragment.getPlayAdapter();
        PlaySource kept = adapter.sources.get(0);

        // the second camera is selected, then the list is refreshed without it
        adapter.selectIndex(1);
        adapter.updateSources(Collections.singletonList(kept));

        // the camera left is selected
        assertSame(kept, adapter.getSelectedSource());
    }
}
