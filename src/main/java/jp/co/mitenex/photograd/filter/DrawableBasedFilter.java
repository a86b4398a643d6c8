/*
 * Base filter that feeds bitmap resources to the shader as extra textures. Subclasses override
 * onLoadDrawables and call loadDrawable there, and onInit runs it after the program is built. Each
 * call appends a uniform location and a texture id at the same index of two parallel lists.
 * onDrawArraysPre binds them before every draw, and onDestroy deletes the textures and empties
 * both lists.
 */
package jp.co.mitenex.photograd.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

/**
 * Drawable ベースの変換を行うベースとなるクラス
 *
 * @see jp.co.cyberagent.android.gpuimage.GPUImageFilter
 */
public class DrawableBasedFilter extends GPUImageFilter {
	private Context mContext;
	private ArrayList<Integer> mUniformLocations;
	private ArrayList<Integer> mTextureIds;

	public DrawableBasedFilter(Context context, String fragmentShader) {
		super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
				fragmentShader);

		mContext = context;
		mUniformLocations = new ArrayList<Integer>();
		mTextureIds = new ArrayList<Integer>();
	}

	/**
	 * Must run after the program exists, because glGetUniformLocation needs it; calling it from
	 * onLoadDrawables keeps that order.
	 */
	protected void loadDrawable(String uniformName, int drawableRes) {
		int location = GLES20.glGetUniformLocation(getProgram(), uniformName);
		mUniformLocations.add(location);

		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), drawableRes, op);
		// -1: 既存テクスチャなし
		int textureId = OpenGlUtils.loadTexture(bmp, -1, true);

		mTextureIds.add(textureId);
	}

	@Override
	public void onInit() {
		super.onInit();
		onLoadDrawables();
	}

	protected void onLoadDrawables() {
	}

	@Override
	protected void onDrawArraysPre() {
		super.onDrawArraysPre();

		// Units are assigned from 3 upward, and an id of -1 is skipped without using up a unit:
		// ids [5, -1, 7] bind 5 to unit 3 and 7 to unit 4.
		for (int i = 0, activeTexture = GLES20.GL_TEXTURE3, textureUnit = 3; i < mUniformLocations.size(); i++) {
			int location = mUniformLocations.get(i);
			int textureId = mTextureIds.get(i);
			if (textureId != -1) {
				GLES20.glActiveTexture(activeTexture);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
				setInteger(location, textureUnit);

				activeTexture++;
				textureUnit++;
			}
		}
	}

	@Override
	public void onDestroy() {
		for (int textureId : mTextureIds) {
			GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
		}

		// Clearing both lists lets a later onInit start empty instead of appending after stale
		// entries.
		mUniformLocations.clear();
		mTextureIds.clear();

		super.onDestroy();
	}
}
