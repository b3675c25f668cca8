/*
 * Starts the server and the activity inside the test itself, because the test draws with native
 * graphics. The hub reports a single battery at 50 percent. The test polls until the battery
 * ImageView has a drawable and then draws the whole window into a bitmap. It expects the
 * drawable's intrinsic width to be 20.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The first-generation hub's main screen shows the hub's battery level as a bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AxiomMainNewActivityBatteryTest {
    private CloudServer cloud;
    private ActivityController<AxiomMainNewActivity> screen;

    @After
    public void tearDown() {
        // screen stays null if the test fails before building the activity, and the guard skips
        // the activity teardown in that case.
        if (screen != null) screen.pause().stop().destroy();
        cloud.close();
    }

    /** Drawn as on a phone, a hub at half charge shows a bar half the full one. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBatteryLevelIsDrawnAsABar() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q22334466", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        DeviceManager.getDevice("Q22334466").remote();
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems", "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        // A single battery entry with percent 50 is the input the expected width is checked
        // against.
        hub.isapi.put("/ISAPI/SecurityCP/status/batteries", "{\"BatteryList\":[{\"Battery\":{\"id\":1,\"percent\":50}}]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q22334466");

        screen = Robolectric.buildActivity(AxiomMainNewActivity.class);
        AxiomMainNewActivity activity = screen.setup().get();
        ImageView bar = activity.findViewById(R.id.iv_battery);
        // Polls at most 300 times. Each round sleeps 50 ms of real time so replies from other
        // threads can arrive, then idles the main looper for 50 ms to run posted work. That adds
        // up to about 15 seconds of real time at most.
        for (int i = 0; i < 300 && bar.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        View window = activity.getWindow().getDecorView();
        // Bitmap.createBitmap needs a nonzero width and height. Drawing the decor view sends the
        // battery drawable through a draw pass, as on a phone.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        assertNotNull(bar.getDrawable());
        // The bar's intrinsic width is expected to be 20 for a hub at half charge.
        assertEquals(20, bar.getDrawable().getIntrinsicWidth());
    }
}
