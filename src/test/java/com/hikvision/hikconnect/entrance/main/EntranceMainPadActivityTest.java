package com.hikvision.hikconnect.entrance.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hikvision.hikconnect.entrance.R;
import com.hikvision.hikconnect.entrance.arouter.EntranceGuardServiceImpl;
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController;
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView;
import com.hikvision.hikconnect.liveplay.base.core.PlayStatus;
import com.hikvision.hikconnect.liveplay.entrance.page.EntranceLivePlayFragment;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.player.PlayerIniter;
import com.hikvision.hikconnect.sdk.constant.Constant;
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

import java.time.Duration;

/** On a tablet a door station opens its pad page: the device's name, its camera's live view, and the door parts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class EntranceMainPadActivityTest {
    private static final String SERIAL = "Q20261217";
    private CloudServer cloud;
    private CloudState.Account ann;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        ann = SignedInAccount.ann(cloud);
        // the player wired up to the account's server, as the app's Application does
        PlayerIniter.init(RuntimeEnvironment.getApplication());
        CloudState.Device device = cloud.state.addDevice(ann, SERIAL, "ABCDEF", 1);
        device.name = "Front gate";
        device.model = "DS-K1T804MF";
        DeviceManager.getDevice(SERIAL).remote();
        Constant.isPad = true;
        // React Native's JS engine is a native library not built for this machine: its start thread
        // fails, which the app's crash handler would answer by ending the process
        Thread.UncaughtExceptionHandler crash = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (!(e instanceof UnsatisfiedLinkError && "create_react_context".equals(thread.getName()))) {
                crash.uncaughtException(thread, e);
            }
        });
        // the React Native parts load their libraries through SoLoader, which reads the app's library folder
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                RuntimeEnvironment.getApplication().getDir("lib", 0).getAbsolutePath();
    }

    @After
    public void tearDown() {
        Constant.isPad = false;
        cloud.close();
    }

    @Test
    public void thePadPageShowsTheDoorWithItsCamerasLiveView() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new EntranceGuardServiceImpl().openEntranceGuardSettings(home, DeviceManager.getDevice(SERIAL).local());
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(EntranceMainPadActivity.class.getName(), started.getComponent().getClassName());
        EntranceMainPadActivity pad = Robolectric.buildActivity(EntranceMainPadActivity.class, started).setup().visible().get();

        assertEquals("Front gate", ((TextView) pad.findViewById(R.id.title_text)).getText().toString());
        // the title bar heads the page, across it
        View titleBar = pad.findViewById(R.id.title_bar);
        OnScreen.layOut(pad.findViewById(android.R.id.content));
        assertEquals(0, titleBar.getTop());
        assertEquals(1080, titleBar.getWidth());
        assertEquals(1, ((ViewGroup) pad.findViewById(R.id.door_operation_rn_component_layout)).getChildCount());
        assertEquals(1, ((ViewGroup) pad.findViewById(R.id.door_event_list_rn_component_layout)).getChildCount());

        EntranceLivePlayFragment live = (EntranceLivePlayFragment) pad.getSupportFragmentManager().findFragmentById(R.id.live_play_layout);
        assertNotNull(live);
        for (int i = 0; i < 200 && playView(live.getView()) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        LivePlayView view = playView(live.getView());
        assertNotNull(view);
        ILivePlayController player = view.getPlayController();
        assertNotNull(player);
        // the live view is the door station's camera
        assertEquals(SERIAL, player.getDeviceCameraInfo().getDeviceInfo().getDeviceSerial());
        assertEquals(1, player.getDeviceCameraInfo().getCameraInfo().getCameraNo());
        // the page starts it by itself and it plays, over a stream token the cloud handed to the account
        for (int i = 0; i < 200 && player.getStatus() != PlayStatus.PLAYING; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(PlayStatus.PLAYING, player.getStatus());
        assertFalse(ann.playTokens.isEmpty());
        // on screen: the loading and the cover give way to the picture
        assertEquals(View.GONE, view.findViewById(com.hikvision.hikconnect.liveplay.R.id.loading_layout).getVisibility());
        assertEquals(View.GONE, view.findViewById(com.hikvision.hikconnect.liveplay.R.id.cover).getVisibility());
    }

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
