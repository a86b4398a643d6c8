/*
 * Shows an image with a crop rectangle drawn over it that the user can move, or resize by its
 * corners. onMeasure works out where the drawable sits inside the view when fitted and centered,
 * and stores that in mImageBounds. resetTrimBounds then places the largest rectangle of the chosen
 * aspect in the middle of that area. ACTION_DOWN decides whether a corner or the inside was
 * grabbed, and each ACTION_MOVE passes the finger's displacement to transformTrimmingBounds, which
 * reshapes or shifts the rectangle and keeps it within the image. onDraw dims everything outside
 * the rectangle, and getTrimBounds reports the rectangle as fractions of the image.
 */
package jp.co.mitenex.photograd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import jp.co.mibero.android.graphics.Vector2d;
import jp.co.mibero.android.util.GeomUtil;
import jp.co.mibero.android.util.GeomUtil.Corner;
import jp.co.mitenex.photograd.R;

public class TrimmingView extends ImageView {

    /**
     * Serves two purposes: it is the corner hit radius given to GeomUtil.checkCorner, and doubled
     * (80 px) it is the smallest width and height a crop may have.
     */
    private static final float TOUCH_THRESHOLD = 40.0f;

    /**
     * Normalized by setAspect so the larger component is 1, for example 4:3 becomes (1, 0.75).
     */
    private Vector2d mTrimAspect = new Vector2d(1, 1);
    /**
     * The crop rectangle in view coordinates. An accepted move replaces it with a new RectF
     * instead of editing it in place.
     */
    private RectF mTrimBounds = new RectF(0, 0, 100, 100);
    /**
     * The drawable's drawn area in view coordinates. These starting values apply only until a
     * measure pass with a BitmapDrawable.
     */
    private RectF mImageBounds = new RectF(0, 0, 200, 200);

    private final Paint mDimming = new Paint();
    private final Paint mBorder;

    /**
     * Chosen on ACTION_DOWN and used by every following ACTION_MOVE of the same gesture.
     */
    private Corner mActiveArea;
    /**
     * The position of the previous event of any action. It is the origin of the next move vector.
     */
    private PointF mPrevPosition;

    public TrimmingView(Context context) {
        this(context, null);
    }

    public TrimmingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public TrimmingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDimming.setColor(getResources().getColor(R.color.crop_dimming));
        mDimming.setStyle(Paint.Style.FILL);

