/*
 * Stand-in for GPUImage's GPUImageFilterGroup (see GPUImageFilter): runs the hooks of each filter
 * of the group in order.
 */
package jp.co.cyberagent.android.gpuimage;

import java.nio.FloatBuffer;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {

    private final List<GPUImageFilter> mFilters;

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        super(null, null);
        mFilters = filters;
    }

    public List<GPUImageFilter> getFilters() {
        return mFilters;
    }

    @Override
    public void onInit() {
        super.onInit();
        for (GPUImageFilter filter : mFilters) {
            filter.onInit();
        }
    }

    /**
     * Unlike GPUImage's group, which draws each filter into a framebuffer and passes its output
     * texture on to the next filter, this stub gives every filter the same textureId and buffers
     * and draws nothing.
     */
    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        for (GPUImageFilter filter : mFilters) {
            filter.onDraw(textureId, cubeBuffer, textureBuffer);
        }
    }

    @Override
    public void onDestroy() {
        for (GPUImageFilter filter : mFilters) {
            filter.onDestroy();
        }
        super.onDestroy();
    }
}
