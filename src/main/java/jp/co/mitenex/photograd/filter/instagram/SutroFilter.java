/*
 * Builds a Sutro-style color grade as a GLSL fragment shader and passes it to
 * DrawableBasedTwoInputFilter, then loads one drawable for each extra sampler. The shader runs a
 * fixed chain on each pixel: a radial vignette lookup, partial desaturation toward a red tint, a
 * soft-light blend against a metal texture, an edge-burn multiply and a final per-channel curve.
 * The result is blended with the input by the pixel's alpha.
 */
package jp.co.mitenex.photograd.filter.instagram;

import android.content.Context;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.filter.DrawableBasedTwoInputFilter;

/**
 * Instgramっぽいフィルタ（Sutro）
 */
public class SutroFilter extends DrawableBasedTwoInputFilter {

    /**
     * tc spans -1..1, so d runs from 0 at the center to 2 at a corner. The desaturation mixes 32%
     * toward (0.1019 + m, m, m): for mid gray 0.5, m = 0.46942 and red becomes 0.5 × 0.68 +
     * 0.57132 × 0.32 ≈ 0.523. The metal and edge-burn textures are read at textureCoordinate2. The
     * curves texture holds red, green and blue rows, sampled at y = 1/6, 1/2 and 5/6.
     */
    public static final String SUTRO_FRAGMENT_SHADER = "precision highp float;" +
            "varying vec2 textureCoordinate;" +
            "varying vec2 textureCoordinate2;" +
            "uniform sampler2D inputImageTexture;" +
            "uniform sampler2D vignetteMap;" +
            "uniform sampler2D sutroMetal;" +
            "uniform sampler2D edgeBurn;" +
            "uniform sampler2D curves;" +
            "uniform sampler2D softLight;" +
            "vec4 filter(vec4 color) {" +
            "    vec3 texel = color.rgb;" +
            "    vec2 tc = (2.0 * textureCoordinate2) - 1.0;" +
            "    float d = dot(tc, tc);" +
            "    vec2 lookup = vec2(d, texel.r);" +
            "    texel.r = texture2D(vignetteMap, lookup).r;" +
            "    lookup.y = texel.g;" +
            "    texel.g = texture2D(vignetteMap, lookup).g;" +
            "    lookup.y = texel.b;" +
            "    texel.b = texture2D(vignetteMap, lookup).b;" +

            "    vec3 rgbPrime = vec3(0.1019, 0.0, 0.0);" +
            "    float m = dot(vec3(.3, .59, .11), texel.rgb) - 0.03058;" +
            "    texel = mix(texel, rgbPrime + m, 0.32);" +

            "    vec3 metal = texture2D(sutroMetal, textureCoordinate2).rgb;" +
            "    texel.r = texture2D(softLight, vec2(metal.r, texel.r)).r;" +
            "    texel.g = texture2D(softLight, vec2(metal.g, texel.g)).g;" +
            "    texel.b = texture2D(softLight, vec2(metal.b, texel.b)).b;" +

            "    texel = texel * texture2D(edgeBurn, textureCoordinate2).rgb;" +

            "    texel.r = texture2D(curves, vec2(texel.r, .16666)).r;" +
            "    texel.g = texture2D(curves, vec2(texel.g, .5)).g;" +
            "    texel.b = texture2D(curves, vec2(texel.b, .83333)).b;" +

            "    return vec4(texel, color.a);" +
            "}" +
            "void main() {" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);" +
            "    gl_FragColor = mix(color, filter(color), color.a);" +
            "}";

    public SutroFilter(Context context) {
        super(context, SUTRO_FRAGMENT_SHADER);
    }

    @Override
    protected void onLoadDrawables() {
        super.onLoadDrawables();

        // Each name must match a sampler uniform declared in SUTRO_FRAGMENT_SHADER, since the
        // shader reads the textures by these names.
        loadDrawable("vignetteMap", R.drawable.filter_sutro_black_overlay_map);
        loadDrawable("sutroMetal", R.drawable.filter_sutro_metal);
        loadDrawable("edgeBurn", R.drawable.filter_sutro_edge_burn);
        loadDrawable("curves", R.drawable.filter_sutro_curves);
        loadDrawable("softLight", R.drawable.filter_sutro_soft_light);
    }

}
