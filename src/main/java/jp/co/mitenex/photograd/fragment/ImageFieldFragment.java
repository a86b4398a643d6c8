/*
 * Manages a field of stacked image stamps: it adds and removes them, selects one as active, and
 * moves, scales and rotates it by touch. A new stamp comes from a chain of two activities, an
 * image picker and then a cropper, whose result reaches putImage. Each edit is recorded as an
 * undoable action in the injected undo manager. Drag, pinch and rotation gestures share
 * onTransformBegin and onTransformEnd, so that one combined gesture becomes a single transform
 * action. Undo or redo broadcasts re-select the top stamp. drawIntoCanvas reproduces the stamps
 * bottom to top on another canvas.
 */
package jp.co.mitenex.photograd.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.inject.Inject;
import com.nineoldandroids.view.ViewHelper;

import jp.co.mibero.android.graphics.Vector2d;
import jp.co.mibero.android.util.LogUtil;
import jp.co.mibero.android.util.MetaUtil;
import jp.co.mibero.android.util.StringUtil;
import jp.co.mibero.android.util.TouchUtil;
import jp.co.mibero.android.view.GestureInterceptFrameLayout;
import jp.co.mibero.android.view.RotationGestureDetector;
import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.action.ActivityUndoManager;
import jp.co.mitenex.photograd.action.ImageStampAction;
import jp.co.mitenex.photograd.helper.DecorationActivityHelper;
import jp.co.mitenex.photograd.model.FilterMachine;
import jp.co.mitenex.photograd.model.Transformation;
import jp.co.mitenex.photograd.util.PositionUtil;
import jp.co.mitenex.photograd.widget.ImageStampView;
import jp.co.mitenex.photograd.widget.StampView;

import roboguice.inject.InjectView;

/**
 * 画像を配置するためのフィールド上でのタッチイベント、画像の選択、編集などを担当する UI 群。
 * 
 */
public class ImageFieldFragment extends OrmLiteRoboFragment {

	/**
	 * Request codes that let onActivityResult tell the picker result from the cropper result.
	 */
	public static final int REQUEST_IMAGE_PICKER = 4982;
	public static final int REQUEST_IMAGE_CROPPER = 6094;
	/**
	 * Local broadcast sent whenever the active stamp becomes a different view, including a change
	 * to or from null.
	 */
	public static final String BROADCAST_ACTIVE_IMAGE_CHANGED = "jp.co.mitenex.photograd.ImageField.ActiveImageChanged";

	/**
	 * Changed only through changeActiveImage, so highlight state and broadcasts stay in step.
	 */
	private ImageStampView mActiveImage = null;
	/**
	 * When false, a stamp can still be recorded as active but is not raised or highlighted.
	 */
	private boolean mIsActive;
	/**
	 * Start-of-gesture state; it is non-null only between the first onTransformBegin and the
	 * matching onTransformEnd.
	 */
	private Transformation mOldTransformation;

	@InjectView(R.id.image_field_base) GestureInterceptFrameLayout mField;
	@Inject DecorationActivityHelper mActivityHelper;
	
	@Inject ActivityUndoManager mUndoManager;

	private RotationGestureDetector mRotationGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;

	/**
	 * Undo or redo can add or remove stamps, so afterwards the top stamp is made active again.
	 */
	private BroadcastReceiver mLocalBroadCastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ImageStampView stamp = getImageOnTop();
			changeActiveImage(stamp);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_image_field, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The field feeds its events to these detectors; their listeners act only on mActiveImage.
		mRotationGestureDetector = new RotationGestureDetector(new RotationListener());
		mScaleGestureDetector = new ScaleGestureDetector(getActivity(), new ScaleListener());
		
		mField.setRotationGestureDetector(mRotationGestureDetector);
		mField.setScaleGestureDetector(mScaleGestureDetector);

