/*
 * Turns the image gray on the GPU and then overlay-blends a second texture over it by position.
 * onLoadDrawables supplies that texture under the name fire, and the fragment shader samples it at
 * textureCoordinate2 rather than by colour.
 */
package jp.co.mitenex.photograd.filter.unknown;

import android.content.Context;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.filter.DrawableBasedTwoInputFilter;

public class AlfredFilter extends DrawableBasedTwoInputFilter {
    public AlfredFilter(Context context) {
        super(context, ALFRED_FRAGMENT_SHADER);
    }

    @Override
    protected void onLoadDrawables() {
        super.onLoadDrawables();

        loadDrawable("fire", R.drawable.filter_alfred_fire);
    }

    /**
     * The overlay branch is chosen by gray level, so darks darken and lights lighten. With gray
     * 0.25 and fire 0.8, a channel becomes 2 × 0.25 × 0.8 = 0.4; with gray 0.75 and fire 0.8 it
     * becomes 1 − 2 × 0.25 × 0.2 = 0.9. At alpha 0, main outputs the source pixel unchanged.
     */
    public static final String ALFRED_FRAGMENT_SHADER = ""
        + "precision highp float;"
        + "varying vec2 textureCoordinate;"
        + "varying vec2 textureCoordinate2;"
        + "uniform sampler2D inputImageTexture;"
        + "uniform sampler2D fire;"
        + "vec4 filter(vec4 color) {"
        + "    vec3 texel = color.rgb;"

		// Convert to grayscale
        + "    float gray = dot(vec3(0.3, 0.6, 0.1), texel);"
        + "    texel = vec3(gray);"

        // Overlay-blend the "fire" texture
        + "    vec3 red = texture2D(fire, textureCoordinate2).rgb;"
        + "    if (gray < 0.5) {"
        + "        texel.r = 2.0 * texel.r * red.r;"
        + "        texel.g = 2.0 * texel.g * red.g;"
        + "        texel.b = 2.0 * texel.b * red.b;"
        + "    } else {"
        + "        texel.r = 1.0 - 2.0 * (1.0 - texel.r) * (1.0 - red.r);"
        + "        texel.g = 1.0 - 2.0 * (1.0 - texel.g) * (1.0 - red.g);"
        + "        texel.b = 1.0 - 2.0 * (1.0 - texel.b) * (1.0 - red.b);"
        + "    }"

        + "    return vec4(texel, color.a);"
        + "}"

        + "void main() {"
        + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);"
        + "    gl_FragColor = mix(color, filter(color), color.a);"
        + "}"
    ;
}
