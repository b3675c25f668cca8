/*
 * Tests DeviceQRCodeActivity against a CloudServer with a signed-in account. One test closes the
 * server before the page opens and waits for the retry controls to show. The other waits for the
 * QR image to appear and decodes it with ZXing's QRCodeReader. It then compares the decoded text
 * with the temporary user id the server's state holds for the account. Each test gets its own
 * server, and tearDown logs out.
 */
package com.hikvision.hikconnect.account.manager.qrcode;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AccountManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My QR code: the code shown carries the temporary id the cloud gave the account for sharing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DeviceQRCodeActivityTest {
    private CloudServer cloud;
    private CloudState.Account ann;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        ann = SignedInAccount.ann(cloud);
    }

    @After
    public void tearDown() {
        cloud.close();
        AccountManager.INSTANCE.logout();
    }

    @Test
    public void aCodeTheCloudDoesNotGiveOffersARetry() throws Exception {
        // Closing the server before the page loads makes the code request fail, so the page must
        // take its retry path.
        cloud.close();
        DeviceQRCodeActivity activity = Robolectric.buildActivity(DeviceQRCodeActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.retry_layout).isShown());

        // The retry icon and the retry text must both show the word "Retry".
        assertShows(activity.findViewById(android.R.id.content), R.id.retry_iv, "Retry");
        assertShows(activity.findViewById(android.R.id.content), R.id.retry_tv, "Retry");
    }

    @Test
    public void theCodeCarriesTheAccountsShareId() throws Exception {
        DeviceQRCodeActivity activity = Robolectric.buildActivity(DeviceQRCodeActivity.class).setup().get();
        ImageView image = activity.findViewById(R.id.qr_image);
        // Polls up to 200 × 50 ms (about 10 s) for the image to be set after the server's reply.
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());

        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Copies every pixel as an ARGB int, row after row, with a stride of one row's width,
        // which is the layout RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // HybridBinarizer turns luminance into black and white. The PURE_BARCODE hint tells the
        // reader the image holds only the code, so it decodes without searching for it.
        String text = new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The decoded text must end with the temporary id the server gave this account, so a code
        // built from any other id fails.
        assertEquals("hc://vendor.example/device/share?u=" + cloud.state.tempUserId(ann), text);
    }
}
