// Stand-in for GPUImage 1.x GPUImageWhiteBalanceFilter: warms above / cools below 5000 K, tint shifts green-magenta, on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    private float temperature, tint;

    public GPUImageWhiteBalanceFilter() {
        this(5000f, 0f);
    }

    public GPUImageWhiteBalanceFilter(float temperature, float tint) {
        this.temperature = temperature;
        this.tint = tint;
    }

    /** Colour temperature in kelvin, about 2000..8000; 5000 leaves the colours unchanged. */
    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    /** -200..200, 0 unchanged; positive values take away green. */
    public void setTint(float tint) {
        this.tint = tint;
    }

    @Override
    int[] apply(int[] px, int w, int h) {
        float t = (temperature - 5000) / 3000 * 0.3f, g = 1 - tint / 800;
        return matrix(px, 1 + t, 0, 0, 0, 0, g, 0, 0, 0, 0, 1 - t, 0);
    }
}
