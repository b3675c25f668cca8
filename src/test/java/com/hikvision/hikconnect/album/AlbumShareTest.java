/*
 * Checks that a saved picture, picked in album edit mode, is shared as a send intent for that
 * file. The test writes a picture and a thumbnail, records them with DatabaseUtil and starts the
 * album. It polls until BugfixAlbumDatasProvider holds an Image with the picture's path, then lays
 * out the list so its tiles exist. Finally it picks the tile, taps Share and reads the next
 * started activity.
 */
package com.hikvision.hikconnect.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.filesmgt.Image;
import com.hikvision.hikconnect.sdk.util.DatabaseUtil;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** A picture saved on the phone, picked in the album's edit mode, is handed to the system's share screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AlbumShareTest {
    /**
     * Creates the parent folders and writes four bytes, so the file exists; returns the same File.
     */
    private static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        return file;
    }

    @Test
    public void aPickedPictureIsShared() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        String day = LocalInfo.getInstance().picturePath + "/20260102/";
        File picture = write(new File(day + "P20000002_1_capture.jpg"));
        File thumb = write(new File(day + "thumbnails/P20000002_1_capture.jpg"));
        DatabaseUtil.insertImageOfType(app, "cam2", "P20000002", 1_767_312_000_000L, picture.getPath(), thumb.getPath(), 0);

        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        RecyclerView list = album.findViewById(R.id.recycler_view);
        int at = -1;
        // Polls up to 300 times at 50 ms (about 15 s), idling the main looper each time. The
        // provider is scanned only once the adapter is set, and since the inner loop does not stop
        // early, the last matching index wins.
        for (int i = 0; i < 300 && at < 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (list.getAdapter() != null) {
                for (int j = 0; j < BugfixAlbumDatasProvider.INSTANCE.getItems().size(); j++) {
                    Object data = BugfixAlbumDatasProvider.INSTANCE.getItems().get(j).getData();
                    if (data instanceof Image && picture.getPath().equals(((Image) data).getBigImagePath())) {
                        at = j;
                    }
                }
            }
        }
        // A fixed-size layout creates the view holders that findViewHolderForAdapterPosition
        // needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);

        album.findViewById(R.id.edit_tv).performClick();
        // at stays -1 if the picture never appeared; being above 0 also means it is not the first
        // row.
        assertTrue(at > 0);
        list.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.imageview1).performClick();
        // Idling lets the selection change run, and the list is laid out again so the bound tile
        // shows its picked state before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        // the picture shows as picked and the share button is on
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.select_bg_iv).getVisibility());
        assertTrue(album.findViewById(R.id.share_tv).isEnabled());
        album.findViewById(R.id.share_tv).performClick();

        // The share must carry the picture as a file URI built from its path, with an image MIME
        // type.
        Intent share = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(Uri.parse("file://" + picture.getPath()), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
