/*
 * Sets a CS-W2S camera's video mode from its settings list and checks the change reaches the stub
 * cloud device and shows on both the returning screen and a freshly opened one. setUp signs ann in
 * against a new stub server and adds the camera. openSettings builds the settings activity and
 * scrolls until the video mode row has loaded. The test opens the mode picker from that row,
 * clicks NTSC, waits until the stub's device holds mode 2, then hands the picker's result back to
 * the settings screen by hand.
 */
package com.hikvision.hikconnect.devicesetting.videomode;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.devicesetting.setting.DeviceSettingActivity;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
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

/** A W2S base station's video mode (PAL/NTSC) set from its settings reaches it and is read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class VideoModeActivityTest {
    private CloudServer cloud;
    /**
     * The stub's record of the camera; its videoMode field is what the picker's choice must
     * change.
     */
    private CloudState.Device device;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        cloud.state.addArea(1, "Home", "1");
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        ann.areaId = 1;
        CloudState.Session session = cloud.state.openSession(ann);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(ann.userId);
        device = cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 1);
        // The model is set before the remote read below, so the device the app reads carries it.
        device.model = "CS-W2S";
        DeviceManager.getDevice("Q55667788").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The settings screen with its video mode row shown, once the mode is read from the device. */
    private static DeviceSettingActivity openSettings() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class);
        intent.putExtra("key_device_id", "Q55667788");
        DeviceSettingActivity activity = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waits until the list has at least 2 items, the sign that the settings have loaded.
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() < 2; i++) {
            idle();
        }
        // Scrolls positions in turn, wrapping with i % itemCount (with 5 items: 0 to 4, then 0
        // again), until the mode row is bound and its success layout visible, at most 200 rounds.
        for (int i = 0; i < 200 && !modeShown(list); i++) {
            list.scrollToPosition(i % list.getAdapter().getItemCount());
            idle();
            layOut(list);
        }
        return activity;
    }

    /**
     * findViewById on the list finds only rows currently attached, so the row must be on screen to
     * count.
     */
    private static boolean modeShown(RecyclerView list) {
        View success = list.findViewById(R.id.video_mode_success_layout);
        return success != null && success.getVisibility() == View.VISIBLE;
    }

    private static String shownMode(DeviceSettingActivity activity) {
        return ((TextView) activity.findViewById(R.id.recycler_view).findViewById(R.id.video_mode_tv)).getText().toString();
    }

    @Test
    public void ntscReachesTheDeviceAndIsReadBack() throws Exception {
        DeviceSettingActivity settings = openSettings();
        // The mode first read from the device shows as PAL.
        assertEquals("PAL", shownMode(settings));
        View row = settings.findViewById(R.id.recycler_view).findViewById(R.id.video_mode_layout);
        // words(row) is the failure message; the row must have height and contain the label
        // between bars.
        assertTrue(words(row), row.getHeight() > 0 && words(row).contains("|Video mode|"));
        row.performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        VideoModeActivity modes = Robolectric.buildActivity(VideoModeActivity.class, opened).setup().get();
        layOut(modes.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, modes.findViewById(R.id.title_bar).getTop());
        assertShows(modes.findViewById(android.R.id.content), R.id.pal_layout, "PAL");
        assertShows(modes.findViewById(android.R.id.content), R.id.ntsc_layout, "NTSC");

        modes.findViewById(R.id.ntsc_layout).performClick();
        // Waits until the stub device records mode 2, the value the later asserts tie to NTSC.
        for (int i = 0; i < 300 && device.videoMode != 2; i++) {
            idle();
        }
        // The check box is polled separately, since it may update in a later looper round than the
        // device.
        for (int i = 0; i < 300 && !((CheckBox) modes.findViewById(R.id.ntsc_select_cb)).isChecked(); i++) {
            idle();
        }
        assertEquals(true, ((CheckBox) modes.findViewById(R.id.ntsc_select_cb)).isChecked());
        modes.onBackPressed();
        // Back press sets the picker's result; it is delivered to settings with the same intent
        // that opened the picker.
        shadowOf(settings).receiveResult(opened, shadowOf(modes).getResultCode(), shadowOf(modes).getResultIntent());

        assertEquals(2, device.videoMode);
        assertEquals("NTSC", shownMode(settings));
        // A new settings screen reads the mode again, so NTSC here comes from the device rather
        // than the old screen.
        assertEquals("NTSC", shownMode(openSettings()));
    }
}
