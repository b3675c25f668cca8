/*
 * Opens the door station's live view on the pad entrance page under Robolectric, against a local
 * cloud server, and checks the capture and talk buttons in its operate bar. setUp signs an account
 * in on a fresh server, adds one device under SERIAL, loads it through DeviceManager and switches
 * the app into pad mode. tearDown switches pad mode off and closes the server. Each test opens the
 * entrance settings from a bare activity, builds the pad activity from the intent that call
 * started, and waits for the player to reach PLAYING. It then finds a bar button by its component
 * tag, clicks it, and polls that component's controller for the result.
 */
package com.hikvision.hikconnect.liveplay.entrance.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.hikvision.hikconnect.entrance.arouter.EntranceGuardServiceImpl;
import com.hikvision.hikconnect.entrance.main.EntranceMainPadActivity;
import com.hikvision.hikconnect.liveplay.R;
import com.hikvision.hikconnect.liveplay.base.component.base.Component;
import com.hikvision.hikconnect.liveplay.base.component.capture.controller.CaptureController;
import com.hikvision.hikconnect.liveplay.base.component.intercom.controller.IntercomController;
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController;
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView;
import com.hikvision.hikconnect.liveplay.base.core.PlayStatus;
import com.hikvision.hikconnect.main.CustomApplication;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.player.PlayerIniter;
import com.hikvision.hikconnect.sdk.constant.Constant;
import com.hikvision.hikconnect.sdk.util.StorageUtils;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The door station's live view on the pad page: its operate bar holds the capture button, which writes a picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EntranceOperateBarTest {
    /**
     * The one serial used both to add the device on the server and to look it up in DeviceManager,
     * so these must stay the same value.
     */
    private static final String SERIAL = "Q20261218";
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        // A new server for every test; tearDown closes it, so no device or account carries over
        // between tests.
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // The player library is set up against the application before any page builds a live view.
        PlayerIniter.init(RuntimeEnvironment.getApplication());
        CloudState.Device device = cloud.state.addDevice(ann, SERIAL, "ABCDEF", 1);
        device.model = "DS-K1T804MF";
        // it talks both ways
        device.supportExt = "{\"2\":\"1\"}";
        DeviceManager.getDevice(SERIAL).remote();
        // Constant.isPad is static and lives for the whole test JVM, so tearDown puts it back to
        // false; otherwise later tests in the same run would also see pad mode.
        Constant.isPad = true;
        // the pad page's React Native parts: their JS engine is a native library not built here
        // (a second page in the same run finds its class already failed to load)
        Thread.UncaughtExceptionHandler crash = Thread.getDefaultUncaughtExceptionHandler();
        // The new handler swallows only UnsatisfiedLinkError or NoClassDefFoundError, and only on
        // the thread named create_react_context. Any other error, or one on any other thread, is
        // passed to the handler that was installed before, so real crashes still reach it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (!((e instanceof UnsatisfiedLinkError || e instanceof NoClassDefFoundError)
                    && "create_react_context".equals(thread.getName()))) {
                crash.uncaughtException(thread, e);
            }
        });
        // Context.getDir creates the lib directory if it does not exist, so nativeLibraryDir now
        // names a real, existing path inside the app's private storage.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                RuntimeEnvironment.getApplication().getDir("lib", 0).getAbsolutePath();
    }

    @After
    public void tearDown() {
        Constant.isPad = false;
        cloud.close();
    }

    @Test
    public void theCaptureButtonOfTheDoorsLiveViewWritesAPicture() throws Exception {
        // The bare activity only serves as the caller for openEntranceGuardSettings; the shadow
        // records the intent that call starts instead of launching it.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new EntranceGuardServiceImpl().openEntranceGuardSettings(home, DeviceManager.getDevice(SERIAL).local());
        Intent started = shadowOf(home).getNextStartedActivity();
        // setup() runs create, start and resume; visible() also attaches the window, so views can
        // be shown.
        EntranceMainPadActivity pad = Robolectric.buildActivity(EntranceMainPadActivity.class, started).setup().visible().get();
        EntranceLivePlayFragment live = (EntranceLivePlayFragment) pad.getSupportFragmentManager()
                .findFragmentById(com.hikvision.hikconnect.entrance.R.id.live_play_layout);
        // The LivePlayView is not read straight after setup; the test polls the fragment's view
        // tree for it before asking for its controller.
        waitFor(() -> playView(live.getView()) != null);
        ILivePlayController player = playView(live.getView()).getPlayController();
        waitFor(() -> player.getStatus() == PlayStatus.PLAYING);
        assertEquals(PlayStatus.PLAYING, player.getStatus());

        // the operate bar holds the components' buttons in the places its layout gives them
        ViewGroup bar = live.getView().findViewById(R.id.operate_bar_layout);
        // The bar's buttons carry no fixed ids here; each is found by the component name stored in
        // its tag.
        View capture = button(bar, "EntranceCaptureComponent");
        assertTrue(capture instanceof ImageButton);
        // The capture button may become visible only after setup, so its visibility is polled
        // before the assertion.
        waitFor(() -> capture.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, capture.getVisibility());
        assertNotNull(button(bar, "EntrancePlayComponent"));
        assertNotNull(button(bar, "EntranceRecordComponent"));

        // The storage reads as mounted, and its root gets a StatFs of 100,000 blocks with 50,000
        // free and 50,000 available, so any space check on that root finds room for a picture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(StorageUtils.rootPath, 100_000, 50_000, 50_000);
        idle(200);
        capture.performClick();
        CaptureController captureController = null;
        // Every component is scanned; if more than one had a CaptureController, the last one found
        // would be kept.
        for (Component c : live.getComponentManager().getComponents()) {
            if (c.getController() instanceof CaptureController) captureController = (CaptureController) c.getController();
        }
        assertNotNull(captureController);
        CaptureController controller = captureController;
        // lastCapturePath stays null until a capture has been written, so a non-null value marks
        // the end of the asynchronous capture.
        waitFor(() -> controller.lastCapturePath != null);
        File picture = new File(controller.lastCapturePath);
        assertTrue(picture.exists());
        // A file that exists but has zero length would fail here, so the test proves bytes were
        // really written.
        assertTrue(picture.length() > 0);
    }

    @Test
    public void theTalkButtonShowsOnceTheDoorPlaysAndShowsTheRunningTalk() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new EntranceGuardServiceImpl().openEntranceGuardSettings(home, DeviceManager.getDevice(SERIAL).local());
        Intent started = shadowOf(home).getNextStartedActivity();
        EntranceMainPadActivity pad = Robolectric.buildActivity(EntranceMainPadActivity.class, started).setup().visible().get();
        EntranceLivePlayFragment live = (EntranceLivePlayFragment) pad.getSupportFragmentManager()
                .findFragmentById(com.hikvision.hikconnect.entrance.R.id.live_play_layout);
        waitFor(() -> playView(live.getView()) != null);
        ILivePlayController player = playView(live.getView()).getPlayController();
        waitFor(() -> player.getStatus() == PlayStatus.PLAYING);
        ViewGroup bar = live.getView().findViewById(R.id.operate_bar_layout);
        ImageButton talk = (ImageButton) button(bar, "EntranceIntercomComponent");
        waitFor(() -> talk.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, talk.getVisibility());
        // getCreatedFromResId gives the resource the button's drawable was built from, which tells
        // the idle art from the talking art.
        assertEquals(R.drawable.entrance_intercom, shadowOf(talk.getDrawable()).getCreatedFromResId());
        // getCurrent() returns the layer the drawable draws for its present state. Its colour is
        // kept so that, once the talk is running, the test can show that the colour changed.
        int idleColour = ((GradientDrawable) talk.getDrawable().getCurrent()).getColor().getDefaultColor();

        // the talk button starts a talk with the door station and shows it running
        shadowOf(CustomApplication.getInstance()).grantPermissions("android.permission.RECORD_AUDIO");
        idle(200);
        talk.performClick();
        IntercomController intercom = null;
        for (Component c : live.getComponentManager().getComponents()) {
            if (c.getController() instanceof IntercomController) intercom = (IntercomController) c.getController();
        }
        assertNotNull(intercom);
        IntercomController talking = intercom;
        // The talking flag is set asynchronously after the tap, so it is polled.
        waitFor(() -> talking.talking);
        assertTrue(talking.talking);
        waitFor(() -> shadowOf(talk.getDrawable()).getCreatedFromResId() == R.drawable.entrance_intercoming);
        assertEquals(R.drawable.entrance_intercoming, shadowOf(talk.getDrawable()).getCreatedFromResId());
        assertNotEquals(idleColour, ((GradientDrawable) talk.getDrawable().getCurrent()).getColor().getDefaultColor());

        // tapped again, the talk ends and the button shows it
        idle(200);
        talk.performClick();
        // The flag and the drawable can update at different moments, so one wait covers both
        // before either is asserted.
        waitFor(() -> !talking.talking && shadowOf(talk.getDrawable()).getCreatedFromResId() == R.drawable.entrance_intercom);
        assertFalse(talking.talking);
        assertEquals(R.drawable.entrance_intercom, shadowOf(talk.getDrawable()).getCreatedFromResId());
    }

    /**
     * Moves Robolectric's main-looper clock ahead by ms and runs every task due within that time;
     * no real time passes.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Up to 300 rounds, each of a 50 ms real sleep and 50 ms of looper clock: about 15 s of each.
     * A final check after the loop fails with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The button a component put in the bar, known by the tag the page gives it. */
    private static View button(View view, String component) {
        // Searches depth first: a view whose tag under tag_key_path equals the name is returned
        // before its children are searched. Children are tried in index order, the first match
        // wins, and null means no view in the tree carries the tag.
        if (component.equals(view.getTag(R.id.tag_key_path))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i), component);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Searches the tree depth first in child order and returns the first LivePlayView found, or
     * null when there is none yet. Callers poll it for that reason.
     */
    private static LivePlayView playView(View view) {
        if (view instanceof LivePlayView) {
            return (LivePlayView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                LivePlayView found = playView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
