/*
 * Opens the PIR playback page the way a message does, through the alarm host service, with a clip
 * URL served by the test's cloud server, then finds the playback fragment by its tag. The first
 * test fires the surface callbacks by hand and waits for the clip to be written under the PIR
 * video folder with the progress bar hidden. It then compares the file's bytes to the served ones.
 * The other tests check that the buttons have images and a size, and that recreating the page
 * leaves a single playback fragment. Each test uses its own alarm id, so the clip file names
 * differ.
 */
package com.hikvision.hikconnect.alarmhost.axiom2.playback;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

/** A hub's PIR camera alarm opened from its message: the alarm's clip is downloaded and played. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class PirPlaybackInMsgDetailActivityTest {
    private static final byte[] CLIP = "PIR clip of alarm 77".getBytes(StandardCharsets.UTF_8);

    private CloudServer cloud;
    private String clipUrl;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        SignedInAccount.ann(cloud);
        // The clip is added to the server, and the id it returns is joined to the server URL,
        // giving the address the page downloads from.
        clipUrl = cloud.url() + "files/" + cloud.state.addFile(CLIP);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void anAlarmsClipIsDownloadedAndPlayed() throws Exception {
        Activity message = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(AlarmHostService.class)
                .openAlarmHostDetail(message, "Q66778899", "2026-12-15 01:00:00", clipUrl, "77", 1);
        // Robolectric records the intent the service starts; the page is built from it.
        Intent opened = shadowOf(message).getNextStartedActivity();
        PirPlaybackInMsgDetailActivity page = Robolectric.buildActivity(PirPlaybackInMsgDetailActivity.class, opened)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((PirPlaybackFragment) page.getSupportFragmentManager()
                .findFragmentByTag("PirPlaybackInMsgActivity")).getView();
        SurfaceView surface = dialog.findViewById(R.id.surface_view);
        // the window's surface comes up, as on a phone
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Robolectric makes no real surface, so every callback registered on the fake holder is
        // called with it.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }

        // The expected file name joins the alarm id, the serial and the alarm time with its space
        // and colons removed.
        File clip = new File(CommonVariables.pirCamVideoPath.get(), "77_Q66778899_2026-12-15010000.avi");
        View progress = dialog.findViewById(R.id.progressbar);
        // Waits both for the download to land and for the progress bar to be hidden.
        waitFor(() -> clip.isFile() && progress.getVisibility() == View.GONE);
        // The saved file must hold exactly the served bytes.
        assertArrayEquals(CLIP, Files.readAllBytes(clip.toPath()));
        // a clip the player refuses is deleted and the error shown
        assertTrue(dialog.findViewById(R.id.iv_error).getVisibility() != View.VISIBLE);
    }

    @Test
    public void theButtonsShowTheirArt() throws Exception {
        Activity message = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(AlarmHostService.class)
                .openAlarmHostDetail(message, "Q66778899", "2026-12-15 01:00:00", clipUrl, "78", 1);
        PirPlaybackInMsgDetailActivity page = Robolectric.buildActivity(PirPlaybackInMsgDetailActivity.class,
                shadowOf(message).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((PirPlaybackFragment) page.getSupportFragmentManager()
                .findFragmentByTag("PirPlaybackInMsgActivity")).getView();
        // Each of the four image views must have a drawable set.
        for (int id : new int[] {R.id.iv_back_pir_play_in_msg, R.id.iv_error, R.id.iv_pir_play_fragment_download, R.id.iv_play}) {
            assertNotNull(((ImageView) dialog.findViewById(id)).getDrawable());
        }
        // After layout the back button must have a real, non-zero size.
        layOut(dialog);
        View back = dialog.findViewById(R.id.iv_back_pir_play_in_msg);
        assertTrue(back.getWidth() > 0 && back.getHeight() > 0);
    }

    @Test
    public void aTurnedPhoneKeepsOneClipDialog() throws Exception {
        Activity message = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(AlarmHostService.class)
                .openAlarmHostDetail(message, "Q66778899", "2026-12-15 01:00:00", clipUrl, "79", 1);
        ActivityController<PirPlaybackInMsgDetailActivity> page = Robolectric.buildActivity(
                PirPlaybackInMsgDetailActivity.class, shadowOf(message).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // the page is made again, as when the phone is turned
        page.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one PirPlaybackFragment must remain, not a restored one plus a new one.
        assertEquals(1, page.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PirPlaybackFragment).count());
    }

}
