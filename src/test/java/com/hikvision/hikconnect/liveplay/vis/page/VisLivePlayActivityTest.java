/*
 * Checks the door-station live page as the routed live-play service opens it, each time against a
 * local cloud server with a VIS device. The four tests cover four features. The unlock panel sends
 * a door-open request and shows a toast. The scene menu's first row sends scene 1. The play,
 * capture and record buttons lay out apart, and a capture shows its picture without a watermark or
 * tip. A restart after a quality switch that reports an encrypted stream opens the password
 * dialog. Each feature is reached through the same steps: open from a home activity, replay the
 * started intent, then poll with waitFor while advancing the main looper.
 */
package com.hikvision.hikconnect.liveplay.vis.page;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.liveplay.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.player.PlayerIniter;
import com.hikvision.hikconnect.playui.base.controller.IPlayController;
import com.hikvision.hikconnect.playui.base.playview.PlayView;
import com.hikvision.hikconnect.playui.common.PlayStatus;
import com.hikvision.hikconnect.sdk.arouter.LivePlayService;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.util.StorageUtils;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** A door station's live page, opened as the message detail opens it: its unlock button opens the door. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class VisLivePlayActivityTest {
    /**
     * Started per test and closed in tearDown after the page has been destroyed.
     */
    private CloudServer cloud;
    private ActivityController<VisLivePlayActivity> page;

    @After
    public void tearDown() {
        if (page != null) page.pause().stop().destroy();
        if (cloud != null) cloud.close();
    }

    @Test
    public void theUnlockButtonOpensTheDoorStationsDoor() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        PlayerIniter.init(RuntimeEnvironment.getApplication());
        CloudState.Device door = cloud.state.addDevice(ann, "D20000002", "ABCDEF", 1);
        door.category = "VIS";
        door.model = "DS-KV8113";
        // ISAPI (145) and unlock (78) supported
        door.supportExt = "{\"145\":\"1\",\"78\":\"1\"}";
        // Fetched through DeviceManager before the routed service is asked to open the page.
        DeviceManager.getDevice("D20000002").remote();

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(LivePlayService.class).openLivePlayWithWindow(home, "D20000002", 1);
        Intent started = shadowOf(home).getNextStartedActivity();
        // Confirms the route resolves to this activity before the intent is replayed into it.
        assertEquals(VisLivePlayActivity.class.getName(), started.getComponent().getClassName());
        page = Robolectric.buildActivity(VisLivePlayActivity.class, started).setup().visible();

        // the page selects the door station's channel: its lock panel offers the one door
        waitFor(() -> shown(page.get().findViewById(R.id.cl_unlock1)));
        // The second unlock row stays GONE, which is how the panel offers exactly one door.
        assertEquals(View.GONE, page.get().findViewById(R.id.cl_unlock2).getVisibility());
        // the title's back and more buttons show their art
        assertTrue(((android.widget.ImageButton) page.get().findViewById(R.id.left_btn)).getDrawable() != null);
        assertTrue(((android.widget.ImageButton) page.get().findViewById(R.id.live_more)).getDrawable() != null);
        page.get().findViewById(R.id.cl_unlock1).performClick();

        // The door-open request goes out off the main thread, so the test waits for the server to
        // record it before reading the body.
        waitFor(() -> door.isapi.containsKey("/ISAPI/AccessControl/RemoteControl/door/1"));
        assertTrue(door.isapi.get("/ISAPI/AccessControl/RemoteControl/door/1").contains("open"));
        // The toast is looked up by the app's own string resource, so the check does not depend on
        // the locale.
        waitFor(() -> ShadowToast.showedToast(page.get().getString(R.string.video_intercom_unlocked)));
    }

    @Test
    public void theSceneButtonSwitchesTheDoorStationsScene() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        PlayerIniter.init(RuntimeEnvironment.getApplication());
        CloudState.Device door = cloud.state.addDevice(ann, "D20000003", "ABCDEF", 1);
        door.category = "VIS";
        door.model = "DS-KV8113";
        // ISAPI (145) and scene switching (414) supported
        door.supportExt = "{\"145\":\"1\",\"414\":\"1\"}";
        DeviceManager.getDevice("D20000003").remote();

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(LivePlayService.class).openLivePlayWithWindow(home, "D20000003", 1);
        page = Robolectric.buildActivity(VisLivePlayActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible();

        waitFor(() -> shown(page.get().findViewById(R.id.vis_scene_mode_button)));
        page.get().findViewById(R.id.vis_scene_mode_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The scene menu is the most recent dialog; its RecyclerView has no row views until it is
        // measured and laid out.
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.base_menu_dialog_recyclerview);
        // An exact 1000 by 1000 pixel box is large enough for the rows to be created, so that
        // getChildAt(0) returns the first row.
        int size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        menu.measure(size, size);
        menu.layout(0, 0, 1000, 1000);
        // the first row: arrive home
        menu.getChildAt(0).performClick();

        waitFor(() -> door.isapi.containsKey("/ISAPI/VideoIntercom/scene/nowMode"));
        // The first row sends sceneId 1 in the nowMode body the server records.
        assertTrue(door.isapi.get("/ISAPI/VideoIntercom/scene/nowMode").contains("\"sceneId\":1"));
    }

    /** The play, capture and record buttons show; a capture of the door station's view shows its thumbnail, without the tip the user has seen before. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theButtonsAndACapturesThumbnailShow() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        PlayerIniter.init(RuntimeEnvironment.getApplication());
        CloudState.Device door = cloud.state.addDevice(ann, "D20000004", "ABCDEF", 1);
        door.category = "VIS";
        door.model = "DS-KV8113";
        door.supportExt = "{\"145\":\"1\"}";
        DeviceManager.getDevice("D20000004").remote();
        // Reports external storage as mounted, so the capture has a place to be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 blocks, 50000 of them free and available, for the app's storage root,
        // so a free-space check on that path sees room.
        ShadowStatFs.registerStats(StorageUtils.rootPath, 100_000, 50_000, 50_000);
        // Sets the capture-tip preference to false before the page opens; the final assert checks
        // that the tip does not show.
        CommonVariables.liveCaptureTip.set(false);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(LivePlayService.class).openLivePlayWithWindow(home, "D20000004", 1);
        page = Robolectric.buildActivity(VisLivePlayActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible();

        // Waits for the capture button to be shown, wired and enabled before checking that the
        // stream plays.
        waitFor(() -> shown(page.get().findViewById(R.id.capture_btn)) && page.get().findViewById(R.id.capture_btn).isEnabled());
        // the door station's picture plays
        VisLivePlayFragment fragment = (VisLivePlayFragment) page.get().getSupportFragmentManager().findFragmentById(R.id.root_layout);
        waitFor(() -> {
            ViewGroup layout = fragment.getPlayLayout();
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                if (child instanceof PlayView && ((PlayView) child).getPlayController() != null
                        && ((PlayView) child).getPlayController().getPlayStatus() == PlayStatus.PLAYING) return true;
            }
            return false;
        });
        // the play, capture and record buttons show their art side by side
        layOut(page.get().getWindow().getDecorView());
        // If the three buttons were stacked on one spot, their left edges would match; three
        // distinct values show they sit side by side.
        java.util.Set<Integer> lefts = new java.util.HashSet<>();
        for (int id : new int[] {R.id.play_btn, R.id.capture_btn, R.id.record_btn}) {
            android.widget.ImageView button = page.get().findViewById(id);
            assertTrue(button.isShown() && button.getDrawable() != null && button.getWidth() > 0);
            int[] at = new int[2];
            button.getLocationInWindow(at);
            lefts.add(at[0]);
        }
        assertEquals(3, lefts.size());
        // Clicking capture is followed by a wait for the capture layout, since the picture is
        // taken and shown asynchronously.
        page.get().findViewById(R.id.capture_btn).performClick();

        waitFor(() -> page.get().findViewById(R.id.capture_layout) != null && page.get().findViewById(R.id.capture_layout).isShown());
        // Lays out again, because the capture layout appeared after the first pass and its views
        // would otherwise have zero size.
        layOut(page.get().getWindow().getDecorView());
        View picture = page.get().findViewById(R.id.capture_image);
        assertTrue(picture.isShown() && picture.getWidth() > 0 && picture.getHeight() > 0);
        assertFalse(page.get().findViewById(R.id.capture_water_mark).isShown());
        TextView tip = page.get().findViewById(R.id.capture_tip);
        // The tip counts as failed only if it is both shown and laid out with width.
        assertFalse(tip.isShown() && tip.getWidth() > 0);
    }

    /** A quality switch that restarts the one window's stream asks for the password when the stream is encrypted. */
    @Test
    public void aRestartAfterAQualitySwitchAsksForAnEncryptedStreamsPassword() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        PlayerIniter.init(RuntimeEnvironment.getApplication());
        CloudState.Device door = cloud.state.addDevice(ann, "D20000006", "ABCDEF", 1);
        door.category = "VIS";
        door.model = "DS-KV8113";
        door.supportExt = "{\"145\":\"1\"}";
        DeviceManager.getDevice("D20000006").remote();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(LivePlayService.class).openLivePlayWithWindow(home, "D20000006", 1);
        page = Robolectric.buildActivity(VisLivePlayActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible();
        VisLivePlayFragment fragment = (VisLivePlayFragment) page.get().getSupportFragmentManager().findFragmentById(R.id.root_layout);
        // A one-element array lets the polling lambda hand the controller it found back to the
        // test.
        IPlayController[] player = new IPlayController[1];
        // Only the first child of the play layout is considered, since this page shows one window.
        waitFor(() -> fragment.getPlayLayout().getChildAt(0) instanceof PlayView
                && (player[0] = ((PlayView) fragment.getPlayLayout().getChildAt(0)).getPlayController()) != null
                && player[0].getPlayStatus() == PlayStatus.PLAYING);

        // the set-quality task is done and restarts the stream, which then turns out encrypted
        player[0].getHandler().obtainMessage(114, 0, 0).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        player[0].getHandler().obtainMessage(105, 330001, 0).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        // The password dialog is identified by its new_password field from the play UI module's
        // resources.
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.hikvision.hikconnect.playui.R.id.new_password) != null);
    }

    private static boolean shown(View view) {
        // True only for a non-null view that is shown on screen and has a click listener attached.
        return view != null && view.isShown() && view.hasOnClickListeners();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of a 50 ms real sleep and 50 ms of main-looper time, with the condition
        // checked first; a final idle then runs, and the method fails with "timed out" if the
        // condition still does not hold.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
