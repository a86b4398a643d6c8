/*
 * Brightens the image by a factor of 1.2, then multiplies it channel by channel with a mesh
 * texture read at textureCoordinate2. The result is blended with the input by the pixel's alpha.
 */
package jp.co.mitenex.photograd.filter.original;

import android.content.Context;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.filter.DrawableBasedTwoInputFilter;

/**
 * オリジナルフィルター（微細メッシュフィルター）
 */
public class FineMeshFilter extends DrawableBasedTwoInputFilter {

    /**
     * The brightening can push values past 1 before the mesh scales them back down: 0.9 × 1.2 =
     * 1.08, and a mesh value of 0.8 turns that into 0.864.
     */
    public static final String FINE_MESH_FRAGMENT_SHADER = "precision highp float;" +
            "varying vec2 textureCoordinate;" +
            "varying vec2 textureCoordinate2;" +
            "uniform sampler2D inputImageTexture;" +
            "uniform sampler2D mesh;" +
            "vec4 filter(vec4 color) {" +
            "    vec3 texel = color.rgb;" +
            "    texel = texel * 1.2;" +
            "    vec3 meshColor = texture2D(mesh, textureCoordinate2).rgb;" +
            "    texel.r = texel.r * meshColor.r;" +
            "    texel.g = texel.g * meshColor.g;" +
            "    texel.b = texel.b * meshColor.b;" +
            "    return vec4(texel, color.a);" +
            "}" +
            "void main() {" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);" +
            "    gl_FragColor = mix(color, filter(color), color.a);" +
            "}";

    public FineMeshFilter(Context context) {
        super(context, FINE_MESH_FRAGMENT_SHADER);
    }

    @Override
    protected void onLoadDrawables() {
        super.onLoadDrawables();

        // The name matches the mesh sampler in the shader, and super.onLoadDrawables runs first.
        loadDrawable("mesh", R.drawable.filter_finemesh_mesh);
    }

}
