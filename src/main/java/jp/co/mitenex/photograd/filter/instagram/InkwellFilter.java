package jp.co.mitenex.photograd.filter.instagram;

import android.content.Context;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.filter.DrawableBasedFilter;

/**
 * Converts each pixel to gray and passes that value through the first row of a curve image, giving
 * a monochrome result faded in by alpha.
 */
public class InkwellFilter extends DrawableBasedFilter {

    /**
     * Only the red channel of the band at .16666 is read, and it is copied to all three channels.
     * For example, pure red gives gray 0.3, so all channels become map's red at (0.3, .16666).
     */
    public static final String INKWELL_FRAGMENT_SHADER =
            "precision highp float;" +

                    "varying vec2 textureCoordinate;" +

                    "uniform sampler2D inputImageTexture;" +
                    "uniform sampler2D map;" +

                    "vec4 filter(vec4 color) {" +
                    "    vec3 texel = color.rgb;" +
                    "    texel = vec3(dot(vec3(0.3, 0.6, 0.1), texel));" +
                    "    texel = vec3(texture2D(map, vec2(texel.r, .16666)).r);" +
                    "    return vec4(texel, color.a);" +
                    "}" +

                    "void main() {" +
                    "    vec4 color = texture2D(inputImageTexture, textureCoordinate);" +
                    "    gl_FragColor = mix(color, filter(color), color.a);" +
                    "}";

    public InkwellFilter(Context context) {
        super(context, INKWELL_FRAGMENT_SHADER);
    }

    @Override
    protected void onLoadDrawables() {
        super.onLoadDrawables();
        // The name "map" matches the sampler uniform declared in the shader.
        loadDrawable("map", R.drawable.filter_inkwell_map);
    }

}
