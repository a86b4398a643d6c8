/*
 * Shows every stored image as a swipeable page, one photo per page. onCreate loads the image list
 * once and hands that same list object to the inner adapter, so reload can refill it in place and
 * then notify the adapter. Each page starts hidden behind a spinner while the image loader decodes
 * the file asynchronously, and it is revealed only when loading completes. A page index requested
 * before the view exists is kept in mIndex and applied in onViewCreated.
 */
package jp.co.mitenex.photograd.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import jp.co.mibero.android.util.DimenUtil;
import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.media.ImageDatum;
import jp.co.mitenex.photograd.widget.GalleryFrameView;

import roboguice.inject.InjectView;

/**
 * ギャラリー全ての写真を左右フリップで確認できるフラグメント。
 */
public class GalleryFragment extends OrmLiteRoboFragment {
	/**
	 * Requested page, kept so that setImageIndex can be called before the pager is injected;
	 * onViewCreated applies it.
	 */
	private int mIndex = 0;
	private List<ImageDatum> mImageData;
	private ImagePagerAdapter mAdapter;
	@InjectView(R.id.pager) ViewPager mPager;
	@Inject LayoutInflater mInflater;
	@Inject ImageLoader mImageLoader;
	
	/**
	 * Shared by every page: the view is cleared before loading, results are cached on disc, and
	 * RGB_565 uses 2 bytes per pixel instead of 4.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter keeps this same list reference, so reload must mutate it rather than assign
		// a new list.
		mImageData = getDaoHelper().selectAllImageData();

		mAdapter = new ImagePagerAdapter(mImageData);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_gallery, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A 20 dip gap between pages, converted to pixels for the current screen density.
		mPager.setPageMargin(DimenUtil.dip2Pix(getActivity(), 20));
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(mIndex);
	}

	/**
	 * アダプターに作成しなおした画像リストの更新を反映する。
	 */
	public void reload() {
		mImageData.clear();
		mImageData.addAll(getDaoHelper().selectAllImageData());
		mAdapter.notifyDataSetChanged();
	}
	
	public ImageDatum getFocusedImageDatum() {
		// Assumes the list is non-empty and the pager is set up; the current pager item doubles as
		// the list index.
		return mImageData.get(getImageIndex());
	}
	
	public int getImageIndex() {
		return mPager.getCurrentItem();
	}
	
	/**
	 * 表示される画像のインデックスを指定する。表示はすぐに変更されるとは限らない。
	 * 
	 * @param index
	 */
	public void setImageIndex(int index) {
		mIndex = index;
		if (mPager!=null)
			mPager.setCurrentItem(mIndex);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		List<ImageDatum> mImageData;

		ImagePagerAdapter(List<ImageDatum> imageData) {
			mImageData = imageData;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return mImageData.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes the pager rebuild all pages on
			// notifyDataSetChanged, so reloaded data is always redrawn.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View layout = mInflater.inflate(R.layout.gallery_page, view, false);
			final GalleryFrameView frameView = (GalleryFrameView) layout.findViewById(R.id.frame_view);
			// Kept invisible until onLoadingComplete, so a half-loaded or failed page shows only
			// the spinner or nothing.
			frameView.setVisibility(View.INVISIBLE);
			final ImageDatum data = mImageData.get(position);
			frameView.setCreationDate(data.creationDate);
			frameView.setCaption(data.caption);
			ImageView imageView = frameView.getImageView();
			final ProgressBar spinner = (ProgressBar) layout.findViewById(R.id.loading);

			// filePath is a local path, so it is turned into a file URI that the image loader
			// accepts.
			String uri = "file://" + data.filePath;
			mImageLoader.displayImage(uri, imageView, mOptions, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// On failure the frame stays invisible; the user sees only the toast and an
					// empty page.
					Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();

					spinner.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
					frameView.setVisibility(View.VISIBLE);
				}
			});

			((ViewPager) view).addView(layout, 0);
			return layout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The object returned by instantiateItem is the page layout itself, so identity of the
			// view is the key.
			return view.equals(object);
		}
	}

}
