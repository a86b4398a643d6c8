/*
 * GPU filter that scales brightness, then blends toward luminance gray for saturation, then toward
 * mid gray for contrast. The constructor stores the three values, onInit looks up their uniform
 * locations once the program exists, and onDrawArraysPre uploads them before every draw. In both
 * arrays, index 0, 1 and 2 mean brightness, saturation and contrast.
 */
package jp.co.mitenex.photograd.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * 明るさ/彩度/コントラスト調整フィルタクラス
 *
 * @see jp.co.cyberagent.android.gpuimage.GPUImageFilter
 */
public class BSCFilter extends GPUImageFilter {
	/**
	 * With texel (0.8, 0.4, 0.2), brightness 1, saturation 0 and contrast 0.5, luminance is about
	 * 0.471 and each channel ends near 0.485. The final mix by alpha leaves fully transparent
	 * pixels unchanged.
	 */
	public static final String BSC_FRAGMENT_SHADER = "" +
			"precision highp float;" +
			"varying vec2 textureCoordinate;" +
			"uniform sampler2D inputImageTexture;" +
			"uniform float brightness;" +	// 明るさ (0:黒 1:原本 2:2倍の明るさ)
			"uniform float saturation;" +	// 彩度 (0:白黒 1:原本)
			"uniform float contrast;" +		// コントラスト (0:すべて灰色 1:原本)
			"" +
			"vec4 filter(vec4 color) {" +
			"    const vec3 lum = vec3(0.2125, 0.7154, 0.0721);" +
			"    vec3 texel = color.rgb;" +
			"    vec3 gray = vec3(0.5, 0.5, 0.5);" +
			"" +
			"    vec3 brtColor = texel * brightness;" +
			"    vec3 intensity = vec3(dot(brtColor, lum));" +
			"    vec3 satColor = mix(intensity, brtColor, saturation);" +
			"    vec3 conColor = mix(gray, satColor, contrast);" +
			"    return vec4(conColor, color.a);" +
			"}" +
			"" +
			"void main() {" +
			"    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);" +
			"    gl_FragColor = mix(color, filter(color), color.a);" +
			"}";

	private int[] mUniformLocations;
	private float[] mUniformValues = new float[3];

	public BSCFilter(float brightness, float saturation, float contrast) {
		super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
				BSC_FRAGMENT_SHADER);
		mUniformValues[0] = brightness;
		mUniformValues[1] = saturation;
		mUniformValues[2] = contrast;
	}

	@Override
	public void onInit() {
		super.onInit();
		// Locations are valid only after super.onInit has built the program, so they cannot be
		// fetched in the constructor.
		mUniformLocations = new int[3];
		mUniformLocations[0] = GLES20.glGetUniformLocation(getProgram(), "brightness");
		mUniformLocations[1] = GLES20.glGetUniformLocation(getProgram(), "saturation");
		mUniformLocations[2] = GLES20.glGetUniformLocation(getProgram(), "contrast");
	}

	@Override
	protected void onDrawArraysPre() {
		super.onDrawArraysPre();
		setFloat(mUniformLocations[0], mUniformValues[0]);
		setFloat(mUniformLocations[1], mUniformValues[1]);
		setFloat(mUniformLocations[2], mUniformValues[2]);
	}
}
