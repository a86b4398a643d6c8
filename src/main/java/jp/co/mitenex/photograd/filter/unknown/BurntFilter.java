/*
 * Gives a burnt look in three GPU steps per pixel: a channel lookup through map, a radial vignette
 * taken from vignetteMap, then a linear burn with canvas. onLoadDrawables supplies all three
 * textures, and the names it passes are the shader's sampler uniform names.
 */
package jp.co.mitenex.photograd.filter.unknown;

import android.content.Context;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.filter.DrawableBasedTwoInputFilter;

public class BurntFilter extends DrawableBasedTwoInputFilter {
    public BurntFilter(Context context) {
        super(context, BURNT_FRAGMENT_SHADER);
    }

    @Override
    protected void onLoadDrawables() {
        super.onLoadDrawables();

        loadDrawable("map", R.drawable.filter_burnt_map);
        loadDrawable("vignetteMap", R.drawable.filter_sutro_black_overlay_map);
        loadDrawable("canvas", R.drawable.filter_burnt_canvas);
    }

    /**
     * tc maps textureCoordinate2 from 0..1 to -1..1, so d is the squared distance from the centre:
     * 0 in the middle, 1 at an edge midpoint and 2 in a corner. d picks the vignetteMap column and
     * the channel value picks the row. The canvas step adds canvas minus 1, so a white canvas
     * leaves a channel as it is, while a canvas value of 0.8 lowers 0.6 to 0.4.
     */
    public static final String BURNT_FRAGMENT_SHADER = ""
        + "precision highp float;"
        + "varying vec2 textureCoordinate;"
        + "varying vec2 textureCoordinate2;"
        + "uniform sampler2D inputImageTexture;"
        + "uniform sampler2D map;"
        + "uniform sampler2D vignetteMap;"
        + "uniform sampler2D canvas;"
        + "vec4 filter(vec4 color) {"
        + "    vec3 texel = color.rgb;"
        + "    texel = vec3("
        + "        texture2D(map, vec2(texel.r, .16666)).r,"
        + "        texture2D(map, vec2(texel.g, .5)).g,"
        + "        texture2D(map, vec2(texel.b, .83333)).b);"

		// Overlay vignette
        + "    vec2 tc = (2.0 * textureCoordinate2) - 1.0;"
        + "    float d = dot(tc, tc);"
        + "    vec2 lookup = vec2(d, texel.r);"
        + "    texel.r = texture2D(vignetteMap, lookup).r;"
        + "    lookup.y = texel.g;"
        + "    texel.g = texture2D(vignetteMap, lookup).g;"
        + "    lookup.y = texel.b;"
        + "    texel.b = texture2D(vignetteMap, lookup).b;"

        // Apply Canvas texture
        + "    vec3 canvasColor = texture2D(canvas, textureCoordinate2).rgb;"
        + "    texel.r = texel.r + canvasColor.r - 1.0;"
        + "    texel.g = texel.g + canvasColor.g - 1.0;"
        + "    texel.b = texel.b + canvasColor.b - 1.0;"

        + "    return vec4(texel, color.a);"
        + "}"

        + "void main() {"
        + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);"
        + "    gl_FragColor = mix(color, filter(color), color.a);"
        + "}"
    ;
}
