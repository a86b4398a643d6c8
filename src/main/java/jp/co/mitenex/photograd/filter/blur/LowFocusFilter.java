/*
 * Keeps a horizontal band of the image sharp and blends toward the blurred copy above and below
 * it. It does this by passing the fragment shader below to the MixOriginalFilter constructor.
 */
package jp.co.mitenex.photograd.filter.blur;

import jp.co.mitenex.photograd.filter.mixer.MixOriginalFilter;

public class LowFocusFilter extends MixOriginalFilter {

    /**
     * The band is centred at y 0.65 and stays fully sharp within 0.08 of it, with full blur beyond
     * 0.27. For example, y 0.475 is 0.175 away, halfway through that range, so smoothstep gives a
     * 0.5 blend.
     */
    public static final String LOW_FOCUS_FRAGMENT_SHADER = "" +
            "precision highp float;" +
            "varying vec2 textureCoordinate;" +
            "uniform sampler2D inputImageTexture;" +
            "uniform sampler2D originalImageTexture;" +
            "vec4 filter(vec4 original, vec4 blurred) {" +
            "    float horizon = 0.65;" +
            "    float distance = abs(horizon - textureCoordinate.y);" +
            "    float blurAmount = smoothstep(0.08, 0.27, distance);" +
            "    vec3 texel = mix(original.rgb, blurred.rgb, blurAmount);" +
            "    return vec4(texel, blurred.a);" +
            "}" +
            "void main() {" +
            "    lowp vec4 original = texture2D(originalImageTexture, textureCoordinate);" +
            "    lowp vec4 blurred = texture2D(inputImageTexture, textureCoordinate);" +
            "    gl_FragColor = mix(blurred, filter(original, blurred), blurred.a);" +
            "}";

    public LowFocusFilter() {
        super(LOW_FOCUS_FRAGMENT_SHADER);
    }

}
