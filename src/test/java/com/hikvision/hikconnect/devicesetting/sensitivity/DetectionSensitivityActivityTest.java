/*
 * Tests the motion sensitivity screen as reached from a device's settings through the native
 * bridge module. setUp points the app at a cloud stub with one area, an account, a session and the
 * current user id. It also seeds a camera whose stored level is 30. The open helper builds the
 * settings page and resumes a bridge context with that page as host. It then asks the module to
 * open the screen and builds the activity the settings page started, waiting until the hint text
 * matches. The tests touch the slider at computed x positions and then poll the stub's stored XML
 * for the new level.
 */
package com.hikvision.hikconnect.devicesetting.sensitivity;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.devicesetting.setting.DeviceSettingActivity;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.reactnative.bridge.HcDeviceSettingBizModule;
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
 * The motion detection sensitivity, opened from the device's alarm page (reached from its settings)
 * and slid to a new level, is stored on the device and shown when the screen opens again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DetectionSensitivityActivityTest {
    /**
     * Stub key of the first channel's motion detection XML; both tests seed it and then poll it
     * for the level written by the slider.
     */
    private static final String MOTION = "/ISAPI/System/Video/inputs/channels/1/motionDetection";
    private CloudServer cloud;
    private CloudState.Device device;
    private CloudState.Account ann;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        // The area is registered both in the stub and locally, with both of its URLs pointing at
        // the stub, so any request the area routes to reaches it.
        cloud.state.addArea(1, "Home", "1");
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        ann = cloud.state.addAccount("ann", "secret");
        ann.areaId = 1;
        CloudState.Session session = cloud.state.openSession(ann);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        // The user id is set before the reset below, so the per-user stores are opened for this
        // account.
        CommonVariables.userId.set(ann.userId);
        UserVariables.reset(); // as a login does: the per-user stores (device passwords, keyed by the user id) follow the new user
        device = cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 1);
        // The category is set before the device is loaded below, so the page sees it.
        device.category = "HKIPC";
        // Level 30 is expected to show the low hint, which the first test waits for before it
        // slides anything.
        device.isapi.put(MOTION, "<MotionDetection><enabled>true</enabled><MotionDetectionLayout>"
                + "<sensitivityLevel>30</sensitivityLevel></MotionDetectionLayout></MotionDetection>");
        DeviceManager.getDevice("Q55667788").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /** The sensitivity screen as the device's alarm page opens it over the settings screen. */
    private static DetectionSensitivityActivity open(String hint) throws InterruptedException {
        // Defaults to the camera seeded in setUp.
        return open("Q55667788", hint);
    }

    private static DetectionSensitivityActivity open(String serial, String hint) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class);
        intent.putExtra("key_device_id", serial);
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        // The bridge context is resumed with the settings page as host, so the module starts the
        // screen from that page, where getNextStartedActivity finds it.
        ReactApplicationContext react = new ReactApplicationContext(settings.getApplication());
        react.onHostResume(settings);
        new HcDeviceSettingBizModule(react).onToMotionSensivityScreen(serial);
        Intent next = shadowOf(settings).getNextStartedActivity();
        DetectionSensitivityActivity activity = Robolectric.buildActivity(DetectionSensitivityActivity.class, next).setup().get();
        TextView hintView = activity.findViewById(R.id.detection_sensitity_tv);
        // Returns only once the hint matches, meaning the level was read from the device, so
        // callers can touch the bar at once.
        waitFor(() -> hint.contentEquals(hintView.getText()));
        return activity;
    }

    @Test
    public void aSlidSensitivityIsStoredOnTheDeviceAndShownAgain() throws Exception {
        DetectionSensitivityActivity activity = open(RuntimeEnvironment.getApplication().getString(R.string.detection_sensitity_hint_low));
        assertEquals("the title bar stands on top", 0, activity.findViewById(R.id.title_bar).getTop());
        View bar = activity.findViewById(R.id.device_sensitity_bar);
        // The track starts one thumb radius in and is 100 steps long, over the width laid out
        // when the value was shown: slide to step 90.
        int radius = (int) (12 * activity.getResources().getDisplayMetrics().density + 0.5f);
        // Integer division truncates the step width. With width 480 and density 1.5: radius = 18,
        // (480 - 36) / 100 = 4, x = 18 + 90 * 4 = 378.
        float x = radius + 90 * ((bar.getMeasuredWidth() - radius * 2) / 100);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point and time make a tap at x; y = 10 lies within the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
        // String.valueOf keeps the wait from failing on a null value.
        waitFor(() -> String.valueOf(device.isapi.get(MOTION)).contains("<sensitivityLevel>90<"));

        assertTrue(device.isapi.get(MOTION), device.isapi.get(MOTION).contains("<sensitivityLevel>90</sensitivityLevel>"));
        String high = activity.getString(R.string.detection_sensitity_hint_high);
        // Reopens through the whole settings path, so the shown hint comes from the level read
        // back from the device.
        TextView again = open(high).findViewById(R.id.detection_sensitity_tv);
        assertEquals(high, again.getText().toString());
    }

    /** A door bell's level (1 to 6) is shown on a visible bar and the bar's right end stores 6. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDoorBellsLevelIsShownAndSlidToItsTop() throws Exception {
        // Created under the setUp account, which the test reaches through the ann field.
        CloudState.Device bell = cloud.state.addDevice(ann, "D12345678", "ABCDEF", 1);
        bell.subCategory = "DoorBell";
        bell.supportExt = "{\"145\":1}";
        // Level 3 is expected to show the middle hint that open waits for below.
        bell.isapi.put(MOTION, "<MotionDetection><enabled>true</enabled><MotionDetectionLayout>"
                + "<sensitivityLevel>3</sensitivityLevel></MotionDetectionLayout></MotionDetection>");
        DeviceManager.getDevice("D12345678").remote();
        DetectionSensitivityActivity activity = open("D12345678",
                RuntimeEnvironment.getApplication().getString(R.string.detection_sensitity_hint_middle));
        View bar = activity.findViewById(R.id.device_sensitity_bar);
        int radius = (int) (12 * activity.getResources().getDisplayMetrics().density + 0.5f);
        // level 3 sits two of the five steps along the track: the thumb is drawn there
        Bitmap drawn = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing needs the native graphics mode on this test; the bar is drawn into a bitmap so
        // the thumb's pixels can be read.
        bar.draw(new Canvas(drawn));
        // Levels 1 to 6 span five steps, and level 3 is two steps in. With width 480 and radius
        // 18: (480 - 36) / 5 = 88, thumb = 18 + 176 = 194.
        int thumb = radius + 2 * ((bar.getWidth() - radius * 2) / 5);
        // A non-zero pixel at that x means something was painted there; the hex value is the
        // failure message.
        assertTrue(Integer.toHexString(drawn.getPixel(thumb, radius * 5)), drawn.getPixel(thumb, radius * 5) != 0);

        long now = SystemClock.uptimeMillis();
        // The track's right end, one thumb radius in from the edge; a tap there stands for the top
        // level.
        float end = bar.getWidth() - radius;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, end, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, end, 10, 0));
        // The key was seeded above, so get cannot return null here.
        waitFor(() -> bell.isapi.get(MOTION).contains("<sensitivityLevel>6<"));
        assertTrue(bell.isapi.get(MOTION), bell.isapi.get(MOTION).contains("<sensitivityLevel>6</sensitivityLevel>"));
    }
}
