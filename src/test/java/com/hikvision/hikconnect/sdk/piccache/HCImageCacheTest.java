package com.hikvision.hikconnect.sdk.piccache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.piccache.base.Strategy;
import com.hikvision.hikconnect.sdk.piccache.provider.KeyProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A camera's cover captured into the image cache's file (as the live view captures it) is served
 * from disk when the cover is asked for next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HCImageCacheTest {

    private static final KeyProvider CAMERA = new KeyProvider() {
        @Override public int getVersion() { return 1; }
        @Override public int getType() { return 1; }
        @Override public String getKey() { return "Q20261214_1"; }
    };

    @Test
    public void aCapturedPictureIsServedFromDiskNextTime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(HCImageCache.with(context).loadByKey(CAMERA).startLoad());

        // the player writes its capture straight into the cache entry's file
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        File file = new File(RequestManager.getCacheFileName(CAMERA));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }

        assertTrue(HCImageCache.with(context).loadByKey(CAMERA).startLoad());
        Bitmap served = HCImageCache.with(context).loadByKey(CAMERA).withStrategy(Strategy.DISK).load();

        assertNotNull(served);
        // read back at half size, as the disk cache decodes when no size is asked
        assertEquals(32, served.getWidth());
        assertEquals(24, served.getHeight());
        int pixel = served.getPixel(16, 12);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);
    }

    @Test
    public void aCoverStaysWhenItsFileIsAskedForAgain() throws Exception {
        KeyProvider camera = new KeyProvider() {
            @Override public int getVersion() { return 1; }
            @Override public int getType() { return 1; }
            @Override public String getKey() { return "Q20261214_2"; }
        };
        File file = new File(RequestManager.getCacheFileName(camera));
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        long size = file.length();

        // the playback screen asks for the same file again while it polls the cover
        assertEquals(file.getPath(), RequestManager.getCacheFileName(camera));
        assertTrue(size > 0);
        assertEquals(size, file.length());
    }
}
