package com.hikvision.hikconnect.sdk.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Preparing photos for upload: reading their EXIF rotation, turning them upright, shrinking them
 * and encoding them as JPEG.
 */
public final class BitmapUtilPro {

    /** The largest size a picture is scaled to, as the short and the long side. */
    private static final float MAX_SHORT_SIDE = 480f;
    private static final float MAX_LONG_SIDE = 800f;

    private BitmapUtilPro() {
    }

    /**
     * The clockwise rotation in degrees (0, 90, 180 or 270) the photo's EXIF data asks for; 0 when
     * the file has none or can't be read.
     */
    public static int getExifOrientation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * The picture turned clockwise by the given degrees; the picture itself when there is nothing
     * to turn.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The picture shrunk, keeping its proportions, so that it fits in 480 x 800 (800 x 480 when
     * it is wider than high); a picture that already fits is returned as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float maxWidth = width > height ? MAX_LONG_SIDE : MAX_SHORT_SIDE;
        float maxHeight = width > height ? MAX_SHORT_SIDE : MAX_LONG_SIDE;
        float scale = Math.min(maxWidth / width, maxHeight / height);
        if (scale >= 1f) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * The picture as JPEG bytes at full quality; null when there is no picture.
     */
    public static byte[] toBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
