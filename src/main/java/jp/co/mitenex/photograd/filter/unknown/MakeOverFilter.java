/*
 * Adds a soft glow from bright neighbouring pixels, then paints a second texture, makeOver, over
 * the result using that texture's alpha. onLoadDrawables supplies the texture, and the fragment
 * shader does both steps for each pixel. It then blends the finished colour into the source by the
 * source alpha.
 */
package jp.co.mitenex.photograd.filter.unknown;

import android.content.Context;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.filter.DrawableBasedTwoInputFilter;

/**
 * The shader samples inputImageTexture at sixteen offsets around textureCoordinate as well as at
 * the current pixel. So the glow depends on the pixel's surroundings, not only on its own colour.
 */
public class MakeOverFilter extends DrawableBasedTwoInputFilter {
    public MakeOverFilter(Context context) {
        super(context, MAKEOVER_FRAGMENT_SHADER);
    }

    @Override
    protected void onLoadDrawables() {
        super.onLoadDrawables();

        // The name passed here is the same as the makeOver sampler uniform in the shader.
        loadDrawable("makeOver", R.drawable.filter_makeover_color);
    }

    /**
     * pixel is a fixed step in texture coordinates, so the sample offsets are 0.0032, 0.0064 and
     * 0.0128 whatever the image size; on an image 1000 pixels wide the furthest ring lies about 13
     * pixels away. Each of the four groups keeps the highest luminance among its four samples,
     * starting from 0. Their average times 0.27 is added to every channel, so all-white neighbours
     * raise each channel by 0.27. Finally, makeOver alpha 0 keeps the glowing texel, alpha 1
     * replaces it, and alpha 0.5 averages the two.
     */
    public static final String MAKEOVER_FRAGMENT_SHADER = ""
        + "precision highp float;"
        + "varying vec2 textureCoordinate;"
        + "varying vec2 textureCoordinate2;"
        + "uniform sampler2D inputImageTexture;"
        + "uniform sampler2D makeOver;"
        + "vec4 filter(vec4 color) {"
        + "    vec3 texel = color.rgb;"

        + "    vec3 lum = vec3(0.3, 0.6, 0.1);"
		//	pixel size
        + "    float pixel = 0.0016;"

        //	Brightest neighbour luminance, diagonal samples
        + "    float far = pixel * 2.0;"
        + "    float maxValue1 = 0.0;"
        + "    maxValue1 = max(maxValue1, dot(lum, texture2D(inputImageTexture, textureCoordinate + vec2(-far, -far)).rgb));"
        + "    maxValue1 = max(maxValue1, dot(lum, texture2D(inputImageTexture, textureCoordinate + vec2( far, -far)).rgb));"
        + "    maxValue1 = max(maxValue1, dot(lum, texture2D(inputImageTexture, textureCoordinate + vec2(-far,  far)).rgb));"
        + "    maxValue1 = max(maxValue1, dot(lum, texture2D(inputImageTexture, textureCoordinate + vec2( far,  far)).rgb));"

        //	Axis-aligned samples at twice the distance
        + "    far = pixel * 4.0;"
        + "    float maxValue2 = 0.0;"
        + "    maxValue2 = max(maxValue2, dot(lum, texture2D(inputImageTexture, textureCoordinate + vec2( 0.0, -far)).rgb));"
        + "    maxValue2 = max(maxValue2, dot(lum, texture2D(inputImageTexture, textureCoordinate + vec2( far,  0.0)).rgb));"
        + "    maxValue2 = max(maxValue2, dot(lum, texture2D(inputImageTexture, textureCoordinate + vec2( 0.0,  far)).rgb));"
        + "    maxValue2 = max(maxValue2, dot(lum, texture2D(inputImageTexture, textureCoordinate + vec2(-far,  0.0)).rgb));"

        //	Diagonal samples at the same distance
        + "    float maxValue3 = 0.0;"
        + "    maxValue3 = max(maxValue3, dot(lum, texture2D(inputImageTexture, textureCoordinate + vec2(-far, -far)).rgb));"
        + "    maxValue3 = max(maxValue3, dot(lum, texture2D(inputImageTexture, textureCoordinate + vec2( far, -far)).rgb));"
        + "    maxValue3 = max(maxValue3, dot(lum, texture2D(inputImageTexture, textureCoordinate + vec2(-far,  far)).rgb));"
        + "    maxValue3 = max(maxValue3, dot(lum, texture2D(inputImageTexture, textureCoordinate + vec2( far,  far)).rgb));"

        //	Axis-aligned samples at twice the distance again
        + "    far = pixel * 8.0;"
        + "    float maxValue4 = 0.0;"
        + "    maxValue4 = max(maxValue4, dot(lum, texture2D(inputImageTexture, textureCoordinate + vec2( 0.0, -far)).rgb));"
        + "    maxValue4 = max(maxValue4, dot(lum, texture2D(inputImageTexture, textureCoordinate + vec2( far,  0.0)).rgb));"
        + "    maxValue4 = max(maxValue4, dot(lum, texture2D(inputImageTexture, textureCoordinate + vec2( 0.0,  far)).rgb));"
        + "    maxValue4 = max(maxValue4, dot(lum, texture2D(inputImageTexture, textureCoordinate + vec2(-far,  0.0)).rgb));"

        + "    float maxValue = (maxValue1 + maxValue2 + maxValue3 + maxValue4) / 4.0;"

        + "    texel = texel + maxValue * 0.27;"

        // Overlay "MakeOver"
        + "    vec4 makeUp = texture2D(makeOver, textureCoordinate2);"
        + "    texel.r = texel.r * (1.0 - makeUp.w) + makeUp.r * makeUp.w;"
        + "    texel.g = texel.g * (1.0 - makeUp.w) + makeUp.g * makeUp.w;"
        + "    texel.b = texel.b * (1.0 - makeUp.w) + makeUp.b * makeUp.w;"

        + "    return vec4(texel, color.a);"
        + "}"

        + "void main() {"
        + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);"
        + "    gl_FragColor = mix(color, filter(color), color.a);"
        + "}"
    ;
}