		// Every ImageStampView added to the field, by whatever path, gets the drag listener
		// through this.
		mField.setOnHierarchyChangeListener(mOnHierarchyChangeListener);
	}

	@Override
	public void onResume() {
		super.onResume();

		// A single receiver handles both undo and redo; the one unregisterReceiver call in onPause
		// removes both registrations.
		IntentFilter ufilter = new IntentFilter(ActivityUndoManager.LOCAL_BROADCAST_UNDID);
		IntentFilter rfilter = new IntentFilter(ActivityUndoManager.LOCAL_BROADCAST_REDID);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mLocalBroadCastReceiver, ufilter);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mLocalBroadCastReceiver, rfilter);
		
	}

	@Override
	public void onPause() {
		super.onPause();

		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mLocalBroadCastReceiver);
	}

	/**
	 * これにより新たな ImageStamp のための画像が選択・編集される。（2つの Activity が動く）
	 */
	public void putNewImage() {
		mActivityHelper.openImageIntentFromFragment(this, REQUEST_IMAGE_PICKER);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results are ignored, which ends the picker-to-cropper chain without adding a
		// stamp.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_IMAGE_PICKER) {
				Uri uri = mActivityHelper.getImageUriFromImageResultIntent(data);
				mActivityHelper.openImageCropperFromFragment(this, uri, REQUEST_IMAGE_CROPPER);
			}

			if (requestCode == REQUEST_IMAGE_CROPPER) {
				Uri uri = mActivityHelper.getImageUriFromImageCropResultIntent(data);
				putImage(uri.toString());
			}
		}
	}

	/**
	 * 各種効果の適用対象である現在 Active な StampImage を取得する
	 * 
	 * @return
	 */
	public ImageStampView getImageOnTop() {
		/*
		 * latest image added is drawn on top
		 */
		int lastChildIdx = mField.getChildCount() - 1;
		// Scans from the last child down, because later children are drawn on top; non-stamp
		// children are skipped.
		for (int i = lastChildIdx; i >= 0; i--) {
			View child = mField.getChildAt(i);
			if (child instanceof ImageStampView) {
				return (ImageStampView) child;
			}
		}

		LogUtil.d("No image exists on field.");
		return null;
	}

	/**
	 * フィールドの最上部に新しい画像を追加する
	 * 
	 * @param srcUri
	 *            どの画像を追加するか、トリミング後の画像が入っているUri
	 */
	public void putImage(String srcUri) {
		// The id is what the recorded actions use to identify this stamp.
		int id = StringUtil.publishDateBasedId();
		ImageStampView stamp = new ImageStampView(getActivity());
		stamp.setId(id);
		stamp.setSrcUri(srcUri);
		mField.addView(stamp);
		
		// Fit scale: for a 720x1280 field and 1000x1000 layout params, the ratios are 0.72 and
		// 1.28, and the smaller, 0.72, keeps the whole image visible.
		if (MetaUtil.LESS_THAN_HONEYCOMB) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) stamp.getLayoutParams();
			float realWidth = lp.width;
			float realHeight = lp.height;
			float widthRatio = (float) mField.getWidth() / realWidth;
			float heightRatio = (float) mField.getHeight() / realHeight;
			float scale = Math.min(widthRatio, heightRatio);		//if u use max, picture will be out of view
			
			Transformation t = Transformation.identity();
			t.scale = new Vector2d(scale, scale);
			
			/* 
			 * Pivot を基準にしたスケールに合わせて位置を手動で補正
			 */
			float vw = realWidth;
			float vh = realHeight;
			// Before layout the view has no size, and it scales about its centre, so
			// dx = (scale - 1) * vw / 2; for example, a width of 600 at scale 0.8 gives -60.
			float dx = (scale - 1) * vw / 2;
			float dy = (scale - 1) * vh / 2;
			t.translation = new Vector2d(dx, dy);
			stamp.applyTransform(t);
			
			/*
			 * Undoable/Redoable
			 */
			ImageStampAction action = ImageStampAction.put(id, mField.getId(), t, srcUri);
			// The fitted transform is recorded with the put, so redoing it restores the same size
			// and offset.
			mUndoManager.add(action);
		} else {
			/*
			 * Undoable/Redoable
			 */
			ImageStampAction action = ImageStampAction.put(id, mField.getId(), Transformation.identity(), srcUri);
			mUndoManager.add(action);
		}

		// A new stamp always becomes active; if the field is active it is also raised and
		// highlighted.
		changeActiveImage(stamp);
	}

	/**
	 * 現在最上部にある StampImage を削除する
	 */
	public void removeActiveImage() {
		/*
		 * do nothing if no image view in field
		 */
		ImageStampView imageStamp = getImageOnTop();
		if (imageStamp != null) {
			/*
			 * この順序で消すことが大事
			 */
			mField.removeView(imageStamp);

			Transformation t = Transformation.fromView(imageStamp);
			ImageStampAction action = ImageStampAction.remove(imageStamp.getId(), mField.getId(), t,
					imageStamp.getSrcUri());
			mUndoManager.add(action);

			// Because the stamp was already removed, this finds the stamp beneath it, or null if
			// it was the last one.
			ImageStampView next = getImageOnTop();
			changeActiveImage(next);
		}
	}

	/**
	 * 新しい StampImage が Active になったか、Undo/Redo が行われたときにフィールド内の Active ImageView 更新を行う
	 * 
	 * @param stamp
	 */
	private void changeActiveImage(ImageStampView stamp) {
		// The previous stamp is un-highlighted first, even when it is the same stamp; it is then
		// re-highlighted below.
		if (mActiveImage != null) {
			mActiveImage.setActive(false);
		}
		
		if (mActiveImage != stamp) {
			Intent it = new Intent(BROADCAST_ACTIVE_IMAGE_CHANGED);
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(it);
		}
		
		mActiveImage = stamp;
		// bringToFront makes the stamp the last child, which is why getImageOnTop then returns the
		// active stamp.
		if (mIsActive && mActiveImage != null) {
			mActiveImage.bringToFront();
			mActiveImage.setActive(true);
			mField.postInvalidate();
		}
	}

	/*
	 * ~Of~ImageOnTop が付くメソッドはすべてこのメソッド(ImageStampView)に対して仕事を行う
	 */

	/**
	 * 一番上（currentFocus）に表示されている ImageView に対してシャドウのオンオフを行う
	 */
	public void toggleShadowOfImageOnTop() {
		ImageStampView stamp = getImageOnTop();
		if (stamp != null) {
			boolean toggle = !stamp.hasShadow();
			// Records the new shadow state before applying it; undo needs only this boolean.
			ImageStampAction action = ImageStampAction.dropShadow(stamp.getId(), mField.getId(), toggle);
			mUndoManager.add(action);
			
			getImageOnTop().setDropShadow(toggle);
		}
	}

	/**
	 * 一番上（currentFocus）に表示されている ImageView に対してフィルターをかける
	 * 
	 * @param mode
	 */
	public void filterImageOnTop(FilterMachine.Mode mode) {
		ImageStampView stamp = getImageOnTop();
		if (stamp != null) {
			// Both the old and the new filter mode are recorded, so undo can restore the previous
			// filter.
			ImageStampAction action = ImageStampAction.filter(stamp.getId(), mField.getId(), stamp.getFilterMode(), mode);
			mUndoManager.add(action);

			stamp.changeFilter(mode);
		}
	}

	/**
	 * このフィールドが active かを切り替える。タッチイベントを受け取るか受け取らないかを切り替えるメソッド。
	 * 
	 * @param active
	 */
	public void setActive(boolean active) {
		this.mIsActive = active;

		// Activating selects the top stamp; deactivating clears the selection and removes its
		// highlight.
		changeActiveImage(active ? getImageOnTop() : null);
		// Turns touch handling on or off for the whole fragment view tree.
		TouchUtil.enableDisableViewGroup((ViewGroup) getView(), active);
	}

	public boolean isActive() {
		return mIsActive;
	}
	
	/**
	 * Undo /Redo のためのイベントの契機となる。Transformation のオブジェクトを初期化し、一連の操作についての変位を保持する。
	 */
	private void onTransformBegin() {
		// Drag, scale and rotation can overlap. Only the first begin captures the starting state,
		// so the whole combined gesture becomes one undo step. With no active image a gesture
		// records nothing.
		if (mOldTransformation==null && mActiveImage!=null)
			mOldTransformation = Transformation.fromView(mActiveImage);
	}
	
	/**
	 * Undo /Redo のためのイベントの契機となる。2つのジェスチャ検出状態が inactive になったことと前回のジェスチャが保持されるのを待ってから
	 * 変位の履歴に対して経過を追加する。
	 */
	private void onTransformEnd() {
		// While another gesture is still in progress the record is postponed. For example, when a
		// pinch ends mid-rotation, the rotation's end records the whole change.
		if (mOldTransformation!=null && !mRotationGestureDetector.isInProgress() && !mScaleGestureDetector.isInProgress()) {
			Transformation t = Transformation.fromView(mActiveImage);
			// Only the change since the gesture began is stored, and clearing the start state lets
			// the next gesture capture a new one.
			Transformation diff = t.differenceFrom(mOldTransformation);
			ImageStampAction action = ImageStampAction.transform(mActiveImage.getId(), mField.getId(), diff);
			mUndoManager.add(action);

			mOldTransformation = null;
		}
	}

	/**
	 * このフレームレイアウト内に表示された実際の StampView を指定した Canvas に Draw する。見た目そのままを描けなくてはならない。
	 * 
	 * @param canvas
	 */
	public void drawIntoCanvas(Canvas canvas) {
		// One shadow drawable serves every stamp; its bounds are reset before each draw.
		Drawable shadow = getResources().getDrawable(R.drawable.drop_shadow_large);
		/*
		 * z 順の逆（下からdraw）で StampView は登録されている。
		 * getChildAt(idx) でも同様で、idx=0 が一番下にある。
		 */
		for (int i = 0; i < mField.getChildCount(); i++) {
			View child = mField.getChildAt(i);
			if (!(child instanceof StampView))
				continue;

			StampView stamp = (StampView) child;
			BitmapDrawable drawable = (BitmapDrawable) stamp.getDrawable();

			// Stamps whose bitmap has not loaded yet are skipped.
			if (drawable != null) {
				// Each stamp's transforms stay between save and restore, so they do not affect the
				// next stamp.
				canvas.save(); // <- draw on top of this layout
				drawable.setAntiAlias(true);

				/*
				 * Bitmap 自体の拡大縮小は行われていないので、描画時に適当な拡大縮小を行う
				 */
				Matrix imageMatrix = stamp.getImageMatrix();
				// Translation is applied first, then rotation and scale about the pivot, the same
				// order the view properties take.
				if (MetaUtil.LESS_THAN_HONEYCOMB) {
					/*
					 * android 3 以下の場合は animation property を使っているのでそれを反映する
					 */
					
					float px = ViewHelper.getPivotX(stamp);
					float py = ViewHelper.getPivotY(stamp);
					canvas.translate(ViewHelper.getTranslationX(stamp), ViewHelper.getTranslationY(stamp));
					canvas.rotate(ViewHelper.getRotation(stamp), px, py);
					canvas.scale(ViewHelper.getScaleX(stamp), ViewHelper.getScaleY(stamp), px, py);
					
					int w = stamp.getWidth();
					int h = stamp.getHeight();
					int p = stamp.getPaddingLeft();
					shadow.setBounds(0, 0, w, h);
					shadow.draw(canvas);
					// The image is inset by the left padding on every side: with w and h of 400
					// and padding 10, the bounds are 10, 10, 390, 390.
					drawable.setBounds(p, p, w - p, h - p);
					drawable.draw(canvas);
				} else {
					/*
					 * Matrix を直に反映
					 */
					canvas.concat(stamp.getMatrix());
					if (imageMatrix!=null)
						canvas.concat(imageMatrix);
					
					shadow.setBounds(stamp.getLeft(), stamp.getTop(), stamp.getRight(), stamp.getBottom());
					shadow.draw(canvas);
					canvas.translate(stamp.getPaddingLeft(), stamp.getPaddingTop());
					drawable.draw(canvas);
				}
				canvas.restore(); // <- return
			}
		}
	}

	/*
	 * スケーリングでも Transform の開始と終了を記録する
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		/**
		 * Focus point from the previous scale event, so each step moves the stamp by how far the
		 * pinch centre travelled.
		 */
		private PointF mPrevFocusP = new PointF();

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			onTransformBegin();
			mPrevFocusP.set(detector.getFocusX(), detector.getFocusY());
			return true;
		}
		
		@Override
		public boolean onScale(ScaleGestureDetector d) {
			/*
			 * フォーカス中心座標の移動に合わせて位置を調整する
			 */
			PointF focus = new PointF(d.getFocusX(), d.getFocusY());
			Vector2d moved = Vector2d.betweenPoints(mPrevFocusP, focus);

			/*
			 * 現在のフォーカスからの拡大率指定でスケーリングを行う 建前上は XY 別パラメータに対応しているがここでは常に等しい
			 */
			Vector2d scale = new Vector2d(d.getScaleFactor(), d.getScaleFactor());
			// Rotation is 0 here; turning is left to the rotation listener.
			Transformation t = new Transformation(moved, 0f, scale);
			if (mActiveImage != null)
				mActiveImage.applyTransform(t);
			
			mPrevFocusP = focus;
			return true;
		}
		
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			onTransformEnd();
		}
	}

	private class RotationListener implements
			RotationGestureDetector.SimpleOnRotationGestureListener {

		@Override
		public boolean onRotationBegin() {
			onTransformBegin();
			return true;
		}

		@Override
		public boolean onRotation(double degrees) {
			// Each reported angle is applied to the active stamp as a rotation transform.
			Transformation r = Transformation.rotation((float) degrees);
			if (mActiveImage != null)
				mActiveImage.applyTransform(r);
			return true;
		}

		@Override
		public void onRotationEnd() {
			onTransformEnd();
		}
	}

	/*
	 * 追加などで StampView が追加・更新された場合は、その View にタッチイベントリスナを割り込ませる
	 */
	private ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener = new ViewGroup.OnHierarchyChangeListener() {
		@Override
		public void onChildViewRemoved(View parent, View child) {
			if (parent != mField || !(child instanceof ImageStampView))
				return;
			
			// Detaching the listener stops a removed stamp from reacting to touches.
			child.setOnTouchListener(null);
		}
		
		@Override
		public void onChildViewAdded(View parent, View child) {
			/*
			 * ImageStampViewがAddされた場合のみ onTouchListenerを置く。
			 */
			if (parent == mField && child instanceof ImageStampView)
				child.setOnTouchListener(mStampOnTouchListener);
		}
	};

	/*
	 * 追加した StampImageView が Touch を取れるようにする。
	 */
	private View.OnTouchListener mStampOnTouchListener = new View.OnTouchListener() {

		// Last touch point in field coordinates; one listener instance serves every stamp.
		private PointF prevP;

		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			boolean consumed = false;

			int actionMasked = ev.getActionMasked();
			// Local coordinates would shift as the stamp itself moves, so each delta is measured
			// in the field's frame.
			PointF pointOnField = PositionUtil.getPointOnParent(v, new PointF(ev.getX(), ev.getY()));

			switch (actionMasked) {
			case MotionEvent.ACTION_DOWN:
				consumed = true;
				// Touching another stamp makes it active before the drag starts, so the drag is
				// recorded against that stamp.
				if (v != mActiveImage) {
					changeActiveImage((ImageStampView) v);
				}
				
				onTransformBegin();
				prevP = pointOnField;
				break;

			case MotionEvent.ACTION_MOVE:
				consumed = true;

				/*
				 * タッチした image の移動処理を行う
				 */
				ImageStampView stamp = (ImageStampView) v;
				// The move is measured from the previous event and prevP is advanced, so
				// translations add up step by step.
				Vector2d mv = Vector2d.betweenPoints(prevP, pointOnField);
				prevP = pointOnField;
				Transformation t = Transformation.translation(mv);
				stamp.applyTransform(t);

				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				consumed = true;
				// A drag that ends during a pinch or rotation records nothing yet; the gesture
				// that ends last records it.
				onTransformEnd();
				break;
			}

			// Down, move, up and cancel are consumed; other actions, such as a second finger going
			// down, are not.
			return consumed;
		}
	};
}
