/*
 * Applies a channel lookup through map and then darkens the edges with a computed vignette, all in
 * one fragment shader. onLoadDrawables supplies the lookup texture under the name map.
 */
package jp.co.mitenex.photograd.filter.unknown;

import android.content.Context;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.filter.DrawableBasedFilter;

public class LomoPiaFilter extends DrawableBasedFilter {
    public LomoPiaFilter(Context context) {
        super(context, LOMOPIA_FRAGMENT_SHADER);
    }

    @Override
    protected void onLoadDrawables() {
        super.onLoadDrawables();

        loadDrawable("map", R.drawable.filter_attention_map);
    }

    /**
     * With d as the squared distance from the centre, smoothstep(0.5, 2.0, d) keeps full
     * brightness up to d 0.5. It halves the brightness at d 1.25 and reaches black in the corners,
     * where d is 2.
     */
    public static final String LOMOPIA_FRAGMENT_SHADER = ""
        + "precision highp float;"
        + "varying vec2 textureCoordinate;"
        + "uniform sampler2D inputImageTexture;"
        + "uniform sampler2D map;"
        + "vec4 filter(vec4 color) {"
        + "    vec3 texel = color.rgb;"
        + "    texel = vec3("
        + "        texture2D(map, vec2(texel.r, .16666)).r,"
        + "        texture2D(map, vec2(texel.g, .5)).g,"
        + "        texture2D(map, vec2(texel.b, .83333)).b);"

        // Apply vignette
        + "    vec2 tc = (2.0 * textureCoordinate) - 1.0;"
        + "    float d = dot(tc, tc);"
        + "    float vignette = 1.0 - smoothstep(0.5, 2.0, d);"
        + "    texel = texel * vignette;"

        + "    return vec4(texel, color.a);"
        + "}"

        + "void main() {"
        + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);"
        + "    gl_FragColor = mix(color, filter(color), color.a);"
        + "}"
    ;
}
