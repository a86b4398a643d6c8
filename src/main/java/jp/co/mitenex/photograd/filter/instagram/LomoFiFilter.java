package jp.co.mitenex.photograd.filter.instagram;

import android.content.Context;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.filter.DrawableBasedTwoInputFilter;

/**
 * Applies per-channel tone curves from lomoMap and then a radial darkening from vignetteMap. The
 * vignette uses textureCoordinate2, so it depends on each pixel's distance from the frame centre.
 * The result is mixed with the original by alpha.
 */
public class LomoFiFilter extends DrawableBasedTwoInputFilter {

    /**
     * The curve runs before the vignette, so the vignette is indexed by the already-curved values.
     * lomoMap rows .16666, .5 and .83333 are the centres of three equal bands, one per channel. In
     * the vignette, tc spans -1 to 1, so d is 0 at the centre and 2 at the corners. For example, a
     * pixel at (0.75, 0.5) gives tc (0.5, 0) and d 0.25, and red then reads vignetteMap at (0.25,
     * red). lookup.y is reset before each channel.
     */
    public static final String LOMO_FI_FRAGMENT_SHADER =
            "precision highp float;" +
                    "varying vec2 textureCoordinate;" +
                    "varying vec2 textureCoordinate2;" +

                    "uniform sampler2D inputImageTexture;" +
                    "uniform sampler2D lomoMap;" +
                    "uniform sampler2D vignetteMap;" +

                    "vec4 filter(vec4 color) {" +
                    "    vec3 texel = color.rgb;" +

                    "    vec2 red = vec2(texel.r, 0.16666);" +
                    "    vec2 green = vec2(texel.g, 0.5);" +
                    "    vec2 blue = vec2(texel.b, 0.83333);" +

                    "    texel.rgb = vec3(" +
                    "                     texture2D(lomoMap, red).r," +
                    "                     texture2D(lomoMap, green).g," +
                    "                     texture2D(lomoMap, blue).b);" +

                    "    vec2 tc = (2.0 * textureCoordinate2) - 1.0;" +
                    "    float d = dot(tc, tc);" +
                    "    vec2 lookup = vec2(d, texel.r);" +
                    "    texel.r = texture2D(vignetteMap, lookup).r;" +
                    "    lookup.y = texel.g;" +
                    "    texel.g = texture2D(vignetteMap, lookup).g;" +
                    "    lookup.y = texel.b;" +
                    "    texel.b = texture2D(vignetteMap, lookup).b;" +

                    "    return vec4(texel,color.a);" +
                    "}" +

                    "void main() {" +
                    "    vec4 color = texture2D(inputImageTexture, textureCoordinate);" +
                    "    gl_FragColor = mix(color, filter(color), color.a);" +
                    "}";

    public LomoFiFilter(Context context) {
        super(context, LOMO_FI_FRAGMENT_SHADER);
    }

    @Override
    protected void onLoadDrawables() {
        super.onLoadDrawables();
        loadDrawable("lomoMap", R.drawable.filter_lomo_map);
        // Both names match sampler uniforms declared in the shader, so a rename must change both
        // places.
        loadDrawable("vignetteMap", R.drawable.filter_lomo_vignette_map);
    }

}
