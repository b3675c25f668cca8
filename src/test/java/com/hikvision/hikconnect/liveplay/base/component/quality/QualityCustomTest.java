/*
 * Opens the live-view page on a LAN camera and walks through the quality sheet's custom page. The
 * camera's stream abilities and running settings are set on its network SDK device record. The
 * test checks that the page's four list groups show the sub stream with its running resolution,
 * frame rate and bitrate. It picks CIF and 512 Kbps, confirms twice, and checks the saved
 * parameters on the device record and that playback resumes. Reopened, the page shows the new
 * values. groupText and collect read a row's texts, choose taps a child row as a user would, and
 * resolution, frameRate and bitrate build the offered settings.
 */
package com.hikvision.hikconnect.liveplay.base.component.quality;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.hikvision.hikconnect.liveplay.R;
import com.hikvision.hikconnect.liveplay.base.component.quality.page.QualityCustomFragment;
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
import com.mobile.streamconfig.Bitrate;
import com.mobile.streamconfig.FrameRate;
import com.mobile.streamconfig.Resolution;
import com.mobile.streamconfig.StreamPara;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** The live-view quality choice's custom page shows what a LAN camera's streams offer and run with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class QualityCustomTest {

    /**
     * Held so leave can tear the page down whenever the test opened it.
     */
    private ActivityController<MainLivePlayActivity> page;

    @After
    public void leave() {
        if (page != null) page.pause().stop().destroy();
    }

    /**
     * Up to 200 rounds of a 50 ms real sleep plus 50 ms of looper time; fails with "timed out" if
     * the condition never holds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Depth-first search through nested fragment managers. It skips descending into fragments with
     * no host and returns null when nothing matches.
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
     * Finds a row by its visible text; returns null when the sheet does not list it.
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

    /** The texts of a group row of the custom page's list, as the list shows it. */
    private static String groupText(ExpandableListView list, int group) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Asks the adapter for a fresh group view instead of reading the list's children, so a row
        // can be read even if the list never laid it out.
        View row = adapter.getGroupView(group, false, null, list);
        StringBuilder text = new StringBuilder();
        collect(row, text);
        return text.toString();
    }

    /**
     * Walks the view tree depth first and appends each TextView's text followed by '|'. A row
     * showing texts A and B yields "A|B|".
     */
    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }

    @Test
    public void theCustomPageShowsTheResolutionsAndTheSettingsTheChannelRunsWith() throws Exception {
        SimpleDeviceCameraPair camera = TimeBarPlaybackFragmentTest.lanCameraWithRecording("10.0.0.33",
                "DS-2CD2043G0120260101AAWR000000033", Calendar.getInstance());
        LocalDevice lan = LocalDeviceManager.getInstance().getDevice(camera.getDeviceDbId());
        assertTrue(LocalDeviceBusiness.getInstance().isDeviceValid(lan));
        // the camera offers 1080P on its main stream and CIF and QVGA on its sub stream, and runs
        // its main stream at 1080P, 25 fps, 512 Kbps and its sub stream at QVGA, 15 fps, 256 Kbps
        HCNetSDK.Device ipc = HCNetSDK.getInstance().deviceOf(lan.getLoginInfo().getHandle());
        ipc.subStreamSupported = true;
        ipc.mainResolutions = new Resolution[]{resolution(19, "1080P")};
        ipc.subResolutions = new Resolution[]{resolution(2, "CIF"), resolution(6, "QVGA")};
        StreamPara running = new StreamPara();
        running.resolutionIndex[0] = 19;
        running.frameRateIndex[0] = 25;
        running.bitrateIndex[0] = 512;
        running.resolutionIndex[1] = 6;
        running.frameRateIndex[1] = 15;
        running.bitrateIndex[1] = 256;
        // Stored under key 1, the same key the test reads back after the save.
        ipc.streamParameters.put(1, running);

        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(camera);
        Intent intent = new Intent(CustomApplication.getInstance(), MainLivePlayActivity.class)
                .putParcelableArrayListExtra("deviceCameras", cameras);
        page = Robolectric.buildActivity(MainLivePlayActivity.class, intent).setup();
        MainLivePlayActivity activity = page.get();
        // Gives the page's startup work 300 ms of looper time before its play view is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        MainLivePlayFragment fragment = (MainLivePlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root_layout);
        LivePlayView view = null;
        // Takes the first LivePlayView in the layout. If there is none, the next line throws.
        for (int i = 0; view == null && i < fragment.getLivePlayLayout().getChildCount(); i++) {
            if (fragment.getLivePlayLayout().getChildAt(i) instanceof LivePlayView) view = (LivePlayView) fragment.getLivePlayLayout().getChildAt(i);
        }
        ILivePlayController player = view.getPlayController();
        waitFor(() -> player.getStatus() == PlayStatus.PLAYING);
        assertEquals(PlayStatus.PLAYING, player.getStatus());

        // the user opens the quality choice and picks the custom option
        activity.findViewById(R.id.main_live_quality_operation_id).performClick();
        waitFor(() -> find(activity.getSupportFragmentManager(), QualityFragment.class) != null);
        QualityFragment dialog = find(activity.getSupportFragmentManager(), QualityFragment.class);
        assertNotNull(dialog);
        option(dialog, R.string.kQualityCustom).performClick();
        // Waits until the custom fragment exists, has a view, and its list reports four groups,
        // since the list may fill after the fragment appears.
        waitFor(() -> {
            QualityCustomFragment custom = find(activity.getSupportFragmentManager(), QualityCustomFragment.class);
            ExpandableListView list = custom == null || custom.getView() == null ? null : custom.getView().findViewById(R.id.custom_list);
            return list != null && list.getExpandableListAdapter().getGroupCount() == 4;
        });
        QualityCustomFragment custom = find(activity.getSupportFragmentManager(), QualityCustomFragment.class);
        assertNotNull(custom);
        ExpandableListView list = custom.getView().findViewById(R.id.custom_list);
        // Groups are read by position: 0 the stream, 1 resolution, 2 frame rate, 3 bitrate, as the
        // assertions below show.
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());

        // the channel plays its sub stream: the page shows it with the settings it runs with
        assertTrue(groupText(list, 0), groupText(list, 0).contains(activity.getString(R.string.kSubStream)));
        assertTrue(groupText(list, 1), groupText(list, 1).contains("QVGA"));
        assertTrue(groupText(list, 2), groupText(list, 2).contains("15fps"));
        assertTrue(groupText(list, 3), groupText(list, 3).contains("256Kbps"));
        // and offers the sub stream's resolutions
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));

        // the user picks CIF at 512 Kbps for the sub stream and confirms
        choose(list, 1, 0);
        // Child 1 of the bitrate group is 512 Kbps, since each resolution lists 256 then 512.
        choose(list, 3, 1);
        // CIF is child 0 of group 1 because subResolutions lists it first.
        assertTrue(groupText(list, 1), groupText(list, 1).contains("CIF"));
        assertShows(custom.getView(), R.id.confirm_button, "Confirm");
        custom.getView().findViewById(R.id.confirm_button).performClick();
        // Runs the work the Confirm click posted, so the confirmation dialog is showing before it
        // is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // Taps the positive button of the most recently shown dialog, the one the Confirm click
        // opened.
        ShadowDialog.getLatestDialog().findViewById(com.elvoro.iVMS.R.id.dialog_positive_btn).performClick();
        // the camera now runs its sub stream at CIF, 15 fps, 512 Kbps; its main stream is unchanged
        waitFor(() -> ipc.streamParameters.get(1).resolutionIndex[1] == 2);
        StreamPara saved = ipc.streamParameters.get(1);
        assertEquals(2, saved.resolutionIndex[1]);
        // The frame rate stays 15, the value the sub stream ran at, since only resolution and
        // bitrate were picked.
        assertEquals(15, saved.frameRateIndex[1]);
        assertEquals(512, saved.bitrateIndex[1]);
        // The main stream keeps the 19 and 512 it was given before the change.
        assertEquals(19, saved.resolutionIndex[0]);
        assertEquals(512, saved.bitrateIndex[0]);
        waitFor(() -> player.getStatus() == PlayStatus.PLAYING);
        assertEquals(PlayStatus.PLAYING, player.getStatus());

        // opened again, the custom page shows what the camera now runs with
        activity.findViewById(R.id.main_live_quality_operation_id).performClick();
        // Waits for a new sheet. The old dialog is excluded by identity, and the new one needs a
        // view before option reads its rows.
        waitFor(() -> {
            QualityFragment again = find(activity.getSupportFragmentManager(), QualityFragment.class);
            return again != null && again != dialog && again.getView() != null;
        });
        option(find(activity.getSupportFragmentManager(), QualityFragment.class), R.string.kQualityCustom).performClick();
        // The earlier custom page is excluded, so the wait cannot pass on a stale instance.
        waitFor(() -> {
            QualityCustomFragment page = find(activity.getSupportFragmentManager(), QualityCustomFragment.class);
            ExpandableListView shown = page == null || page == custom || page.getView() == null ? null : page.getView().findViewById(R.id.custom_list);
            return shown != null && shown.getExpandableListAdapter().getGroupCount() == 4;
        });
        ExpandableListView shown = find(activity.getSupportFragmentManager(), QualityCustomFragment.class).getView().findViewById(R.id.custom_list);
        // These values come back from the device record written by the save.
        assertTrue(groupText(shown, 1), groupText(shown, 1).contains("CIF"));
        assertTrue(groupText(shown, 3), groupText(shown, 3).contains("512Kbps"));
    }

    /** Opens a group of the custom page's list and taps one of its rows, as the user does. */
    private static void choose(ExpandableListView list, int group, int child) {
        // Expanding first gives the child a flat list position. While the group is collapsed,
        // getFlatListPosition has no position for it.
        list.expandGroup(group);
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // A fresh child view is passed as the clicked view. performItemClick routes the flat
        // position to the list's child-click handling.
        View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        list.performItemClick(row, position, child);
        // Runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A resolution offering 15 and 25 fps and 256 and 512 Kbps. */
    private static Resolution resolution(int index, String name) {
        Resolution r = new Resolution();
        r.index = index;
        r.name = name;
        r.frameRates = new FrameRate[]{frameRate(15), frameRate(25)};
        r.bitrates = new Bitrate[]{bitrate(256), bitrate(512)};
        return r;
    }

    /**
     * The index and the name both come from the fps value: frameRate(15) has index 15 and name
     * "15fps". This is why the test compares frameRateIndex with 15 and the row text with "15fps".
     */
    private static FrameRate frameRate(int fps) {
        FrameRate f = new FrameRate();
        f.index = fps;
        f.name = fps + "fps";
        return f;
    }

    /**
     * As with frame rates: bitrate(512) has index 512 and name "512Kbps", matched by bitrateIndex
     * and the group text.
     */
    private static Bitrate bitrate(int kbps) {
        Bitrate b = new Bitrate();
        b.index = kbps;
        b.name = kbps + "Kbps";
        return b;
    }
}
