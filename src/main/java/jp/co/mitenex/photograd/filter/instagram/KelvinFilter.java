package jp.co.mitenex.photograd.filter.instagram;

import android.content.Context;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.filter.DrawableBasedFilter;

/**
 * Applies independent tone curves to red, green and blue. All three come from the middle row of
 * one map image, each channel reading its own colour component. The result is mixed with the
 * original by alpha.
 */
public class KelvinFilter extends DrawableBasedFilter {

    /**
     * The single lookup vector is reused: y stays .5 and x is reset before each sample. Each
     * channel is therefore looked up with its own value, for example green 0.4 reads map at (0.4,
     * .5) and takes .g. A missing x assignment would sample the previous channel's position.
     */
    public static final String KELVIN_FRAGMENT_SHADER =
            "precision highp float;" +

                    "varying vec2 textureCoordinate;" +

                    "uniform sampler2D inputImageTexture;" +
                    "uniform sampler2D map;" +

                    "vec4 filter(vec4 color) {" +
                    "    vec3 texel = color.rgb;" +

                    "    vec2 lookup;" +
                    "    lookup.y = .5;" +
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

    public KelvinFilter(Context context) {
        super(context, KELVIN_FRAGMENT_SHADER);
    }

    @Override
    protected void onLoadDrawables() {
        super.onLoadDrawables();
        // The name "map" matches the sampler uniform declared in the shader.
        loadDrawable("map", R.drawable.filter_kelvin_map);
    }

}
