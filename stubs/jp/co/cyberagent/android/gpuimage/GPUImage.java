/*
 * Stand-in for GPUImage's GPUImage (see GPUImageFilter): applying a filter runs the filter's own
 * init, draw and destroy hooks, so the app's filter code runs and loads its textures, and returns
 * a copy of the input's pixels unchanged, since no renderer is rebuilt.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GPUImage {

    private static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEXTURE = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private GPUImageFilter mFilter;

    public GPUImage(Context context) {
        mFilter = new GPUImageFilter(null, null);
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
    }

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        mFilter.onInit();
        mFilter.onDraw(-1, buffer(CUBE), buffer(TEXTURE));
        mFilter.onDestroy();
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
