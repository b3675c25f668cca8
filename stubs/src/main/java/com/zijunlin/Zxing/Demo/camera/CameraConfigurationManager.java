// Stands in for the camera configuration part of the ZXing "Demo" scanner sources
// (com.zijunlin.Zxing.Demo.camera, no registry serves them): the screen and preview sizes and the
// preview format of the open camera, as CameraManager worked them out.
package com.zijunlin.Zxing.Demo.camera;

import android.graphics.Point;

public class CameraConfigurationManager {
    /** Size of the screen in pixels (x = width). */
    public Point screenResolution = new Point();
    /** Size of the camera preview frames (x = width, in the camera's landscape orientation). */
    public Point previewResolution = new Point();
    /** android.graphics.ImageFormat of the preview frames. */
    public int previewFormat;
    /** The camera's "preview-format" parameter, e.g. "yuv420sp". */
    public String previewFormatString;
}
