/*
 * Runs ZXing decoding for a QR scan screen on whatever thread owns its looper. A decode message
 * carries one camera preview frame with its width and height. The frame is rotated clockwise,
 * cropped to the framing rectangle and decoded. The result goes to the activity's capture handler
 * as decode_succeeded, with a thumbnail, or as decode_failed. The preview-space framing rectangle
 * is computed once and cached on the CameraManager singleton, so later frames reuse it. A quit
 * message stops this thread's looper.
 */
package com.hikvision.hikconnect.scancode;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.hikvision.hikconnect.scancode.activity.BaseQrCodeActivity;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.elvoro.iVMS.R;
import com.zijunlin.Zxing.Demo.camera.CameraManager;

import java.util.Hashtable;

final class DecodeHandler extends Handler {

    private static final String TAG = DecodeHandler.class.getSimpleName();

    private final BaseQrCodeActivity activity;
    private final MultiFormatReader reader;

    DecodeHandler(BaseQrCodeActivity activity, Hashtable<DecodeHintType, Object> hints) {
        // One reader is built with the hints and reused for every frame; it is reset after each
        // decode.
        reader = new MultiFormatReader();
        reader.setHints(hints);
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == R.id.decode) {
            byte[] data = (byte[]) message.obj;
            int width = message.arg1;
            int height = message.arg2;
            // Only the first width*height bytes (the luminance plane) are rotated. The rest of the
            // buffer stays zero. Pixel (x,y) moves to row x, column height-1-y of an image height
            // pixels wide. With width 4 and height 2, (0,0) lands at index 1 and (3,1) at index 6.
            // That is why the sources below are built with height, width.
            byte[] rotatedData = new byte[data.length];
            // 顺时针旋转
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++)
                    rotatedData[x * height + height - y - 1] = data[x + y * width];
            }
            long start = System.currentTimeMillis();
            Result rawResult = null;
            CameraManager manager = CameraManager.getInstance();
            // Lazily map the on-screen framing rect into rotated preview coordinates
            if (manager.framingRectInPreview == null) {
                Rect rect = new Rect(manager.getFramingRect());
                Point previewResolution = manager.configManager.previewResolution;
                Point screenResolution = manager.configManager.screenResolution;
                rect.left = rect.left * previewResolution.y / screenResolution.x;
                rect.right = rect.right * previewResolution.y / screenResolution.x;
                rect.top = rect.top * previewResolution.x / screenResolution.y;
                rect.bottom = rect.bottom * previewResolution.x / screenResolution.y;
                manager.framingRectInPreview = rect;
            }
            Rect framingRect = manager.framingRectInPreview;
            int previewFormat = manager.configManager.previewFormat;
            String previewFormatString = manager.configManager.previewFormatString;
            PlanarYUVLuminanceSource source;
            // 16 and 17 are the NV16 / NV21 preview formats
            if (previewFormat != 16 && previewFormat != 17) {
                if (!"yuv420p".equals(previewFormatString)) {
                    throw new IllegalArgumentException("Unsupported picture format: " + previewFormat + "/" + previewFormatString);
                }
                source = new PlanarYUVLuminanceSource(rotatedData, height, width, framingRect.left, framingRect.top, framingRect.width(), framingRect.height(), false);
            } else {
                source = new PlanarYUVLuminanceSource(rotatedData, height, width, framingRect.left, framingRect.top, framingRect.width(), framingRect.height(), false);
            }
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                // A ReaderException means no code was found in this frame, and the frame is
                // reported as a failure.
                rawResult = reader.decodeWithState(bitmap);

            } catch (ReaderException re) {
                // continue
            } finally {
                reader.reset();
            }
            if (rawResult != null) {
                long end = System.currentTimeMillis();
                LogUtil.printDebug(TAG, "Found barcode (" + (end - start) + " ms):\n" + rawResult.toString());
                Message successMessage = Message.obtain(activity.getCaptureHandler(), R.id.decode_succeeded, rawResult);
                Bundle bundle = new Bundle();
                // The thumbnail is rendered from the cropped luminance region, not the full frame.
                bundle.putParcelable("barcode_bitmap", Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
                successMessage.setData(bundle);
                successMessage.sendToTarget();
            } else {
                Message.obtain(activity.getCaptureHandler(), R.id.decode_failed).sendToTarget();
            }
        } else if (message.what == R.id.quit) {
            // handleMessage runs on the decode thread, so this stops that thread's loop.
            Looper.myLooper().quit();
        }
    }

}
