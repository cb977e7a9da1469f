// Stand-in for GPUImage 1.x GPUImageSepiaFilter: sepia tone mixed in by intensity (0..1) on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {
    private float intensity;

    public GPUImageSepiaFilter() {
        this(1f);
    }

    public GPUImageSepiaFilter(float intensity) {
        this.intensity = intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    @Override
    int[] apply(int[] px, int w, int h) {
        float a = intensity, k = 1 - a;
        return matrix(px, 0.393f * a + k, 0.769f * a, 0.189f * a, 0, 0.349f * a, 0.686f * a + k, 0.168f * a, 0,
                0.272f * a, 0.534f * a, 0.131f * a + k, 0);
    }
}
