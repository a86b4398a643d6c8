/*
 * Gives a photo a paper look on the GPU: the fragment shader blends each input pixel with the
 * matching texel of a paper texture, which onLoadDrawables registers as the second input under the
 * name the shader samples. The blend is weighted by the pixel's own alpha.
 */
package jp.co.mitenex.photograd.filter.unknown;

import android.content.Context;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.filter.DrawableBasedTwoInputFilter;

public class PapierFilter extends DrawableBasedTwoInputFilter {
    /**
     * The blend branch is chosen per pixel by the weighted grey 0.3r+0.6g+0.1b. Below 0.5 each
     * channel becomes 2·t·p, otherwise 1−2(1−t)(1−p). A paper value of 0.5 leaves the pixel
     * unchanged: t=0.2 gives 0.2 and t=0.8 gives 0.8. Mixing by alpha keeps fully transparent
     * pixels as they were.
     */
    public static final String PAPIER_FRAGMENT_SHADER = "precision highp float;" +
            "varying vec2 textureCoordinate;" +
            "varying vec2 textureCoordinate2;" +
            "uniform sampler2D inputImageTexture;" +
            "uniform sampler2D paper;" +
            "vec4 filter(vec4 color) {" +
                "    vec3 texel = color.rgb;" +
                "    vec3 paperColor = texture2D(paper, textureCoordinate2).rgb;" +
                "    float gray = dot(vec3(0.3, 0.6, 0.1), texel);" +
                "    if (gray < 0.5) {" +
                "        texel.r = 2.0 * texel.r * paperColor.r;" +
                "        texel.g = 2.0 * texel.g * paperColor.g;" +
                "        texel.b = 2.0 * texel.b * paperColor.b;" +
                "    } else {" +
                "        texel.r = 1.0 - 2.0 * (1.0 - texel.r) * (1.0 - paperColor.r);" +
                "        texel.g = 1.0 - 2.0 * (1.0 - texel.g) * (1.0 - paperColor.g);" +
                "        texel.b = 1.0 - 2.0 * (1.0 - texel.b) * (1.0 - paperColor.b);" +
                "    }" +
                "    return vec4(texel, color.a);" +
            "}" +
            "void main() {" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);" +
            "    gl_FragColor = mix(color, filter(color), color.a);" +
            "}";

    public PapierFilter(Context context) {
        super(context, PAPIER_FRAGMENT_SHADER);
    }

    @Override
    protected void onLoadDrawables() {
        super.onLoadDrawables();
        // The name must match the shader's paper sampler. It is loaded after the superclass's own
        // loading.
        loadDrawable("paper", R.drawable.filter_papier_texture);
    }

}
