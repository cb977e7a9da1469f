// Stand-in for GPUImage 1.x GPUImageContrastFilter: scales around mid grey (0..4, 1 = unchanged) on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast;

    public GPUImageContrastFilter() {
        this(1f);
    }

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    int[] apply(int[] px, int w, int h) {
        float c = contrast, o = 127.5f * (1 - c);
        return matrix(px, c, 0, 0, o, 0, c, 0, o, 0, 0, c, o);
    }
}
