// Stand-in for GPUImage 1.x GPUImageExposureFilter: multiplies by 2^exposure (-10..10, 0 = unchanged) on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExposureFilter extends GPUImageFilter {
    private float exposure;

    public GPUImageExposureFilter() {
        this(0f);
    }

    public GPUImageExposureFilter(float exposure) {
        this.exposure = exposure;
    }

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }

    @Override
    int[] apply(int[] px, int w, int h) {
        float k = (float) Math.pow(2, exposure);
        return matrix(px, k, 0, 0, 0, 0, k, 0, 0, 0, 0, k, 0);
    }
}
