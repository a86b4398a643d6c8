/*
 * Shows a source image under a trimming mask and writes the selected region as a JPEG. The caller
 * must set the output size, which also fixes the mask's aspect ratio, and the source URI, which
 * starts an asynchronous load into the trimming view. The caller must also set the destination
 * before calling trim. trim maps the mask's fractional bounds onto the loaded bitmap's pixels,
 * crops, resizes to the output size, and saves the result.
 */
package jp.co.mitenex.photograd.fragment;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.mibero.android.graphics.Size;
import jp.co.mibero.android.util.ImageUtil;
import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.widget.TrimmingView;

import roboguice.inject.InjectView;

/**
 * 画像のトリミングのためのマスクを表示するフラグメント。
 * 
 */
public class ImageCropFragment extends OrmLiteRoboFragment {

	@InjectView(R.id.trimmingView) TrimmingView mTrimmingView;
	@Inject ImageLoader mImageLoader;
	
	private Uri mSrcUri;
	private Uri mDstUri;
	/**
	 * Target pixel size of the saved image; setOutputSize also locks the mask to the same
	 * width-to-height ratio.
	 */
	private Size mOutputSize;
	private String mOutputFormat;
	private DisplayImageOptions mOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// EXACTLY scaling makes the loader decode the bitmap scaled to fit the trimming view.
		mOptions = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_crop, container, false);
	}

	/**
	 * トリミング処理を実行し、その結果を出力先に JPEG で保存する。
	 * 
	 * @return 出力先の Uri, or null when no image is loaded yet or the file could not be written
	 */
	public Uri trim() {
		// Only works after setSrcUri has loaded a bitmap into the trimming view; until then
		// nothing is written and null is returned.
		BitmapDrawable drawable = (BitmapDrawable) mTrimmingView.getDrawable();
		if (drawable == null) {
			return null;
		}
		Bitmap original = drawable.getBitmap();
		
		RectF trimBounds = mTrimmingView.getTrimBounds();
		
		float w = original.getWidth();
		float h = original.getHeight();
		
		Rect inBounds = new Rect();
		// Trim bounds are fractions of the image, so they are multiplied by the bitmap size: on a
		// 1000x800 bitmap, 0.1, 0.25, 0.9 and 0.75 become 100, 200, 900 and 600, an 800x400 crop.
		RectF scaledBounds = new RectF(
				trimBounds.left * w, 
				trimBounds.top * h, 
				trimBounds.right * w, 
				trimBounds.bottom * h); 
		// Rounding to whole pixels gives the integer rectangle that createBitmap needs.
		scaledBounds.round(inBounds);
		
		Bitmap cropped = Bitmap.createBitmap(original, 
				inBounds.left, 
				inBounds.top,
				inBounds.width(), 
				inBounds.height());
		int targetWidth = mOutputSize.w;
		int targetHeight = mOutputSize.h;
		// The crop is stretched to exactly the output size; the mask's locked aspect keeps this
		// from distorting the image.
		Bitmap resized = ImageUtil.getResizedBitmap(cropped, targetWidth, targetHeight);
		try {
			// The path part of the destination URI is opened as a local file, so mDstUri must
			// point into the file system.
			FileOutputStream fos = new FileOutputStream(mDstUri.getPath());
			// Quality 100 is the highest JPEG setting; a false result means encoding failed, and
			// the caller then receives null.
			boolean written = resized.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			if (!written) {
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return mDstUri;
	}

	public Uri getSrcUri() {
		return mSrcUri;
	}

	public void setSrcUri(Uri srcUri) {
		this.mSrcUri = srcUri;
		// Loading is asynchronous, so the trimming view has no drawable until the loader finishes.
		mImageLoader.displayImage(mSrcUri.toString(), mTrimmingView, mOptions);
	}

	public Uri getDstUri() {
		return mDstUri;
	}

	public void setDstUri(Uri dstUri) {
		this.mDstUri = dstUri;
	}

	public Size getOutputSize() {
		return mOutputSize;
	}

	public void setOutputSize(Size outputSize) {
		this.mOutputSize = outputSize;
		// Needs the injected view, so this must be called after onViewCreated.
		mTrimmingView.setAspect(outputSize.w, outputSize.h);
	}

	public String getOutputFormat() {
		return mOutputFormat;
	}

	public void setOutputFormat(String outputFormat) {
		this.mOutputFormat = outputFormat;
	}
}
