/*
 * Shifts saturation on the GPU according to each pixel's brightest channel. It uses a pass-through
 * vertex shader and a fragment shader whose result is blended with the source pixel by the pixel's
 * alpha.
 */
package jp.co.mitenex.photograd.filter.penpic;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class PopArtFilter extends GPUImageFilter {
    /**
     * The vertex shader hands position and the first two texture coordinate components to the
     * fragment stage unchanged.
     */
    public PopArtFilter() {
        super("attribute vec4 position;\n"
                + "attribute vec4 inputTextureCoordinate;\n"
                + " \n"
                + "varying vec2 textureCoordinate;\n"
                + " \n"
                + "void main()\n"
                + "{\n"
                + "    gl_Position = position;\n"
                + "    textureCoordinate = inputTextureCoordinate.xy;\n"
                + "}",
                POP_ART_FRAGMENT_SHADER);
    }

    /**
     * saturationChange peaks at 0.5 when the brightest channel is 0.5 and falls to -0.5 when it is
     * 0 or 1. So the mix weight 1.0 + saturationChange runs from 0.5, halfway to gray, up to 1.5,
     * pushed past the original away from gray.
     */
    public static final String POP_ART_FRAGMENT_SHADER = ""
        + "precision lowp float;"
        + "varying highp vec2 textureCoordinate;"
        + "uniform sampler2D inputImageTexture;"
        + "vec4 filter(vec4 color) {"
        + "    vec3 texel = color.rgb;"
        + "    float maxColor = max(texel.r, max(texel.g, texel.b));"
        + "    float minColor = min(texel.r, min(texel.g, texel.b));"
        + "    float value = maxColor;"
        + "    float saturationChange = -((value - 0.5) * (value - 0.5)) / 0.25 + 0.5;"
        + "    const vec3 luminance = vec3(0.2125, 0.7154, 0.0721);"
        + "    vec3 grayScaled = vec3(dot(texel, luminance));"
        + "    texel = mix(grayScaled, texel, 1.0 + saturationChange);"
        + "    return vec4(texel, color.a);"
        + "}"

        + "void main() {"
        + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);"
        + "    gl_FragColor = mix(color, filter(color), color.a);"
        + "}"
    ;
}
