/*
 * Blends a sharp and a blurred copy of an image so that the centre stays sharp and blur grows
 * toward the edges, by handing the fragment shader below to the MixOriginalFilter constructor.
 */
package jp.co.mitenex.photograd.filter.blur;

import jp.co.mitenex.photograd.filter.mixer.MixOriginalFilter;

public class CenterFocusFilter extends MixOriginalFilter {

    /**
     * Mapping coordinates to -1..1 makes d the squared distance from the centre: 0 at the centre
     * gives the original, (0.85, 0.5) gives d 0.49, and corners reach d 2, which is clamped to
     * full blur.
     */
    public static final String CENTER_FOCUS_FRAGMENT_SHADER = "" +
            "precision highp float;" +
            "varying vec2 textureCoordinate;" +
            "uniform sampler2D inputImageTexture;" +
            "uniform sampler2D originalImageTexture;" +
            "vec4 filter(vec4 original, vec4 blurred) {" +
            "    vec2 tc = (2.0 * textureCoordinate) - 1.0;" +
            "    float d = dot(tc, tc);" +
            "    float blurAmount = min(1.0, d);" +
            "    vec3 texel = mix(original.rgb, blurred.rgb, blurAmount);" +
            "    return vec4(texel, blurred.a);" +
            "}" +
            "void main() {" +
            "    lowp vec4 original = texture2D(originalImageTexture, textureCoordinate);" +
            "    lowp vec4 blurred = texture2D(inputImageTexture, textureCoordinate);" +
            "    gl_FragColor = mix(blurred, filter(original, blurred), blurred.a);" +
            "}";

    public CenterFocusFilter() {
        super(CENTER_FOCUS_FRAGMENT_SHADER);
    }

}