        mBorder = new Paint();
        mBorder.setColor(Color.WHITE);
        mBorder.setStyle(Paint.Style.STROKE);
        // アンチエイリアスを有効に
        mBorder.setAntiAlias(true);
    }

    /**
     * Zero and negative sizes are refused because they would give an empty or inverted rectangle.
     */
    public void setAspect(float width, float height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException(
                    "Not accepts 0 or negative value for aspect");
        }
        float max = Math.max(width, height);
        mTrimAspect.set(width / max, height / max);
        // Changing the aspect throws away any adjustment the user made and recenters a fresh
        // rectangle.
        resetTrimBounds();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
     // touch位置（View座標系）
        final PointF touch = new PointF(ev.getX(), ev.getY());
        // Returning true for every action keeps the rest of the gesture coming to this view.
        // ACTION_MOVE relies on the mActiveArea and mPrevPosition left by earlier events.
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mActiveArea = GeomUtil.checkCorner(mTrimBounds, touch, TOUCH_THRESHOLD);
            break;
        case MotionEvent.ACTION_MOVE:
            Vector2d move = Vector2d.betweenPoints(mPrevPosition, touch);
            transformTrimmingBounds(move, mActiveArea);

            break;
        case MotionEvent.ACTION_UP:
        default:
        }
        // Stored after every action, including UP, so each move is measured from the event just
        // before it.
        mPrevPosition = touch;
        return true;
    }

    /**
     * ロジックとしてはScaleTypeが<code>CENTER_INSIDE</code>の場合用
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable d = getDrawable();

        // Only bitmap drawables update the image area. For other drawables the previous
        // mImageBounds and crop stay as they were.
        if (d != null && d instanceof BitmapDrawable) {

            float intrinW = d.getIntrinsicWidth();
            float intrinH = d.getIntrinsicHeight();

            final float maxW = MeasureSpec.getSize(widthMeasureSpec);
            final float maxH = MeasureSpec.getSize(heightMeasureSpec);
            // Viewの中に絵を収めるためのscale係数
            final float scale = Math.min(maxW / intrinW, maxH / intrinH);
            // 実際にViewの中に描画されるimageの幅・高さ
            final Vector2d imageSize = new Vector2d(
                    intrinW * scale, intrinH * scale);
            // ImageViewの左上位置からimage左上位置までの相対位置
            final Vector2d margin =
                    new Vector2d((maxW  - imageSize.x) / 2f, (maxH - imageSize.y) / 2f);
            // Example: a 400x300 bitmap in an 800x800 spec gives scale min(2, 2.667) = 2, so the
            // image is 800x600 with a margin of (0, 100) and bounds (0, 100, 800, 700).
            mImageBounds.set(margin.x, margin.y,
                    margin.x + imageSize.x, margin.y + imageSize.y);
            // Every such measure pass recenters the crop, so a new layout pass discards the user's
            // adjustments.
            resetTrimBounds();
        }
    }

    protected void transformTrimmingBounds(Vector2d move, Corner area) {
        Vector2d moveVec = new Vector2d(move);
        // For a corner drag, the raw move is replaced by what move.sampleVectorForDirection
        // returns for the center-to-corner direction of the grabbed corner. An inside drag keeps
        // the raw move.
        if (area != Corner.SOMEWHERE) {
            final PointF center = new PointF(mTrimBounds.centerX(), mTrimBounds.centerY());
            final PointF corner = GeomUtil.getCorner(mTrimBounds, area);
            // areaのセンターからの方向ベクトルを算出
            final Vector2d cornerVec =
                    Vector2d.betweenPoints(center, corner);
            // その方向ベクトルに対するmoveVecのサンプルベクトルを取得
            moveVec = move.sampleVectorForDirection(cornerVec);
        }
        // Work happens on a copy, so a rejected result leaves mTrimBounds untouched.
        RectF newCrop = new RectF(mTrimBounds);
        // A corner drag moves only the two edges that meet at that corner. SOMEWHERE shifts the
        // whole rectangle, and any other area leaves it unchanged.
        switch (area) {
        case LEFT_TOP:
            newCrop.left += moveVec.x;
            newCrop.top +=  moveVec.y;
            break;
        case RIGHT_TOP:
            newCrop.right += moveVec.x;
            newCrop.top +=  moveVec.y;
            break;
        case LEFT_BOTTOM:
            newCrop.left += moveVec.x;
            newCrop.bottom +=  moveVec.y;
            break;
        case RIGHT_BOTTOM:
            newCrop.right += moveVec.x;
            newCrop.bottom +=  moveVec.y;
            break;
        case SOMEWHERE:
            // The offset keeps its fraction, so moves under 1 px per event still add up.
            newCrop.offset(moveVec.x, moveVec.y);
            break;
        default:
            break;
        }
        // Sorting swaps the edges when a corner is dragged past the opposite edge, so width and
        // height stay non-negative.
        newCrop.sort();

        // A result narrower or shorter than 80 px is dropped whole, not clamped, so the rectangle
        // stays at its last accepted size.
        if (newCrop.width() < TOUCH_THRESHOLD * 2
                || newCrop.height() < TOUCH_THRESHOLD * 2) {
            return;
        }
        // 新たなCropRectがイメージを超えてしまう場合
        if (!mImageBounds.contains(newCrop)) {
            // A rectangle larger than the image in either direction cannot be shifted inside it,
            // so the move is dropped.
            if (mImageBounds.width() < newCrop.width()
                    || mImageBounds.height() < newCrop.height())
            {
                return;
            }
            // 上端がイメージ座標系よりも上にある場合
            if (newCrop.top < mImageBounds.top) {
                // Because the crop fits within the image, shifting one edge back in cannot push
                // the opposite edge out. For example, with the image top at 100 and the crop top
                // at 90, the crop moves down 10. A corner dragged past the image edge thus ends up
                // moving the crop rather than enlarging it.
                final float dy = mImageBounds.top - newCrop.top;
                // 下にずらす
                newCrop.offset(0, dy);
            }
            // 左端がイメージ座標系よりも左にある場合
            if (newCrop.left < mImageBounds.left) {
                // 右にずらす
                final float dx = mImageBounds.left - newCrop.left;
                
                newCrop.offset(dx, 0);
            }
            // 下端がイメージ座標系よりも下にある場合
            if (mImageBounds.bottom < newCrop.bottom) {
                final float dy = mImageBounds.bottom - newCrop.bottom;
                // 上にずらす
                newCrop.offset(0, dy);
            }
            // 右端がイメージ座標系よりも右にある場合
            if (mImageBounds.right < newCrop.right) {
                // 左にずらす
                final float dx = mImageBounds.right - newCrop.right;
              
                newCrop.offset(dx, 0);
            }
        }
        // The new rectangle replaces the old one and a redraw is requested.
        mTrimBounds = newCrop;
        invalidate();
    }

    /**
     * 必ず入る
     */
    protected void resetTrimBounds() {
        final float iW = mImageBounds.width();
        final float iH = mImageBounds.height();
        
        // This picks the largest multiple of the aspect that fits the image. For example, aspect
        // (1, 1) in 800x600 gives min(800, 600) = 600, so the crop is 600x600.
        float scale = Math.min(iW / mTrimAspect.x, iH / mTrimAspect.y);
        
        // Continuing that example: the crop starts at (0, 0, 600, 600), moves to the image corner
        // (0, 100), then shifts by (100, 0) to end at (100, 100, 700, 700).
        mTrimBounds.set(0, 0, mTrimAspect.x * scale, mTrimAspect.y * scale);
        // 左上にしておき、
        mTrimBounds.offset(mImageBounds.left, mImageBounds.top);
        // 正しく中央に移動
        mTrimBounds.offset((iW - mTrimBounds.width()) / 2.f,
                            (iH - mTrimBounds.height()) / 2.f);
    }
    
    /**
     * The result is in image-relative units, with 0 at the image's left or top edge and 1 at its
     * right or bottom edge. For example, crop (100, 100, 700, 700) in image (0, 100, 800, 700)
     * gives (0.125, 0, 0.875, 1).
     */
    public RectF getTrimBounds() {
    	// TrimmingViewはImageViewの中心に表示される前提
    	final RectF tmp = new RectF(mTrimBounds);
    	
    	// Imageの座標系における座標を取得
    	tmp.offset(-mImageBounds.left, -mImageBounds.top);
    	// Imageの中での相対位置を取得
    	final float leftRatio = tmp.left / mImageBounds.width();
    	// An image area of zero width or height makes these ratios infinite or NaN.
    	final float topRatio = tmp.top / mImageBounds.height();
    	final float rightRatio = tmp.right / mImageBounds.width();
    	final float bottomRatio = tmp.bottom / mImageBounds.height();
    	
    	return new RectF(leftRatio, topRatio, rightRatio, bottomRatio);
    }
    
    /**
     * The four dimming rectangles go around the crop like a pinwheel: top, right, bottom, then
     * left. Each strip takes its end from the next, so together they cover the whole canvas
     * outside the crop with no overlap.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float w = canvas.getWidth();
        final float h = canvas.getHeight();
        // left-top
        canvas.drawRect(0, 0, mTrimBounds.right, mTrimBounds.top, mDimming);
        // right-top
        canvas.drawRect(mTrimBounds.right, 0, w, mTrimBounds.bottom, mDimming);
        // right-bottom
        canvas.drawRect(mTrimBounds.left, mTrimBounds.bottom, w, h, mDimming);
        // left-bottom
        canvas.drawRect(0, mTrimBounds.top, mTrimBounds.left, h, mDimming);

        // The outline and corner circles share the stroke paint. The circles have a 10 px radius
        // and are centered on the rectangle's corners.
        canvas.drawRect(mTrimBounds, mBorder);
       // 丸で描くことで角の存在感みたいなのを出す
        canvas.drawCircle(mTrimBounds.left, mTrimBounds.top, 10, mBorder);
        canvas.drawCircle(mTrimBounds.right, mTrimBounds.top, 10, mBorder);
        canvas.drawCircle(mTrimBounds.left, mTrimBounds.bottom, 10, mBorder);
        canvas.drawCircle(mTrimBounds.right, mTrimBounds.bottom, 10, mBorder);
    }
}
