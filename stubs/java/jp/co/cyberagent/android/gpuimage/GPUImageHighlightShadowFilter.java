// Stand-in for GPUImage 1.x GPUImageHighlightShadowFilter: lightens shadows (0..1, 0 = unchanged) and darkens highlights (1..0, 1 = unchanged) on the CPU.
package jp.co.cyberagent.android.gpuimage;

/**
 * Unlike GPUImage, whose shader scales each channel by a power-curve luminance ratio, this stub
 * adds one quadratic offset to all three channels.
 */
public class GPUImageHighlightShadowFilter extends GPUImageFilter {
    private float shadows, highlights;

    public GPUImageHighlightShadowFilter() {
        this(0f, 1f);
    }

    public GPUImageHighlightShadowFilter(float shadows, float highlights) {
        this.shadows = shadows;
        this.highlights = highlights;
    }

    public void setShadows(float shadows) {
        this.shadows = shadows;
    }

    public void setHighlights(float highlights) {
        this.highlights = highlights;
    }

    @Override
    int[] apply(int[] px, int w, int h) {
        for (int i = 0; i < px.length; i++) {
            int c = px[i], r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255;
            float l = (0.2125f * r + 0.7154f * g + 0.0721f * b) / 255;
            float d = 127.5f * (shadows * (1 - l) * (1 - l) - (1 - highlights) * l * l);
            px[i] = argb(c, r + d, g + d, b + d);
        }
        return px;
    }
}
