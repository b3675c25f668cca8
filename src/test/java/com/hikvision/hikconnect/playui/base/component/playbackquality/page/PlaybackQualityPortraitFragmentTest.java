/*
 * Drives the time bar playback screen's quality control end to end, then checks the quality list
 * adapter on its own. The first test builds a LAN camera with half an hour of recording through
 * TimeBarPlaybackFragmentTest's helpers and launches MainPlaybackActivity on it. It polls the main
 * looper until the quality button is enabled, taps it, waits for the portrait quality dialog,
 * checks its options and closes it. The second test binds PlaybackQualityExpandableListAdapter to
 * a bare ExpandableListView. The two private find helpers search the fragment tree and the view
 * tree, so the polling loops need not know where the component or the dialog is attached.
 */
package com.hikvision.hikconnect.playui.base.component.playbackquality.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.playback.R;
import com.hikvision.hikconnect.playback.main.MainPlaybackActivity;
import com.hikvision.hikconnect.playback.timebar.component.playbackquality.TimeBarPlaybackQualityComponent;
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragment;
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragmentTest;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import kotlin.jvm.JvmClassMappingKt;

/** The time bar playback's quality button opens its choice of the original and the custom quality. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class PlaybackQualityPortraitFragmentTest {

    @Test
    public void theQualityButtonOpensTheQualityChoice() throws Exception {
        // The recording starts today at 00:10, and the same instant is passed below as
        // EXTRA_START_TIME, so playback is asked to begin where the only recorded file begins.
        Calendar start = TimeBarPlaybackFragmentTest.tenPastMidnight();
        SimpleDeviceCameraPair camera = TimeBarPlaybackFragmentTest.lanCameraWithRecording(
                "10.0.0.8", "DS-7604NI0120260101AAWR000000008", start);
        // the device list has logged the LAN device in, as it does before a camera is opened
        assertTrue(LocalDeviceBusiness.getInstance().isDeviceValid(LocalDeviceManager.getInstance().getDevice(camera.getDeviceDbId())));
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(camera);
        // The camera list uses the same key that the fragment test puts in a Bundle; here it
        // travels in the activity's intent instead.
        Intent intent = new Intent(CustomApplication.getInstance(), MainPlaybackActivity.class);
        intent.putParcelableArrayListExtra("com.hikvision.hikconnect.EXTRA_CAMERA_LIST", cameras);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_START_TIME", start.getTimeInMillis());
        MainPlaybackActivity activity = Robolectric.buildActivity(MainPlaybackActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The activity places the time bar fragment in R.id.root_layout, so the cast fails at once
        // if a different fragment is there.
        TimeBarPlaybackFragment fragment = (TimeBarPlaybackFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root_layout);

        // the user taps the quality button once the recording plays
        View button = null;
        // Polls up to 300 rounds of 50 ms, about 15 seconds, and idles the main looper each round
        // so posted work runs. The button is looked up again every round because it stays disabled
        // until playback starts.
        for (int i = 0; i < 300 && (button == null || !button.isEnabled()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // find compares this Kotlin class with equals against each view's R.id.tag_key_flag
            // tag, so the KClass form is what gets passed.
            button = find(fragment.requireView(), JvmClassMappingKt.getKotlinClass(TimeBarPlaybackQualityComponent.class));
        }
        assertNotNull(button);
        assertTrue(button.isEnabled());
        button.performClick();
        PlaybackQualityPortraitFragment dialog = null;
        // The dialog may sit under a child fragment manager, so the search walks the whole
        // fragment tree. The loop also waits for the dialog's view, which exists only once the
        // fragment has been created.
        for (int i = 0; i < 300 && (dialog == null || dialog.getView() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = find(activity.getSupportFragmentManager());
        }

        // the choice shows its two options
        assertNotNull(dialog);
        assertNotNull(dialog.getView());
        ViewGroup options = dialog.getView().findViewById(R.id.option_layout);
        // There are exactly two rows, and the custom quality must be the second one, at index 1.
        assertEquals(2, options.getChildCount());
        assertEquals(activity.getString(R.string.kQualityCustom), ((TextView) options.getChildAt(1)).getText().toString());
        // and its close button shows its art and closes it
        com.hikvision.hikconnect.main.OnScreen.layOut(dialog.getView());
        android.widget.ImageButton close = dialog.getView().findViewById(R.id.close_button);
        assertTrue(close.getDrawable() != null && close.getWidth() > 0 && close.getHeight() > 0);
        dialog.getView().findViewById(R.id.close_button).performClick();
        // Removal does not happen during performClick, so the looper is idled until the dialog is
        // no longer added, within the same 300-round limit.
        for (int i = 0; i < 300 && dialog.isAdded(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isAdded());
    }

    @Test
    public void theCustomQualityListShowsItsRows() {
        // the custom page binds its list as PlaybackQualityCustomFragment.onViewCreated does
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // One frame-rate child row labelled "25fps" goes under one "Frame Rate" group; the values
        // are built here so no device or screen is needed.
        java.util.List<com.elvoro.iVMS.ui.control.playback.quality.PlaybackQualityChildInfo> rates = new ArrayList<>();
        rates.add(new com.elvoro.iVMS.ui.control.playback.quality.PlaybackQualityChildInfo(
                com.elvoro.iVMS.ui.control.playback.quality.PlaybackQualityGroupInfo.PlaybackQualityGroupTypeEnum.FRAMERATE, 5, "25fps"));
        java.util.List<com.elvoro.iVMS.ui.control.playback.quality.PlaybackQualityGroupInfo> groups = new ArrayList<>();
        groups.add(new com.elvoro.iVMS.ui.control.playback.quality.PlaybackQualityGroupInfo("Frame Rate", "25fps",
                com.elvoro.iVMS.ui.control.playback.quality.PlaybackQualityGroupInfo.PlaybackQualityGroupTypeEnum.FRAMERATE, rates));
        android.widget.ExpandableListView list = new android.widget.ExpandableListView(activity);
        list.setAdapter(new PlaybackQualityExpandableListAdapter(activity, groups, false));
        activity.setContentView(list);
        // The group is expanded before layout so that its child row is created and laid out too.
        list.expandGroup(0);
        com.hikvision.hikconnect.main.OnScreen.layOut(list);
        String shown = com.hikvision.hikconnect.main.OnScreen.words(list);
        // The pipes on both sides require each label to be a whole entry in the text from
        // OnScreen.words, not part of a longer one; the message argument prints that text if the
        // check fails.
        assertTrue(shown, shown.contains("|Frame Rate|") && shown.contains("|25fps|"));
    }

    /**
     * Depth-first: a fragment of the wanted type is returned at once, otherwise its child manager
     * is searched. Fragments with no host are skipped, because getChildFragmentManager throws on a
     * fragment that is not attached. Returns null if nothing matches.
     */
    private static PlaybackQualityPortraitFragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof PlaybackQualityPortraitFragment) return (PlaybackQualityPortraitFragment) f;
            PlaybackQualityPortraitFragment inner = f.getHost() == null ? null : find(f.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Pre-order search that returns the first view, the given one included, whose
     * R.id.tag_key_flag tag equals componentClass, and null when no view in the tree matches.
     */
    private static View find(View view, Object componentClass) {
        if (componentClass.equals(view.getTag(R.id.tag_key_flag))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), componentClass);
                if (found != null) return found;
            }
        }
        return null;
    }
}
