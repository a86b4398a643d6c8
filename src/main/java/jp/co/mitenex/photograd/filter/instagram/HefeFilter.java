/*
 * Builds a filter with five lookup images. The shader first multiplies the pixel by edgeBurn at
 * the same position, then applies per-channel curves from map. Next it picks a gradient colour
 * from gradMap by luma. It then combines that colour with the pixel through the two-dimensional
 * softLight table, and runs the result through softLight again against the hefeMetal image. Like
 * the other shaders here, the output is faded in by the pixel's alpha.
 */
package jp.co.mitenex.photograd.filter.instagram;

import android.content.Context;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.filter.DrawableBasedTwoInputFilter;

public class HefeFilter extends DrawableBasedTwoInputFilter {

    /**
     * Multiplying by edge can only keep or lower each channel wherever edgeBurn is at most 1.
     * softLight is read as a table: x is the blend-layer value (gradSample or metal) and y is the
     * current base value. For example, gradSample.r 0.2 over texel.r 0.7 reads softLight at (0.2,
     * 0.7). The luma weights .30, .59 and .11 sum to 1.0. edgeBurn and hefeMetal are read through
     * textureCoordinate2, so they follow image position rather than colour.
     */
    public static final String HEFE_FRAGMENT_SHADER =
            "precision highp float;" +
                    "varying vec2 textureCoordinate;" +
                    "varying vec2 textureCoordinate2;" +

                    "uniform sampler2D inputImageTexture;" +
                    "uniform sampler2D map;" +
                    "uniform sampler2D gradMap;" +
                    "uniform sampler2D edgeBurn;" +
                    "uniform sampler2D softLight;" +
                    "uniform sampler2D hefeMetal;" +

                    "vec4 filter(vec4 color) {" +
                    "    vec3 texel = color.rgb;" +

                    "    vec3 edge = texture2D(edgeBurn, textureCoordinate2).rgb;" +
                    "    texel = texel * edge;" +

                    "    texel = vec3(" +
                    "       texture2D(map, vec2(texel.r, .16666)).r," +
                    "       texture2D(map, vec2(texel.g, .5)).g," +
                    "       texture2D(map, vec2(texel.b, .83333)).b" +
                    "    );" +

                    "    vec3 luma = vec3(.30, .59, .11);" +
                    "    vec3 gradSample = texture2D(gradMap, vec2(dot(luma, texel), .5)).rgb;" +
                    "    vec3 final = vec3(" +
                    "       texture2D(softLight, vec2(gradSample.r, texel.r)).r," +
                    "       texture2D(softLight, vec2(gradSample.g, texel.g)).g," +
                    "       texture2D(softLight, vec2(gradSample.b, texel.b)).b" +
                    "    );" +

                    "    vec3 metal = texture2D(hefeMetal, textureCoordinate2).rgb;" +
                    "    vec3 metaled = vec3(" +
                    "       texture2D(softLight, vec2(metal.r, final.r)).r," +
                    "       texture2D(softLight, vec2(metal.g, final.g)).g," +
                    "       texture2D(softLight, vec2(metal.b, final.b)).b" +
                    "    );" +

                    "    return vec4(metaled, color.a);" +
                    "}" +

                    "void main() {" +
                    "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);" +
                    "    gl_FragColor = mix(color, filter(color), color.a);" +
                    "}";

    public HefeFilter(Context context) {
        super(context, HEFE_FRAGMENT_SHADER);
    }

    @Override
    protected void onLoadDrawables() {
        // Runs the base class's loading before this filter adds its own five images.
        super.onLoadDrawables();
        // Each of the five names matches a sampler uniform declared in the shader, so a rename
        // must change both places.
        loadDrawable("map", R.drawable.filter_hefe_map);
        loadDrawable("gradMap", R.drawable.filter_hefe_gradient_map);
        loadDrawable("edgeBurn", R.drawable.filter_hefe_edge_burn);
        loadDrawable("softLight", R.drawable.filter_hefe_softlight);
        loadDrawable("hefeMetal", R.drawable.filter_hefe_metal);
    }

}
