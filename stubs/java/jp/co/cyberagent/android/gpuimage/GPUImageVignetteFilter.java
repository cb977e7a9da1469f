// Stand-in for GPUImage 1.x GPUImageVignetteFilter: fades towards a colour from distance start to end (in image fractions) around a centre, on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {
    private final PointF center;
    private final float[] color;
    private float start, end;

    public GPUImageVignetteFilter() {
        this(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.3f, 0.75f);
    }

    /** center in 0..1 image fractions, color as {r, g, b} in 0..1. */
    public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
        this.center = center;
        this.color = color;
        this.start = start;
        this.end = end;
    }

    public void setVignetteStart(float start) {
        this.start = start;
    }

    public void setVignetteEnd(float end) {
        this.end = end;
    }

    @Override
    int[] apply(int[] px, int w, int h) {
        float cr = color[0] * 255, cg = color[1] * 255, cb = color[2] * 255;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x, c = px[i];
                float dist = (float) Math.hypot((x + 0.5f) / w - center.x, (y + 0.5f) / h - center.y);
                float t = Math.max(0, Math.min(1, (dist - start) / (end - start)));
                t = t * t * (3 - 2 * t);
                px[i] = argb(c, (c >> 16 & 255) * (1 - t) + cr * t, (c >> 8 & 255) * (1 - t) + cg * t, (c & 255) * (1 - t) + cb * t);
            }
        }
        return px;
    }
}
