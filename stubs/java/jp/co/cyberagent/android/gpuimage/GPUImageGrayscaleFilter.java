// Stand-in for GPUImage 1.x GPUImageGrayscaleFilter: luminance grey on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {
    @Override
    int[] apply(int[] px, int w, int h) {
        return GPUImageSaturationFilter.saturate(px, 0);
    }
}
