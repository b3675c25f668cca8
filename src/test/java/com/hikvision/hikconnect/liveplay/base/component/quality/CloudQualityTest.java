/*
 * Drives the live-view page end to end against a cloud server the test starts. It registers a
 * signed-in account and one device whose first camera offers three video levels and streams at
 * level 1. It opens MainLivePlayActivity on that camera, waits for PLAYING, then opens the quality
 * sheet and picks high definition. It then waits until the server's camera level, the player
 * status and the quality button's icon all show the change. waitFor lets real worker threads run
 * while it advances the main looper. The After method closes the page before the server.
 */
package com.hikvision.hikconnect.liveplay.base.component.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.liveplay.R;
import com.hikvision.hikconnect.liveplay.base.component.quality.page.QualityFragment;
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController;
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView;
import com.hikvision.hikconnect.liveplay.base.core.PlayStatus;
import com.hikvision.hikconnect.liveplay.main.page.MainLivePlayActivity;
import com.hikvision.hikconnect.liveplay.main.page.MainLivePlayFragment;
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

/** The live-view page's quality button switches a playing cloud camera between the qualities it offers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CloudQualityTest {

    /**
     * Kept as fields so leave() can release them even when the test fails partway through.
     */
    private CloudServer cloud;
    private ActivityController<MainLivePlayActivity> page;

    @After
    public void leave() {
        if (page != null) page.pause().stop().destroy();
        if (cloud != null) cloud.close();
    }

    /**
     * Polls up to 200 rounds. Each round sleeps 50 ms of real time so background threads can
     * progress, then advances the main looper by 50 ms so posted work runs. That caps the wait
     * near 10 s; if the condition still fails, the assert reports "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Depth-first search of the fragment tree. It returns the first fragment of the type at this
     * level, or the first one found in a child's own fragment manager, and null when none matches.
     * Hostless fragments are not descended into, since getChildFragmentManager throws on a
     * fragment that is not attached.
     */
    private static <T> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = f.getHost() == null ? null : find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Matches rows by visible text against the string resource, so it returns null for a quality
     * the sheet does not list. Every child of option_layout is cast to TextView, so any other kind
     * of child makes the cast fail.
     */
    private static TextView option(QualityFragment dialog, int title) {
        ViewGroup options = dialog.getView().findViewById(R.id.option_layout);
        String text = dialog.getString(title);
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView tv = (TextView) options.getChildAt(i);
            if (text.contentEquals(tv.getText())) return tv;
        }
        return null;
    }

    @Test
    public void choosingHighDefinitionSetsItOnTheCloudAndShowsIt() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // the system configuration every area answers (its '|' fields unset)
        cloud.state.setSystemConfig("sysConf", "");
        LocalDeviceManagerTest.onWifi();
        CommonVariables.userId.set(ann.userId);
        CloudState.Device device = cloud.state.addDevice(ann, "P10000001", "ABCDEF", 1);
        device.name = "Hall";
        // the camera offers fluent, standard and high definition and streams at standard
        CloudState.Camera camera = device.cameras.get(0);
        camera.videoLevels.add(0);
        camera.videoLevels.add(1);
        camera.videoLevels.add(2);
        camera.videoLevel = 1;
        // Reads the device through its remote source after the camera levels are set, so the
        // record the page opens on carries them.
        DeviceManager.getDevice("P10000001").remote();

        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(new SimpleDeviceCameraPair("P10000001", 1));
        Intent intent = new Intent(CustomApplication.getInstance(), MainLivePlayActivity.class)
                .putParcelableArrayListExtra("deviceCameras", cameras);
        page = Robolectric.buildActivity(MainLivePlayActivity.class, intent).setup();
        MainLivePlayActivity activity = page.get();
        // Lets the page's startup work run for 300 ms of looper time before its fragment and play
        // views are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        MainLivePlayFragment fragment = (MainLivePlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root_layout);
        LivePlayView view = null;
        // Takes the first LivePlayView in the play layout. If there is none, view stays null and
        // the next line throws.
        for (int i = 0; view == null && i < fragment.getLivePlayLayout().getChildCount(); i++) {
            if (fragment.getLivePlayLayout().getChildAt(i) instanceof LivePlayView) view = (LivePlayView) fragment.getLivePlayLayout().getChildAt(i);
        }
        ILivePlayController player = view.getPlayController();
        waitFor(() -> player.getStatus() == PlayStatus.PLAYING);
        assertEquals(PlayStatus.PLAYING, player.getStatus());
        ImageButton quality = activity.findViewById(R.id.main_live_quality_operation_id);
        // With level 1 streaming, the button starts on the SD icon. getCreatedFromResId tells
        // which drawable resource the button's current image was loaded from.
        assertEquals(R.drawable.live_sd_selector, shadowOf(quality.getDrawable()).getCreatedFromResId());

        // the user opens the quality choice and picks high definition
        quality.performClick();
        // find also searches nested fragment managers, so the sheet is found wherever the page
        // adds it.
        waitFor(() -> find(activity.getSupportFragmentManager(), QualityFragment.class) != null);
        QualityFragment dialog = find(activity.getSupportFragmentManager(), QualityFragment.class);
        assertNotNull(dialog);
        // the choice lists what the camera offers
        assertNotNull(option(dialog, R.string.fluency_definition));
        // The camera offers only three levels, so the sheet has no super definition row and option
        // returns null.
        assertNull(option(dialog, R.string.super_definition));
        option(dialog, R.string.high_definition).performClick();
        // These three change at different times after the tap, so the wait holds until all of them
        // agree.
        waitFor(() -> camera.videoLevel == 2 && player.getStatus() == PlayStatus.PLAYING
                && shadowOf(quality.getDrawable()).getCreatedFromResId() == R.drawable.live_hd_selector);

        // Asserted again after the wait, so a failure names the wrong value rather than only
        // "timed out".
        assertEquals(2, camera.videoLevel);
        assertEquals(PlayStatus.PLAYING, player.getStatus());
        assertEquals(R.drawable.live_hd_selector, shadowOf(quality.getDrawable()).getCreatedFromResId());
    }
}
