/*
 * Gives subclasses the same drawable-texture handling as DrawableBasedFilter, built on
 * GPUImageTwoInputFilter, so only the fragment shader is passed in. Subclasses load resources
 * inside onLoadDrawables, which onInit calls once the program is built. loadDrawable keeps uniform
 * locations and texture ids in two parallel lists, onDrawArraysPre binds them before every draw,
 * and onDestroy releases them.
 */
package jp.co.mitenex.photograd.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

/**
 * Drawable ベースの変換を行うベースとなるクラス
 *
 * @see jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter
 */
public class DrawableBasedTwoInputFilter extends GPUImageTwoInputFilter {
	private Context mContext;
	private ArrayList<Integer> mUniformLocations;
	private ArrayList<Integer> mTextureIds;

	public DrawableBasedTwoInputFilter(Context context, String fragmentShader) {
		super(fragmentShader);

		mContext = context;
		mUniformLocations = new ArrayList<Integer>();
		mTextureIds = new ArrayList<Integer>();
	}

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

		// activeTexture and textureUnit advance together, so the unit made active always matches
		// the number written to the sampler; a texture id of -1 advances neither.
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

		// Emptying the lists after deletion keeps a later onInit from binding deleted ids.
		mUniformLocations.clear();
		mTextureIds.clear();

		super.onDestroy();
	}
}
