/*
 * Runs barcode scanning on the main looper, while decoding happens on a separate thread with its
 * own looper. The constructor builds the decode hints, starts that thread and the camera preview,
 * and sends the first frame to the decode thread's handler. Results come back here as messages. A
 * decoded code goes to the activity; a failure or restart requests one more frame.
 * quitSynchronously ends the loop; any message that arrives after it is ignored.
 */
package com.hikvision.hikconnect.scancode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.hikvision.hikconnect.scancode.activity.BaseQrCodeActivity;
import com.zijunlin.Zxing.Demo.camera.CameraManager;

import org.greenrobot.eventbus.EventBus;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Drives live scanning for a scanner screen: runs a decode thread, feeds it one camera frame at a
 * time and hands each decoded code to the screen; a frame that does not decode asks for the next.
 */
public final class CaptureActivityHandler extends Handler {

    private final BaseQrCodeActivity activity;
    private final DecodeThread decodeThread;
    private boolean running;

    public CaptureActivityHandler(BaseQrCodeActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        Vector<BarcodeFormat> formats = decodeFormats;
        // Null or empty formats mean QR codes only; an empty Vector becomes [QR_CODE].
        if (formats == null || formats.isEmpty()) {
            formats = new Vector<>();
            formats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        // Without a character set, the hint is left out and ZXing picks the encoding itself.
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        decodeThread = new DecodeThread(activity, hints);
        // Started before any frame is requested; getHandler blocks until the thread has made its
        // handler.
        decodeThread.start();
        running = true;
        CameraManager manager = CameraManager.getInstance();
        EventBus.getDefault().post(manager.surfaceSizeEvent());
        manager.startPreview();
        // The frame goes to the decode thread's handler as a decode message.
        manager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
    }

    @Override
    public void handleMessage(Message message) {
        // Once quitSynchronously has run, late results are dropped, so nothing reaches a closed
        // screen.
        if (!running) {
            return;
        }
        if (message.what == R.id.decode_succeeded) {
            activity.onScanResult((Result) message.obj);
        } else if (message.what == R.id.decode_failed) {
            // A frame that did not decode asks the camera for one new frame to decode.
            CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        } else if (message.what == R.id.restart_preview) {
            CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    /** Stops the preview and the decode thread and waits for the thread to end. */
    public void quitSynchronously() {
        // Cleared first, so results handled from here on are ignored.
        running = false;
        CameraManager.getInstance().stopPreview();
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            // Waits at most 500 ms for the thread to end, then goes on either way.
            decodeThread.join(500);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the caller can still see it.
            Thread.currentThread().interrupt();
        }
        // Results already queued on this handler are removed so they are not delivered later.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    /** The thread whose looper runs the DecodeHandler. */
    private static final class DecodeThread extends Thread {
        private final BaseQrCodeActivity activity;
        private final Hashtable<DecodeHintType, Object> hints;
        /**
         * Opened once the handler exists; getHandler waits on it.
         */
        private final CountDownLatch ready = new CountDownLatch(1);
        private Handler handler;

        DecodeThread(BaseQrCodeActivity activity, Hashtable<DecodeHintType, Object> hints) {
            this.activity = activity;
            this.hints = hints;
        }

        Handler getHandler() {
            try {
                ready.await();
            } catch (InterruptedException e) {
                // If the wait is interrupted, the handler returned may still be null.
                Thread.currentThread().interrupt();
            }
            return handler;
        }

        @Override
        public void run() {
            // The looper must exist before the handler is built on this thread, because a Handler
            // needs a looper.
            Looper.prepare();
            handler = new DecodeHandler(activity, hints);
            // Counted down before loop(), which does not return while the thread runs its
            // messages.
            ready.countDown();
            Looper.loop();
        }
    }
}
