package com.hikvision.hikconnect.entrance.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableMap;
import com.hikvision.hikconnect.entrance.arouter.EntranceGuardServiceImpl;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.DigestDeviceServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The door station's face page has the user pick a face picture from the album; it goes to the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class, shadows = EntranceAlbumActivityTest.JavaOnlyArguments.class,
        instrumentedPackages = "com.facebook.react.bridge")
// the picked picture is decoded and sent as a real JPEG
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EntranceAlbumActivityTest {
    /** No JS runtime nor its native maps here: the result told to the page is a Java map. */
    @Implements(Arguments.class)
    public static class JavaOnlyArguments {
        @Implementation
        protected static WritableMap createMap() {
            return new JavaOnlyMap();
        }
    }

    private DigestDeviceServer device;

    @After
    public void tearDown() {
        if (device != null) device.close();
    }

    @Test
    public void aPickedFacePictureIsUploadedToTheDevice() throws Exception {
        device = DigestDeviceServer.start("admin", "abcd1234");
        String path = "/ISAPI/Intelligent/FDLib/FaceDataRecord?format=json";
        String record = "{\"faceLibType\":\"blackFD\",\"FDID\":\"1\",\"FPID\":\"7\"}";
        // the face page asks for a picture from the album, with the device's address and login
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new EntranceGuardServiceImpl().closeDoorControl("127.0.0.1", device.port(), path, "admin", "abcd1234", record, home);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(EntranceAlbumActivity.class.getName(), started.getComponent().getClassName());
        EntranceAlbumActivity album = Robolectric.buildActivity(EntranceAlbumActivity.class, started).setup().get();
        // (the base screen first asks for its permissions)
        ShadowActivity.IntentForResult pick = shadowOf(album).getNextStartedActivityForResult();
        while (pick != null && !Intent.ACTION_PICK.equals(pick.intent.getAction())) {
            pick = shadowOf(album).getNextStartedActivityForResult();
        }
        assertNotNull(pick);

        // the user picks a large photo
        Bitmap photo = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 160, 120));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        shadowOf(album).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        for (int i = 0; i < 200 && !(device.faces().size() == 1 && album.isFinishing()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        // the device took in the record and the picture, shrunk to at most 480 wide and 100 KB
        assertEquals(1, device.faces().size());
        DigestDeviceServer.Face face = device.faces().get(0);
        assertEquals(path, face.path);
        assertEquals(record, face.record);
        assertTrue(face.image.length <= 100 * 1024);
        Bitmap sent = BitmapFactory.decodeByteArray(face.image, 0, face.image.length);
        assertNotNull(sent);
        assertTrue(sent.getWidth() <= 480);
        assertTrue(album.isFinishing());
    }
}
