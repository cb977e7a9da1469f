// Stand-in for GPUImage 1.x GPUImageBrightnessFilter: adds brightness (-1..1, 0 = unchanged) on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness;

    public GPUImageBrightnessFilter() {
        this(0f);
    }

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    int[] apply(int[] px, int w, int h) {
        float o = brightness * 255;
        return matrix(px, 1, 0, 0, o, 0, 1, 0, o, 0, 0, 1, o);
    }
}
