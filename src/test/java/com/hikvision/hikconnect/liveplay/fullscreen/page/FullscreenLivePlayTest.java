/*
 * Opens MainLivePlayActivity on one cloud camera and waits for it to play. The first test does so
 * with no system config on the server. The second sets one, clicks the fullscreen button, and
 * checks the intent that starts FullscreenLivePlayActivity and its ratio extra. It then builds
 * that page from the intent and checks that it plays, shows the camera name and quality button,
 * and closes from its leave button. The server and both activity controllers are kept in fields,
 * so leave() can pause, stop and destroy whichever pages were built and close the server even when
 * an assertion failed partway.
 */
package com.hikvision.hikconnect.liveplay.fullscreen.page;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.liveplay.R;
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView;
import com.hikvision.hikconnect.liveplay.base.core.PlayStatus;
import com.hikvision.hikconnect.liveplay.base.page.LivePlayFragment;
import com.hikvision.hikconnect.liveplay.main.page.MainLivePlayActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The fullscreen button of the main live page's playing cloud camera opens the camera's fullscreen page, which plays it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class FullscreenLivePlayTest {

    /**
     * Each field stays null until its test reaches that step; leave() checks each one before
     * tearing it down.
     */
    private CloudServer cloud;
    private ActivityController<MainLivePlayActivity> main;
    private ActivityController<FullscreenLivePlayActivity> fullscreen;

    @After
    public void leave() {
        // Pages are torn down newest first, each only if the test got far enough to build it.
        if (fullscreen != null) fullscreen.pause().stop().destroy();
        if (main != null) main.pause().stop().destroy();
        if (cloud != null) cloud.close();
    }

    /** Waits in 50 ms steps of the clock, well under the controls' auto-hide; asserts at its end. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 60 rounds, about 3 s of real time and 3 s of looper clock, before the final
        // check.
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Looks only at the direct children of the live play layout and returns the first LivePlayView
     * among them, or null while none has been added.
     */
    private static LivePlayView playView(LivePlayFragment fragment) {
        ViewGroup layout = fragment.getLivePlayLayout();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof LivePlayView) return (LivePlayView) layout.getChildAt(i);
        }
        return null;
    }

    /** The button an operation component put in its placeholder's place (tagged with the component's name). */
    private static View operationButton(View view, String component) {
        // A match on the tag_key_path tag returns before any children are searched. The loop
        // condition folds in the ViewGroup check, so a leaf view ends the search at once and null
        // comes back when nothing matched.
        if (component.equals(view.getTag(R.id.tag_key_path))) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = operationButton(((ViewGroup) view).getChildAt(i), component);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aCameraPlaysWhenTheServerSendsNoSystemConfig() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        LocalDeviceManagerTest.onWifi();
        CommonVariables.userId.set(ann.userId);
        cloud.state.addDevice(ann, "P10000001", "ABCDEF", 1).name = "Hall";
        DeviceManager.getDevice("P10000001").remote();
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(new SimpleDeviceCameraPair("P10000001", 1));
        // The page receives its cameras in the "deviceCameras" extra, here a list holding the
        // single pair for P10000001 and 1.
        main = Robolectric.buildActivity(MainLivePlayActivity.class, new Intent(CustomApplication.getInstance(), MainLivePlayActivity.class)
                .putParcelableArrayListExtra("deviceCameras", cameras)).setup();
        LivePlayFragment mainFragment = (LivePlayFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.root_layout);
        // This wait is the whole check: the test passes only if the camera reaches PLAYING without
        // the server having a system config.
        waitFor(() -> playView(mainFragment) != null && playView(mainFragment).getPlayController().getStatus() == PlayStatus.PLAYING);
    }

    @Test
    public void theFullscreenButtonOpensTheCameraFullscreen() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // Unlike the first test, a system config entry is set on the server before the page opens.
        cloud.state.setSystemConfig("sysConf", "");
        LocalDeviceManagerTest.onWifi();
        CommonVariables.userId.set(ann.userId);
        cloud.state.addDevice(ann, "P10000001", "ABCDEF", 1).name = "Hall";
        DeviceManager.getDevice("P10000001").remote();
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(new SimpleDeviceCameraPair("P10000001", 1));
        main = Robolectric.buildActivity(MainLivePlayActivity.class, new Intent(CustomApplication.getInstance(), MainLivePlayActivity.class)
                .putParcelableArrayListExtra("deviceCameras", cameras)).setup();
        LivePlayFragment mainFragment = (LivePlayFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.root_layout);
        waitFor(() -> playView(mainFragment) != null && playView(mainFragment).getPlayController().getStatus() == PlayStatus.PLAYING);
        // the stand-in's streams are wider than tall, so the button (shown for a tall picture) stays hidden; its tap is driven
        View button = playView(mainFragment).findViewById(R.id.fullscreen_button);
        assertEquals(View.GONE, button.getVisibility());
        // View.performClick runs the click listener whatever the view's visibility, so a GONE
        // button can still be driven.
        button.performClick();

        // The shadow only records the started intent; the fullscreen activity is built from it by
        // hand below.
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(FullscreenLivePlayActivity.class.getName(), opened.getComponent().getClassName());
        // The expected ratio is 1080 / 1920 = 0.5625, within 0.001. A missing extra would read as
        // the default 0 and fail.
        assertEquals(1080f / 1920, opened.getFloatExtra("liveRatio", 0), 0.001f); // the picture's height to width
        fullscreen = Robolectric.buildActivity(FullscreenLivePlayActivity.class, opened).setup();
        LivePlayFragment fragment = (LivePlayFragment) fullscreen.get().getSupportFragmentManager().findFragmentById(R.id.root_layout);
        waitFor(() -> playView(fragment) != null && playView(fragment).getPlayController().getStatus() == PlayStatus.PLAYING);
        View root = fragment.getView();
        // Laying the tree out gives its views real sizes, so the width checks below mean
        // something.
        layOut(root);
        // The play view's visible text must include the camera name Camera 1.
        assertTrue(words(playView(fragment)).contains("|Camera 1|"));
        ImageButton quality = (ImageButton) operationButton(root, "FullscreenQualityComponent");
        assertTrue("the quality button is not on the page", quality != null && quality.isShown() && quality.getWidth() > 0);
        // The quality button's art must come from live_basic_top_selector.
        assertEquals(R.drawable.live_basic_top_selector, shadowOf(quality.getDrawable()).getCreatedFromResId()); // the camera streams at its basic level
        ImageButton leave = root.findViewById(R.id.screen_button);
        assertTrue("the leave button has no art", leave.getDrawable() != null && leave.getWidth() > 0);
        leave.performClick();
        // isFinishing is asserted with no idle after the click, so the leave button must call
        // finish synchronously inside its click handler.
        assertTrue(fullscreen.get().isFinishing());
    }
}
