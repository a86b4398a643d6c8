/*
 * Stand-in for GPUImage's OpenGlUtils (see GPUImageFilter): there is no GL context to upload a
 * texture to, so the id handed in comes back (-1 stays "no texture").
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class OpenGlUtils {

    public static int loadTexture(Bitmap img, int usedTexId, boolean recycle) {
        if (recycle && img != null) {
            img.recycle();
        }
        return usedTexId;
    }
}
