// Stands in for com.zijunlin.Zxing.Demo.camera.CameraManager of the ZXing "Demo" scanner sources
// (no registry serves them): opens the back camera (android.hardware.Camera) on the preview
// surface, hands single preview frames to a decode handler, works out the framing rectangle and
// switches the torch.
package com.zijunlin.Zxing.Demo.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

@SuppressWarnings("deprecation")
public final class CameraManager {

    private static CameraManager instance;
    private static int framHeight;

    private final Context context;
    /** Sizes and format of the open camera. */
    public final CameraConfigurationManager configManager = new CameraConfigurationManager();
    /** The framing rectangle in preview-frame coordinates, worked out by the decoder on first use. */
    public Rect framingRectInPreview;

    private Camera camera;
    private boolean previewing;
    private Handler previewHandler;
    private int previewMessage;

    private CameraManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraManager(context);
        }
    }

    public static CameraManager getInstance() {
        return instance;
    }

    /** Height of the area the scanner screen shows above its controls; bounds the framing rect. */
    public static void setFramHeight(int height) {
        framHeight = height;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            configManager.screenResolution = new Point(dm.widthPixels, dm.heightPixels);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            if (size != null) {
                configManager.previewResolution = new Point(size.width, size.height);
            }
            configManager.previewFormat = parameters.getPreviewFormat();
            configManager.previewFormatString = parameters.get("preview-format");
            framingRectInPreview = null;
        }
        startPreview();
    }

    /**
     * The size the preview surface should take to show the open camera's frames undistorted
     * (portrait: full screen width), for posting as an event.
     */
    public ResetSurfaceSizeEvent surfaceSizeEvent() {
        Point screen = configManager.screenResolution;
        Point preview = configManager.previewResolution;
        int height = preview.y == 0 ? screen.y : screen.x * preview.x / preview.y;
        return new ResetSurfaceSizeEvent(screen.x, height);
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
        previewHandler = null;
    }

    /** Sends the next preview frame to handler as message what (obj = data, arg1/arg2 = size). */
    public void requestPreviewFrame(Handler handler, int what) {
        previewHandler = handler;
        previewMessage = what;
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback((data, cam) -> {
                Handler target = previewHandler;
                if (target != null) {
                    Point p = configManager.previewResolution;
                    target.obtainMessage(previewMessage, p.x, p.y, data).sendToTarget();
                }
            });
        }
    }

    /** Starts the preview again and asks for a frame for the last decode handler. */
    public void restartPreviewAndDecode() {
        Handler handler = previewHandler;
        startPreview();
        if (handler != null) {
            requestPreviewFrame(handler, previewMessage);
        }
    }

    /** The square on screen (screen coordinates) in which codes are read. */
    public Rect getFramingRect() {
        Point screen = configManager.screenResolution;
        int height = framHeight > 0 ? Math.min(framHeight, screen.y) : screen.y;
        int side = Math.min(screen.x, height) * 3 / 4;
        int left = (screen.x - side) / 2;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    public void surfaceCreated(SurfaceHolder holder) {
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void openLight() {
        setTorch(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void offLight() {
        setTorch(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setTorch(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}
