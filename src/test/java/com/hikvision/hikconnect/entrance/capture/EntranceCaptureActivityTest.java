/*
 * Drives the camera capture screen under Robolectric. A back-facing camera is registered and the
 * camera permission is granted before the activity is built. The test then fires the preview's
 * surface-created callbacks by hand, clicks capture and drains the main looper. Finally it checks
 * that the capture controls have given way to retry and done, with a picture of non-zero size.
 */
package com.hikvision.hikconnect.entrance.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.hikvision.hikconnect.entrance.R;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.StartTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

/** The door station's face page takes the face picture with the phone's camera. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class EntranceCaptureActivityTest {

    @Test
    public void theCameraControlsShowAndATakenPictureOffersRetryAndDone() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registered under camera id 0, so the shadow camera service reports a back-facing camera
        // when the screen asks for one.
        ShadowCamera.addCameraInfo(0, back);
        // Granted before the activity is built, so a permission check during setup finds the
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The screen reads these extras when it is created; their values are local test data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EntranceCaptureActivity.class)
                .putExtra("com.hikvision.hikconnect.EXTRA_HTTP_IP", "127.0.0.1")
                .putExtra("com.hikvision.hikconnect.EXTRA_URL", "/ISAPI/Intelligent/FDLib/FaceDataRecord?format=json")
                .putExtra("com.hikvision.hikconnect.EXTRA_USER_NAME", "admin")
                .putExtra("com.hikvision.hikconnect.EXTRA_PASSWORD", "abcd1234")
                .putExtra("com.hikvision.hikconnect.EXTRA_BODY", "{}");
        // setup() runs create, start, resume and makes the activity visible, so the views looked
        // up below already exist.
        EntranceCaptureActivity page = Robolectric.buildActivity(EntranceCaptureActivity.class, intent).setup().get();
        View screen = page.getWindow().getDecorView();

        OnScreen.assertShows(screen, R.id.cancel_tv, "Cancel");
        OnScreen.assertShows(screen, R.id.capture_tv, "Capture");
        OnScreen.assertShows(screen, R.id.convert_tv, "Switch camera");
        // Before any capture, the layout holding retry and done stays gone.
        assertEquals(View.GONE, page.findViewById(R.id.capture_success_layout).getVisibility());

        // the preview's surface comes up, the camera opens, and the user takes the picture
        SurfaceView preview = page.findViewById(R.id.camera_preview);
        // Robolectric's fake surface holder does not create a surface on its own, so each
        // registered callback is told directly, with the view's own holder as the argument.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        page.findViewById(R.id.capture_tv).performClick();
        // Drains the main looper so the work posted by the capture click runs before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, page.findViewById(R.id.capture_layout).getVisibility());
        OnScreen.assertShows(screen, R.id.retry_capture_tv, "Retry");
        OnScreen.assertShows(screen, R.id.complete_tv, "Done");
        View picture = page.findViewById(R.id.capture_success_iv);
        // A zero width or height would mean no picture was laid out into the view.
        assertTrue("the picture has no size", picture.getWidth() > 0 && picture.getHeight() > 0);
    }
}
