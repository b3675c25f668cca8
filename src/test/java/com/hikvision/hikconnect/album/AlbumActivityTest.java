/*
 * Drives the album screen under Robolectric, using files and database rows that each test sets up.
 * setUp writes a capture and a recording with their thumbnails under the picture path's day folder
 * and records each with DatabaseUtil. open builds the activity and waits for its list. Each test
 * then taps tiles or bars and checks started intents, provider items, files or visible views.
 * positionOf turns a file path into an adapter position by scanning BugfixAlbumDatasProvider's
 * items, so every test relies on the adapter and that provider sharing one order.
 */
package com.hikvision.hikconnect.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.base.AlbumConstants;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.playback.download.MediaDownloadManager;
import com.hikvision.hikconnect.preview.ImageDetailActivity;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.data.variable.UserVariables;
import com.hikvision.hikconnect.sdk.filesmgt.Image;
import com.hikvision.hikconnect.sdk.util.DatabaseUtil;
import com.hikvision.hikconnect.sdk.util.DeviceInfoStorageManage;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.netsdk.HCNetSDK;
import com.ys.devicemgr.DeviceManager;
import com.ys.ezplayer.remoteplayback.MediaDownload;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The album lists the pictures and videos saved on the phone; one opens, a deleted one is gone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AlbumActivityTest {
    /**
     * The capture's file, kept so tests can find its tile by path and check whether a delete
     * removed it from disk.
     */
    private File picture;
    private File video;

    /**
     * Creates any missing parent folders, then writes four bytes, so the file exists and is not
     * empty; an existing file is overwritten and the same File is returned for use in path
     * arguments.
     */
    private static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        return file;
    }

    /** A capture and a recording of the day, saved and recorded as the live page saves them. */
    @Before
    public void setUp() throws Exception {
        // the phone's storage is mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        // Both items and their thumbnails go under one day folder, and the list later shows a
        // single day title above both tiles.
        String day = LocalInfo.getInstance().picturePath + "/20260101/";
        picture = write(new File(day + "P10000001_1_capture.jpg"));
        File pictureThumb = write(new File(day + "thumbnails/P10000001_1_capture.jpg"));
        video = write(new File(day + "P10000001_1_record.mp4"));
        File videoThumb = write(new File(day + "thumbnails/P10000001_1_record.jpg"));
        // The last argument is the item type: 0 for the capture and 1 for the recording. The
        // recording's time is 60,000 ms later, and the first test expects it listed ahead of the
        // capture.
        DatabaseUtil.insertImageOfType(app, "cam1", "P10000001", 1_767_225_600_000L, picture.getPath(), pictureThumb.getPath(), 0);
        DatabaseUtil.insertImageOfType(app, "cam1", "P10000001", 1_767_225_660_000L, video.getPath(), videoThumb.getPath(), 1);
    }

    private RecyclerView open(ActivityController<AlbumActivity> controller) throws Exception {
        // setup runs the activity through create, start and resume, but the adapter arrives later,
        // so the loop below polls for it.
        controller.setup();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        // Polls up to 750 times, 20 ms apart (about 15 s), idling the main looper each time so
        // posted work runs. If the adapter never appears, later calls fail on null.
        for (int i = 0; i < 750 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Robolectric lays nothing out by itself, so the list is measured and laid out at a fixed
        // 720 by 1200. Without this, findViewHolderForAdapterPosition returns null for every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        return list;
    }

    /**
     * Returns the index of the first provider item whose Image has this big-image path, or -1 if
     * none does. Non-Image items such as the day title are skipped, and the index is used directly
     * as an adapter position.
     */
    private static int positionOf(String path) {
        for (int i = 0; i < BugfixAlbumDatasProvider.INSTANCE.getItems().size(); i++) {
            AlbumItem item = BugfixAlbumDatasProvider.INSTANCE.getItems().get(i);
            if (item.getData() instanceof Image && path.equals(((Image) item.getData()).getBigImagePath())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void theSavedPictureAndVideoAreListedAndOneOpens() throws Exception {
        ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class);
        RecyclerView list = open(controller);

        // the day's title, then the recording and the capture
        assertEquals(3, list.getAdapter().getItemCount());
        int videoAt = positionOf(video.getPath());
        // Position 0 holds the day title, so a tile must sit above it.
        assertTrue(videoAt > 0);
        list.findViewHolderForAdapterPosition(videoAt).itemView.findViewById(R.id.imageview1).performClick();

        Intent detail = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The index passed to the detail screen is the adapter position minus one, counted without
        // the title row; a recording at position 1 is therefore sent as 0.
        assertEquals(videoAt - 1, detail.getIntExtra(AlbumConstants.INSTANCE.getSelectIndexKey(), -1));
    }

    @Test
    public void deletingAPictureRemovesItsFile() throws Exception {
        ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class);
        RecyclerView list = open(controller);

        // Edit mode is switched on first, so the tile tap that follows picks the picture instead
        // of opening it.
        controller.get().findViewById(R.id.edit_tv).performClick();
        list.findViewHolderForAdapterPosition(positionOf(picture.getPath())).itemView.findViewById(R.id.imageview1).performClick();
        // Delete asks for confirmation, and the positive button of the latest dialog confirms it.
        controller.get().findViewById(R.id.delete_tv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls until the file is gone and the provider no longer lists its item, because deletion
        // completes through posted work; it uses the same bound of 750 polls of 20 ms.
        for (int i = 0; i < 750 && (picture.exists() || positionOf(picture.getPath()) >= 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertFalse(picture.exists());
        // Only the picked item goes: the recording's file and tile both remain.
        assertTrue(video.exists());
        assertEquals(-1, positionOf(picture.getPath()));
        assertTrue(positionOf(video.getPath()) > 0);
    }

    /** The title's back art and Edit word; in edit mode the bottom bar's Share and Delete. */
    @Test
    public void theTitleAndEditBarShowTheirControls() throws Exception {
        ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class);
        open(controller);
        // android.R.id.content is the root of the activity's layout, so both the title bar and the
        // bottom bar are searched from it.
        View page = controller.get().findViewById(android.R.id.content);
        OnScreen.assertShows(page, R.id.edit_tv, "Edit");
        ImageView back = page.findViewById(R.id.imagesmgr_back_btn);
        // A drawable together with a non-zero width and height shows the back art is set and laid
        // out, not merely present in the layout.
        assertTrue(back.getDrawable() != null && back.getWidth() > 0 && back.getHeight() > 0);

        page.findViewById(R.id.edit_tv).performClick();
        OnScreen.assertShows(page, R.id.share_tv, "Share");
        OnScreen.assertShows(page, R.id.delete_tv, "Delete");
    }

    /**
     * A clip the playback download left unfinished shows as its picture; a tap resumes its download,
     * and a download that finishes while the page is in edit mode turns the tile into a video.
     */
    @Test
    public void tappingAnUnfinishedClipResumesItsDownload() throws Exception {
        // The cloud stub is started first so that the finally block can always stop the download
        // and close it, even when an assertion fails.
        CloudServer cloud = CloudServer.start();
        try {
            CloudState.Account ann = SignedInAccount.ann(cloud);
            LocalDeviceManagerTest.onWifi();
            CommonVariables.userId.set(ann.userId);
            UserVariables.reset(); // as a login does: the per-user stores (device passwords, keyed by the user id) follow the new user
            // The device serial matches the clip's file-name prefix and the database row, with one
            // channel.
            cloud.state.addDevice(ann, "P10000001", "ABCDEF", 1);
            DeviceManager.getDevice("P10000001").remote();
            String day = LocalInfo.getInstance().picturePath + "/20260101/";
            File clip = write(new File(day + "P10000001_1_download.mp4"));
            File clipThumb = write(new File(day + "thumbnails/P10000001_1_download.jpg"));
            // the camera on the LAN holds the clip's recording
            HCNetSDK.Device ipc = HCNetSDK.getInstance().addDevice("10.0.0.23", 8000, "DS-2CD2143G020260101AAWRP10000001", "admin", "secret12");
            // One analog channel holding one recording whose window covers the clip's start and
            // end times given below, so a resumed download has data to fetch.
            ipc.analogChannels = 1;
            ipc.addRecording(1, 1_767_224_900_000L, 1_767_225_200_000L, new byte[]{1, 2, 3});
            // Saves the camera's address, port 8000, login name and password under the device
            // serial.
            DeviceInfoStorageManage.saveDeviceProperty("P10000001", "10.0.0.23");
            DeviceInfoStorageManage.saveDeviceType("P10000001", 8000);
            DeviceInfoStorageManage.saveLoginName("P10000001", "admin");
            DeviceInfoStorageManage.savePasswordEntry("P10000001", "secret12");
            // Records the clip as a cloud image on channel 1, with a save time followed by start
            // and end times 60,000 ms apart.
            DatabaseUtil.insertCloudImage(RuntimeEnvironment.getApplication(), "cam1", "P10000001", 1,
                    1_767_225_720_000L, clip.getPath(), clipThumb.getPath(), 1_767_225_000_000L, 1_767_225_060_000L);

            ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class);
            RecyclerView list = open(controller);
            // the unfinished clip's tile offers a named retry
            OnScreen.assertShows(list.findViewHolderForAdapterPosition(positionOf(clip.getPath())).itemView, R.id.retry_layout, "Retry");
            list.findViewHolderForAdapterPosition(positionOf(clip.getPath())).itemView.findViewById(R.id.imageview1).performClick();

            // The tap must leave a task in the download manager that points at the clip's path,
            // its device serial and channel 1.
            MediaDownload.DownloadTaskParams task = MediaDownloadManager.INSTANCE.getTaskParams();
            assertNotNull(task);
            assertEquals(clip.getPath(), task.getDstFilePath());
            assertEquals("P10000001", task.getCameraInfo().getDeviceSerial());
            assertEquals(1, task.getCameraInfo().getChannelNo());

            // in edit mode the finished clip turns into a video on the page
            controller.get().findViewById(R.id.edit_tv).performClick();
            // Keeps the provider's Image object and rereads its type below, so the check passes
            // only if the page updates this same instance instead of replacing it.
            Image image = (Image) BugfixAlbumDatasProvider.INSTANCE.getItems().get(positionOf(clip.getPath())).getData();
            // Up to 300 polls of 50 ms (about 15 s); type 1 is the type setUp gives the recording.
            for (int i = 0; i < 300 && image.getType() != 1; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, image.getType());
        } finally {
            // Stops any running download before closing the cloud, so no task outlives the test.
            MediaDownloadManager.INSTANCE.stopDownload();
            cloud.close();
        }
    }

    /** A recording's tile shows the video mark's art; the capture's tile has none. */
    @Test
    public void theRecordingsTileShowsTheVideoMark() throws Exception {
        RecyclerView list = open(Robolectric.buildActivity(AlbumActivity.class));
        ImageView mark = list.findViewHolderForAdapterPosition(positionOf(video.getPath())).itemView.findViewById(R.id.video_file_watermark1);
        assertTrue(mark.isShown());
        assertTrue(mark.getDrawable() != null && mark.getWidth() > 0 && mark.getHeight() > 0);
        // isShown is false when the view or any of its ancestors is not visible, so the capture's
        // tile must hide its mark.
        assertFalse(list.findViewHolderForAdapterPosition(positionOf(picture.getPath())).itemView.findViewById(R.id.video_file_watermark1).isShown());
    }
}
