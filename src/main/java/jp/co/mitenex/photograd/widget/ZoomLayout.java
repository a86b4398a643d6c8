/*
 * Lets the user pinch-zoom and pan the first child of this FrameLayout by setting that child's
 * pivot, scale and translation through ViewHelper. A ScaleGestureDetector receives events both
 * while intercepting and in onTouchEvent. Its listener calls zoomBy with the gesture's factor and
 * then translate with the focus displacement. zoomTo never lets the scale fall below the value at
 * which the whole child fits inside this layout. translate limits panning so a child larger than
 * the layout keeps covering it, and puts a smaller child in a fixed place. Each zoomTo sends a
 * local broadcast carrying the resulting scale.
 */
package jp.co.mitenex.photograd.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.nineoldandroids.view.ViewHelper;

import jp.co.mibero.android.graphics.Vector2d;
import jp.co.mibero.android.util.MathUtil;
import jp.co.mibero.android.util.MetaUtil;
import jp.co.mitenex.photograd.model.Transformation;

/**
 * 子要素をズーム可能にするためのFrameLayout。一つの子要素に対してのみ有効。
 * @TODO getChild(0)の前提になっているのでわかりにくい
 */
public class ZoomLayout extends FrameLayout {

    /**
     * The action of the local broadcast sent after each zoomTo.
     */
    public static final String LOCAL_BROADCAST_ZOOMED = "jp.co.mitenex.photograd.ZoomLayout.Zoomed";
    /**
     * The extra holding a Vector2d with the child's x and y scale, read back after the change.
     */
    public static final String EXTRA_SCALE = "jp.co.mitenex.photograd.ZoomLayout.Extra.Scale";
    
    private ScaleGestureDetector mScaleDetector;
    /**
     * When this is false, the detector sees only the events that reach this layout's own
     * onTouchEvent.
     */
    private boolean mInterceptTouchEvent = true;

