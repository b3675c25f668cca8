/*
 * Scans by passing messages between two loopers: this handler on the main looper and a
 * DecodeThread running its own looper. The constructor builds the decode hints, starts the thread
 * and the preview, and asks CameraManager for a preview frame sent to the decode handler as
 * DECODE. The decode thread rotates the frame, crops it to the framing square and decodes it, then
 * posts DECODE_SUCCEEDED or DECODE_FAILED back here. Each failure asks for one more frame, so
 * scanning continues until a code is found or quitSynchronously clears running and ends the decode
 * looper.
 */
package com.hikvision.hikconnect.axiom2.add.qrcode;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.add.qrcode.activity.BaseQrCodeActivity;
import com.zijunlin.Zxing.Demo.camera.CameraManager;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the scanner of the QR code screen: starts the camera preview, hands each preview frame to a
 * decode thread and reports a decoded code to the activity (onQrCodeDecoded) on the main thread.
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * DECODE and QUIT go to the decode thread's handler; DECODE_SUCCEEDED and DECODE_FAILED come
     * back to this one.
     */
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;
    private static final int QUIT = 4;

    private final BaseQrCodeActivity activity;
    private final DecodeThread decodeThread;
    /**
     * Cleared by quitSynchronously; after that handleMessage ignores every message, so a result
     * that arrives late never reaches the activity.
     */
    private boolean running;

    public CaptureActivityHandler(BaseQrCodeActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        // Bound to the main looper, so onQrCodeDecoded and the frame requests run on the UI thread
        // whichever thread builds the handler.
        super(Looper.getMainLooper());
        this.activity = activity;
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        Vector<BarcodeFormat> formats = decodeFormats;
        // Null or empty formats fall back to QR codes only.
        if (formats == null || formats.isEmpty()) {
            formats = new Vector<>();
            formats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        decodeThread = new DecodeThread(this, hints);
        decodeThread.start();
        running = true;
        CameraManager manager = CameraManager.getInstance();
        manager.startPreview();
        // getHandler waits until the decode thread has created its handler, so the first frame
        // request has a target.
        manager.requestPreviewFrame(decodeThread.getHandler(), DECODE);
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == DECODE_SUCCEEDED) {
            activity.onQrCodeDecoded((Result) message.obj);
        } else if (message.what == DECODE_FAILED || message.what == R.id.restart_preview) {
            // A failed frame or a restart asks for the next preview frame; a success asks for
            // none, so scanning stops after the first code.
            CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), DECODE);
        }
    }

    /** Stops the preview and the decode thread and waits for the thread to end. */
    public void quitSynchronously() {
        running = false;
        CameraManager.getInstance().stopPreview();
        // The preview stops first so no new frame is requested; QUIT then ends the decode looper
        // after any DECODE already queued ahead of it.
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
        try {
            // Waits at most 500 ms, so the thread may still be running when this returns.
            decodeThread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops results the decode thread posted before it quit.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    /** The thread whose looper decodes preview frames. */
    private static final class DecodeThread extends Thread {
        private final CaptureActivityHandler target;
        private final Hashtable<DecodeHintType, Object> hints;
        /**
         * Opened in run once handler is set; handler is assigned on the decode thread, so other
         * threads wait on this before reading it.
         */
        private final java.util.concurrent.CountDownLatch ready = new java.util.concurrent.CountDownLatch(1);
        private Handler handler;

        DecodeThread(CaptureActivityHandler target, Hashtable<DecodeHintType, Object> hints) {
            this.target = target;
            this.hints = hints;
        }

        Handler getHandler() {
            try {
                ready.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return handler;
        }

        @Override
        public void run() {
            Looper.prepare();
            final MultiFormatReader reader = new MultiFormatReader();
            reader.setHints(hints);
            handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    if (message.what == QUIT) {
                        Looper.myLooper().quit();
                    } else if (message.what == DECODE) {
                        decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
                    }
                }
            };
            ready.countDown();
            Looper.loop();
        }

        /** Reads the framing square of one preview frame (the preview is turned 90 degrees). */
        private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
            Result result = null;
            if (data != null && width > 0 && height > 0) {
                byte[] rotated = new byte[data.length];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        // Rotates the Y plane 90 degrees clockwise: pixel (x, y) moves to row x,
                        // column height-1-y. With width 4 and height 2, (0,0) lands at index 1 and
                        // (3,1) at 3*2+2-1-1 = 6; bytes past width*height stay zero.
                        rotated[x * height + height - y - 1] = data[x + y * width];
                    }
                }
                // After the rotation the frame is height wide and width tall.
                int w = height;
                int h = width;
                Rect rect = framingRectInPreview(w, h);
                try {
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, w, h,
                            rect.left, rect.top, rect.width(), rect.height(), false);
                    // The reader keeps the hints set once in run; reset in finally clears its
                    // state before the next frame.
                    result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (ReaderException | IllegalArgumentException e) {
                    // A frame with no code, or a crop that falls outside the frame, counts as a
                    // failure.
                    result = null;
                } finally {
                    reader.reset();
                }
            }
            if (result != null) {
                Message.obtain(target, DECODE_SUCCEEDED, result).sendToTarget();
            } else {
                Message.obtain(target, DECODE_FAILED).sendToTarget();
            }
        }

        /** The screen's framing square scaled to the (rotated) preview size. */
        private Rect framingRectInPreview(int previewWidth, int previewHeight) {
            CameraManager manager = CameraManager.getInstance();
            Rect rect = new Rect(manager.getFramingRect());
            Point screen = manager.configManager.screenResolution;
            if (screen == null || screen.x == 0 || screen.y == 0) {
                // With no screen size to scale by, the whole frame is searched.
                return new Rect(0, 0, previewWidth, previewHeight);
            }
            // Integer scaling from screen to preview pixels: left 270 on a 1080-wide screen with a
            // 720-wide preview gives 270*720/1080 = 180; right and bottom are clamped to the
            // preview edge.
            rect.left = rect.left * previewWidth / screen.x;
            rect.right = Math.min(previewWidth, rect.right * previewWidth / screen.x);
            rect.top = rect.top * previewHeight / screen.y;
            rect.bottom = Math.min(previewHeight, rect.bottom * previewHeight / screen.y);
            return rect;
        }
    }
}
