/*
 * Frames a gallery item as an image with a date label and a caption label, all inflated from the
 * gallery_frame layout. Callers fill it through setCreationDate and setCaption. They can also take
 * the inner views from the getters and set them directly, for example to load an image into the
 * ImageView.
 */
package jp.co.mitenex.photograd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

import jp.co.mitenex.photograd.R;

public class GalleryFrameView extends FrameLayout {

    private ImageView mImageView;
    private TextView mDateLabel;
    private TextView mCaptionLabel;

    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     */
    public GalleryFrameView(Context context) {
        this(context, null);
    }

    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     * @param attrs 属性値
     */
    public GalleryFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     * @param attrs 属性値
     * @param defStyle スタイル番号
     */
    public GalleryFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the layout's views become children of this frame. Each
        // lookup below returns null if its id is not in that layout, and the field then stays
        // null.
        View v = inflater.inflate(R.layout.gallery_frame, this, true);
        mImageView = (ImageView) v.findViewById(R.id.image_view);
        mDateLabel = (TextView) v.findViewById(R.id.date_label);
        mCaptionLabel = (TextView) v.findViewById(R.id.caption_label);
    }

    /**
     * ImageViewを取得します
     * @return ImageView
     */
    public ImageView getImageView() {
        return mImageView;
    }

    /**
     * 日付のTextViewを取得します
     * @return 日付のTextView
     */
    public TextView getDateLabel() {
        return mDateLabel;
    }

    /**
     * キャプションのTextViewを取得します
     * @return キャプションのTextView
     */
    public TextView getCaptionLabel() {
        return mCaptionLabel;
    }

    /**
     * 作成日時をセットします
     * @param date 日時
     */
    public void setCreationDate(Date date) {
        String dateTimeStr = "";
        // Both formats follow the device's locale and the user's date and 12/24-hour time
        // settings. They are read from the context on every call, so a settings change shows up on
        // the next call.
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getContext());
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getContext());
        dateTimeStr += dateFormat.format(date);
        dateTimeStr += " ";
        // The label text is the date part, one space, then the time part, both formatted from the
        // same Date.
        dateTimeStr += timeFormat.format(date);
        mDateLabel.setText(dateTimeStr);
    }

    /**
     * キャプションをセットします
     * @param caption キャプション
     */
    public void setCaption(String caption) {
        mCaptionLabel.setText(caption);
    }
}
