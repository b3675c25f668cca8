/*
 * Plays one LAN camera on the main live-view page, leaves it with the back key, then has the
 * live-play service reopen the page with no cameras handed over, and checks that the reopened page
 * plays the same device's channel. The recovery setting is switched on before the first page
 * opens, so that page's leaving work runs with the setting on. The page field follows whichever
 * page is open; between the two pages it is destroyed and nulled by hand, so the teardown does not
 * destroy the first page a second time. waitFor and controller together poll until some window
 * reports PLAYING.
 */
package com.hikvision.hikconnect.liveplay.main.component.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.hikvision.hikconnect.liveplay.R;
import com.hikvision.hikconnect.liveplay.arouter.LivePlayServiceImpl;
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController;
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView;
import com.hikvision.hikconnect.liveplay.base.core.PlayStatus;
import com.hikvision.hikconnect.liveplay.main.page.MainLivePlayActivity;
import com.hikvision.hikconnect.liveplay.main.page.MainLivePlayFragment;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragmentTest;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;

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
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** The cameras the user leaves live view on are remembered and played again when live view recovers them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class RecoveryRecentLiveTest {

    /**
     * Controller of the page currently open; the teardown destroys whatever it still refers to, so
     * it is null while no page is open.
     */
    private ActivityController<MainLivePlayActivity> page;

    @After
    public void leave() {
        // Null when the test failed before building a page, or after it destroyed its page itself.
        if (page != null) page.pause().stop().destroy();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds, each sleeping 50 ms of real time for work on other threads and moving
        // the paused main looper 50 ms on so posted and delayed tasks run: about 12.5 s of each at
        // most.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked once more after the loop, so a condition that never held fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static ILivePlayController controller(MainLivePlayActivity activity) {
        // The main fragment sits in root_layout; its play layout holds the windows among other
        // children.
        MainLivePlayFragment fragment = (MainLivePlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root_layout);
        for (int i = 0; i < fragment.getLivePlayLayout().getChildCount(); i++) {
            if (fragment.getLivePlayLayout().getChildAt(i) instanceof LivePlayView) {
                ILivePlayController c = ((LivePlayView) fragment.getLivePlayLayout().getChildAt(i)).getPlayController();
                // Returns the controller of the first window that is playing; a window with no
                // controller yet, or one not yet at PLAYING, is skipped, and null means nothing
                // plays yet.
                if (c != null && c.getStatus() == PlayStatus.PLAYING) return c;
            }
        }
        return null;
    }

    @Test
    public void theCameraLiveViewWasLeftOnPlaysAgainWhenRecentLiveIsRecovered() throws Exception {
        SimpleDeviceCameraPair camera = TimeBarPlaybackFragmentTest.lanCameraWithRecording("10.0.0.51",
                "DS-7604NI0120260101AAWR000000051", Calendar.getInstance());
        LocalDevice lan = LocalDeviceManager.getInstance().getDevice(camera.getDeviceDbId());
        // The device must pass the device list's validity check before the page opens.
        assertTrue(LocalDeviceBusiness.getInstance().isDeviceValid(lan));
        // the user has "recover recent live view" switched on in the settings
        CommonVariables.recoveryRecentLive.set(true);

        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(camera);
        Intent intent = new Intent(CustomApplication.getInstance(), MainLivePlayActivity.class)
                .putParcelableArrayListExtra("deviceCameras", cameras)
                .putExtra("supportFavorite", true);
        // setup() takes the activity through create, start and resume, so playing starts from a
        // resumed page.
        page = Robolectric.buildActivity(MainLivePlayActivity.class, intent).setup();
        MainLivePlayActivity first = page.get();
        waitFor(() -> controller(first) != null);
        assertNotNull(controller(first));

        // the user leaves live view with the back key
        first.onBackPressed();
        // Runs the work the back key posted; isFinishing then shows the key closed the page.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());
        // The first page goes through pause, stop and destroy before the recovery opens, so its
        // leaving work has finished by then.
        page.pause().stop().destroy();
        page = null;

        // the device list opens live view to recover the recent one (no cameras handed over)
        new LivePlayServiceImpl().openLivePlay(first);
        Intent recover = shadowOf(first).getNextStartedActivity();
        assertNotNull(recover);
        page = Robolectric.buildActivity(MainLivePlayActivity.class, recover).setup();
        MainLivePlayActivity second = page.get();
        waitFor(() -> controller(second) != null);

        ILivePlayController player = controller(second);
        assertNotNull(player);
        // the remembered channel of the same LAN device, playing its stream (the sub stream's picture)
        assertEquals(lan.getId(), ((LocalDevice) player.getDeviceCameraInfo().getDeviceInfo()).getId());
        assertEquals(1, ((LocalChannel) player.getDeviceCameraInfo().getCameraInfo()).channelNo);
        assertEquals(640, player.getVideoWidth());
    }
}
