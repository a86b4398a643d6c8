package jp.co.mitenex.photograd.filter.instagram;

import android.content.Context;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.filter.DrawableBasedFilter;

/**
 * Remaps red, green and blue through three bands of one curve image at low float precision, then
 * fades the result in by each pixel's alpha.
 */
public class NashvilleFilter extends DrawableBasedFilter {

    /**
     * The rows .16666, .5 and .83333 are the centres of three equal horizontal bands of map, so
     * red, green and blue each read their own curve. For example, green 0.6 reads map at (0.6, .5)
     * and keeps .g. Only the texture coordinate is highp.
     */
    public static final String NASHVILLE_FRAGMENT_SHADER =
            "precision lowp float;" +

                    "varying highp vec2 textureCoordinate;" +

                    "uniform sampler2D inputImageTexture;" +
                    "uniform sampler2D map;" +

                    "vec4 filter(vec4 color) {" +
                    "    vec3 texel = color.rgb;" +

                    "    texel = vec3(" +
                    "        texture2D(map, vec2(texel.r, .16666)).r," +
                    "        texture2D(map, vec2(texel.g, .5)).g," +
                    "        texture2D(map, vec2(texel.b, .83333)).b);" +

                    "    return vec4(texel, color.a);" +
                    "}" +

                    "void main() {" +
                    "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);" +
                    "    gl_FragColor = mix(color, filter(color), color.a);" +
                    "}";

    public NashvilleFilter(Context context) {
        super(context, NASHVILLE_FRAGMENT_SHADER);
    }

    @Override
    protected void onLoadDrawables() {
        super.onLoadDrawables();
        // The name "map" matches the sampler uniform declared in the shader.
        loadDrawable("map", R.drawable.filter_nashville_map);
    }

}
