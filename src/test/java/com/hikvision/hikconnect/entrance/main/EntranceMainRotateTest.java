/*
 * Opens a door station's main page through the entrance service, checks the portrait title bar,
 * then hands the activity a landscape configuration and checks that the title bar and the React
 * Native door section are hidden. The test does its own setup inline: stub cloud, signed-in
 * account, player, device, crash filter and library folder. All of it must be in place before the
 * page is built, because the page starts its React Native parts as it is created. The finally
 * block tears the page down and closes the cloud even when an assertion fails.
 */
package com.hikvision.hikconnect.entrance.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;

import com.hikvision.hikconnect.entrance.R;
import com.hikvision.hikconnect.entrance.arouter.EntranceGuardServiceImpl;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.player.PlayerIniter;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A door station's page turned to landscape shows its live view over the whole screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class EntranceMainRotateTest {

    @Test
    public void turnedToLandscapeTheLiveViewFillsTheScreen() throws Exception {
        // There is no @After in this class, so the cloud started here is closed only by the
        // finally block at the end.
        CloudServer cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        PlayerIniter.init(RuntimeEnvironment.getApplication());
        // The last argument gives the device one camera channel; the model is set before the
        // device is fetched below, so the record the app loads carries it.
        CloudState.Device device = cloud.state.addDevice(ann, "Q20261219", "ABCDEF", 1);
        device.model = "DS-K1T804MF";
        // The device is fetched with remote() first so that the local() copy handed to the service
        // further down already exists.
        DeviceManager.getDevice("Q20261219").remote();
        // React Native's JS engine is a native library not built for this machine (as in EntranceMainPadActivityTest)
        Thread.UncaughtExceptionHandler crash = Thread.getDefaultUncaughtExceptionHandler();
        // The handler captured just above keeps getting every other throwable; only an
        // UnsatisfiedLinkError on the thread named create_react_context is dropped.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (!(e instanceof UnsatisfiedLinkError && "create_react_context".equals(thread.getName()))) {
                crash.uncaughtException(thread, e);
            }
        });
        // getDir creates the private "lib" folder if it is missing, so the library path given to
        // the app is a real directory.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                RuntimeEnvironment.getApplication().getDir("lib", 0).getAbsolutePath();
        // Robolectric records the activity start instead of launching it, so the page's intent is
        // read back from this activity's shadow.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new EntranceGuardServiceImpl().openEntranceGuardSettings(home, DeviceManager.getDevice("Q20261219").local());
        Intent started = shadowOf(home).getNextStartedActivity();
        // The controller is kept, not just the activity, because the configuration change and the
        // teardown both go through it.
        ActivityController<EntranceMainActivity> page = Robolectric.buildActivity(EntranceMainActivity.class, started).setup().visible();
        try {
            assertEquals(View.VISIBLE, page.get().findViewById(R.id.title_bar).getVisibility());
            // in portrait the title bar heads the page, across it
            OnScreen.layOut(page.get().findViewById(android.R.id.content));
            assertEquals(0, page.get().findViewById(R.id.title_bar).getTop());
            assertEquals(1080, page.get().findViewById(R.id.title_bar).getWidth());

            // the page follows the sensor: the phone is turned
            Configuration landscape = new Configuration(page.get().getResources().getConfiguration());
            // Swapping the dp sizes keeps them consistent with landscape: a portrait W dp wide and
            // H dp tall becomes H wide and W tall.
            landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
            int w = landscape.screenWidthDp;
            landscape.screenWidthDp = landscape.screenHeightDp;
            landscape.screenHeightDp = w;
            // page.get() is called again after this rather than kept in a variable, since the
            // controller may hand back a recreated activity.
            page.configurationChange(landscape);
            // Runs whatever the page posted to the main looper on the change, so the visibility
            // updates are applied before the checks.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(View.GONE, page.get().findViewById(R.id.title_bar).getVisibility());
            assertEquals(View.GONE, page.get().findViewById(R.id.door_main_rn_component_layout).getVisibility());
        } finally {
            // The lifecycle is unwound in order, pause, stop, destroy, so the page releases its
            // player and React Native parts before the cloud closes.
            page.pause().stop().destroy();
            cloud.close();
        }
    }
}
