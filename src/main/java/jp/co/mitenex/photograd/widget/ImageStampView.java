/*
 * Places a photo as a transformable stamp sized to its image file, and lets the user switch color
 * filters, add a drop shadow, and see a rule-of-thirds grid while active. The active filter is
 * recorded only in the source file's name. A filtered copy is named with the mode's ordinal, then
 * PREFIX_FILTERED, then the original file's name, so getFilterMode and getOriginalSrcUri both
 * parse getSrcUri(). changeFilter writes or reuses such copies through FilterMachine and passes
 * their uris to StampView.setSrcUri. setDropShadow resizes the view around the padding of the
 * shadow background.
 */
package jp.co.mitenex.photograd.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

import jp.co.mibero.android.graphics.Vector2d;
import jp.co.mibero.android.util.FileUtil;
import jp.co.mibero.android.util.ImageUtil;
import jp.co.mibero.android.util.MetaUtil;
import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.constants.Common;
import jp.co.mitenex.photograd.model.FilterMachine;

import org.apache.commons.lang.StringUtils;

/**
  * 画像を貼付けるViewクラスです。
  * 
  */
public class ImageStampView extends StampView {

    private boolean mHasShadow = false;

    /**
     * Marker that separates the mode ordinal from the original file name in filtered file names; a
     * name without it is treated as unfiltered.
     */
    private final String PREFIX_FILTERED = "--filtered--";

    /* フィルター操作クラス */
    private FilterMachine mFilterMachine;

    /* 画像アクティブ時の罫線に使用する*/
    private Paint mLinePaint;

