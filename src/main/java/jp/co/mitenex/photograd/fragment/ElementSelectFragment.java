/*
 * Shows a two-way grid of decoration elements for the type and category passed in the fragment
 * arguments, and turns a tap into either an edit through the helper or an alert dialog.
 * reloadElements picks the list from the element store according to the canvas aspect, sizes the
 * cells through getElementBlockSize and installs a fresh adapter. It runs when the view is created
 * and whenever the store's package-added broadcast arrives between onResume and onPause. Locked or
 * undownloaded elements open dialogs, and onSelect tells them apart by tag: a positive answer
 * leads to the upgrade screen, a catalog refresh or a package download.
 */
package jp.co.mitenex.photograd.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.inject.Inject;
import com.jess.ui.TwoWayAbsListView;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import jp.co.mibero.android.graphics.Vector2d;
import jp.co.mibero.android.util.DimenUtil;
import jp.co.mibero.android.util.LogUtil;
import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.activity.VersionUpActivity;
import jp.co.mitenex.photograd.constants.Common;
import jp.co.mitenex.photograd.helper.DecorationActivityHelper;
import jp.co.mitenex.photograd.media.DecoElement;
import jp.co.mitenex.photograd.model.AddonPackage;
import jp.co.mitenex.photograd.model.AddonShop;
import jp.co.mitenex.photograd.model.DecoElementsManager;
import jp.co.mitenex.photograd.model.DecoElementsStore;
import jp.co.mitenex.photograd.model.User;
import jp.co.mitenex.photograd.widget.AlertDialogFragment;

import roboguice.inject.InjectView;

