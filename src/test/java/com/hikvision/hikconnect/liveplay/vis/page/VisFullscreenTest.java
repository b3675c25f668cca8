/*
 * Tests the full-screen behaviour of the door-station live page. A plain home activity asks the
 * live-play service to open the device, and the started intent it records is replayed into a
 * Robolectric activity controller. In one test, the full-screen button must request landscape and,
 * once the configuration turns landscape, keep the same activity instance playing with landscape
 * controls. In another, the unlock panel must slide below its parent. The third test opens the
 * separate full-screen page for a tall picture and waits for it to play. The helpers wait on a
 * condition while advancing the main looper, or find the first play view.
 */
package com.hikvision.hikconnect.liveplay.vis.page;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.liveplay.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.player.PlayerIniter;
import com.hikvision.hikconnect.playui.base.controller.IPlayController;
import com.hikvision.hikconnect.playui.base.playview.PlayView;
import com.hikvision.hikconnect.playui.common.PlayStatus;
import com.hikvision.hikconnect.liveplay.visfullscreen.page.VisFullscreenPlayActivity;
import com.hikvision.hikconnect.liveplay.visfullscreen.page.VisFullscreenPlayFragment;
import com.hikvision.hikconnect.sdk.arouter.LivePlayService;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The door station's live page: its full-screen button turns the page to landscape, full screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class VisFullscreenTest {
    private CloudServer cloud;
    /**
     * Holds the live page so tearDown can run it down; the third test's separate full-screen page
     * is destroyed in its own finally block instead.
     */
    private ActivityController<VisLivePlayActivity> page;

    @After
    public void tearDown() {
        if (page != null) page.pause().stop().destroy();
        if (cloud != null) cloud.close();
    }

    @Test
    public void theFullscreenButtonTurnsTheLivePageToLandscape() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // Initialises the player library for the test application before any page tries to play.
        PlayerIniter.init(RuntimeEnvironment.getApplication());
        CloudState.Device door = cloud.state.addDevice(ann, "D20000003", "ABCDEF", 1);
        door.category = "VIS";
        door.model = "DS-KV8113";
        door.supportExt = "{\"145\":\"1\",\"78\":\"1\"}";
        DeviceManager.getDevice("D20000003").remote();

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Opening the page through the routed service, rather than building it directly, exercises
        // the intent the app itself produces.
        ARouter.getInstance().navigation(LivePlayService.class).openLivePlayWithWindow(home, "D20000003", 1);
        // Robolectric does not launch started activities; it records their intents, and the next
        // one is taken here and replayed.
        Intent started = shadowOf(home).getNextStartedActivity();
        page = Robolectric.buildActivity(VisLivePlayActivity.class, started).setup().visible();
        VisLivePlayActivity activity = page.get();
        PlayView view = playView(activity);
        IPlayController player = view.getPlayController();
        // Waits until the stream is playing and the controller's window index is above zero.
        waitFor(() -> player.getPlayStatus() == PlayStatus.PLAYING && player.getWindowIndex() > 0);

        // the picture is wider than tall: the button asks for landscape
        View fullscreen = activity.findViewById(R.id.fullscreen_btn);
        waitFor(fullscreen::isShown);
        fullscreen.performClick();
        // The click only requests landscape; the device's configuration is still portrait at this
        // point.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // the phone turns as asked: the same page stays landscape, playing, with the landscape controls
        RuntimeEnvironment.setQualifiers("+land");
        // The landscape qualifier is applied to the activity. assertSame then shows that the
        // activity handled the change itself and was not recreated.
        page.configurationChange();
        // Gives the rotated layout 300 ms of looper time to settle before it is checked.
        idle();
        assertSame(activity, page.get());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(PlayStatus.PLAYING, player.getPlayStatus());
        // back_btn is looked up again on each poll, because the landscape controls may add it only
        // after the change.
        waitFor(() -> activity.findViewById(R.id.back_btn) != null && activity.findViewById(R.id.back_btn).isShown());
    }

    @Test
    public void goingFullscreenSlidesTheUnlockPanelAway() throws Exception {
        cloud = CloudServer.start();
        CloudState.Device door = cloud.state.addDevice(SignedInAccount.ann(cloud), "D20000006", "ABCDEF", 1);
        PlayerIniter.init(RuntimeEnvironment.getApplication());
        door.category = "VIS";
        door.model = "DS-KV8113";
        door.supportExt = "{\"145\":\"1\",\"78\":\"1\"}";
        DeviceManager.getDevice("D20000006").remote();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(LivePlayService.class).openLivePlayWithWindow(home, "D20000006", 1);
        page = Robolectric.buildActivity(VisLivePlayActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible();
        IPlayController player = playView(page.get()).getPlayController();
        View panel = page.get().findViewById(R.id.cl_option_unlock_container);
        // The panel must already be shown before going full screen, or the slide check below would
        // prove nothing.
        waitFor(() -> player.getPlayStatus() == PlayStatus.PLAYING && player.getWindowIndex() > 0 && panel.isShown());
        // Runs measure and layout on the whole window, so the parent's height and the panel's
        // position are real numbers and not zero.
        layOut(page.get().getWindow().getDecorView());

        // the panel slides below its parent's bottom edge, as the page itself does in fullscreen
        page.get().findViewById(R.id.fullscreen_btn).performClick();
        // Advances the looper by 600 ms so the slide animation can reach its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(panel.getY() >= ((View) panel.getParent()).getHeight());
    }

    @Test
    public void theFullscreenPageForATallPicturePlaysTheDoorStation() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        PlayerIniter.init(RuntimeEnvironment.getApplication());
        CloudState.Device door = cloud.state.addDevice(ann, "D20000005", "ABCDEF", 1);
        door.category = "VIS";
        door.model = "DS-KV8113";
        door.supportExt = "{\"145\":\"1\"}";
        DeviceManager.getDevice("D20000005").remote();

        // the page the full-screen button opens for a picture taller than wide (the stream stand-in's are wide)
        Intent intent = VisFullscreenPlayActivity.Companion.newIntent(RuntimeEnvironment.getApplication(),
                new SimpleDeviceCameraPair("D20000005", 1), 1080f / 1920f);
        ActivityController<VisFullscreenPlayActivity> full =
                Robolectric.buildActivity(VisFullscreenPlayActivity.class, intent).setup().visible();
        try {
            VisFullscreenPlayFragment fragment = (VisFullscreenPlayFragment) full.get().getSupportFragmentManager()
                    .findFragmentById(R.id.root_layout);
            // Done once any PlayView child of the play layout has a controller that reports
            // PLAYING.
            waitFor(() -> {
                ViewGroup layout = fragment.getPlayLayout();
                for (int i = 0; i < layout.getChildCount(); i++) {
                    View child = layout.getChildAt(i);
                    if (child instanceof PlayView && ((PlayView) child).getPlayController() != null
                            && ((PlayView) child).getPlayController().getPlayStatus() == PlayStatus.PLAYING) return true;
                }
                return false;
            });
        } finally {
            // This page is not stored in the field tearDown uses, so it is run down here even when
            // the wait fails.
            full.pause().stop().destroy();
        }
    }

    private static PlayView playView(VisLivePlayActivity activity) throws InterruptedException {
        // The fragment is found through the root_layout container id.
        VisLivePlayFragment fragment = (VisLivePlayFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.root_layout);
        PlayView[] found = new PlayView[1];
        // Each poll keeps the last PlayView among the children and finishes once that view has a
        // controller; a PlayView without a controller keeps the wait going.
        waitFor(() -> {
            ViewGroup layout = fragment.getPlayLayout();
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof PlayView) found[0] = (PlayView) layout.getChildAt(i);
            }
            return found[0] != null && found[0].getPlayController() != null;
        });
        assertNotNull(found[0]);
        return found[0];
    }

    private static void idle() {
        // Advances the main looper by 300 ms of time, running whatever falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 200 rounds of a 50 ms real sleep and 50 ms of looper time, checking the
        // condition first. It then idles once more and fails with "timed out" if the condition is
        // still false.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
