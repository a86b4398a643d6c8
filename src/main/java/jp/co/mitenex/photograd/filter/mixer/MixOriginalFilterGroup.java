/*
 * A filter group that, before drawing, gives its own input texture to every MixOriginalFilter
 * member, so each can read the image as it entered the group.
 */
package jp.co.mitenex.photograd.filter.mixer;

import java.nio.FloatBuffer;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

/**
 * 元画像とのブレンド用フィルタをグループ化したもの
 */
public class MixOriginalFilterGroup extends GPUImageFilterGroup {

    public MixOriginalFilterGroup(final List<GPUImageFilter> filters) {
        super(filters);
    }

    @Override
    public void onDraw(final int textureId,
            final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {

        // 元画像を設定する
        for (GPUImageFilter filter : getFilters()) {
            if (filter instanceof MixOriginalFilter) {
                ((MixOriginalFilter) filter).setOriginalTexture(textureId);
            }
        }

        // This runs after the loop so that members already hold the texture when the group draws
        // them.
        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }
}
