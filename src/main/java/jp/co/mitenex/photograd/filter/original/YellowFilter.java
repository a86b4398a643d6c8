/*
 * Turns each pixel gray, then tints it through a three-row curve texture, and blends the result
 * with the input by the pixel's alpha.
 */
package jp.co.mitenex.photograd.filter.original;

import android.content.Context;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.filter.DrawableBasedFilter;

/**
 * オリジナルフィルター（黄味掛かり画像）
 */
public class YellowFilter extends DrawableBasedFilter {

    /**
     * The gray weights 0.3, 0.6 and 0.1 sum to 1, so pure red gives 0.3 and white stays 1. All
     * three channels then look up the same gray value, so any color comes only from the map's red,
     * green and blue rows at y = 1/6, 1/2 and 5/6.
     */
    public static final String YELLOW_FRAGMENT_SHADER = "precision lowp float;" +
            "varying highp vec2 textureCoordinate;" +
            "uniform sampler2D inputImageTexture;" +
            "uniform sampler2D map;" +
            "vec4 filter(vec4 color) {" +
            "    vec3 texel = color.rgb;" +
            "    float gray = dot(vec3(0.3, 0.6, 0.1), texel);" +
            "    texel = vec3(gray);" +
            "    texel = vec3(" +
            "        texture2D(map, vec2(texel.r, .16666)).r," +
            "        texture2D(map, vec2(texel.g, .5)).g," +
            "        texture2D(map, vec2(texel.b, .83333)).b);" +
            "    return vec4(texel, color.a);" +
            "}" +
            "void main() {" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);" +
            "    gl_FragColor = mix(color, filter(color), color.a);" +
            "}";

    public YellowFilter(Context context) {
        super(context, YELLOW_FRAGMENT_SHADER);
    }

    @Override
    protected void onLoadDrawables() {
        super.onLoadDrawables();

        // The name matches the map sampler in YELLOW_FRAGMENT_SHADER.
        loadDrawable("map", R.drawable.filter_yellow_map);
    }

}
