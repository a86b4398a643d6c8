package jp.co.mitenex.photograd.filter.instagram;

import android.content.Context;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.filter.DrawableBasedFilter;

/**
 * Passes each channel through two tone curves in a row. The screen image is used first and map
 * second, both sampled along their middle row, and the output is mixed with the original by alpha.
 */
public class Old1977Filter extends DrawableBasedFilter {

    /**
     * The screen texture serves here as a lookup curve, not as a blend layer. The order matters
     * because map is indexed by the output of screen. For example, red 0.2 first becomes screen's
     * red at (0.2, .5), say r1, and then map's red at (r1, .5). Swapping the two blocks gives a
     * different curve. lookup.x is reset before each sample.
     */
    public static final String OLD_1977_FRAGMENT_SHADER =
            "precision highp float;" +

                    "varying vec2 textureCoordinate;" +

                    "uniform sampler2D inputImageTexture;" +
                    "uniform sampler2D map;" +
                    "uniform sampler2D screen;" +

                    "vec4 filter(vec4 color) {" +
                    "    vec3 texel = color.rgb;" +

                    "    vec2 lookup;" +
                    "    lookup.y = .5;" +

                    "    lookup.x = texel.r;" +
                    "    texel.r = texture2D(screen, lookup).r;" +

                    "    lookup.x = texel.g;" +
                    "    texel.g = texture2D(screen, lookup).g;" +

                    "    lookup.x = texel.b;" +
                    "    texel.b = texture2D(screen, lookup).b;" +

                    "    lookup.x = texel.r;" +
                    "    texel.r = texture2D(map, lookup).r;" +

                    "    lookup.x = texel.g;" +
                    "    texel.g = texture2D(map, lookup).g;" +

                    "    lookup.x = texel.b;" +
                    "    texel.b = texture2D(map, lookup).b;" +

                    "    return vec4(texel, color.a);" +
                    "}" +
                    "void main() {" +
                    "    vec4 color = texture2D(inputImageTexture, textureCoordinate);" +
                    "    gl_FragColor = mix(color, filter(color), color.a);" +
                    "}";

    public Old1977Filter(Context context) {
        super(context, OLD_1977_FRAGMENT_SHADER);
    }

    @Override
    protected void onLoadDrawables() {
        super.onLoadDrawables();
        // Both names match sampler uniforms declared in the shader, so a rename must change both
        // places.
        loadDrawable("map", R.drawable.filter_1977_map);
        loadDrawable("screen", R.drawable.filter_1977_screen_30);
    }

}
