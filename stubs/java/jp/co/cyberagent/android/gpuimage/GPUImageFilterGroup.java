// Stand-in for GPUImage 1.x GPUImageFilterGroup: runs its filters one after another on the CPU.
package jp.co.cyberagent.android.gpuimage;

import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters;

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        this.filters = filters;
    }

    @Override
    int[] apply(int[] px, int w, int h) {
        for (GPUImageFilter f : filters) px = f.apply(px, w, h);
        return px;
    }
}
