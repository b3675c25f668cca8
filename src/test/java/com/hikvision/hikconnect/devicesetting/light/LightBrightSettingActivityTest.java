/*
 * Checks that an alarm-light brightness picked on screen is written to the cloud and shown again
 * when the screen reopens. setUp gives a signed-in stub account one device with a capability
 * string and loads it into DeviceManager. openBrightness reaches the brightness screen as a user
 * would: settings hub, light settings, then brightness. The test sets 60 on the seek bar, polls
 * the stub's stored settings for "luminance", and then opens a second, fresh brightness screen to
 * find "60%".
 */
package com.hikvision.hikconnect.devicesetting.light;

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
import android.widget.SeekBar;
import android.widget.TextView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.devicesetting.setting.DeviceSettingActivity;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;
import cloudstub.DeviceSettingEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The alarm light's brightness set on the light settings reaches the cloud and is read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class LightBrightSettingActivityTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        // The server URL is set before the Retrofit cache is cleared, so new clients point at the
        // stub.
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        cloud.state.addArea(1, "Home", "1");
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        ann.areaId = 1;
        CloudState.Session session = cloud.state.openSession(ann);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(ann.userId);
        CloudState.Device device = cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 1);
        device.supportExt = "{\"113\":\"1\"}";
        // The device is loaded into DeviceManager here so the settings hub can find it by serial.
        DeviceManager.getDevice("Q55667788").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /**
     * Each round sleeps 50 ms and then drains the main looper, so replies from background work get
     * handled; idle(20) waits about 1 s.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The brightness screen, opened from the settings hub's light row and the light settings as the user does. */
    private static LightBrightSettingActivity openBrightness() throws InterruptedException {
        Intent hub = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class).putExtra("key_device_id", "Q55667788");
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, hub).setup().get();
        View[] row = new View[1];
        // Polls until the light row is laid out with a height, so a row that exists but is not yet
        // measured is not tapped.
        waitFor(() -> {
            layOut(settings.findViewById(R.id.recycler_view));
            row[0] = settings.findViewById(R.id.ly_light_setting);
            return row[0] != null && row[0].getHeight() > 0;
        });
        assertTrue(words(row[0]), words(row[0]).contains("|Light setting|"));
        row[0].performClick();
        // The tap only records the started intent, so the light settings screen is built from it
        // by hand.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        LightSettingActivity light = Robolectric.buildActivity(LightSettingActivity.class, intent).setup().get();
        layOut(light.findViewById(android.R.id.content));
        // After layout, the title bar must start at the very top of the content.
        assertEquals("the title bar stands on top", 0, light.findViewById(R.id.title_bar).getTop());
        assertShows(light.findViewById(android.R.id.content), R.id.ly_light_bright_setting, "Brightness");
        assertShows(light.findViewById(android.R.id.content), R.id.ly_light_link, "Light linkage");
        View bar = light.findViewById(R.id.title_bar);
        // Both the height and bottom edge of the bar are checked, so a bar that is empty or pushed
        // down past 1920 fails.
        assertTrue("the title bar is out of view", bar.getHeight() > 0 && bar.getBottom() <= 1920);
        light.findViewById(R.id.ly_light_bright_setting).performClick();
        Intent next = shadowOf(light).getNextStartedActivity();
        LightBrightSettingActivity activity = Robolectric.buildActivity(LightBrightSettingActivity.class, next).setup().get();
        // Gives the brightness screen about 1 s to load its current value.
        idle(20);
        return activity;
    }

    @Test
    public void aBrightnessReachesTheCloudAndIsReadBack() throws Exception {
        LightBrightSettingActivity activity = openBrightness();
        layOut(activity.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, activity.findViewById(R.id.title_bar).getTop());
        SeekBar bar = activity.findViewById(R.id.seek_bar);
        // The bar must be exactly 1080 wide and have a height.
        assertTrue("the bar has no size", bar.getWidth() == 1080 && bar.getHeight() > 0);
        bar.setProgress(60);
        // SeekBar.setProgress does not call onStopTrackingTouch, so the test calls the listener
        // itself, as a finished drag would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Polls up to 300 rounds (about 15 s) until the stub's settings for the device hold "60"
        // as luminance.
        for (int i = 0; i < 300 && !"60".equals(DeviceSettingEndpoints.settings(cloud.state, "Q55667788").get("luminance")); i++) {
            idle(1);
        }

        assertEquals("60", DeviceSettingEndpoints.settings(cloud.state, "Q55667788").get("luminance"));
        // A second openBrightness builds new screens, so the percent shown comes from reading the
        // device again, not from the first screen's state.
        TextView percent = openBrightness().findViewById(R.id.tv_percent);
        // Polls up to about 15 s for the text to read "60%".
        for (int i = 0; i < 300 && !"60%".contentEquals(percent.getText()); i++) {
            idle(1);
        }
        assertEquals("60%", percent.getText().toString());
    }
}
