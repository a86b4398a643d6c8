/*
 * Row view for one add-on package: a name label, a new-arrival badge, an action button, a progress
 * bar and a one-row grid of thumbnails. setAddonPackage reloads the thumbnails only when the
 * package id changes, but always reloads the labels. The button's text and click action depend on
 * what User and DecoElementsStore report, and clicks go to the AddonActionHandler.
 * ThumbnailAdapter wraps the shared mElements list, so reloadThumbnails refills that list and
 * notifies the adapter.
 */
package jp.co.mitenex.photograd.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.inject.Inject;
import com.jess.ui.TwoWayAbsListView;
import com.jess.ui.TwoWayGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.media.DecoElement;
import jp.co.mitenex.photograd.model.AddonPackage;
import jp.co.mitenex.photograd.model.DecoElementsStore;
import jp.co.mitenex.photograd.model.User;

import roboguice.RoboGuice;

/**
 * アドオンパッケージ1件分の名前・ボタン・サムネイル一覧を出すためのViewです．
 *
 */
public class AddonPackageRow extends FrameLayout {

    /**
     * These fields are filled by RoboGuice.injectMembers in the constructor; mLayoutInflater must
     * be set before the layout is inflated.
     */
    @Inject
    LayoutInflater mLayoutInflater;
    @Inject
    User mUser;
    @Inject
    DecoElementsStore mStore;
    @Inject
    ImageLoader mImageLoader;

    private TextView mNameLabel;
    private Button mButton;
    private TwoWayGridView mGridView;
    private ProgressBar mProgressBar;
    private ImageView mNewBadge;

    /**
     * Read at click time, so it may be set or replaced after the labels are loaded; while null,
     * clicks do nothing.
     */
    private AddonActionHandler mHandler;

    public void setActionHandler(AddonActionHandler callback) {
        this.mHandler = callback;
    }

    public AddonPackageRow(Context context) {
        this(context, null);
    }

    public AddonPackageRow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddonPackageRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Injection must come before the inflate call below, which uses mLayoutInflater.
        RoboGuice.injectMembers(context, this);
        // Thumbnails are cached on disk and scaled to fit exactly. ARGB_4444 uses two bytes per
        // pixel. resetViewBeforeLoading clears a recycled view before its new image arrives.
        mOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .build();
        mElements = new ArrayList<DecoElement>();
        // With attachToRoot true, inflate returns this row, so the lookups search the inflated
        // children.
        final View v = mLayoutInflater.inflate(R.layout.addon_package_row, this, true);
        mNameLabel = (TextView) v.findViewById(R.id.package_name_label);
        mButton = (Button) v.findViewById(R.id.package_download_button);
        mGridView = (TwoWayGridView) v.findViewById(R.id.package_thumb_grid);
        mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        mNewBadge = (ImageView) v.findViewById(R.id.newBadge);
    }

    private AddonPackage mPackage;

    public AddonPackage getAddonPackage() {
        return mPackage;
    }

    /**
     * pkg must be non-null. The first call always loads thumbnails. A new object with the same id
     * is not stored, so reloadLabels then reads the object stored earlier.
     */
    public void setAddonPackage(AddonPackage pkg) {
        if (mPackage == null || !mPackage.id.equals(pkg.id)) {
            mPackage = pkg;
            reloadThumbnails();
        }
        reloadLabels();
    }

    /**
     * The value is applied to the progress bar, measured against its maximum.
     */
    public void setDownloadProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    /**
     * Requires a package to have been set. If no branch matches, the button keeps its previous
     * text and listener.
     */
    public void reloadLabels() {
        mNameLabel.setText(mPackage.displayName);
        mNewBadge.setVisibility(mPackage.isNewArrival ? VISIBLE : GONE);
        // Any package the user may download shows "Downloaded" or "Download", depending on whether
        // the store already holds it.
        if (mUser.canDownloadPackage(mPackage)) {
            mButton.setText(mStore.storesPackage(mPackage) ? "Downloaded" : "Download");
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mPackage and mHandler are read when clicked, not when the listener was made.
                    if (mHandler != null) {
                        mHandler.performDownload(mPackage);
                    }
                }
            });
        } else if (mPackage.addonType == AddonPackage.AddonType.FREE_FOR_PREMIUM) {
            mButton.setText("Premium Only");
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHandler != null) {
                        mHandler.onDeniedBecauseFreeUser(mPackage);
                    }
                }
            });
        } else if (mPackage.addonType == AddonPackage.AddonType.NEED_PURCHASE) {
            // The price string is shown when present; otherwise the generic "Purchase" label is
            // used.
            if (mPackage.price != null) {
                mButton.setText(mPackage.price);
            } else {
                mButton.setText("Purchase");
            }
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHandler != null) {
                        mHandler.performPurchase(mPackage);
                    }
                }
            });
        }
    }

    /**
     * While the store does not report the package, the progress bar shows and the grid is
     * INVISIBLE, which keeps its space in the layout. Otherwise the grid is shown and filled.
     */
    public void reloadThumbnails() {
        boolean visible = mStore.storesPackage(mPackage, true);
        mProgressBar.setVisibility(visible ? View.GONE : View.VISIBLE);
        mGridView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible) {
            mElements.clear();
            mElements.addAll(mStore.getDecoElements(mPackage, true));
            // One column per element keeps every thumbnail in a single row.
            mGridView.setNumColumns(mElements.size());
            // The adapter is made once around mElements; later reloads refill that same list and
            // only notify the adapter.
            if (mAdapter == null) {
                mAdapter = new ThumbnailAdapter(getContext(), 0, mElements);
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private DisplayImageOptions mOptions;
    private ArrayList<DecoElement> mElements;
    private ThumbnailAdapter mAdapter;

    /**
     * The resource id 0 is never used, because getView builds its own views.
     */
    private class ThumbnailAdapter extends ArrayAdapter<DecoElement> {

        public ThumbnailAdapter(Context context, int resource, List<DecoElement> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused. A new one is a SquareImageView sized from its height,
            // filling the grid cell.
            ImageView view = (ImageView) convertView;
            if (view == null) {
                view = new SquareImageView(getContext());
                ((SquareImageView) view).setAdjustToHeight(true);
                view.setLayoutParams(new TwoWayAbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // The image loader fetches the element's thumbUri into the view using the row's shared
            // display options.
            mImageLoader.displayImage(getItem(position).thumbUri, view, mOptions);
            return view;
        }

    }

    /**
     * Receives the row's button actions; which method is called depends on the branch taken in
     * reloadLabels.
     */
    public interface AddonActionHandler {
        void performDownload(AddonPackage pkg);

        void performPurchase(AddonPackage pkg);

        void onDeniedBecauseFreeUser(AddonPackage pkg);
    }

}
