/*
 * Tests of the hub's QR scanner, run against a local CloudServer whose hub starts with no zones
 * and can find detector Q33333333. The first test hands a decoded result straight to
 * onQrCodeDecoded and then runs the add screen from the intent it starts. The second goes through
 * the real camera path: it fires surfaceCreated, reaches the opened Camera through CameraManager
 * and feeds it synthetic preview frames drawn by showToCamera. The third only lays out the scanner
 * and checks its gallery button. setUp also grants the camera permission and silences the ringer,
 * and tearDown closes the server.
 */
package com.hikvision.hikconnect.axiom2.add.qrcode.activity;

import static org.junit.Assert.assertTrue;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.add.device.AddDeviceActivity;
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostCap;
import com.hikvision.hikconnect.axiom2.setting.zone.DefendZoneSettingListActivity;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.axiom2.util.CapabilityManager;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.zijunlin.Zxing.Demo.camera.CameraManager;

import java.lang.reflect.Field;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A detector's QR code read by the hub's scanner adds the detector to the hub as a zone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class QrCodeCaptureActivityTest {
    private static final String ZONES = "/ISAPI/SecurityCP/Configuration/zones";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q13572469", "ABCDEF", 1);
        // The hub starts with an empty zone list, so the scanned detector's zone is expected at
        // index 0.
        hub.isapi.put(ZONES, "{\"List\":[]}");
        hub.isapi.put(ZONES + "/mode/capabilities", "{\"ZoneModeCap\":{}}");
        // The serial in both detector codes below, listed here as a detector the hub can find.
        hub.peripheralsAtHand.put("Q33333333", "passiveInfraredDetector");
        Axiom2DataManager.getInstance().setSerialNo("Q13572469");
        CapabilityManager.getInstance().setAlarmHostCap("Q13572469", new AlarmHostCap());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the phone is on silent: the scan vibrates without the beep
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aScannedDetectorCodeAddsTheDetectorAsAZone() throws Exception {
        QrCodeCaptureActivity scanner = Robolectric.buildActivity(QrCodeCaptureActivity.class).setup().get();
        OnScreen.layOut(scanner.findViewById(android.R.id.content));
        assertEquals(0, scanner.findViewById(R.id.title_bar).getTop());
        // the scanner's decode handler hands the decoded text to the page
        scanner.onQrCodeDecoded(new Result("www.cloud-one.example\r\nQ33333333\r\nABCDEF\r\nDS-PDP15P-EG2-WE",
                null, null, BarcodeFormat.QR_CODE));
        // The scanner finishes and starts the add screen, with the scanned serial under
        // device_id_key.
        waitFor(scanner::isFinishing);
        Intent add = shadowOf(scanner).getNextStartedActivity();
        assertEquals(AddDeviceActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("Q33333333", add.getStringExtra("device_id_key"));

        AddDeviceActivity adding = Robolectric.buildActivity(AddDeviceActivity.class, add).setup().get();
        waitFor(adding::isFinishing);
        Intent opened = shadowOf(adding).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(DefendZoneSettingListActivity.class.getName(), opened.getComponent().getClassName());
        JsonArray zones = JsonParser.parseString(hub.isapi.get(ZONES)).getAsJsonObject().getAsJsonArray("List");
        assertEquals(1, zones.size());
        JsonObject zone = zones.get(0).getAsJsonObject().getAsJsonObject("Zone");
        assertEquals("Q33333333", zone.get("detectorSeq").getAsString());
        // The zone id the hub stored must reach the settings screen as the EXTRA_ZONE_ID extra;
        // the default of -1 makes a missing extra fail.
        assertEquals(zone.get("id").getAsInt(), opened.getIntExtra("com.hikvision.hikconnect.EXTRA_ZONE_ID", -1));
    }

    @Test
    public void aDetectorCodeIsReadAfterTheCodeOfADeviceTheHubDoesNotTake() throws Exception {
        QrCodeCaptureActivity scanner = Robolectric.buildActivity(QrCodeCaptureActivity.class).setup().get();
        // the preview surface comes up: the scanner opens the camera and reads its frames
        SurfaceView preview = scanner.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // A non-null handler means the scanner's decode loop is set up and can take frames.
        waitFor(() -> scanner.getHandler() != null);
        // CameraManager keeps the opened Camera in a private field, which is read by reflection so
        // the test can deliver frames to it.
        Field cameraField = CameraManager.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(CameraManager.getInstance());

        showToCamera(camera, "www.cloud-one.example\r\nQ44444444\r\nABCDEF\r\nDS-2CD2T47G2-L");
        // The first code's serial is refused with the serial_number_is_illegal toast, and the
        // scanner stays open to read the next frame.
        waitFor(() -> scanner.getString(R.string.serial_number_is_illegal).equals(ShadowToast.getTextOfLatestToast()));
        showToCamera(camera, "www.cloud-one.example\r\nQ33333333\r\nABCDEF\r\nDS-PDP15P-EG2-WE");
        waitFor(scanner::isFinishing);
        assertEquals("Q33333333", shadowOf(scanner).getNextStartedActivity().getStringExtra("device_id_key"));
    }

    /** The camera delivers one preview frame with the code in its middle (a one-shot callback is then spent). */
    private static void showToCamera(Camera camera, String text) throws Exception {
        // The frame must have the preview's configured size, because the decoder reads the bytes
        // as a frame of exactly that width and height.
        Point size = CameraManager.getInstance().configManager.previewResolution;
        int width = size.x;
        int height = size.y;
        // one module, 6 pixels; the scanner turns the frame a quarter round: frame pixel (x, y) is
        // upright row x, column height-1-y
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
        int side = code.getWidth() * 6;
        // Upright, the picture is height pixels wide and width pixels tall, so left centres the
        // code across height and top across width: for a 640 by 480 preview and a 198-pixel side,
        // left is 141 and top is 221.
        int left = (height - side) / 2;
        int top = (width - side) / 2;
        // A YUV 4:2:0 frame is width × height bytes of luminance followed by half as many bytes of
        // colour; only the luminance is drawn, and the colour bytes stay 0.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int col = height - 1 - y - left;
                int row = x - top;
                // Pixels outside the centred square are light; inside, a pixel is dark when its 6
                // × 6 block's module is set in the matrix.
                boolean dark = col >= 0 && col < side && row >= 0 && row < side && code.get(col / 6, row / 6);
                // The luminance plane is stored row by row, so frame pixel (x, y) sits at index x
                // + y × width.
                frame[x + y * width] = (byte) (dark ? 0 : 255);
            }
        }
        // Hands the frame to the preview callback the scanner registered, as the camera would with
        // a real frame.
        shadowOf(camera).invokePreviewCallback(frame);
        camera.setOneShotPreviewCallback(null);
    }

    /** The scanner's gallery button shows its art and has a size. */
    @Test
    public void theGalleryButtonShowsItsArt() {
        QrCodeCaptureActivity scanner = Robolectric.buildActivity(QrCodeCaptureActivity.class).setup().get();
        com.hikvision.hikconnect.main.OnScreen.layOut(scanner.findViewById(android.R.id.content));
        android.widget.ImageView gallery = scanner.findViewById(R.id.gallery_btn);
        // Width and height are read after layOut, so a zero would mean the button got no room in
        // the layout.
        assertTrue(gallery.getDrawable() != null && gallery.getWidth() > 0 && gallery.getHeight() > 0);
    }

}
