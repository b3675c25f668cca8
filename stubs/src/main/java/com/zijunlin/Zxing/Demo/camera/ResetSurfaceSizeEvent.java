// Stands in for com.zijunlin.Zxing.Demo.camera.ResetSurfaceSizeEvent of the ZXing "Demo" scanner
// sources (no registry serves them): posted on EventBus by CameraManager once the camera's preview
// size is known, so the screen can size its preview surface to it.
package com.zijunlin.Zxing.Demo.camera;

public class ResetSurfaceSizeEvent {
    public final int width;
    public final int height;

    public ResetSurfaceSizeEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