    /**
      * constructor
      * 
      * @param context
      * @param attrs
      * @param defStyle
      */
    public ImageStampView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFilterMachine = new FilterMachine(context);
        // This replaces the options that StampView's field initializer has already set. Images are
        // scaled to fit the view exactly, decoded as RGB_565, and cached on disk, without the
        // memory cache that the base options request.
        mOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc().build();

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(0);
        mLinePaint.setColor(Color.argb(200, 255, 255, 255));
    }

    /**
      * constructor
      * 
      * @param context
      */
    public ImageStampView(Context context) {
        this(context, null);
    }

    /**
      * constructor
      * 
      * @param context
      * @param attrs
      */
    public ImageStampView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /* (Non Java-docs)
     * @see jp.co.mitenex.photograd.widget.StampView#onActivate()
     */
    @Override
    protected void onActivate() {
        postInvalidate();
    }

    /* (Non Java-docs)
     * @see jp.co.mitenex.photograd.widget.StampView#onInactivate()
     */
    @Override
    protected void onInactivate() {
        postInvalidate();
    }

    /* (Non Java-docs)
      * @see jp.co.mitenex.photograd.widget.StampView#setSrcUri(java.lang.String)
      */
    @Override
    public void setSrcUri(String srcUri) {
        // Content uris are resolved to a file first, because sizeOfImage takes a file path.
        Uri uri = Uri.parse(srcUri);
        String filePath = uri.getPath();
        if ("content".equals(uri.getScheme())) {
            filePath = FileUtil.fileOfContent(getContext(), uri).getPath();
        }
        final Vector2d size = ImageUtil.sizeOfImage(filePath);
        // The view takes the image's own pixel size. On the first call, StampView.setSrcUri then
        // sets the layout params again from the bounds it decodes.
        setLayoutParams(new FrameLayout.LayoutParams((int) size.x, (int) size.y));
        super.setSrcUri(srcUri);
    }

    /**
     * 元の画像のUriを取得します
     * 
     * @return 元の画像のUri
     */
    private String getOriginalSrcUri() {
        // フィルター適用済みの場合は、元の画像のUriを取得する
        File srcFile = new File(Uri.parse(getSrcUri()).getPath());
        String srcUri;
        // A name without the marker is already the original, so the current uri is returned as is.
        // Otherwise the text after the marker is taken as the original file name inside the
        // decoration temp directory; "2--filtered--photo.jpg" gives photo.jpg there.
        if (!srcFile.getName().contains(PREFIX_FILTERED)) {
            srcUri = getSrcUri();
        } else {
            String orgFileName = StringUtils.substringAfter(srcFile.getName(), PREFIX_FILTERED);
            File orgFile = new File(Common.getDecorationTempDir(getContext()), orgFileName);
            srcUri = Uri.fromFile(orgFile).toString();
        }
        return srcUri;
    }

    /**
     * フィルタを切り替えます
     * @param filterMode フィルタモード
     */
    public void changeFilter(FilterMachine.Mode filterMode) {
        // Choosing the mode that is already shown does nothing. New images are set through
        // super.setSrcUri, so the view is not resized to the new file the way this class's
        // setSrcUri would resize it.
        if (getFilterMode() != filterMode) { // 選択されたモードが前と違う場合
            if (filterMode == FilterMachine.Mode.NORMAL) { // 通常モードの場合
                super.setSrcUri(getOriginalSrcUri());
            } else {
                // 元画像の適用済み有無を確認する
                Uri in = Uri.parse(getOriginalSrcUri());
                // フィルタ適用後の画像
                File inFile = new File(in.getPath());
                // For mode ordinal 2 and original photo.jpg, the output is
                // "2--filtered--photo.jpg" in the filter cache directory. Each mode and original
                // pair therefore maps to one file, which later calls reuse instead of filtering
                // again.
                File outFile = new File(Common.getFilterCacheDir(getContext()),
                        filterMode.ordinal() + PREFIX_FILTERED + inFile.getName());
                Uri out = Uri.fromFile(outFile);
                if (outFile.exists()) {
                    super.setSrcUri(out.toString());
                } else {
                    // フィルタを適用する
                    mFilterMachine.filter(filterMode, in, out);
                    super.setSrcUri(out.toString());
                }
            }
        }
    }

    /**
     * フィルタを取得します
     * @return フィルタモード
     */
    public FilterMachine.Mode getFilterMode() {
        File srcFile = new File(Uri.parse(getSrcUri()).getPath());
        // ファイル名の先頭からフィルタ番号を取得する
        String modeOrdinal = StringUtils.substringBefore(srcFile.getName(), PREFIX_FILTERED);
        FilterMachine.Mode mode;
        if (StringUtils.equals(srcFile.getName(), modeOrdinal)) {
            mode = FilterMachine.Mode.NORMAL;
        } else {
            // The prefix is turned back into a mode: "2--filtered--photo.jpg" yields "2" and then
            // Mode.values()[2].
            mode = FilterMachine.Mode.values()[Integer.valueOf(modeOrdinal)];
        }
        return mode;
    }

    /**
      * 影をそえるかどうかを設定します。
      * 
      * @param shadow
      */
    public void setDropShadow(boolean shadow) {
        // Calling again with the current value changes nothing, so the padding is never added or
        // removed twice.
        if (shadow != mHasShadow) {
            mHasShadow = shadow;

            // The size changes below add or remove whatever padding the view has once this
            // background is set.
            setBackgroundResource(shadow ? R.drawable.drop_shadow_large
                    : android.R.color.transparent);

            // Older platforms adjust the existing layout params in place and invalidate the parent
            // so the change is drawn. Newer platforms rebuild the params from the image file's
            // size.
            if (MetaUtil.LESS_THAN_HONEYCOMB) {
                ViewGroup.LayoutParams lp = getLayoutParams();
                if (shadow) {
                    lp.width += getPaddingLeft() + getPaddingRight();
                    lp.height += getPaddingTop() + getPaddingBottom();
                } else {
                    lp.width -= getPaddingLeft() + getPaddingRight();
                    lp.height -= getPaddingTop() + getPaddingBottom();
                    // Padding is cleared explicitly when the shadow is removed, so the image fills
                    // the reduced size.
                    setPadding(0, 0, 0, 0);
                }
                setLayoutParams(lp);

                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.postInvalidate();
                }
            } else {
                String srcUri = getSrcUri();
                Uri uri = Uri.parse(srcUri);
                String filePath = uri.getPath();
                // content URIs are resolved to a file, as in setSrcUri.
                if ("content".equals(uri.getScheme())) {
                    filePath = FileUtil.fileOfContent(getContext(), uri).getPath();
                }
                // For example, a 400x300 image with 10 px of padding per side becomes 420x320 with
                // the shadow and goes back to 400x300 without it.
                Vector2d size = ImageUtil.sizeOfImage(filePath);
                if (shadow) {
                    float width = size.x + getPaddingLeft() + getPaddingRight();
                    float height = size.y + getPaddingTop() + getPaddingBottom();
                    setLayoutParams(new FrameLayout.LayoutParams((int) width, (int) height));
                } else {
                    setPadding(0, 0, 0, 0);
                    setLayoutParams(new FrameLayout.LayoutParams((int) size.x, (int) size.y));
                }
            }
        }
    }

    /**
      * 影がついているかを問い合わせます。
      */
    @Override
    public boolean hasShadow() {
        return mHasShadow;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (isActive()) {
            // The left padding is used as the inset on all four sides, and the inner width and
            // height are split into thirds by integer division. For a width of 302 and padding of
            // 2, w3 is 99, which puts the vertical grid lines at x = 101 and 200 and the border at
            // 2 and 300.
            final int p = getPaddingLeft();
            final int w3 = (getWidth() - p * 2) / 3;
            final int h3 = (getHeight() - p * 2) / 3;

            canvas.drawLine(w3 + p, p, w3 + p, h3 * 3 + p, mLinePaint);
            canvas.drawLine(w3 * 2 + p, p, w3 * 2 + p, h3 * 3 + p, mLinePaint);
            canvas.drawLine(p, h3 + p, w3 * 3 + p, h3 + p, mLinePaint);
            canvas.drawLine(p, h3 * 2 + p, w3 * 3 + p, h3 * 2 + p, mLinePaint);

            // The border follows the full inner edges, so it can sit up to two pixels beyond the
            // last grid line when the inner size is not divisible by three.
            canvas.drawLine(p, p, getWidth() - p, p, mLinePaint);
            canvas.drawLine(p, p, p, getHeight() - p, mLinePaint);
            canvas.drawLine(getWidth() - p, p, getWidth() - p, getHeight() - p, mLinePaint);
            canvas.drawLine(p, getHeight() - p, getWidth() - p, getHeight() - p, mLinePaint);
        }
    }
}
