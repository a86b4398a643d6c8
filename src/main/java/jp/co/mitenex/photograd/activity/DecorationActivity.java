/*
 * Runs the photo decoration editor. Background, image, frame and stamp fragments are layered
 * inside a base layout, which may sit inside a ZoomLayout. Four tabs choose category or filter
 * pickers. The stamp tab gives touches to the stamp layer, and every other tab gives them to the
 * image layer. The image is placed, or a quick-saved edit is loaded through the helper, once the
 * first layout has finished. done draws all layers into one bitmap, stores it and records it in
 * the database, then brings up the album and the detail screen and clears the temp directories.
 * Undo state and helper state travel through the saved instance state.
 */
package jp.co.mitenex.photograd.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.inject.Inject;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.File;

import jp.co.mibero.android.graphics.Size;
import jp.co.mibero.android.util.FileUtil;
import jp.co.mibero.android.util.MetaUtil;
import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.action.ActivityUndoManager;
import jp.co.mitenex.photograd.app.OrmLiteRoboFragmentActivity;
import jp.co.mitenex.photograd.constants.Common;
import jp.co.mitenex.photograd.fragment.BgFieldFragment;
import jp.co.mitenex.photograd.fragment.CategorySelectFragment;
import jp.co.mitenex.photograd.fragment.FilterSelectFragment;
import jp.co.mitenex.photograd.fragment.FrameFieldFragment;
import jp.co.mitenex.photograd.fragment.ImageFieldFragment;
import jp.co.mitenex.photograd.fragment.StampFieldFragment;
import jp.co.mitenex.photograd.helper.DecorationActivityHelper;
import jp.co.mitenex.photograd.media.ImageDatum;
import jp.co.mitenex.photograd.media.PhotoStorage;
import jp.co.mitenex.photograd.model.User;
import jp.co.mitenex.photograd.widget.AlertDialogFragment;
import jp.co.mitenex.photograd.widget.DecoBaseView;
import jp.co.mitenex.photograd.widget.ZoomLayout;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectFragment;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_decoration)
public class DecorationActivity extends OrmLiteRoboFragmentActivity implements AlertDialogFragment.OnSelectListener {
	/**
	 * Sent to the detail screen as the CoudecCode extra in done. AlbumActivity uses the same
	 * value.
	 */
	private static final String COUDEC_CODE = "DECORATION";

	@InjectView(R.id.decoration_tabhost)
    FragmentTabHost mTabHost;

    @InjectView(R.id.decoration_tabcontent)
    FrameLayout mTabContent;

	/**
	 * ZoomLayout内のRootとなるViewGroup。
	 */
	@InjectView(R.id.zoom_base)
    FrameLayout mBaseLayout;

	/**
	 * Every extra here is optional. mImageUri is read only when mQuickLoad is false, and
	 * mQuickLoad is false when the extra is absent.
	 */
	@InjectExtra(value=Intent.EXTRA_STREAM, optional=true) Uri mImageUri;
    @InjectExtra(value=Common.Extra.IMAGE_ASPECT, optional=true) public String mAspect;
    @InjectExtra(value=Common.Extra.QUICK_LOAD, optional=true) boolean mQuickLoad;

    // レイアウトにZoomLayoutがない場合はnull
    ZoomLayout mZoomLayout;

    @InjectFragment(R.id.image_field)
    public ImageFieldFragment mImageField;

    @InjectFragment(R.id.bg_field)
    public BgFieldFragment mBgField;

    @InjectFragment(R.id.frame_field)
    public FrameFieldFragment mFrameField;

    @InjectFragment(R.id.stamp_field)
    public StampFieldFragment mStampField;

    /**
     * Tag of the discard dialog, checked in onSelect to decide whether a positive answer closes
     * the editor.
     */
    private final String DIALOG_DISCARD_EDITING = "discard_editing_dialog";
    private final String TAG_FILTER = "filter";

    @Inject ActivityUndoManager mUndoManager;
    @Inject PhotoStorage mPhotoStorage;
    @Inject DecorationActivityHelper mActivityHelper;
    @Inject User mUser;

	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mZoomLayout = (ZoomLayout)findViewById(R.id.zoom);

