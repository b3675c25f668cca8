/*
 * Calls LocalMediaResource's deleteImages directly on an Image that points at a picture and a
 * thumbnail under the app's files folder. The test then checks that both files are gone once the
 * callback fires. setUp resets the DBManager singleton by reflection and reinitialises it,
 * LocalInfo and AppManager with the application. It then registers ImageProvider under
 * Image.authority, so each test gets a fresh manager and a provider the delete can reach.
 */
package com.hikvision.hikconnect.album.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.database.DBManager;
import com.hikvision.hikconnect.sdk.main.AppManager;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.filesmgt.Image;
import com.hikvision.hikconnect.sdk.filesmgt.ImageProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.util.Collections;

/** Deleting a picture from the phone's album removes its file and its thumbnail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class LocalMediaResourceTest {

    @Before
    public void setUp() throws Exception {
        // Clearing the private static instance field makes getInstance build a new manager,
        // instead of returning one tied to an earlier test's application.
        Field f = DBManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        DBManager.getInstance().initialize(CustomApplication.getInstance());
        LocalInfo.init(CustomApplication.getInstance());
        AppManager.getInstance().initialize(CustomApplication.getInstance());
        // Registers the provider so content-resolver calls on Image.authority reach it in
        // Robolectric.
        Robolectric.setupContentProvider(ImageProvider.class, Image.authority);
    }

    private static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        return file;
    }

    @Test
    public void deletingALocalPictureRemovesItsFile() throws Exception {
        CustomApplication app = CustomApplication.getInstance();
        File picture = write(new File(app.getFilesDir(), "Pictures/20260101/front_door.jpg"));
        File thumbnail = write(new File(app.getFilesDir(), "Pictures/20260101/front_door_thumb.jpg"));
        // Only the two paths are set; every other field of the Image keeps its default.
        Image image = new Image();
        image.setBigImagePath(picture.getPath());
        image.setThumbnailPath(thumbnail.getPath());
        // A one-element array lets the anonymous callback set a flag that the test reads
        // afterwards.
        final boolean[] deleted = {false};

        LocalMediaResource.Companion.getInstance().deleteImages(Collections.singletonList(image),
                new MediaResource.DeleteImagesCallBack() {
                    @Override
                    public void onDeleted() {
                        deleted[0] = true;
                    }
                }, app);
        // Polls up to 250 times at 20 ms (about 5 s), idling the main looper so a callback posted
        // there can run.
        for (int i = 0; i < 250 && !deleted[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(deleted[0]);
        assertFalse(picture.exists());
        assertFalse(thumbnail.exists());
    }
}
