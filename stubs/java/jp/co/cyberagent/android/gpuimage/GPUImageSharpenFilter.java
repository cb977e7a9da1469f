// Stand-in for GPUImage 1.x GPUImageSharpenFilter: a 3x3 convolution (-4..4, 0 = unchanged, below 0 softens) on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {
    private float sharpness;

    public GPUImageSharpenFilter() {
        this(0f);
    }

    public GPUImageSharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    int[] apply(int[] px, int w, int h) {
        // Centre weight 1 + 4s, the four neighbours -s each (edges repeat the border pixel).
        float s = sharpness, k = 1 + 4 * s;
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x, c = px[i];
                int u = px[i - (y > 0 ? w : 0)], d = px[i + (y < h - 1 ? w : 0)];
                int l = px[i - (x > 0 ? 1 : 0)], r = px[i + (x < w - 1 ? 1 : 0)];
                out[i] = argb(c, conv(c, u, d, l, r, 16, k, s), conv(c, u, d, l, r, 8, k, s), conv(c, u, d, l, r, 0, k, s));
            }
        }
        return out;
    }

    private static float conv(int c, int u, int d, int l, int r, int sh, float k, float s) {
        return k * (c >> sh & 255) - s * ((u >> sh & 255) + (d >> sh & 255) + (l >> sh & 255) + (r >> sh & 255));
    }
}
