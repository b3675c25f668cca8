// Stand-in for BlurKit of the open-source library blurkit-android (io.alterac.blurkit), which no registry
// serves in a usable form. The library blurs with RenderScript; this one blurs the pixels in plain Java
// (a box blur run three times, close to a Gaussian blur).
package io.alterac.blurkit;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurKit {

    private static BlurKit instance;

    /** Sets the library up once (the application calls it at start); BlurLayout needs it. */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new BlurKit();
        }
    }

    public static synchronized BlurKit getInstance() {
        if (instance == null) {
            throw new IllegalStateException("BlurKit is not initialized: call BlurKit.init(context) first");
        }
        return instance;
    }

    /** Blurs {@code src} in place with the given radius (pixels) and returns it. */
    public Bitmap blur(Bitmap src, int radius) {
        int w = src.getWidth();
        int h = src.getHeight();
        if (radius < 1 || w == 0 || h == 0) {
            return src;
        }
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, radius, true);
            boxBlur(tmp, pixels, w, h, radius, false);
        }
        src.setPixels(pixels, 0, w, 0, 0, w, h);
        return src;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = in[horizontal ? line * w + k : k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[horizontal ? line * w + i : i * w + line] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
