/*
 * Builds a GPU image filter from a GLSL fragment shader and three lookup images. For each pixel,
 * the shader partly desaturates the colour, darkens it by distance from the frame centre through
 * vignetteMap, and remaps each channel through map. It then screen-blends the result with the
 * cosmo image at the same position. The filtered colour is mixed with the original by the pixel's
 * alpha, so alpha 0 leaves the pixel unchanged and alpha 0.5 gives a halfway result.
 */
package jp.co.mitenex.photograd.filter.instagram;

import android.content.Context;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.filter.DrawableBasedTwoInputFilter;

public class ApolloFilter extends DrawableBasedTwoInputFilter {

    /**
     * The luminance weights sum to 1.0, and mixing at 0.6 keeps 60% colour: pure red becomes
     * (0.685, 0.085, 0.085). In the vignette step, tc runs from -1 to 1, so d is 0 at the centre,
     * 1 at edge midpoints and 2 at corners. The map rows .16666, .5 and .83333 are the centres of
     * three equal bands, one per channel. In the screen blend, 0.5 with 0.5 gives 0.75.
     */
    public static final String APOLLO_FRAGMENT_SHADER  = "" +
            "precision highp float;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D map;\n" +
            "uniform sampler2D vignetteMap;\n" +
            "uniform sampler2D cosmo;\n" +
            "\n" +
            "vec4 filter(vec4 color) {\n" +
            "    vec3 texel = color.rgb;\n" +
            "\n" +
            "    const vec3 luminance = vec3(0.2125, 0.7154, 0.0721);\n" +
            "    vec3 grayScaled = vec3(dot(texel, luminance));\n" +
            "    texel = mix(grayScaled, texel, 0.6);\n" +
            "\n" +
            "    vec2 tc = (2.0 * textureCoordinate2) - 1.0;\n" +
            "    float d = dot(tc, tc);\n" +
            "    vec2 lookup = vec2(d, texel.r);\n" +
            "    texel.r = texture2D(vignetteMap, lookup).r;\n" +
            "    lookup.y = texel.g;\n" +
            "    texel.g = texture2D(vignetteMap, lookup).g;\n" +
            "    lookup.y = texel.b;\n" +
            "    texel.b = texture2D(vignetteMap, lookup).b;\n" +
            "\n" +
            "    texel.r = texture2D(map, vec2(texel.r, .16666)).r;\n" +
            "    texel.g = texture2D(map, vec2(texel.g, .5)).g;\n" +
            "    texel.b = texture2D(map, vec2(texel.b, .83333)).b;\n" +
            "\n" +
            "    vec3 cosmoColor = texture2D(cosmo, textureCoordinate2).rgb;\n" +
            "    texel.r = 1.0 - (1.0 - texel.r) * (1.0 - cosmoColor.r);\n" +
            "    texel.g = 1.0 - (1.0 - texel.g) * (1.0 - cosmoColor.g);\n" +
            "    texel.b = 1.0 - (1.0 - texel.b) * (1.0 - cosmoColor.b);\n" +
            "\n" +
            "    return vec4(texel, color.a);\n" +
            "}\n" +
            "\n" +
            "void main() {\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = mix(color, filter(color), color.a);\n" +
            "}";

    public ApolloFilter(Context context) {
        super(context, APOLLO_FRAGMENT_SHADER);
    }

    @Override
    protected void onLoadDrawables() {
        super.onLoadDrawables();
        // Each name passed here matches a sampler uniform declared in the shader, so a rename must
        // change both places.
        loadDrawable("map", R.drawable.filter_apollo_map);
        loadDrawable("vignetteMap", R.drawable.filter_sutro_black_overlay_map);
        loadDrawable("cosmo", R.drawable.filter_apollo_cosmo);
    }

}
