/*
 * Stand-in for GPUImage's GPUImageMonochromeFilter (see GPUImageFilter): a monochrome tint that
 * nothing renders here.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageMonochromeFilter extends GPUImageFilter {

    public GPUImageMonochromeFilter() {
        super(null, null);
    }
}
