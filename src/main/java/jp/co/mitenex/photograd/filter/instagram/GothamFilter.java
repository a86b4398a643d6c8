package jp.co.mitenex.photograd.filter.instagram;

import android.content.Context;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.filter.DrawableBasedFilter;

/**
 * Turns each pixel into a colour taken from a single-row gradient image, chosen by the pixel's
 * brightness.
 */
public class GothamFilter extends DrawableBasedFilter {

    /**
     * The weights 0.3, 0.6 and 0.1 sum to 1.0, so white gives gray 1.0 and reads the right end of
     * map's middle row. All three output channels come from that one sample, so the original hue
     * is discarded. Floats are lowp, but the texture coordinate stays highp.
     */
    public static final String GOTHAM_FRAGMENT_SHADER =
            "precision lowp float;" +

                    "varying highp vec2 textureCoordinate;" +

                    "uniform sampler2D inputImageTexture;" +
                    "uniform sampler2D map;" +

                    "vec4 filter(vec4 color) {" +
                    "    vec3 texel = color.rgb;" +
                    "    float gray = dot(vec3(0.3, 0.6, 0.1), texel);" +
                    "    texel = texture2D(map, vec2(gray, .5)).rgb;" +
                    "    return vec4(texel, color.a);" +
                    "}" +

                    "void main() {" +
                    "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);" +
                    "    gl_FragColor = mix(color, filter(color), color.a);" +
                    "}";

    public GothamFilter(Context context) {
        super(context, GOTHAM_FRAGMENT_SHADER);
    }

    @Override
    protected void onLoadDrawables() {
        super.onLoadDrawables();
        // The name "map" matches the sampler uniform declared in the shader.
        loadDrawable("map", R.drawable.filter_gotham_map);
    }

}
