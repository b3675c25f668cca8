/*
 * Opens the live-view page on a LAN camera whose network SDK device record the test sets up, then
 * checks the quality sheet. Picking kQuality1 replays the channel on its main stream. A channel
 * saved on its main stream opens on it and refuses kQuality3 with a failure toast. The sheet's
 * close button is laid out with an image. The fields activity and lan are filled by play and
 * lanCamera, so those two must run before openQuality, qualityIcon or the channel checks.
 */
package com.hikvision.hikconnect.liveplay.base.component.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.liveplay.R;
import com.hikvision.hikconnect.liveplay.base.component.quality.page.QualityFragment;
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController;
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView;
import com.hikvision.hikconnect.liveplay.base.core.PlayStatus;
import com.hikvision.hikconnect.liveplay.main.page.MainLivePlayActivity;
import com.hikvision.hikconnect.liveplay.main.page.MainLivePlayFragment;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragmentTest;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.hikvision.netsdk.HCNetSDK;
import com.mobile.streamconfig.Resolution;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** The live-view page's quality button switches a playing LAN camera between its streams. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class QualityComponentTest {

    /**
     * Set by play and torn down in leave. It stays null when a test fails before the page opens,
     * which leave checks for.
     */
    private ActivityController<MainLivePlayActivity> page;
    private MainLivePlayActivity activity;

    @After
    public void leave() {
        if (page != null) page.pause().stop().destroy();
    }

    /**
     * Advances the main looper's clock by the given span, running each task that comes due within
     * it.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Up to 200 rounds of a 50 ms real sleep plus 50 ms of looper time, then fails with "timed
     * out" if the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Depth-first search of nested fragment managers. Fragments with no host are not descended
     * into, because their child manager cannot be fetched.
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
     * Finds a row by its visible text; returns null when the sheet does not list that option.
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

    /**
     * Needs play to have set activity first. It waits because the sheet appears only after the
     * click's fragment transaction runs on the main looper.
     */
    private QualityFragment openQuality() throws InterruptedException {
        activity.findViewById(R.id.main_live_quality_operation_id).performClick();
        waitFor(() -> find(activity.getSupportFragmentManager(), QualityFragment.class) != null);
        QualityFragment dialog = find(activity.getSupportFragmentManager(), QualityFragment.class);
        assertNotNull(dialog);
        return dialog;
    }

    /**
     * The store's record of the device under test, set by lanCamera. The tests read its first
     * analog channel's streamType to see which stream the page saved.
     */
    private LocalDevice lan;

    /**
     * A LAN camera whose device offers a main and a sub stream, logged in by the device list. The page
     * keeps each channel's camera info for the process, keyed by the store's device id: a second test
     * takes the store's second device.
     */
    private SimpleDeviceCameraPair lanCamera(String address, boolean secondDevice) throws Exception {
        SimpleDeviceCameraPair camera = TimeBarPlaybackFragmentTest.lanCameraWithRecording(address,
                "DS-2CD2043G0120260101AAWR000000031", Calendar.getInstance());
        if (secondDevice) {
            String other = address.substring(0, address.lastIndexOf('.') + 1) + "99";
            // Registers the second device with the network SDK on port 8000 with one analog
            // channel, before the store gets a matching entry.
            HCNetSDK.getInstance().addDevice(other, 8000, "DS-2CD2043G0120260101AAWR000000032", "admin", "secret12").analogChannels = 1;
            LocalDevice device = LocalDeviceManagerTest.device("Yard", other, 1);
            // The store must accept the new device. Its generated id then keys the camera pair
            // built next.
            assertTrue(LocalDeviceManager.getInstance().addDevice(device));
            camera = new SimpleDeviceCameraPair(device.getId(), 1, 1);
        }
        lan = LocalDeviceManager.getInstance().getDevice(camera.getDeviceDbId());
        // The device must count as valid before its login handle is used below.
        assertTrue(LocalDeviceBusiness.getInstance().isDeviceValid(lan));
        // Looks up the SDK device by the login handle, so the stream settings below reach the
        // session the page plays through.
        HCNetSDK.Device ipc = HCNetSDK.getInstance().deviceOf(lan.getLoginInfo().getHandle());
        ipc.subStreamSupported = true;
        // Each stream offers a single resolution. The tests tell the streams apart by the player's
        // video width: 1920 on the main stream, 640 on the sub stream.
        ipc.mainResolutions = new Resolution[]{resolution(19, "1080P")};
        ipc.subResolutions = new Resolution[]{resolution(2, "CIF")};
        return camera;
    }

    /** Opens live view on the camera and waits until it plays. */
    private ILivePlayController play(SimpleDeviceCameraPair camera) throws InterruptedException {
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(camera);
        Intent intent = new Intent(CustomApplication.getInstance(), MainLivePlayActivity.class)
                .putParcelableArrayListExtra("deviceCameras", cameras);
        page = Robolectric.buildActivity(MainLivePlayActivity.class, intent).setup();
        activity = page.get();
        // Gives the page's startup work 300 ms of looper time before its play view is looked up.
        idle(300);
        MainLivePlayFragment fragment = (MainLivePlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root_layout);
        LivePlayView view = null;
        // Takes the first LivePlayView in the layout. If there is none, the next line throws.
        for (int i = 0; view == null && i < fragment.getLivePlayLayout().getChildCount(); i++) {
            if (fragment.getLivePlayLayout().getChildAt(i) instanceof LivePlayView) view = (LivePlayView) fragment.getLivePlayLayout().getChildAt(i);
        }
        ILivePlayController player = view.getPlayController();
        waitFor(() -> player.getStatus() == PlayStatus.PLAYING);
        assertEquals(PlayStatus.PLAYING, player.getStatus());
        return player;
    }

    /**
     * Compares icons by the drawable resource the button's current image was loaded from, not by
     * bitmap.
     */
    private int qualityIcon() {
        ImageButton button = activity.findViewById(R.id.main_live_quality_operation_id);
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void choosingHighQualityPlaysTheCameraAgainOnItsMainStream() throws Exception {
        ILivePlayController player = play(lanCamera("10.0.0.31", false));
        // a LAN channel starts on its sub stream
        assertEquals(640, player.getVideoWidth());
        // The SD icon goes with the sub stream the channel starts on.
        assertEquals(R.drawable.live_sd_selector, qualityIcon());

        // Picks the kQuality1 row. The wait then holds until playback resumes at the main stream's
        // width of 1920.
        option(openQuality(), R.string.kQuality1).performClick();
        waitFor(() -> player.getStatus() == PlayStatus.PLAYING && player.getVideoWidth() == 1920);

        assertEquals(PlayStatus.PLAYING, player.getStatus());
        assertEquals(1920, player.getVideoWidth());
        // The page saves the choice on the channel record. streamType 0 goes with the 1920-wide
        // main stream, as the second test's setup also shows.
        assertEquals(0, lan.getAnalogChannels().get(0).streamType);
        assertEquals(R.drawable.live_hd_selector, qualityIcon());
    }

    @Test
    public void aChannelLeftOnItsMainStreamOpensOnItAndTheSubStreamIsRefusedUntilItsAbilitiesAreRead() throws Exception {
        SimpleDeviceCameraPair camera = lanCamera("10.0.0.32", true);
        // Set before the page opens, so the page reads it at start and plays the main stream.
        lan.getAnalogChannels().get(0).streamType = 0;
        ILivePlayController player = play(camera);
        assertEquals(1920, player.getVideoWidth());
        assertEquals(R.drawable.live_hd_selector, qualityIcon());

        // the channel's stream abilities were never read (only the custom option reads them)
        option(openQuality(), R.string.kQuality3).performClick();
        // Nothing on screen is expected to change, so there is no condition to wait on. 500 ms of
        // looper time lets the refusal's toast be posted.
        idle(500);

        // Only the end of the latest toast is compared with the kModifyQualityFail text.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(activity.getString(R.string.kModifyQualityFail)));
        // After the refusal, the saved stream, the playing width and the icon all stay on the main
        // stream.
        assertEquals(0, lan.getAnalogChannels().get(0).streamType);
        assertEquals(1920, player.getVideoWidth());
        assertEquals(R.drawable.live_hd_selector, qualityIcon());
    }

    /**
     * Sets only the index and name. The other fields keep their defaults, so this resolution lists
     * no frame rates or bitrates.
     */
    private static Resolution resolution(int index, String name) {
        Resolution r = new Resolution();
        r.index = index;
        r.name = name;
        return r;
    }

    @Test
    public void theQualitySheetsCloseButtonShowsItsArt() throws Exception {
        play(lanCamera("10.0.0.72", false));
        QualityFragment dialog = openQuality();
        // Lays the sheet out so its views get sizes. Without a layout pass, getWidth and getHeight
        // stay 0.
        com.hikvision.hikconnect.main.OnScreen.layOut(dialog.requireView());
        ImageButton close = dialog.requireView().findViewById(R.id.close_button);
        // isShown requires the button and all its ancestors to be visible and attached.
        assertTrue(close.isShown() && close.getDrawable() != null && close.getWidth() > 0 && close.getHeight() > 0);
    }
}
