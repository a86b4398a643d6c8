/*
 * Recolours an image on the GPU by passing each channel through a lookup image. onLoadDrawables
 * supplies that image under the name map, and the fragment shader reads it for every pixel, then
 * blends the result into the source pixel by the pixel's alpha.
 */
package jp.co.mitenex.photograd.filter.penpic;

import android.content.Context;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.filter.DrawableBasedFilter;

public class CrossProcessFilter extends DrawableBasedFilter {
    public CrossProcessFilter(Context context) {
        super(context, CROSS_PROCESS_FRAGMENT_SHADER);
    }

    @Override
    protected void onLoadDrawables() {
        super.onLoadDrawables();

        loadDrawable("map", R.drawable.filter_cross_process_map);
    }

    /**
     * Each channel value picks the x position, and y values 0.16666, 0.5 and 0.83333 are the
     * centres of the first, middle and last thirds of the map. A red value of 0.25, for example,
     * reads the red of the map at (0.25, 0.16666).
     */
    public static final String CROSS_PROCESS_FRAGMENT_SHADER = ""
        + "precision lowp float;"
        + "varying highp vec2 textureCoordinate;"
        + "uniform sampler2D inputImageTexture;"
        + "uniform sampler2D map;"
        + "vec4 filter(vec4 color) {"
        + "    vec3 texel = color.rgb;"

        // Map each channel through its row of the lookup texture
        + "    texel = vec3("
        + "        texture2D(map, vec2(texel.r, .16666)).r,"
        + "        texture2D(map, vec2(texel.g, .5)).g,"
        + "        texture2D(map, vec2(texel.b, .83333)).b);"

        + "    return vec4(texel, color.a);"
        + "}"

        + "void main() {"
        + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);"
        + "    gl_FragColor = mix(color, filter(color), color.a);"
        + "}"
    ;
}
