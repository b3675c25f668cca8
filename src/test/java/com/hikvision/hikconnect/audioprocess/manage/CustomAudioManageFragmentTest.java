/*
 * Robolectric tests drive the custom voice screen against a real folder under the app directory:
 * recording through a shadowed microphone, renaming and deleting through a row's long-press menu,
 * and playback to a shadowed AudioTrack. setUp grants permissions and empties that folder, so each
 * test sees only the clips it writes itself. open() builds the activity and waits until the
 * fragment's adapter lists the folder's files. The helpers name(), row() and menu() work the name
 * dialog, a laid-out list row and the popup menu, and each ends with idle() so queued main-thread
 * work has run before the adapter or the folder is checked.
 */
package com.hikvision.hikconnect.audioprocess.manage;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.audioprocess.R;
import com.hikvision.hikconnect.audioprocess.manage.model.PcmModel;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Custom voice clips from the settings' custom voice entry: record, rename and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class CustomAudioManageFragmentTest {
    /**
     * Clips live here as .pcm files and are listed by base name: a file first.pcm written by a
     * test shows up in names() as "first".
     */
    private File folder;
    private CustomAudioManageActivity activity;
    private CustomAudioManageFragment fragment;

    @Before
    public void setUp() {
        // Granted before any activity is built, so the screen can record and touch the folder
        // without a runtime permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        folder = new File(LocalInfo.getInstance().appDirectory, "customAudio");
        // listFiles gives null while the folder does not exist yet, which the loop's null check
        // covers; clearing leftovers keeps exact counts, such as the one file after a recording,
        // true from test to test.
        File[] left = folder.listFiles();
        for (int i = 0; left != null && i < left.length; i++) {
            left[i].delete();
        }
    }

    private void open() {
        // setup() takes the activity through create, start and resume, so its fragment is attached
        // and can be taken as the first fragment of the support fragment manager.
        activity = Robolectric.buildActivity(CustomAudioManageActivity.class).setup().get();
        fragment = (CustomAudioManageFragment) activity.getSupportFragmentManager().getFragments().get(0);
        idle();
        // The list loads after the activity starts, so up to 30 more idle rounds (about 15
        // seconds) are allowed while the adapter is empty but the folder holds files; an empty or
        // missing folder ends the wait at once because nothing is expected.
        for (int i = 0; i < 30 && names().isEmpty() && folder.list() != null && folder.list().length > 0; i++) {
            idle();
        }
    }

    private static void idle() {
        // Ten rounds of a 50 ms sleep followed by a drain of the main looper, about half a second
        // in all, give background threads time to post results and then run them; an interrupt is
        // rethrown so the test fails instead of carrying on early.
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Each adapter item is a PcmModel whose model path is the name the tests compare against.
        for (Object item : fragment.getAdapter().getItems()) {
            names.add(((PcmModel) item).getModelPath());
        }
        return names;
    }

    /** The name dialog that follows a recording or a rename: types the name and confirms. */
    private Dialog name(String name) {
        // Takes the most recently shown dialog, so it must be called straight after the step that
        // opens the name dialog; the dialog is returned so a caller can check whether it stayed
        // open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password_text)).setText(name);
        dialog.findViewById(com.elvoro.iVMS.R.id.dialog_positive_btn).performClick();
        idle();
        return dialog;
    }

    /** The list's row of the clip of this name, laid out. */
    private View row(String clip) {
        RecyclerView recycler = fragment.requireView().findViewById(R.id.recycler_view);
        // A name that is not listed gives position -1, for which no view holder is found, so
        // callers pass only names already in names().
        int position = names().indexOf(clip);
        recycler.scrollToPosition(position);
        // The row's view holder exists only after a layout pass, which is why the scroll is
        // followed by layOut before the lookup.
        layOut(recycler);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses the clip of this name and picks an entry of its menu. */
    private void menu(String clip, int entry) {
        row(clip).performLongClick();
        // The long press opens a PopupWindow, which the shadow application tracks as the latest
        // one; entry is a view id inside it, such as R.id.tv_custom_audio_rename.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(entry).performClick();
        idle();
    }

    @Test
    public void aRecordingIsWrittenToAFileAndListedUnderItsName() throws Exception {
        // the microphone gives 8000 16-bit samples a second, as the clips are recorded
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // At 8000 samples of 2 bytes each, the microphone gives 16000 bytes a second,
                    // 16 a millisecond; sleeping size / 16 ms paces each read at that rate, so a
                    // 3200-byte read takes 200 ms. An interrupt ends the read with 0 bytes.
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    return 0;
                }
                // Filling with a nonzero byte gives the saved file real content for the length
                // check at the end.
                Arrays.fill(data, offset, offset + size, (byte) 7);
                return size;
            }
        });
        open();
        assertShows(fragment.requireView(), R.id.tv_audio_manage_record, "Start record voice");
        assertEquals("the title bar stands on top", 0, fragment.requireView().findViewById(R.id.title_bar).getTop());
        ImageView tip = fragment.requireView().findViewById(R.id.iv_audio_manage_record_tip);
        assertTrue(tip.getDrawable() != null && tip.getWidth() > 0);
        fragment.requireView().findViewById(R.id.tv_audio_manage_record).performClick();
        idle();
        // The recording dialog is a DialogFragment found by its tag in the activity's fragment
        // manager.
        DialogFragment recording = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CustomAudioRecordDialog");
        // past the three seconds a clip needs, within the ten the dialog allows: its count shows 7 s left or less
        TextView left = recording.requireView().findViewById(R.id.tv_custom_audio_recording_content);
        // The pattern matches text ending in one digit from 0 to 7 right after a non-digit, so
        // "... 7" ends the loop but "... 8" and "... 10" do not; the loop gives up after 300
        // rounds of 50 ms, 15 seconds.
        for (int i = 0; i < 300 && !left.getText().toString().matches(".*\\D[0-7]"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertShows(recording.requireView(), R.id.view_custom_audio_end_record, "End record voice");
        recording.requireView().findViewById(R.id.view_custom_audio_end_record).performClick();
        idle();

        // Ending the recording opens the name dialog, which this fills with the clip's name and
        // confirms.
        name("Doorbell");
        for (int i = 0; i < 30 && !names().contains("Doorbell"); i++) {
            idle();
        }

        assertEquals(1, names().size());
        assertEquals("Doorbell", names().get(0));
        // Exactly one file is expected because setUp emptied the folder before the recording.
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".pcm") && files[0].length() > 0);
    }

    @Test
    public void aClipIsRenamedButNotToNothingAndIsDeleted() throws Exception {
        // setUp only empties the folder, so it is created here before the test writes clips into
        // it.
        folder.mkdirs();
        Files.write(new File(folder, "first.pcm").toPath(), new byte[] {1, 2, 3, 4});
        File second = new File(folder, "second.pcm");
        Files.write(second.toPath(), new byte[] {5, 6, 7, 8});
        // Both files are written before the screen opens, so the first load lists them as "first"
        // and "second".
        open();

        menu("first", R.id.tv_custom_audio_rename);
        // An empty name is refused with the toast of the company_addr_is_empty string and the
        // dialog stays showing, so the next name() call finds the same dialog as the latest one.
        Dialog renaming = name("");
        assertEquals(activity.getString(R.string.company_addr_is_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(renaming.isShowing());
        name("Gate");
        for (int i = 0; i < 30 && !names().contains("Gate"); i++) {
            idle();
        }
        assertFalse(renaming.isShowing());
        assertTrue(names().contains("Gate"));
        assertFalse(names().contains("first"));

        menu("second", R.id.tv_custom_audio_delete);
        // Deleting asks for confirmation in an AlertDialog, and its positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 30 && names().size() != 1; i++) {
            idle();
        }

        // The delete removes the file on disk as well as the row from the list.
        assertFalse(second.exists());
        assertEquals(1, names().size());
        assertEquals("Gate", names().get(0));
    }

    @Test
    public void aTappedClipIsPlayedToTheSpeaker() throws Exception {
        folder.mkdirs();
        // 3200 bytes of 16-bit audio are 1600 samples, 0.2 seconds at 8000 samples a second.
        byte[] clip = new byte[3200];
        Arrays.fill(clip, (byte) 9);
        Files.write(new File(folder, "bell.pcm").toPath(), clip);
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        // The listener collects every buffer written to any AudioTrack; it runs on the playback
        // thread, so writes and the later read both lock the stream.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            synchronized (played) {
                played.write(data, 0, data.length);
            }
        });
        open();

        row("bell").findViewById(R.id.iv_item_audio_manage_staus).performClick();
        // Up to 200 idle rounds, about 100 seconds, until as many bytes as the clip holds have
        // reached the speaker.
        for (int i = 0; i < 200 && played.size() < clip.length; i++) {
            idle();
        }

        synchronized (played) {
            // Exact equality shows the whole file and nothing more went to the speaker.
            assertArrayEquals(clip, played.toByteArray());
        }
        // played to the end: the clip no longer shows as playing
        for (int i = 0; i < 30 && ((PcmModel) fragment.getAdapter().getItems().get(0)).getEnabled(); i++) {
            idle();
        }
        assertFalse(((PcmModel) fragment.getAdapter().getItems().get(0)).getEnabled());
    }
}

