// Stand-in for GPUImage 1.x GPUImageSaturationFilter: mixes with the luminance grey (0..2, 1 = unchanged) on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {
    private float saturation;

    public GPUImageSaturationFilter() {
        this(1f);
    }

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    int[] apply(int[] px, int w, int h) {
        return saturate(px, saturation);
    }

    /** Saturation s of the pixels; 0 gives grey of the same luminance. */
    static int[] saturate(int[] px, float s) {
        float r = 0.2125f * (1 - s), g = 0.7154f * (1 - s), b = 0.0721f * (1 - s);
        return matrix(px, r + s, g, b, 0, r, g + s, b, 0, r, g, b + s, 0);
    }
}
