/*
 * Base for movable stamp images built on the transformable image view. It holds the source uri, an
 * active flag with hooks for subclasses, and the options used to load the image with Universal
 * Image Loader. Saved state bundles the parent's state, the current Transformation and the uri.
 */
package jp.co.mitenex.photograd.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import jp.co.mibero.android.util.MetaUtil;
import jp.co.mitenex.photograd.model.Transformation;

public abstract class StampView extends TransformableImageView {

    /**
     * Null until the first setSrcUri call, and that null is what makes the first call size the
     * view.
     */
    private String mSrcUri = null;
    private boolean mActive = false;
    
    /* Universal Image Loaderのインスタンス */
    ImageLoader mImageLoader = ImageLoader.getInstance();

    /* UIL用のオプション */
    protected DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.ARGB_4444)
            .cacheInMemory().cacheOnDisc().build();

    /**
      * constructor
      * 
      * @param context
      * @param attrs
      * @param defStyle
      */
    public StampView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundResource(android.R.color.transparent);
    }

    /**
      * constructor
      * 
      * @param context
      */
    public StampView(Context context) {
        this(context, null);
    }

    /**
      * constructor
      * 
      * @param context
      * @param attrs
      */
    public StampView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * アクティブかどうかを返します。
     * 
     * @return アクティブの場合にtrue，非アクティブの場合にfalse
     */
    public boolean isActive() {
        return mActive;
    }

    /**
      * アクティブかどうかを設定します。
      * 
      * @param active
      */
    public void setActive(boolean active) {
        // The flag is stored before the hook runs, so a hook that reads isActive() sees the new
        // value.
        mActive = active;
        if (active) {
            onActivate();
        } else {
            onInactivate();
        }
    }

    /**
      * アクティブ後の動作を記述します。
      */
    protected void onActivate() {
    }

    /**
      * 非アクティブ後の動作を記述します。
      */
    protected void onInactivate() {
    }

    /* (Non Java-docs)
         * @see jp.co.mitenex.photograd.widget.TransformableImageView#onSaveInstanceState()
         */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parent = super.onSaveInstanceState();
        // The transformation is captured from this view's current state and saved beside the uri.
        Transformation t = Transformation.fromView(this);

        Bundle b = new Bundle();
        b.putParcelable("PARENT", parent);
        b.putParcelable("transformation", t);
        b.putString("srcUri", mSrcUri);

        return b;
    }

    /* (Non Java-docs)
         * @see jp.co.mitenex.photograd.widget.TransformableImageView#onRestoreInstanceState(android.os.Parcelable)
         */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle is ignored entirely, including the parent's part.
        if (state instanceof Bundle) {
            final Bundle b = (Bundle) state;
            final Parcelable parent = b.getParcelable("PARENT");
            super.onRestoreInstanceState(parent);

            final Transformation t = b.getParcelable("transformation");
            // Only the uri string is restored and the image is not reloaded here. Because mSrcUri
            // is then not null, a later setSrcUri will not resize the view.
            applyTransform(t);

            mSrcUri = b.getString("srcUri");
        }
    }

    /**
      * 画像を設定します。
      * 
      * @param uri
      */
    public void setSrcUri(String uri) {
        // Only the first call sizes the view. It reads the image's bounds without decoding pixels,
        // and later calls keep that size.
        if (mSrcUri == null) {
            final ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(uri);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            if (scheme == ImageDownloader.Scheme.ASSETS) {
                try {
                    // For assets, crop strips the scheme prefix and leaves the asset path.
                    InputStream is = getResources().getAssets().open(scheme.crop(uri));
                    BitmapFactory.decodeStream(is, new Rect(), options);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (scheme == ImageDownloader.Scheme.FILE) {
                BitmapFactory.decodeFile(scheme.crop(uri), options);
            }
            if (scheme == ImageDownloader.Scheme.DRAWABLE) {
                // For drawables, the text after the scheme is a resource id parsed as an int;
                // non-numeric text throws NumberFormatException.
                InputStream is = getResources().openRawResource(Integer.parseInt(scheme.crop(uri)));
                BitmapFactory.decodeStream(is, new Rect(), options);
                IOUtils.closeQuietly(is);
            }
            if (scheme == ImageDownloader.Scheme.CONTENT) {
                try {
                    InputStream is = getContext().getContentResolver().openInputStream(Uri.parse(uri));
                    BitmapFactory.decodeStream(is, new Rect(), options);
                    IOUtils.closeQuietly(is);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
			// A decode error leaves the bounds at -1, and a stream that cannot be opened or a scheme
			// not decoded here (http) at 0; in either case the view wraps its content.
			if (options.outWidth > 0 && options.outHeight > 0) {
	            setLayoutParams(new FrameLayout.LayoutParams(options.outWidth, options.outHeight));
			} else {
				setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
        }
        mSrcUri = uri;
        
        // Loading is asynchronous. mSrcUri is already set, so getSrcUri returns the new uri before
        // the image appears.
        mImageLoader.displayImage(uri, this, mOptions, new ImageLoadingListener() {
            
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                
            }
            
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                
            }
            
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // On older platforms the parent is redrawn after loading so that the new bitmap
                // shows.
                if (MetaUtil.LESS_THAN_HONEYCOMB) {
                    ViewGroup parent = (ViewGroup) view.getParent();
                    if (parent != null) {
                        parent.postInvalidate();
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                
            }
        });
    }

    /**
      * 設定された画像のUriを返します。
      * 
      * @return 画像のUri
      */
    public String getSrcUri() {
        return mSrcUri;
    }
}
