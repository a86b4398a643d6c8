/*
 * Tints a grayscale version of the image by linearly burning in a second texture. onLoadDrawables
 * supplies that texture under the name seaLight, and the shader samples it at textureCoordinate2.
 */
package jp.co.mitenex.photograd.filter.unknown;

import android.content.Context;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.filter.DrawableBasedTwoInputFilter;

public class DeepBlueFilter extends DrawableBasedTwoInputFilter {
    public DeepBlueFilter(Context context) {
        super(context, DEEPBLUE_FRAGMENT_SHADER);
    }

    @Override
    protected void onLoadDrawables() {
        super.onLoadDrawables();

        loadDrawable("seaLight", R.drawable.filter_deepblue_color);
    }

    /**
     * Gray uses weights 0.3, 0.6 and 0.1. Each channel then becomes gray + seaLight − 1, so a
     * seaLight value of 1 keeps the gray and lower values darken it. For example, gray 0.5 with
     * seaLight 0.9 gives 0.4, and a low gray with a low seaLight can go below zero.
     */
    public static final String DEEPBLUE_FRAGMENT_SHADER = ""
        + "precision highp float;"
        + "varying vec2 textureCoordinate;"
        + "varying vec2 textureCoordinate2;"
        + "uniform sampler2D inputImageTexture;"
        + "uniform sampler2D seaLight;"
        + "vec4 filter(vec4 color) {"
        + "    vec3 texel = color.rgb;"
        + "    float gray = dot(vec3(0.3, 0.6, 0.1), texel);"
        + "    texel = vec3(gray);"

        + "    vec3 blue = texture2D(seaLight, textureCoordinate2).rgb;"
        + "    texel.r = texel.r + blue.r - 1.0;"
        + "    texel.g = texel.g + blue.g - 1.0;"
        + "    texel.b = texel.b + blue.b - 1.0;"

        + "    return vec4(texel, color.a);"
        + "}"

        + "void main() {"
        + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);"
        + "    gl_FragColor = mix(color, filter(color), color.a);"
        + "}"
    ;
}