        // TODO move to Fragment
        mTabHost.setup(this, getSupportFragmentManager(), R.id.decoration_tabcontent);
        // The first three tabs share CategorySelectFragment, and setupTab tells them apart by
        // passing each tab's tag as the ELEMENT_TYPE argument.
        setupTab(mTabHost, "stamp", "Stamp", R.drawable.ic_type_stamp, CategorySelectFragment.class);
        setupTab(mTabHost, "frame", "Frame", R.drawable.ic_type_frame, CategorySelectFragment.class);
        setupTab(mTabHost, "mltframe", "Multi", R.drawable.ic_type_mltframe, CategorySelectFragment.class);
        setupTab(mTabHost, TAG_FILTER, "Filter", R.drawable.ic_type_filter, FilterSelectFragment.class);

        TabWidget tw = mTabHost.getTabWidget();
        // Replaces each tab view's click handling with TabClickListener, which captures the tab's
        // index so that clicking the current tab can toggle the content panel.
        for(int i=0;i<tw.getTabCount();i++) {
            View v = tw.getChildTabViewAt(i);
            v.setOnClickListener(new TabClickListener(i));
        }

        // The tab divider drawable is set only on Honeycomb and later.
        if(!MetaUtil.LESS_THAN_HONEYCOMB) {
            tw.setDividerDrawable(R.drawable.wood_tab_divider);
        }

        //デフォルトタブを選択状態にする(Listenerを呼ぶ)
        TabChangedListener tabListener = new TabChangedListener();
        mTabHost.setOnTabChangedListener(tabListener);
        // The listener is attached after the tabs were added, so it has not seen the initial
        // selection. Calling it directly activates the stamp layer for the starting tab.
        tabListener.onTabChanged("stamp");

        //前回保存したアスペクトをロード
        if(mQuickLoad && savedInstanceState==null) {
            // The saved aspect is loaded only on first creation, before the size below is computed
            // from mAspect.
            mActivityHelper.quickLoadAspect();
        } else if(mQuickLoad) {
            // A recreated activity takes back the aspect it loaded; the saved one is gone by now.
            mAspect = savedInstanceState.getString(Common.Extra.IMAGE_ASPECT);
        }

        Size size = Common.Aspect.getSize(mAspect);
        // Without a ZoomLayout, the base layout is a DecoBaseView that takes the aspect name. With
        // one, the base layout gets the aspect's pixel size w by h explicitly.
        if(mZoomLayout==null) {
            ((DecoBaseView)mBaseLayout).setAspect(mAspect);
        } else {
            FrameLayout.LayoutParams baseLayoutParams = new FrameLayout.LayoutParams(size.w, size.h);
            mBaseLayout.setLayoutParams(baseLayoutParams);
        }

