/*
 * Converts an Android Bitmap into the one-byte-per-pixel greyscale array that ZXing decodes. The
 * whole conversion runs once in the constructor, and rows and the matrix are then served from that
 * array.
 */
package com.elvoro.iVMS.ui.control.devices.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public final class RGBLuminanceSource extends LuminanceSource {

    private final byte[] luminances;

    public RGBLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        luminances = new byte[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                int pixel = pixels[offset + x];
                // Pixels are packed ARGB ints; alpha is ignored.
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                // Grey pixels are copied as-is, which skips the weighted average.
                if (r == g && g == b) {
                    // Casting to byte turns values above 127 negative; ZXing reads these bytes as
                    // unsigned.
                    luminances[offset + x] = (byte) r;
                } else {
                    // Green is counted twice, so this is (r + 2g + b) / 4; for r=200, g=100, b=40
                    // that is 440 >> 2 = 110.
                    luminances[offset + x] = (byte) ((r + g + g + b) >> 2);
                }
            }
        }
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        // The caller's buffer is reused when it is large enough; otherwise a new array of exactly
        // the width is made.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        System.arraycopy(luminances, y * width, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        // Returns the internal array itself, so callers must not change it.
        return luminances;
    }

}
