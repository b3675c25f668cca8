/*
 * Opens the motion-area drawing page through HcDeviceSettingBizModule, as a device-setting page
 * does, for a recorder whose channel 1 has a 22 by 18 grid. The test taps the first cell, then
 * turns the page to landscape with a configuration change. The camera's cached picture file is
 * written before the page opens. The test polls the main looper until the loading layout is gone,
 * and only then sizes, draws and touches the grid. After the turn it polls until the grid it looks
 * up again reports the cell selected. The stub is started inside the test and closed in the
 * finally block together with the page.
 */
package com.hikvision.hikconnect.devicesetting.area;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.devicesetting.widget.DrawAreaView;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.reactnative.bridge.HcDeviceSettingBizModule;
import com.hikvision.hikconnect.sdk.piccache.RequestManager;
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A motion area drawn and not yet saved stays drawn when the phone is turned (the page follows the sensor). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AreaDrawingRotateTest {

    @Test
    public void aCellTappedStaysSelectedWhenThePhoneTurns() throws Exception {
        // Started here rather than in a @Before method, so the finally block below closes it.
        CloudServer cloud = CloudServer.start();
        CloudState.Device device = cloud.state.addDevice(SignedInAccount.ann(cloud), "Q70707071", "ABCDEF", 1);
        device.category = "HKDVR";
        device.camera(1).motionAreaWidth = 22;
        device.camera(1).motionAreaHeight = 18;
        // The motion area has one byte per cell, 22 × 18 = 396 bytes, all zero, encoded as Base64
        // to match the width and height set above.
        device.camera(1).motionArea = java.util.Base64.getEncoder().encodeToString(new byte[22 * 18]);
        DeviceManager.getDevice("Q70707071").remote();
        CameraInfoExt camera = DeviceManager.getCamera("Q70707071", 1).local();
        // A 16×9 PNG is written to the cache path RequestManager gives for this camera, so a
        // picture for the camera is already on disk when the page opens.
        try (FileOutputStream out = new FileOutputStream(RequestManager.getCacheFileName(camera.getCameraInfoEx()))) {
            Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The React context is resumed with a plain Activity as its host, so the module has an
        // activity to start from; the started intent is then read from that activity's shadow.
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        Activity settingPage = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(settingPage);
        new HcDeviceSettingBizModule(context).onToMotionDrawScreen("Q70707071");
        Intent next = shadowOf(settingPage).getNextStartedActivity();
        // visible() attaches the window, so the layout and drawing calls below run on an attached
        // view tree.
        ActivityController<AreaDrawingActivity> page = Robolectric.buildActivity(AreaDrawingActivity.class, next).setup().visible();
        layOut(page.get().findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, page.get().findViewById(R.id.title_bar).getTop());
        try {
            // Up to 300 rounds of 50 ms each, about 15 s, waiting for the loading layout to become
            // GONE before the grid is touched.
            for (int i = 0; i < 300 && page.get().findViewById(R.id.loading_display_layout).getVisibility() != View.GONE; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // the user taps the grid's first cell
            DrawAreaView grid = page.get().findViewById(R.id.display_view);
            // The grid is measured, laid out and drawn at exactly 1080×607 so it has a real size.
            // The tap at (10,10) lands near its top-left corner, where index 0 of the select array
            // is expected.
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(607, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 607);
            grid.draw(new Canvas(Bitmap.createBitmap(1080, 607, Bitmap.Config.ARGB_8888)));
            long now = SystemClock.uptimeMillis();
            // A down and an up at the same time and point form a tap with no movement.
            grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
            assertEquals(1, grid.getSelectArray()[0]);

            // The current configuration is copied, set to landscape, and its width and height in
            // dp are swapped, as a turned screen would report them.
            Configuration landscape = new Configuration(page.get().getResources().getConfiguration());
            landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
            int w = landscape.screenWidthDp;
            landscape.screenWidthDp = landscape.screenHeightDp;
            landscape.screenHeightDp = w;
            page.configurationChange(landscape);
            // display_view is looked up through page.get() on every round, because after the
            // change the controller may hold a recreated activity with a new view.
            for (int i = 0; i < 300 && ((DrawAreaView) page.get().findViewById(R.id.display_view)).getSelectArray()[0] != 1; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, ((DrawAreaView) page.get().findViewById(R.id.display_view)).getSelectArray()[0]);
        } finally {
            // Runs even when an assertion fails, so the page is destroyed and the stub's server is
            // closed in every case.
            page.pause().stop().destroy();
            cloud.close();
        }
    }
}
