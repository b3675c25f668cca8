/*
 * Holds the shared setup for the local device store and checks adding, reloading, deleting and
 * refusing devices. setUp replaces the database singleton, repeats the app's start-up steps in
 * order, waits for the settings load to end, and then drops the manager singletons. restart drops
 * only the managers, so later reads come from what the database kept. onWifi and device are the
 * helpers other test classes use to get a store on Wi-Fi and an unsaved device with numbered
 * channels.
 */
package com.elvoro.iVMS.manager.localDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.base.error.AppErrorManager;
import com.elvoro.iVMS.database.DBManager;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.manager.favorite.FavoriteManager;
import com.elvoro.iVMS.manager.memoryChannel.MemoryChannelManager;
import com.hikvision.hikconnect.player.PlayerIniter;
import com.hikvision.hikconnect.sdk.common.NetworkManager;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.main.AppManager;
import com.hikvision.hikconnect.sdk.util.DeviceInfoStorageManage;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.ThreadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The LAN device store: devices and their channels kept in SQLite through LocalDeviceManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class LocalDeviceManagerTest {

    /** Drops the singletons, as a new process would; the database file stays. */
    public static void restart() throws Exception {
        for (Class<?> c : new Class<?>[]{LocalDeviceManager.class, FavoriteManager.class, MemoryChannelManager.class}) {
            // Each of the three managers keeps its singleton in a private static field named
            // instance, which is reached by reflection.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // With the static field null, the next getInstance cannot return the object that held
            // the earlier state in memory.
            f.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        // each test has a new application and database directory: open the store afresh
        Field f = DBManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Cleared before initialize, so the store opens on this test's database directory rather
        // than a previous test's.
        f.set(null, null);
        DBManager.getInstance().initialize(CustomApplication.getInstance());
        // what the app's Application does after this base class's onCreate
        LocalInfo.init(CustomApplication.getInstance());
        // Waited for before AppManager is initialised, so the settings load has ended before
        // anything later starts.
        settingsLoaded();
        AppManager.getInstance().initialize(CustomApplication.getInstance());
        // Done last, so the managers are built over the database opened above.
        restart();
    }

    /**
     * LocalInfo loads its settings on the short pool and ends that load by clearing the custom
     * server address, so an address a test sets before that end is lost. The load is done once
     * every thread of the pool runs one of these at once.
     */
    private static void settingsLoaded() throws InterruptedException {
        // Starts one task per thread the pool may run. For example, a maximum of 4 gives a count
        // of 4, and the count reaches zero only when 4 tasks are running at the same time.
        CountDownLatch allRunning = new CountDownLatch(ThreadManager.getShortPool().getExecutor().getMaximumPoolSize());
        for (long i = allRunning.getCount(); i > 0; i--) {
            ThreadManager.getShortPool().execute(() -> {
                allRunning.countDown();
                try {
                    // The wait is bounded, so if the pool never runs all the tasks together they
                    // give up after 15 s instead of holding their threads.
                    allRunning.await(15, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Keeps the interrupt visible on the pool thread after the wait is cut short.
                    Thread.currentThread().interrupt();
                }
            });
        }
        // The test thread waits the same 15 s and fails with this message if the latch never
        // reaches zero.
        assertTrue("settings not loaded within 15 s", allRunning.await(15, TimeUnit.SECONDS));
    }

    /**
     * A fresh LAN device store on a phone on Wi-Fi, with the device password store and the player
     * wired up, as the app's Application leaves them.
     */
    public static void onWifi() throws Exception {
        // A throwaway instance lets this static helper run the instance method setUp.
        new LocalDeviceManagerTest().setUp();
        DeviceInfoStorageManage.init(CustomApplication.getInstance());
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(CustomApplication.getInstance().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        // Initialised after the active network is set, so at that point the connectivity service
        // already reports a connected Wi-Fi network.
        NetworkManager.init(CustomApplication.getInstance());
        CommonVariables.userId.set("user-1");
        AppManager.getInstance().onMainStart();
        PlayerIniter.init(CustomApplication.getInstance());
    }

    /**
     * Builds an unsaved device on port 8000 with fixed credentials and the given number of analog
     * channels, numbered from 1. For example, device("Shop", "shop.lan", 2) has channels titled
     * "Shop camera 1" and "Shop camera 2".
     */
    public static LocalDevice device(String name, String address, int channels) {
        LocalDevice device = new LocalDevice();
        device.setName(name);
        device.registrationMode = DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN;
        device.address = address;
        device.port = 8000;
        device.userName = "admin";
        device.password = "secret12";
        device.analogChannelNum = channels;
        for (int i = 1; i <= channels; i++) {
            device.addChannel(new LocalChannel(-1, name + " camera " + i, 1, i, true));
        }
        return device;
    }

    @Test
    public void addedDevicesAreReadBackAfterReload() throws Exception {
        assertTrue(LocalDeviceManager.getInstance().addDevice(device("Shop", "shop.lan", 2)));
        assertTrue(LocalDeviceManager.getInstance().addDevice(device("Home", "home.lan", 1)));

        restart();
        ArrayList<LocalDevice> devices = LocalDeviceManager.getInstance().getDevices();

        assertEquals(2, devices.size());
        // The asserts expect Home, which was added second, at index 0 after the reload.
        LocalDevice home = devices.get(0);
        LocalDevice shop = devices.get(1);
        assertEquals("Home", home.getName());
        assertEquals("home.lan", home.address);
        assertEquals("Shop", shop.getName());
        assertEquals("shop.lan", shop.address);
        assertEquals(8000, shop.port);
        assertEquals("admin", shop.userName);
        assertEquals(DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN, shop.registrationMode);
        assertEquals(2, shop.analogChannelNum);
        assertEquals(2, shop.getAnalogChannels().size());
        assertEquals("Shop camera 2", shop.findChannel(1, 2).title);
        // After saving, each channel's channelId equals its device's id.
        assertEquals(shop.getId(), shop.getAnalogChannels().get(0).channelId);
    }

    @Test
    public void deletingADeviceDeletesItsChannels() throws Exception {
        LocalDevice shop = device("Shop", "shop.lan", 2);
        assertTrue(LocalDeviceManager.getInstance().addDevice(shop));
        long id = shop.getId();
        assertEquals(2, DBManager.getInstance().getLocalChannels(id).size());

        assertTrue(LocalDeviceManager.getInstance().deleteDevice(id));

        // Once the device is gone, getLocalChannels returns null for its id rather than an empty
        // list.
        assertNull(DBManager.getInstance().getLocalChannels(id));
        restart();
        assertEquals(0, LocalDeviceManager.getInstance().getDeviceCount());
    }

    @Test
    public void theSameAddressAndPortIsRefusedAndNamesMustBeUnique() {
        assertTrue(LocalDeviceManager.getInstance().addDevice(device("Shop", "shop.lan", 1)));

        // This device has the same address and, through device, the same port 8000 as the stored
        // Shop, so it is refused with error 5101.
        assertFalse(LocalDeviceManager.getInstance().addDevice(device("Shop 2", "shop.lan", 1)));
        assertEquals(5101, AppErrorManager.getInstance().getLastError());
        // This one has the same name as the stored device but another address, so it is refused
        // with error 5100.
        assertFalse(LocalDeviceManager.getInstance().addDevice(device("Shop", "shop2.lan", 1)));
        assertEquals(5100, AppErrorManager.getInstance().getLastError());
        LocalDevice noUser = device("Office", "office.lan", 1);
        noUser.userName = "";
        // An empty user name is refused with error 5113.
        assertFalse(LocalDeviceManager.getInstance().addDevice(noUser));
        assertEquals(5113, AppErrorManager.getInstance().getLastError());
        // Of the four attempts, only the first was stored.
        assertEquals(1, LocalDeviceManager.getInstance().getDeviceCount());
    }
}
