/*
 * Runs the album-to-detail flow on real files in the picture directory from LocalInfo. write makes
 * a tiny JPEG, DatabaseUtil registers it, AlbumActivity lists it, and clicking its grid cell
 * records the intent that is then replayed to build ImageDetailActivity. The first test registers
 * a recording and checks that playing it gives the playback surface a size, that the back button
 * is drawn, and that the delete button lies below it. The second registers a picture, checks that
 * the detail buttons are drawn, and checks the fisheye popup's mount choices.
 */
package com.hikvision.hikconnect.preview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.album.AlbumActivity;
import com.hikvision.hikconnect.album.R;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.DatabaseUtil;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** A recording tapped in the album opens full screen, and its play button shows it on the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ImageDetailActivityTest {

    /**
     * Creates any missing parent folders, then writes a 16 by 9 pixel JPEG at quality 90. The same
     * content serves as video, picture and thumbnail, since only the paths and database rows tell
     * them apart.
     */
    private static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void aTappedRecordingIsPlayedOnThePage() throws Exception {
        // External storage is marked mounted before LocalInfo's picture path is read and files are
        // written under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        String day = LocalInfo.getInstance().picturePath + "/20260101/";
        File video = write(new File(day + "P10000001_1_record.mp4"));
        File thumb = write(new File(day + "thumbnails/P10000001_1_record.jpg"));
        // The final argument is 1 here and 0 in the picture test; the camera, serial and timestamp
        // are the same in both.
        DatabaseUtil.insertImageOfType(app, "cam1", "P10000001", 1_767_225_660_000L, video.getPath(), thumb.getPath(), 1);

        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        RecyclerView list = album.findViewById(R.id.recycler_view);
        // Position 1 is the cell clicked below, so the loop waits until the adapter has at least
        // two items, for at most 300 rounds of 50 ms.
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A RecyclerView that has not been measured and laid out creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageview1).performClick();
        // Under Robolectric the click only records the started intent; that intent is read here
        // and fed to buildActivity.
        Intent opened = shadowOf(album).getNextStartedActivity();

        ImageDetailActivity page = Robolectric.buildActivity(ImageDetailActivity.class, opened).setup().get();
        // Play is tapped before the window is measured, laid out and drawn, so the surface's width
        // below reflects the state after playback started.
        page.findViewById(R.id.imagedetail_play_btn).performClick();
        View window = page.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 720, 1200);
        // Drawing into an offscreen 720 by 1200 bitmap runs the draw pass that a real screen
        // would.
        window.draw(new Canvas(Bitmap.createBitmap(720, 1200, Bitmap.Config.ARGB_8888)));
        assertTrue(page.findViewById(R.id.imagedetail_playback_wnd_sv).getWidth() > 0);
        // the title's back button shows its art
        android.widget.ImageView back = page.findViewById(R.id.imagedetail_back_btn);
        assertTrue(back.isShown() && back.getDrawable() != null && back.getWidth() > 0 && back.getHeight() > 0);
        // the delete button is in the bottom bar, not over the back button
        int[] backAt = new int[2], deleteAt = new int[2];
        back.getLocationInWindow(backAt);
        page.findViewById(R.id.imagedetail_delete_btn).getLocationInWindow(deleteAt);
        // Window y grows downward, so the back button's bottom edge must be at or above the delete
        // button's top edge.
        assertTrue(backAt[1] + back.getHeight() <= deleteAt[1]);
    }

    @Test
    public void aPicturesFisheyeChoiceShowsItsMounts() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        String day = LocalInfo.getInstance().picturePath + "/20260101/";
        File picture = write(new File(day + "P10000001_1_picture.jpg"));
        File thumb = write(new File(day + "thumbnails/P10000001_1_picture.jpg"));
        DatabaseUtil.insertImageOfType(app, "cam1", "P10000001", 1_767_225_660_000L, picture.getPath(), thumb.getPath(), 0);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        RecyclerView list = album.findViewById(R.id.recycler_view);
        // The same wait as in the first test, for at least two items, done through
        // OnScreen.waitFor.
        com.hikvision.hikconnect.main.OnScreen.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        com.hikvision.hikconnect.main.OnScreen.layOut(list);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageview1).performClick();
        ImageDetailActivity page = Robolectric.buildActivity(ImageDetailActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();

        // the picture's share, fisheye, play, pause and delete buttons show their art, each with a size
        com.hikvision.hikconnect.main.OnScreen.layOut(page.getWindow().getDecorView());
        // allMatch fails if any one of the five buttons is hidden, has no drawable, or has zero
        // width or height, but the message does not say which one.
        assertTrue(java.util.stream.IntStream.of(R.id.imagedetail_share_btn, R.id.imagedetail_fec_play_btn, R.id.imagedetail_play_btn,
                R.id.imagedetail_pause_btn, R.id.imagedetail_delete_btn).mapToObj(id -> (android.widget.ImageView) page.findViewById(id))
                .allMatch(b -> b.isShown() && b.getDrawable() != null && b.getWidth() > 0 && b.getHeight() > 0));
        page.findViewById(R.id.imagedetail_fec_play_btn).performClick();
        // The fisheye button opens a PopupWindow; Robolectric's shadow application keeps the
        // latest one, and its content view is checked for the three mount labels.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        com.hikvision.hikconnect.main.OnScreen.assertShows(popup, R.id.ceiling_btn, "Ceiling");
        com.hikvision.hikconnect.main.OnScreen.assertShows(popup, R.id.well_btn, "Wall");
        com.hikvision.hikconnect.main.OnScreen.assertShows(popup, R.id.panorama_360_btn, "360° panorama");
        assertTrue(((android.widget.ImageView) popup.findViewById(R.id.ceiling_btn_iv)).getDrawable() != null);
    }
}
