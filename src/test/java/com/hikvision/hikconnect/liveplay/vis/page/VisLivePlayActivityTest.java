package com.hikvision.hikconnect.liveplay.vis.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.liveplay.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.player.PlayerIniter;
import com.hikvision.hikconnect.sdk.arouter.LivePlayService;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A door station's live page, opened as the message detail opens it: its unlock button opens the door. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class VisLivePlayActivityTest {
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
        DeviceManager.getDevice("D20000002").remote();

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(LivePlayService.class).openLivePlayWithWindow(home, "D20000002", 1);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(VisLivePlayActivity.class.getName(), started.getComponent().getClassName());
        page = Robolectric.buildActivity(VisLivePlayActivity.class, started).setup().visible();

        // the page selects the door station's channel: its lock panel offers the one door
        waitFor(() -> shown(page.get().findViewById(R.id.cl_unlock1)));
        assertEquals(View.GONE, page.get().findViewById(R.id.cl_unlock2).getVisibility());
        // the title's back and more buttons show their art
        assertTrue(((android.widget.ImageButton) page.get().findViewById(R.id.left_btn)).getDrawable() != null);
        assertTrue(((android.widget.ImageButton) page.get().findViewById(R.id.live_more)).getDrawable() != null);
        page.get().findViewById(R.id.cl_unlock1).performClick();

        waitFor(() -> door.isapi.containsKey("/ISAPI/AccessControl/RemoteControl/door/1"));
        assertTrue(door.isapi.get("/ISAPI/AccessControl/RemoteControl/door/1").contains("open"));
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
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.base_menu_dialog_recyclerview);
        int size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        menu.measure(size, size);
        menu.layout(0, 0, 1000, 1000);
        // the first row: arrive home
        menu.getChildAt(0).performClick();

        waitFor(() -> door.isapi.containsKey("/ISAPI/VideoIntercom/scene/nowMode"));
        assertTrue(door.isapi.get("/ISAPI/VideoIntercom/scene/nowMode").contains("\"sceneId\":1"));
    }

    private static boolean shown(View view) {
        return view != null && view.isShown() && view.hasOnClickListeners();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
