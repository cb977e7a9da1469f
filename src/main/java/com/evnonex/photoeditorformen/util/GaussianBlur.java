package com.evnonex.photoeditorformen.util;

import android.graphics.Bitmap;

/**
 * Blurs a picture with three box blurs in a row, which come close to a Gaussian blur.
 */
public class GaussianBlur {

    /**
     * Returns a blurred ARGB copy of sentBitmap; a radius below 1 gives an unblurred copy.
     */
    public static Bitmap fastblur(Bitmap sentBitmap, int radius) {
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h], rows = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            box(pixels, rows, w, h, radius, 1, w);
            box(rows, pixels, h, w, radius, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages every pixel of each line over 2 * radius + 1 pixels of that line (the ends
     * repeated). A line has n pixels step apart; lines start stride apart.
     */
    private static void box(int[] in, int[] out, int n, int lines, int radius, int step, int stride) {
        int div = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * stride;
            int[] sum = new int[4];
            for (int i = -radius; i <= radius; i++) {
                add(sum, in[base + Math.max(0, Math.min(n - 1, i)) * step], 1);
            }
            for (int i = 0; i < n; i++) {
                out[base + i * step] = sum[0] / div << 24 | sum[1] / div << 16 | sum[2] / div << 8 | sum[3] / div;
                add(sum, in[base + Math.min(n - 1, i + radius + 1) * step], 1);
                add(sum, in[base + Math.max(0, i - radius) * step], -1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * (color >> 16 & 255);
        sum[2] += sign * (color >> 8 & 255);
        sum[3] += sign * (color & 255);
    }
}
