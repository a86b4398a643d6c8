/*
 * Recolors the image through a single curve texture. Each channel's value picks a column, and red,
 * green and blue read separate rows at y = 1/6, 1/2 and 5/6.
 */
package jp.co.mitenex.photograd.filter.original;

import android.content.Context;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.filter.DrawableBasedFilter;

/**
 * オリジナルフィルター（青掛かり画像）
 */
public class BluishFilter extends DrawableBasedFilter {

    /**
     * main blends by the pixel's alpha: alpha 0 keeps the input color, alpha 1 takes the filtered
     * color, and filter itself leaves alpha unchanged.
     */
    public static final String BLUISH_FRAGMENT_SHADER = "precision lowp float;" +
            "varying highp vec2 textureCoordinate;" +
            "uniform sampler2D inputImageTexture;" +
            "uniform sampler2D map;" +
            "vec4 filter(vec4 color) {" +
            "    vec3 texel = color.rgb;" +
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

    public BluishFilter(Context context) {
        super(context, BLUISH_FRAGMENT_SHADER);
    }

    @Override
    protected void onLoadDrawables() {
        super.onLoadDrawables();

        // The name matches the map sampler declared in BLUISH_FRAGMENT_SHADER.
        loadDrawable("map", R.drawable.filter_bluish_map);
    }

}