public class ElementSelectFragment extends OrmLiteRoboFragment implements
        AlertDialogFragment.OnSelectListener {

    /**
     * Tags given to each dialog when it is shown; onSelect reads the tag back to decide what a
     * positive answer does, so the three values must stay distinct.
     */
    private final String DIALOG_PREMIUM_ONLY = "premium_only_dialog";
    private final String DIALOG_NOT_DOWNLOADED = "not_downloaded_dialog";
    private final String DIALOG_CATALOG_NOT_FOUND = "catalog_not_found_dialog";

    @Inject
    LayoutInflater mLayoutInflater;
    @Inject
    DecorationActivityHelper mHelper;
    @Inject
    DecoElementsStore mElementStore;
    @Inject
    DecoElementsManager mElementManager;
    @Inject
    User mUser;
    @Inject
    AddonShop mShop;
    @Inject
    ImageLoader mImageLoader;

    @InjectView(R.id.element_grid)
    TwoWayGridView mGridView;
    /**
     * Replaced on every reloadElements; if the type matches none of its branches the previous list
     * is kept.
     */
    private List<DecoElement> mDecoElements;

    private ElementsAdapter mAdapter;

    /**
     * Both are set from the arguments in onCreateView before anything else reads them; the type
     * must be present, because reloadElements calls equals on it.
     */
    private String mElementType;
    private String mElementCategory;

    /**
     * Live only while the fragment is resumed, so a package added while paused is not shown until
     * the next broadcast or the next view creation.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadElements();
        }
    };
    /**
     * RGB_565 stores two bytes per pixel instead of four and drops alpha; caching in memory and on
     * disc keeps scrolled-back thumbnails from being loaded again.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory().cacheOnDisc()
            .build();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_element_select, container,
                false);
        mGridView = (TwoWayGridView) v.findViewById(R.id.element_grid);

        // The fragment must be created with an arguments Bundle, or getArguments returns null
        // here.
        mElementType = getArguments().getString(
                Common.Extra.ELEMENT_TYPE);
        mElementCategory = getArguments().getString(
                Common.Extra.ELEMENT_CATEGORY);

        // Runs only after the grid and both fields are assigned, because reloadElements reads all
        // three.
        reloadElements();

        return v;
    }

    /**
     * Chooses store keys from element type and aspect: "frame" on a portrait canvas queries
     * "frame_p", on square the plain type, and on any other aspect "frame_l". Multi-frames list
     * the frames first and then the backgrounds of the same aspect, so backgrounds appear after
     * frames in the grid. Stamps ignore the aspect.
     */
    public void reloadElements() {
        String aspect = mHelper.getCanvasAspect();
        if (this.mElementType.equals("frame")) {
            if (aspect.equals("square")) {
                this.mDecoElements = this.mElementStore.getDecoElements(
                        this.mElementType, this.mElementCategory);
            } else {
                String frameType = (aspect.equals("portrait") ? "frame_p" : "frame_l");
                this.mDecoElements = this.mElementStore.getDecoElements(frameType,
                        this.mElementCategory);
            }
        }
        if (this.mElementType.equals("mltframe")) {
            if (aspect.equals("square")) {
                this.mDecoElements = this.mElementStore.getDecoElements(
                        this.mElementType, this.mElementCategory);
                // Appends the backgrounds into the same list the frame query returned.
                this.mDecoElements.addAll(this.mElementStore.getDecoElements(
                        "background", this.mElementCategory));
            } else {
                String mltframeType = (aspect.equals("portrait") ? "mltframe_p"
                        : "mltframe_l");
                String backgroundType = (aspect.equals("portrait") ? "background_p"
                        : "background_l");
                this.mDecoElements = this.mElementStore.getDecoElements(mltframeType,
                        this.mElementCategory);
                this.mDecoElements.addAll(this.mElementStore.getDecoElements(
                        backgroundType, this.mElementCategory));
            }
        }

        if (this.mElementType.equals("stamp")) {
            this.mDecoElements = this.mElementStore.getDecoElements(
                    this.mElementType, this.mElementCategory);
        }

        // Cell size is set on the grid before the new adapter arrives, so the cells are measured
        // at the current aspect's block size.
        Vector2d size = getElementBlockSize();
        mGridView.setColumnWidth((int) size.x);
        mGridView.setRowHeight((int) size.y);

        // A new adapter is built on every reload because mDecoElements now points at a different
        // list than the old adapter holds.
        mAdapter = new ElementsAdapter(getActivity(), R.layout.elements_grid_row,
                mDecoElements);
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGridView
                .setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(TwoWayAdapterView<?> parent,
                            View view, int position, long id) {
                        DecoElement element = (DecoElement) parent
                                .getItemAtPosition(position);
                        // The checks run in order: a premium-only element tapped by a non-premium
                        // user gets the premium dialog even if it is also an undownloaded stub,
                        // and only elements that pass both checks are applied.
                        if (element.premiumOnly && !mUser.isPremium()) {
                            // premium elements are selectable only premium
                            // users.
                            showPremiumOnlyDialog();
                        } else if (mElementStore.isPremiumElementStub(element)) {
                            // selected element is available only if it is
                            // downloaded.
                            showNotDownloadedDialog();
                        } else {
                            // Prefix matching sends each element to one branch: "frame_p" and
                            // "frame_l" start with "frame", while "mltframe" types do not. A stamp
                            // only sets the manager's source URI.
                            if (element.type.equals("stamp")) {
                                mElementManager.setCurrentSrcUri(element.imageUri);
                            }
                            if (element.type.startsWith("frame")) {
                                mHelper.changeFrame(element);
                            }
                            if (element.type.startsWith("mltframe")) {
                                mHelper.changeFrame(element);
                            }
                            if (element.type.startsWith("background")) {
                                mHelper.changeBg(element);
                            }
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered here and removed in onPause, so reloads touch the grid only while the
        // fragment is resumed.
        IntentFilter dl = new IntentFilter(
                DecoElementsStore.LOCAL_BROADCAST_PACKAGE_ADDED);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                mReceiver, dl);
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                mReceiver);
    }

    /**
     * Returns the cell size from dip constants. Stamps are 45 by 45 dip, or 90 by 45 for the
     * "message" category. Frames and multi-frames follow the aspect: for example, "mltframe" on a
     * "portrait" canvas gives 100 by 145, "landscape" gives 105 by 70, and any other aspect gives
     * 70 by 70. Any other element type throws IllegalStateException, which also aborts
     * reloadElements and getView.
     */
    Vector2d getElementBlockSize() {
        final Context ctx = getActivity();
        final String aspect = mHelper.getCanvasAspect();
        Vector2d size = null;
        if ("stamp".equals(mElementType)) {
            size = ("message".equals(mElementCategory)) ? new Vector2d(
                    DimenUtil.dip2Pix(ctx, 90),
                    DimenUtil.dip2Pix(ctx, 45)) : new Vector2d(
                    DimenUtil.dip2Pix(ctx, 45),
                    DimenUtil.dip2Pix(ctx, 45));
        } else if ("frame".equals(mElementType)
                || "mltframe".equals(mElementType)) {
            if ("portrait".equals(aspect)) {
                // 2:3
                size = new Vector2d(DimenUtil.dip2Pix(ctx, 100),
                        DimenUtil.dip2Pix(ctx, 145));
            } else if ("landscape".equals(aspect)) {
                // 3:2
                size = new Vector2d(DimenUtil.dip2Pix(ctx, 105),
                        DimenUtil.dip2Pix(ctx, 70));
            } else {
                // 1:1
                size = new Vector2d(DimenUtil.dip2Pix(ctx, 70),
                        DimenUtil.dip2Pix(ctx, 70));
            }
        } else {
            throw new IllegalStateException("Unknown element type: "
                    + mElementType);
        }
        return size;
    }

    /**
     * The tag passed to show is what onSelect later reads back through getTag.
     */
    private void showPremiumOnlyDialog() {
        LogUtil.d("Appmart showPremiumOnlyDialog");
        AlertDialogFragment alert = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(AlertDialogFragment.ARG_TITLE,
                getString(R.string.element_premium_only_dialog_title));
        args.putString(AlertDialogFragment.ARG_MSG,
                getString(R.string.element_premium_only_dialog_body));
        args.putString(AlertDialogFragment.ARG_TITLE_POSITIVE,
                getString(R.string.element_premium_only_dialog_positive));
        args.putString(AlertDialogFragment.ARG_TITLE_NEGATIVE,
                getString(R.string.element_premium_only_dialog_negative));
        alert.setArguments(args);
        alert.show(getChildFragmentManager(), DIALOG_PREMIUM_ONLY);
    }

    private void showNotDownloadedDialog() {
        AlertDialogFragment alert = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(AlertDialogFragment.ARG_TITLE,
                getString(R.string.element_not_downloaded_dialog_title));
        args.putString(AlertDialogFragment.ARG_MSG,
                getString(R.string.element_not_downloaded_dialog_body));
        args.putString(AlertDialogFragment.ARG_TITLE_POSITIVE,
                getString(R.string.element_not_downloaded_dialog_positive));
        args.putString(AlertDialogFragment.ARG_TITLE_NEGATIVE,
                getString(R.string.element_not_downloaded_dialog_negative));
        alert.setArguments(args);
        alert.show(getChildFragmentManager(), DIALOG_NOT_DOWNLOADED);
    }

    /**
     * Opened from onSelect when the shop has no addon catalog; a positive answer updates the
     * catalog and then tries the download.
     */
    private void showCatalogNotFoundDialog() {
        AlertDialogFragment dialog = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(AlertDialogFragment.ARG_TITLE,
                getString(R.string.catalog_not_found_dialog_title));
        args.putString(AlertDialogFragment.ARG_MSG,
                getString(R.string.catalog_not_found_dialog_body));
        args.putString(AlertDialogFragment.ARG_TITLE_POSITIVE,
                getString(R.string.catalog_not_found_dialog_positive));
        args.putString(AlertDialogFragment.ARG_TITLE_NEGATIVE,
                getString(R.string.catalog_not_found_dialog_negative));
        dialog.setArguments(args);
        dialog.show(getChildFragmentManager(), DIALOG_CATALOG_NOT_FOUND);
    }

    /**
     * Every answer dismisses the dialog first, and only the positive button goes on to act on its
     * tag.
     */
    @Override
    public void onSelect(AlertDialogFragment df, final int which) {
        df.dismiss();
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }

        String tag = df.getTag();
        if (tag.equals(DIALOG_PREMIUM_ONLY)) {
            mHelper.launchActivity(VersionUpActivity.class);
        }
        if (tag.equals(DIALOG_NOT_DOWNLOADED)) {
            // The return makes the download wait until the catalog dialog has been answered.
            if (!mShop.hasAddonCatalog()) {
                showCatalogNotFoundDialog();
                return;
            }
            downloadPremiumPackage();

        }

        if (tag.equals(DIALOG_CATALOG_NOT_FOUND)) {
            mShop.updateAddonCatalog(new AddonShop.UpdateAddonDataListener() {
                @Override
                public void updateFinished(boolean succeeded) {
                    // Runs once the catalog update finishes; if no package is found afterwards,
                    // downloadPremiumPackage skips the download.
                    downloadPremiumPackage();
                }
            });
        }
    }

    /**
     * On a non-square canvas a plain frame is looked up under the category "rectangle": type
     * "frame" on a "landscape" canvas queries ("frame", "rectangle") whatever mElementCategory
     * holds. Multi-frames and stamps keep their own category. A null package means no download is
     * started.
     */
    private void downloadPremiumPackage() {
        String category = mElementCategory;
        if ("frame".equals(mElementType)) {
            String aspect = mHelper.getCanvasAspect();
            if (!aspect.equals("square")) {
                category = "rectangle"; // FIXME 直書き
            }
        }
        AddonPackage addon = mShop.getPreInstallPremiumPackage(mElementType,
                category);
        if (addon != null) {
            mShop.downloadAddonPackage(addon);
        }
    }

    /**
     * Each cell layout must be a FrameLayout that contains elementGridImageView and
     * elementGridLockedBadge.
     */
    class ElementsAdapter extends ArrayAdapter<DecoElement> {

        int mResourceId;

        public ElementsAdapter(Context context, int resource,
                List<DecoElement> objects) {
            super(context, resource, objects);
            mResourceId = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout v = (FrameLayout) convertView;
            if (v == null) {
                v = (FrameLayout) mLayoutInflater.inflate(mResourceId,
                        parent, false);
            }
            ImageView iv = (ImageView) v
                    .findViewById(R.id.elementGridImageView);
            // Clearing the image stops a recycled cell from showing the previous element's
            // thumbnail while the new one loads.
            iv.setImageDrawable(null);
            Vector2d size = getElementBlockSize();
            // The size is applied on every bind, so recycled cells also take the current aspect's
            // block size.
            v.setLayoutParams(new TwoWayAbsListView.LayoutParams((int) size.x, (int) size.y));

            DecoElement elem = getItem(position);
            mImageLoader.displayImage(elem.thumbUri, iv, mOptions);
            View lockedBadge = v.findViewById(R.id.elementGridLockedBadge);
            // Uses the same condition as the tap handler's first check, so a badged cell is one
            // that opens the premium dialog.
            if (elem.premiumOnly && !mUser.isPremium()) {
                lockedBadge.setVisibility(View.VISIBLE);
            } else {
                lockedBadge.setVisibility(View.GONE);
            }

            return v;
        }

    }

}
