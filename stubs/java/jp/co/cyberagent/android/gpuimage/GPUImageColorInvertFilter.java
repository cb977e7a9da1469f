// Stand-in for GPUImage 1.x GPUImageColorInvertFilter: negative colours on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorInvertFilter extends GPUImageFilter {
    @Override
    int[] apply(int[] px, int w, int h) {
        return matrix(px, -1, 0, 0, 255, 0, -1, 0, 255, 0, 0, -1, 255);
    }
}
