// Stand-in for GPUImage 1.x GPUImageFilter: without OpenGL on the host, filters work on the CPU over ARGB pixels.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageFilter {

    /** Filters w*h ARGB pixels (row by row) and returns them; the plain filter passes them on. */
    int[] apply(int[] px, int w, int h) {
        return px;
    }

    Bitmap filter(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(apply(px, w, h), 0, w, 0, 0, w, h);
        return out;
    }

    /** Applies a colour matrix of three rows {r, g, b, offset}, the offset in 0..255. */
    static int[] matrix(int[] px, float... m) {
        for (int i = 0; i < px.length; i++) {
            int c = px[i], r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255;
            px[i] = argb(c, m[0] * r + m[1] * g + m[2] * b + m[3], m[4] * r + m[5] * g + m[6] * b + m[7],
                    m[8] * r + m[9] * g + m[10] * b + m[11]);
        }
        return px;
    }

    /** The colour with the alpha of c and the given channels, each clamped to 0..255. */
    static int argb(int c, float r, float g, float b) {
        return c & 0xFF000000 | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
    }
}
