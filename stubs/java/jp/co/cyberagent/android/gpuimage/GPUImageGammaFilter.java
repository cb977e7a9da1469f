// Stand-in for GPUImage 1.x GPUImageGammaFilter: raises each channel to the power gamma (0..3, 1 = unchanged) on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGammaFilter extends GPUImageFilter {
    private float gamma;

    public GPUImageGammaFilter() {
        this(1f);
    }

    public GPUImageGammaFilter(float gamma) {
        this.gamma = gamma;
    }

    public void setGamma(float gamma) {
        this.gamma = gamma;
    }

    @Override
    int[] apply(int[] px, int w, int h) {
        float[] t = new float[256];
        for (int v = 0; v < 256; v++) t[v] = (float) (255 * Math.pow(v / 255.0, gamma));
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = argb(c, t[c >> 16 & 255], t[c >> 8 & 255], t[c & 255]);
        }
        return px;
    }
}
