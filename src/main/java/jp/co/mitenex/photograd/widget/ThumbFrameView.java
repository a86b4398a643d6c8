/*
 * Square thumbnail frame that inflates the thumb_frame layout around one ImageView. Callers fetch
 * that ImageView with getImageView to load an image into it, and onMeasure makes the height follow
 * the width.
 */
package jp.co.mitenex.photograd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.co.mitenex.photograd.R;

public class ThumbFrameView extends FrameLayout {

    private ImageView mImageView;

    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     */
    public ThumbFrameView(Context context) {
        this(context, null);
    }

    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     * @param attrs 属性値
     */
    public ThumbFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     * @param attrs 属性値
     * @param defStyle スタイル番号
     */
    public ThumbFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the inflated layout is placed inside this frame.
        View v = inflater.inflate(R.layout.thumb_frame, this, true);
        mImageView = (ImageView) v.findViewById(R.id.image_view);
    }

    /**
     * 正方形のビューを作成します
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both dimensions measures the height exactly like the width,
        // so a frame 120 px wide in a grid cell is also 120 px tall.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    /**
     * ImageViewを取得します
     * @return ImageView
     */
    public ImageView getImageView() {
        return mImageView;
    }
}
