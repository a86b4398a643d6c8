/*
 * Blurs an image along one axis with a fixed 15-sample weighted sum, choosing the axis at
 * construction. Either vertex shader works out the fourteen neighbour coordinates per vertex and
 * passes them as varyings, and the one fragment shader samples them together with the pixel's own
 * coordinate. The weights are symmetric about the centre and sum to about 1, so flat areas keep
 * their brightness. The 14 varying names must match exactly between the vertex and fragment
 * shaders, or the program fails to link.
 */
package jp.co.mitenex.photograd.filter.blur;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class LinearBlurFilter extends GPUImageFilter {

    /**
     * Offsets run from -0.028 to +0.028 in steps of 0.004, skipping 0, because the fragment shader
     * samples the centre through textureCoordinate. The offsets are in texture coordinates, not
     * pixels, so the blur reach scales with image size: on a 1000-pixel-wide texture the steps are
     * 4 pixels and the reach is 28 pixels either side. Near the left and right edges the samples
     * fall outside 0..1, and what they return then depends on the texture's wrap mode. Because the
     * offsets are fixed, the filter exposes no strength setting.
     */
    public static final String H_BLUR_VERTEX_SHADER = "" +
            "precision mediump float;" +
            "attribute vec4 position;" +
            "attribute vec4 inputTextureCoordinate;" +
            "varying vec2 textureCoordinate;" +
            "varying vec2 v_blurTexCoords_00;" +
            "varying vec2 v_blurTexCoords_01;" +
            "varying vec2 v_blurTexCoords_02;" +
            "varying vec2 v_blurTexCoords_03;" +
            "varying vec2 v_blurTexCoords_04;" +
            "varying vec2 v_blurTexCoords_05;" +
            "varying vec2 v_blurTexCoords_06;" +
            "varying vec2 v_blurTexCoords_07;" +
            "varying vec2 v_blurTexCoords_08;" +
            "varying vec2 v_blurTexCoords_09;" +
            "varying vec2 v_blurTexCoords_10;" +
            "varying vec2 v_blurTexCoords_11;" +
            "varying vec2 v_blurTexCoords_12;" +
            "varying vec2 v_blurTexCoords_13;" +
            "void main()" +
            "{" +
            "    gl_Position = position;" +
            "    textureCoordinate = inputTextureCoordinate.xy;" +
            "    v_blurTexCoords_00 = textureCoordinate + vec2(-0.028, 0.0);" +
            "    v_blurTexCoords_01 = textureCoordinate + vec2(-0.024, 0.0);" +
            "    v_blurTexCoords_02 = textureCoordinate + vec2(-0.020, 0.0);" +
            "    v_blurTexCoords_03 = textureCoordinate + vec2(-0.016, 0.0);" +
            "    v_blurTexCoords_04 = textureCoordinate + vec2(-0.012, 0.0);" +
            "    v_blurTexCoords_05 = textureCoordinate + vec2(-0.008, 0.0);" +
            "    v_blurTexCoords_06 = textureCoordinate + vec2(-0.004, 0.0);" +
            "    v_blurTexCoords_07 = textureCoordinate + vec2( 0.004, 0.0);" +
            "    v_blurTexCoords_08 = textureCoordinate + vec2( 0.008, 0.0);" +
            "    v_blurTexCoords_09 = textureCoordinate + vec2( 0.012, 0.0);" +
            "    v_blurTexCoords_10 = textureCoordinate + vec2( 0.016, 0.0);" +
            "    v_blurTexCoords_11 = textureCoordinate + vec2( 0.020, 0.0);" +
            "    v_blurTexCoords_12 = textureCoordinate + vec2( 0.024, 0.0);" +
            "    v_blurTexCoords_13 = textureCoordinate + vec2( 0.028, 0.0);" +
            "}";

    /**
     * The same fourteen offsets as the horizontal shader, applied to y instead of x. The pairing
     * with the fragment shader's weights depends on index order: 00 to 06 lie on the negative side
     * and 07 to 13 on the positive side, each matched to the mirrored weight.
     */
    public static final String V_BLUR_VERTEX_SHADER = "" +
            "precision mediump float;" +
            "attribute vec4 position;" +
            "attribute vec4 inputTextureCoordinate;" +
            "varying vec2 textureCoordinate;" +
            "varying vec2 v_blurTexCoords_00;" +
            "varying vec2 v_blurTexCoords_01;" +
            "varying vec2 v_blurTexCoords_02;" +
            "varying vec2 v_blurTexCoords_03;" +
            "varying vec2 v_blurTexCoords_04;" +
            "varying vec2 v_blurTexCoords_05;" +
            "varying vec2 v_blurTexCoords_06;" +
            "varying vec2 v_blurTexCoords_07;" +
            "varying vec2 v_blurTexCoords_08;" +
            "varying vec2 v_blurTexCoords_09;" +
            "varying vec2 v_blurTexCoords_10;" +
            "varying vec2 v_blurTexCoords_11;" +
            "varying vec2 v_blurTexCoords_12;" +
            "varying vec2 v_blurTexCoords_13;" +
            "void main()" +
            "{" +
            "    gl_Position = position;" +
            "    textureCoordinate = inputTextureCoordinate.xy;" +
            "    v_blurTexCoords_00 = textureCoordinate + vec2(0.0, -0.028);" +
            "    v_blurTexCoords_01 = textureCoordinate + vec2(0.0, -0.024);" +
            "    v_blurTexCoords_02 = textureCoordinate + vec2(0.0, -0.020);" +
            "    v_blurTexCoords_03 = textureCoordinate + vec2(0.0, -0.016);" +
            "    v_blurTexCoords_04 = textureCoordinate + vec2(0.0, -0.012);" +
            "    v_blurTexCoords_05 = textureCoordinate + vec2(0.0, -0.008);" +
            "    v_blurTexCoords_06 = textureCoordinate + vec2(0.0, -0.004);" +
            "    v_blurTexCoords_07 = textureCoordinate + vec2(0.0,  0.004);" +
            "    v_blurTexCoords_08 = textureCoordinate + vec2(0.0,  0.008);" +
            "    v_blurTexCoords_09 = textureCoordinate + vec2(0.0,  0.012);" +
            "    v_blurTexCoords_10 = textureCoordinate + vec2(0.0,  0.016);" +
            "    v_blurTexCoords_11 = textureCoordinate + vec2(0.0,  0.020);" +
            "    v_blurTexCoords_12 = textureCoordinate + vec2(0.0,  0.024);" +
            "    v_blurTexCoords_13 = textureCoordinate + vec2(0.0,  0.028);" +
            "}";

    // 15-tap weighted blur along the axis chosen by the vertex shader
    public static final String LINEAR_BLUR_FRAGMENT_SHADER = "" +
            "precision mediump float;" +
            "varying vec2 textureCoordinate;" +
            "varying vec2 v_blurTexCoords_00;" +
            "varying vec2 v_blurTexCoords_01;" +
            "varying vec2 v_blurTexCoords_02;" +
            "varying vec2 v_blurTexCoords_03;" +
            "varying vec2 v_blurTexCoords_04;" +
            "varying vec2 v_blurTexCoords_05;" +
            "varying vec2 v_blurTexCoords_06;" +
            "varying vec2 v_blurTexCoords_07;" +
            "varying vec2 v_blurTexCoords_08;" +
            "varying vec2 v_blurTexCoords_09;" +
            "varying vec2 v_blurTexCoords_10;" +
            "varying vec2 v_blurTexCoords_11;" +
            "varying vec2 v_blurTexCoords_12;" +
            "varying vec2 v_blurTexCoords_13;" +
            "uniform sampler2D inputImageTexture;" +
            "void main() {" +
            "    gl_FragColor = vec4(0.0);" +
            "    gl_FragColor += texture2D(inputImageTexture, v_blurTexCoords_00)*0.0044299121055113265;" +
            "    gl_FragColor += texture2D(inputImageTexture, v_blurTexCoords_01)*0.00895781211794;" +
            "    gl_FragColor += texture2D(inputImageTexture, v_blurTexCoords_02)*0.0215963866053;" +
            "    gl_FragColor += texture2D(inputImageTexture, v_blurTexCoords_03)*0.0443683338718;" +
            "    gl_FragColor += texture2D(inputImageTexture, v_blurTexCoords_04)*0.0776744219933;" +
            "    gl_FragColor += texture2D(inputImageTexture, v_blurTexCoords_05)*0.115876621105;" +
            "    gl_FragColor += texture2D(inputImageTexture, v_blurTexCoords_06)*0.147308056121;" +
            "    gl_FragColor += texture2D(inputImageTexture, textureCoordinate )*0.159576912161;" +
            "    gl_FragColor += texture2D(inputImageTexture, v_blurTexCoords_07)*0.147308056121;" +
            "    gl_FragColor += texture2D(inputImageTexture, v_blurTexCoords_08)*0.115876621105;" +
            "    gl_FragColor += texture2D(inputImageTexture, v_blurTexCoords_09)*0.0776744219933;" +
            "    gl_FragColor += texture2D(inputImageTexture, v_blurTexCoords_10)*0.0443683338718;" +
            "    gl_FragColor += texture2D(inputImageTexture, v_blurTexCoords_11)*0.0215963866053;" +
            "    gl_FragColor += texture2D(inputImageTexture, v_blurTexCoords_12)*0.00895781211794;" +
            "    gl_FragColor += texture2D(inputImageTexture, v_blurTexCoords_13)*0.0044299121055113265;" +
            "}";

    /**
     * Selects which vertex shader is used. One instance blurs along one axis only, and the
     * orientation cannot be changed after construction.
     */
    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    /**
     * Any value other than HORIZONTAL selects the vertical shader, including null, because the
     * test is a reference comparison against HORIZONTAL and not a switch.
     */
    public LinearBlurFilter(final Orientation orientation) {
        // Both orientations share the same fragment shader, since only where the samples are taken
        // differs, not how they are weighted.
        super(orientation == Orientation.HORIZONTAL ? H_BLUR_VERTEX_SHADER : V_BLUR_VERTEX_SHADER, LINEAR_BLUR_FRAGMENT_SHADER);
    }

}
