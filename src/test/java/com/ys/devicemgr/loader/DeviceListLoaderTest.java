/*
 * Runs the shared device list loader against the cloud stub with two devices: a recorder with two
 * channels and a door station with three, each with channel 2 offline. A listener records the
 * device serials, the channel numbers per serial and every error. start() loads the devices, then
 * loadCamera is called for each serial. waitUntil pumps the main looper between polls until
 * results or an error arrive.
 */
package com.ys.devicemgr.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.model.DeviceInfoExt;
import com.ys.devicemgr.model.camera.CameraInfoExt;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device cache as the device list uses it: the list loader refreshes the account's devices
 * from the cloud, then gives each device's cameras from the store; a door station (VIS) keeps only
 * its online cameras.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DeviceListLoaderTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own stub, which tearDown closes.
        cloud = CloudServer.start();
        // SignedInAccount.ann creates and signs in the account on this stub, and the devices below
        // belong to it.
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device nvr = cloud.state.addDevice(ann, "R10000001", "ABCDEF", 2);
        nvr.name = "Shop";
        // camera takes a channel number, as the expected lists [1, 2] and [1, 3] show: channel 2
        // is offline on both devices.
        nvr.camera(2).online = false;
        CloudState.Device door = cloud.state.addDevice(ann, "R10000002", "ABCDEF", 3);
        door.name = "Gate";
        // subCategory VIS is what sets this device apart as the door station, whose offline
        // channel is dropped from its cameras.
        door.subCategory = "VIS";
        door.camera(2).online = false;
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aRefreshGivesEachDevicesCamerasAndTheDoorStationOnlyItsOnlineOnes() throws Exception {
        // The listener registered next fills the three collections that the assertions read.
        DeviceListLoader<DeviceInfoExt, CameraInfoExt> loader = DeviceManager.getListLoader();
        List<String> devices = new ArrayList<>();
        Map<String, List<Integer>> cameras = new HashMap<>();
        List<Exception> errors = new ArrayList<>();
        loader.registerListener(new DeviceListListener<DeviceInfoExt, CameraInfoExt>() {
            @Override
            public void onLoadDeviceStart() {
            }

            @Override
            public void onLoadDeviceError(Exception exception) {
                errors.add(exception);
            }

            @Override
            public void onLoadDevice(List<? extends DeviceInfoExt> deviceInfoExts) {
                for (DeviceInfoExt device : deviceInfoExts) {
                    devices.add(device.getDeviceSerial());
                }
            }

            @Override
            public void onLoadCameraStart(String deviceSerial) {
            }

            @Override
            public void onLoadCameraError(String deviceSerial, Exception exception) {
                errors.add(exception);
            }

            @Override
            public void onLoadCamera(String deviceSerial, List<? extends CameraInfoExt> cameraInfoExts) {
                List<Integer> channels = new ArrayList<>();
                for (CameraInfoExt camera : cameraInfoExts) {
                    channels.add(camera.getChannelNo());
                }
                // Keyed by serial, so cameras.size() counts the devices whose cameras have
                // arrived. A repeated callback for the same serial overwrites its entry rather
                // than adding one.
                cameras.put(deviceSerial, channels);
            }

            @Override
            public void onFinish() {
            }
        });

        loader.start();
        // Waits for either outcome, so an error ends the wait early instead of running the full 15
        // s; the next line then reports it.
        waitUntil(() -> !devices.isEmpty() || !errors.isEmpty());
        assertEquals(errors.toString(), 0, errors.size());
        assertEquals(2, devices.size());

        // Cameras are asked for by serial, so they are loaded only after the device list has
        // arrived.
        loader.loadCamera("R10000001");
        loader.loadCamera("R10000002");
        waitUntil(() -> cameras.size() == 2 || !errors.isEmpty());
        // Fails with the first error itself, because assertNull prints the unexpected value.
        assertNull(errors.isEmpty() ? null : errors.get(0));
        // the recorder's cameras, offline one included
        assertEquals(java.util.Arrays.asList(1, 2), cameras.get("R10000001"));
        // the door station: only the cameras that are online
        assertEquals(java.util.Arrays.asList(1, 3), cameras.get("R10000002"));
    }

    /**
     * Polls every 20 ms for up to 15 s and idles the main looper before each check, so callbacks
     * posted there run. On timeout it returns silently and leaves the caller's assertions to
     * report what is missing.
     */
    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
    }
}
