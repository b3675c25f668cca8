/*
 * Tests the battery settings path of a camera with model CS-W2S against a cloud stub. setUp points
 * the app at the stub, saves a session for the account, resets the per-user stores, and adds a
 * one-channel device whose channel 1 has power mode 2 and Wi-Fi signal 76. The first test opens
 * the camera settings page and waits for the signal text. It then opens the battery page from its
 * row, picks Power saving, and polls until the stub holds mode 3, and finally builds a fresh
 * battery page from the same intent to see the choice read back. The second test draws the page
 * with native graphics and checks the remaining-power text and the bar's width for a power status
 * of 25. Every poll goes through idle(), which sleeps and then runs the main looper's queue.
 */
package com.hikvision.hikconnect.devicesetting.battery;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.devicesetting.camera.CameraSettingActivity;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.data.variable.UserVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A W2S camera's settings show its Wi-Fi signal; its power mode, picked on the battery page they open,
 * reaches the base station and is read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class BatteryManagerActivityTest {
    private CloudServer cloud;
    /**
     * Kept as a field so the tests can read what the app wrote (powerModes) and change the camera
     * before opening pages (powerStatus).
     */
    private CloudState.Device device;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        // The app is pointed at the stub, and RetrofitFactory's cache is cleared so new requests
        // use that URL.
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        cloud.state.addArea(1, "Home", "1");
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        ann.areaId = 1;
        // A session is opened on the stub and saved directly, instead of going through a login
        // screen.
        CloudState.Session session = cloud.state.openSession(ann);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(ann.userId);
        UserVariables.reset(); // as a login does: the per-user stores (device passwords, keyed by the user id) follow the new user
        device = cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 1);
        device.model = "CS-W2S";
        // Channel 1 starts at mode 2, which the page shows as Balanced (balance_cb is awaited
        // below).
        device.powerModes.put(1, 2);
        // Shown on the settings page as "76%".
        device.camera(1).wifiSign = 76;
        DeviceManager.getDevice("Q55667788").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    private static void idle() throws InterruptedException {
        // The sleep comes before the idle, which gives the stub's answers time to arrive before
        // the queue is run.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the page shows the given box checked. */
    private static void waitChecked(BatteryManagerActivity page, int box) throws InterruptedException {
        // Up to 200 rounds, about 10 s. The assertion after the loop fails if the box never turns
        // checked.
        for (int i = 0; i < 200 && !((CheckBox) page.findViewById(box)).isChecked(); i++) {
            idle();
        }
        assertTrue(((CheckBox) page.findViewById(box)).isChecked());
    }

    @Test
    public void thePickedPowerModeReachesTheBaseStationAndIsReadBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraSettingActivity.class);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q55667788");
        intent.putExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", 1);
        CameraSettingActivity camera = Robolectric.buildActivity(CameraSettingActivity.class, intent).setup().get();
        layOut(camera.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, camera.findViewById(R.id.title_bar).getTop());
        // assertShows is expected to find the battery row showing the text "Battery" in the
        // content view.
        assertShows(camera.findViewById(android.R.id.content), R.id.battery_manager_layout, "Battery");
        TextView signal = camera.findViewById(R.id.signal_intensity);
        // The signal view stays hidden until the stub's answer arrives, so the loop waits on its
        // visibility before the text is read.
        for (int i = 0; i < 200 && signal.getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        assertEquals("76%", signal.getText().toString());
        camera.findViewById(R.id.battery_manager_layout).performClick();
        // Under Robolectric the click only records the start, so the battery page is built below
        // from the recorded intent.
        Intent opened = shadowOf(camera).getNextStartedActivity();
        assertEquals(BatteryManagerActivity.class.getName(), opened.getComponent().getClassName());

        BatteryManagerActivity page = Robolectric.buildActivity(BatteryManagerActivity.class, opened).setup().get();
        layOut(page.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, page.findViewById(R.id.title_bar).getTop());
        assertShows(page.findViewById(android.R.id.content), R.id.super_energy_layout, "Power saving");
        assertShows(page.findViewById(android.R.id.content), R.id.balance_layout, "Balanced");
        assertShows(page.findViewById(android.R.id.content), R.id.high_performance_layout, "High performance");
        waitChecked(page, R.id.balance_cb);
        page.findViewById(R.id.super_energy_layout).performClick();
        // powerModes.get(1) is unboxed for the comparison. Picking Power saving is expected to
        // write 3 for channel 1 on the stub.
        for (int i = 0; i < 200 && device.powerModes.get(1) != 3; i++) {
            idle();
        }
        assertEquals(3, (int) device.powerModes.get(1));
        waitChecked(page, R.id.super_energy_cb);

        // A second page built from the same intent starts with fresh state, so its checked box
        // shows mode 3 was read back rather than kept from the click.
        waitChecked(Robolectric.buildActivity(BatteryManagerActivity.class, opened).setup().get(), R.id.super_energy_cb);
    }

    /** Drawn as on a phone, the battery page shows the camera's remaining power as a bar a quarter of the full one. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRemainingPowerIsDrawnAsABar() throws Exception {
        // The status is set and then loaded again through remote(), so the app's copy holds 25
        // before any page opens.
        device.camera(1).powerStatus = 25;
        DeviceManager.getDevice("Q55667788").remote();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraSettingActivity.class);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q55667788");
        intent.putExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", 1);
        CameraSettingActivity camera = Robolectric.buildActivity(CameraSettingActivity.class, intent).setup().get();
        camera.findViewById(R.id.battery_manager_layout).performClick();
        Intent opened = shadowOf(camera).getNextStartedActivity();
        BatteryManagerActivity page = Robolectric.buildActivity(BatteryManagerActivity.class, opened).setup().get();
        ImageView bar = page.findViewById(R.id.battery_electricity_iv);
        // Waits up to about 15 s for the bar image to receive a drawable.
        for (int i = 0; i < 300 && bar.getDrawable() == null; i++) {
            idle();
        }
        View window = page.getWindow().getDecorView();
        // The whole window is drawn into a bitmap of its own size, so drawing runs as it would on
        // a phone under the NATIVE graphics mode.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals("25%", ((TextView) page.findViewById(R.id.remain_power)).getText().toString());
        // At 25% the bar is a quarter of the full one, so a width of 10 means a full bar 40 wide.
        assertEquals(10, bar.getDrawable().getIntrinsicWidth());
    }
}