    public ZoomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }
    
    public ZoomLayout(Context context) {
        this(context, null);
    }
    
    public ZoomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // On a layout change, asking for scale 0 is raised to the smallest allowed scale, so the
        // child is shown whole.
        if (changed) {
            // レイアウト変更時は許容しうる最小の倍率に戻す
            View zoomTarget = getChildAt(0);
            if (zoomTarget != null) {
                zoomTo(0f, new PointF(0, 0));
            }
        }
        
    }
    
    /**
     * ズーム可能な状態にあれば、タッチイベントをインターセプトする
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mInterceptTouchEvent) {
            return false;
        } else {
            // Feeding the detector here lets it follow a pinch before any child consumes the
            // events. Once scaling is under way, returning true moves the gesture away from the
            // children.
            mScaleDetector.onTouchEvent(ev);
            return mScaleDetector.isInProgress();
        }
    }
    
    /**
     * 子供が何もタッチイベントを消費しなかった場合、全て消費する親になるので注意
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Events come here after an intercept, or when no child consumed them. Returning true
        // takes the whole gesture.
        mScaleDetector.onTouchEvent(e);
        return true;
    }
    
    public boolean interceptTouchEvent() {
        return mInterceptTouchEvent;
    }
    public void setEnableTouchEventInterception(boolean enable) {
        mInterceptTouchEvent = enable;
    }
    
    /**
     * 現在のズーム比を基準に、渡されたファクターだけズームするメソッド
     *
     * @param scaleFactor  現在の状態に対する倍率
     * @param focus        タッチスクリーン座標（スクリーン左上を0とする）
     */
    public void zoomBy(float scaleFactor, PointF focus) {
        // The new scale is relative to the current x scale, and it is used for both axes. For
        // example, a current scale of 2 and a factor of 1.1 ask zoomTo for 2.2.
        View zoomTarget = getChildAt(0);
        if (zoomTarget != null) {
            final Transformation current = Transformation.fromView(zoomTarget);
            final float scale = current.scale.x;
            zoomTo(scale * scaleFactor, focus);
        }
    }
    /**
     * 絶対座標に拡縮率を変更する。
     *
     * @param scaleFactor  遷移後の拡大率
     * @param focus        遷移後のFocus位置。タッチスクリーン座標
     */
    public void zoomTo(float scaleFactor, PointF focus) {
        View zoomTarget = getChildAt(0);
        if (zoomTarget != null) {
            // @TODO ズーム係数を保存しておく事で、毎回計算しなくてもよくなるかも
            final float zoomScaleX = getWidth() / (float) zoomTarget.getWidth();
            final float zoomScaleY = getHeight() / (float) zoomTarget.getHeight();
            // 許容しうるscaleの最小値
            final float acceptableMinScale = Math.min(zoomScaleX, zoomScaleY);
            int[] location = new int[2];
            zoomTarget.getLocationOnScreen(location);
            int[] myLocation = new int[2];
            getLocationOnScreen(myLocation);
            // This offset is layout minus child position, the opposite sign of the one in
            // translate.
            float left = myLocation[0] - location[0];
            float top = myLocation[1] - location[1];
            final Transformation current = Transformation.fromView(zoomTarget);
            final float previousPivotX = ViewHelper.getPivotX(zoomTarget);
            final float previousPivotY = ViewHelper.getPivotY(zoomTarget);
            // focusはタッチスクリーン座標なので、画像スクリーン座標系とのオフセットを補正する
            // 回転をそのままscaleのみ変動させたい場合ここもかえればいい
            float newPivotX = (focus.x + left) / current.scale.x;
            float newPivotY = (focus.y + top) / current.scale.y;
            // pivotの変動と同時にscaleの値が変わらないとおかしくなるのでscaleの操作の直前に行う
            ViewHelper.setPivotX(zoomTarget, newPivotX);
            ViewHelper.setPivotY(zoomTarget, newPivotY);

            // Requests below the minimum are raised to it, and both axes get the same scale.
            float newScaleX = Math.max(scaleFactor,  acceptableMinScale);
            float newScaleY = Math.max(scaleFactor,  acceptableMinScale);

            ViewHelper.setScaleX(zoomTarget, newScaleX);
            ViewHelper.setScaleY(zoomTarget, newScaleY);
            // pivotを変動するとその分が移動してしまうので
            // 直接translationを操作して補正しなければならない（Honeycomb以降用）
            if (!MetaUtil.LESS_THAN_HONEYCOMB) {
                // Moving the pivot shifts the drawn child by the pivot change times (scale - 1),
                // using the scale from before this call. The correction is passed to translate,
                // which may limit it further.
                float deltaPivotX = (newPivotX - previousPivotX) * (current.scale.x - 1);
                float deltaPivotY = (newPivotY - previousPivotY) * (current.scale.y - 1);


                // 一体ごと変更してビューを変え、すぐさま変更すると上のviewHelperの処理が上手くいかない
                translate(new Vector2d(deltaPivotX, deltaPivotY));
            }
            Intent i = new Intent(LOCAL_BROADCAST_ZOOMED);

            // The scale is read back from the view after setting, so the broadcast reports the
            // applied value, not the requested one.
            i.putExtra(EXTRA_SCALE, (Parcelable) new Vector2d(ViewHelper.getScaleX(zoomTarget), ViewHelper.getScaleY(zoomTarget)));
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
        }
    }
    /**
     * ズーム後（自由）に移動を許すための変位。
     *
     * @param translation
     */
    public void translate(Vector2d translation) {
        View zoomTarget = getChildAt(0);
        if (zoomTarget != null) {

            int[] location = new int[2];
            zoomTarget.getLocationOnScreen(location);

            int[] myLocation = new int[2];
            getLocationOnScreen(myLocation);

            // This is the child's top-left corner relative to this layout, including its current
            // scale and translation.
            float left = location[0] - myLocation[0];
            float top = location[1] - myLocation[1];

            final Transformation current = Transformation.fromView(zoomTarget);

            
            final float imageWidth = zoomTarget.getWidth() * current.scale.x;
            final float imageHeight = zoomTarget.getHeight() * current.scale.y;
            
            final float imageRelativeLeft = left;
            final float imageRelativeRight = imageWidth + left;
            final float imageRelativeTop = top;
            final float imageRelativeBottom = imageHeight + top;

            // The bound getWidth() - right keeps the child's right edge at or beyond the layout's
            // right edge. The bound -left keeps the child's left edge at or before 0.
            float transX = MathUtil.clamp(translation.x, getWidth() - imageRelativeRight, -imageRelativeLeft);
            // A child no wider than the layout is centered instead. For example, with width 1000,
            // a 600 px child and left 100, the shift is (1000 - 700 - 100) / 2 = 100, moving the
            // left edge to 200.
            transX = (imageWidth <= getWidth()) ?
                    // 画像が領域内に収まっている時は、画像とスクリーンのセンター点を一致させる
                    (getWidth() - imageRelativeRight  - imageRelativeLeft) / 2f:
                    // 移動量を制限する
                    transX;
            float transY = MathUtil.clamp(translation.y,  getHeight() - imageRelativeBottom, -imageRelativeTop);
            // A child no taller than the layout has its top moved to 0, not centered.
            transY = (imageHeight<= getHeight()) ?
                    // 画像が領域内に収まっている時は、画像のTopを0に戻す
                    -imageRelativeTop :
                    // 移動量を制限する
                    transY;
            // 現在の移動量に加算する
            transX = current.translation.x + transX;
            // The shifts are relative to the child's present position, so they are added to its
            // existing translation.
            transY = current.translation.y + transY;

            ViewHelper.setTranslationX(zoomTarget, transX);
            ViewHelper.setTranslationY(zoomTarget, transY);
        }
    }
    
    /**
     * Turns each scale step into a zoom about the focus point, followed by a pan equal to how far
     * the focus moved since the previous step.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
       
        private PointF mPrevFocusP = new PointF();
        
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Recording the starting focus makes the first pan relative to where the pinch began.
            mPrevFocusP.set(detector.getFocusX(), detector.getFocusY());
            return true;
        }
        @Override
        public boolean onScale(ScaleGestureDetector d) {
            // @TODO 見やすくなるように後で直すかもしれない
            zoomBy(d.getScaleFactor(), new PointF(d.getFocusX(), d.getFocusY()));
            final PointF focusP = new PointF(d.getFocusX(), d.getFocusY());
            // 移動量は中心移動量に一致
            final Vector2d translation = Vector2d.betweenPoints(mPrevFocusP, focusP);
            // @TODO　これもScalingと一緒だが、Multitouch中に自由移動を許してしまう問題を解決
            translate(translation);
            // The stored focus advances after each step, so each pan covers only the latest
            // movement.
            mPrevFocusP = focusP;
            return true;
        }
    }
}