        //レイアウトが確定してから画像を配置
        final View contentView = findViewById(android.R.id.content);
        ViewTreeObserver vto = contentView.getViewTreeObserver();
        if(vto!=null) {
            // Placing content in a global layout callback means the fragments' views have their
            // final sizes. The listener removes itself at the end, so the body runs once.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

                @Override
                public void onGlobalLayout() {
                    // The intent's image is placed only on a fresh, non-quick start.
                    if(!mQuickLoad) { //クイックロードでなければ
                        if(savedInstanceState==null) {
                            mImageField.putImage(mImageUri.toString());
                        }
                    }

                    // As with the image above, a recreated activity gets its edit back through
                    // onRestoreInstanceState, so the quick load is not run again.
                    if(mQuickLoad && savedInstanceState==null) {
                        // On failure the aspect falls back to square and a dialog with only a
                        // neutral button explains it.
                        boolean success = mActivityHelper.quickLoad();
                        if(!success) {
                            // 以降の処理のためにアスペクトは矩形に設定しとく
                            mAspect = "square";

                            AlertDialogFragment alert = new AlertDialogFragment();
                            Bundle args = new Bundle();
                            args.putString(AlertDialogFragment.ARG_TITLE, getString(R.string.quick_load_failure_dialog_title));
                            args.putString(AlertDialogFragment.ARG_MSG, getString(R.string.quick_load_failure_dialog_body));
                            args.putString(AlertDialogFragment.ARG_TITLE_NEUTRAL, getString(R.string.quick_load_failure_dialog_neutral));
                            alert.setArguments(args);
                            alert.show(getSupportFragmentManager(), "quick_load_failure_dialog");
                        }
                    }

                    // Before Jelly Bean the removal method has its older name,
                    // removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * Inflates a custom indicator with the tab's title and icon. The tag doubles as the tab id and
     * as the fragment's ELEMENT_TYPE argument.
     */
    private void setupTab(FragmentTabHost host, String tag, String title, int drawableId, Class fragmentClass) {
        View view = LayoutInflater.from(host.getContext()).inflate(R.layout.wood_tab, null);

        TextView tv = (TextView)view.findViewById(R.id.tab_text);
        tv.setText(title);

        ImageView iv = (ImageView)view.findViewById(R.id.tab_icon);
        iv.setImageResource(drawableId);

        TabHost.TabSpec tabSpec = host.newTabSpec(tag).setIndicator(view);
        Bundle args = new Bundle();
        args.putString(Common.Extra.ELEMENT_TYPE, tag);
        host.addTab(tabSpec, fragmentClass, args);
    }

    /**
     * Clicking another tab shows the content panel and switches to that tab. Clicking the current
     * tab toggles the panel instead.
     */
    private class TabClickListener implements View.OnClickListener {
        private final int mTabIndex;

        private TabClickListener(int tabIndex) {
            mTabIndex = tabIndex;
        }

        @Override
        public void onClick(View v) {
            if(mTabHost.getCurrentTab()==mTabIndex) {
                onClickCurrentTab();
            } else {
                mTabContent.setVisibility(View.VISIBLE);
            }
            // TabHost ignores a setCurrentTab for the index that is already current, so a repeat
            // click does not re-run TabChangedListener.
            mTabHost.setCurrentTab(mTabIndex);
        }
    }

    void onClickCurrentTab() {
        int oldVisibility = mTabContent.getVisibility();
        // A visible panel becomes GONE. GONE or INVISIBLE becomes VISIBLE.
        int newVisibility = (oldVisibility==View.VISIBLE) ? View.GONE : View.VISIBLE;
        mTabContent.setVisibility(newVisibility);
    }

    /**
     * タブの変更に応じて、各レイヤーの何を触る状態にするかを設定される。
     */
    private class TabChangedListener implements TabHost.OnTabChangeListener {

        @Override
        public void onTabChanged(String tabId) {
            // Exactly one of the stamp and image layers is active at a time. The zoom layout
            // intercepts touches only while the stamp tab is shown.
            if("stamp".equals(tabId)) {
                mStampField.setActive(true);
                mImageField.setActive(false);
                if(mZoomLayout!=null) {
                    mZoomLayout.setEnableTouchEventInterception(true);
                }
            } else {
                mStampField.setActive(false);
                mImageField.setActive(true);
                if(mZoomLayout!=null) {
                    mZoomLayout.setEnableTouchEventInterception(false);
                }
            }

            //TODO BgField, FrameFieldのActive状態設定
        }
    }

    public void undo(View v) {
        //FIXME 初期状態のUndoStackが1つ残るための1。直すこと
        if(mUndoManager.undoStackCount() > 1) {
            mUndoManager.undo();
        }
    }

    public void redo(View v) {
        mUndoManager.redo();
    }

    public void delete(View v) {
        // Removes whichever stamp the stamp layer currently marks as active.
        mStampField.removeActiveStamp();
    }

    public void quickSave(View v) {
        // The dialog reports the outcome of the save. Success and failure share the same neutral
        // button text.
        boolean success = mActivityHelper.quickSave();
        AlertDialogFragment dialog = new AlertDialogFragment();
        Bundle args = new Bundle();
        if(success) {
            args.putString(AlertDialogFragment.ARG_TITLE, getString(R.string.quick_save_success_dialog_title));
            args.putString(AlertDialogFragment.ARG_MSG, getString(R.string.quick_save_success_dialog_body));
        } else {
            args.putString(AlertDialogFragment.ARG_TITLE, getString(R.string.quick_save_failure_dialog_title));
            args.putString(AlertDialogFragment.ARG_MSG, getString(R.string.quick_save_failure_dialog_body));
        }
        args.putString(AlertDialogFragment.ARG_TITLE_NEUTRAL, getString(R.string.quick_save_dialog_neutral));
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "quick_saved_dialog");
    }

    public void done(View v) {
        // The bitmap uses the base layout's current size, so it matches what is on screen rather
        // than the zoomed view.
        Bitmap bmp = createEditedBitmap();
        // A failed save keeps the editor open under its error dialog.
        if(!saveImage(bmp)) {
            return;
        }

        Intent album = new Intent(this, AlbumActivity.class);
        // REORDER_TO_FRONT brings an existing album instance forward instead of stacking a new
        // one. The detail screen is started after it, so it ends up on top.
        album.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(album);

        mUser.actDecoration(true);

        Intent detail = new Intent(this, ImageDetailActivity.class);
        detail.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Opens the detail screen at index 0 with the Coudec flag set to true, where AlbumActivity
        // sends false.
        detail.putExtra(Common.Extra.IMAGE_INDEX, 0);
        detail.putExtra("Coudec",true); //CoudecのFLAG値
        detail.putExtra("CoudecCode", COUDEC_CODE); //Coudecの呼び出しコードを指定
        setResult(RESULT_OK, detail);
        startActivity(detail);

        // The temp and filter cache directories are cleared only after the image is saved. The
        // discard path in onSelect clears them too.
        FileUtil.cleanupDirectory(Common.getDecorationTempDir(this));
        FileUtil.cleanupDirectory(Common.getFilterCacheDir(this));

        finish();
    }

	/**
	 * 戻るキーをフックし、すべての変更が破棄されることになるという旨のConfirmダイアログを表示。
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the discard dialog instead of closing the screen. The activity finishes only
		// from onSelect.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialogFragment alert = new AlertDialogFragment();
			Bundle args = new Bundle();
			args.putString(AlertDialogFragment.ARG_TITLE, getString(R.string.discard_editing_dialog_title));
			args.putString(AlertDialogFragment.ARG_MSG, getString(R.string.discard_editing_dialog_body));
			args.putString(AlertDialogFragment.ARG_TITLE_POSITIVE, getString(R.string.discard_editing_dialog_positive));
			args.putString(AlertDialogFragment.ARG_TITLE_NEGATIVE, getString(R.string.discard_editing_dialog_negative));
			alert.setArguments(args);
			alert.show(getSupportFragmentManager(), DIALOG_DISCARD_EDITING);
            return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSelect(AlertDialogFragment df, int which) {
		df.dismiss();
		// Only the positive button of the discard dialog ends editing. The quick save and failure
		// dialogs are just dismissed.
		if (which == Dialog.BUTTON_POSITIVE && df.getTag().equals(DIALOG_DISCARD_EDITING)) {
            FileUtil.cleanupDirectory(Common.getDecorationTempDir(this));
            FileUtil.cleanupDirectory(Common.getFilterCacheDir(this));
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The undo stack and the helper state are saved with the activity and restored in the same
		// order. The aspect is kept for a quick-loaded activity, whose intent carries none.
		outState.putString(Common.Extra.IMAGE_ASPECT, mAspect);
		mUndoManager.saveInstanceState(outState);
		mActivityHelper.saveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restored in the same order as written in onSaveInstanceState, after the framework has
		// restored its own views.
		mUndoManager.restoreInstanceState(savedInstanceState);
		mActivityHelper.restoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public Bitmap createEditedBitmap() {
		// The ARGB_8888 canvas takes the base layout's measured width and height in pixels.
		Bitmap baseBmp = Bitmap.createBitmap(mBaseLayout.getWidth(),
				mBaseLayout.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(baseBmp);
		
		// 最背面として白で塗りつぶしておく
		canvas.drawColor(Color.WHITE);
		
        Drawable background = mBaseLayout.getBackground();
        if(background!=null && background instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable)background;
            Bitmap bmp = bd.getBitmap();
            // A null source rect draws the whole background bitmap, scaled to fill the canvas.
            canvas.drawBitmap(bmp, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        }

        // The layers are drawn back to front as background, image, frame, then stamps, so stamps
        // end up over the frame.
        mBgField.drawIntoCanvas(canvas);
        mImageField.drawIntoCanvas(canvas);
        mFrameField.drawIntoCanvas(canvas);
        mStampField.drawIntoCanvas(canvas);
		return baseBmp;
	}

	public boolean saveImage(Bitmap bmp) {
		String filePath = mPhotoStorage.save(bmp);
		// A save counts as failed when no file exists at the returned path. In that case no
		// database record is created and false is returned.
		if(!new File(filePath).exists()) {
			AlertDialogFragment alert = new AlertDialogFragment();
			Bundle args = new Bundle();
			args.putString(AlertDialogFragment.ARG_TITLE, "Failed saving");
			args.putString(AlertDialogFragment.ARG_MSG, "Failed saving image. Please check for free external space.");
			args.putString(AlertDialogFragment.ARG_TITLE_NEUTRAL, "Close");
			alert.setArguments(args);
			alert.show(getSupportFragmentManager(), "failed_saving_dialog");
			return false;
		}
		// The saved file's path is stored as an ImageDatum row. RuntimeExceptionDao reports
		// database errors as unchecked exceptions rather than a false return.
		ImageDatum datum = new ImageDatum(filePath);
		RuntimeExceptionDao<ImageDatum, Integer> dao = getDaoHelper().getImageDataDao();
		dao.create(datum);
		return true;
	}
}
