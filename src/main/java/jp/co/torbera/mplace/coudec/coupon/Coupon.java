/*
 * Holds one coupon's data and builds the notice popup view. A Coupon comes from
 * CouponBuilder.build, which checks that an image path or a video URL is present and then passes
 * itself to the constructor, which copies every builder field. No setters exist, so the values
 * stay as built. createNoticeView is static and independent of any instance: it assembles in code
 * a 320x548dp root holding a centered column (header with logo, title and message, a hidden video,
 * a hidden coupon image, a note area) and a close button over the top-left corner. Its views carry
 * the TAG constants as ids so callers can find, fill and show them.
 */
package jp.co.torbera.mplace.coudec.coupon;

import static jp.co.torbera.mplace.coudec.CoudecApiRequest.dpToPx;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import jp.co.torbera.mplace.coudec.CoudecDisplayPosition;

/**
 * クーポン情報.
 */
public class Coupon {

    /** Closeボタン格納時のキー定数. */
    public static final int TAG_IMV_CLOSE_BUTTON = 3942;

    /** ロゴ格納時のキー定数. */
    private static final int TAG_IMV_LOGO = 3943;

    /** お知らせ格納時のキー定数. */
    private static final int TAG_LBL_TITLE = 3944;

    /** 動画格納時のキー定数. */
    public static final int TAG_VID_COUPON_MOVIE = 3945;

    /** 画像格納時のキー定数. */
    public static final int TAG_IMV_COUPON_IMAGE = 3946;

    /** メッセージ格納時のキー定数. */
    public static final int TAG_LBL_MESSAGE = 3947;

    /** 注意文言エリアのキー定数. */
    private static final int TAG_ICC_NOTE = 3948;

    /** 特徴文言エリアのキー定数. */
    private static final int TAG_ICC_FEATURE = 3949;


    /** enabled. */
    private final boolean enabled;

    /** couponCode. */
    private String couponCode = null;

    /** imagePath. */
    private String couponImagePath = null;

    /** title. */
    private String title = null;

    /** message. */
    private String message = null;

    /** displayPosition. */
    private CoudecDisplayPosition displayPosition = null;

    /** type. */
    private int type;

    /** appAccessToken. */
    private String appAccessToken = null;

    /** cmVideoUrl. */
    private String cmVideoUrl = null;

    /**
     * email.
     */
    private String email = null;

    /**
     * @param builder builder
     */
    Coupon(final CouponBuilder builder) {
        // Each value is copied now, so setter calls made on the same builder afterwards do not
        // change this coupon.
        this.enabled         = builder.enabled;
        this.couponCode      = builder.couponCode;
        this.couponImagePath = builder.couponImagePath;
        this.title           = builder.title;
        this.message         = builder.message;
        this.displayPosition = builder.displayPosition;
        this.type            = builder.type;
        this.cmVideoUrl      = builder.cmVideoUrl;
        this.appAccessToken  = builder.appAccessToken;
        this.email = builder.email;
    }

    /**
     * お知らせ表示用のViewを生成する.
     * @param context The Context the Activity is running in.
     * @return instance
     */
    public static View createNoticeView(final Context context) {

        // create layout
        // メインLayout
        // RelativeLayout 320dp * 548dp
        RelativeLayout mainLayout = new RelativeLayout(context);

        // The fixed outer size; it is attached to mainLayout only after all children are added, at
        // the end of the content section.
        RelativeLayout.LayoutParams mainLayoutParam = new RelativeLayout.LayoutParams(
                dpToPx(320, context), dpToPx(548, context)
                );
        // メインコンテンツLayout
        // RelativeLayout - match_parent * matchcontent
        RelativeLayout contentLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams contentLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // With a wrap_content height, vertical centering splits the leftover space of the 548dp
        // root evenly above and below the column.
        contentLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        contentLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        // ロゴLayout
        // RelativeLayout 300dp * 75dp
        RelativeLayout logoLayout = new RelativeLayout(context);
        // The same light tone is used for the header, the video, the image and the note area, so
        // the stacked blocks read as one panel.
        logoLayout.setBackgroundColor(Color.rgb(243, 239, 243));
        logoLayout.setPadding(dpToPx(5, context), 0, dpToPx(5, context), 0);
        // This id is the anchor that puts the video, and through it the coupon image, below the
        // logo block.
        logoLayout.setId(TAG_IMV_LOGO);
        // A 300dp block centered inside the 320dp root leaves (320 - 300) / 2 = 10dp on each side.
        RelativeLayout.LayoutParams logoLayoutParam = new RelativeLayout.LayoutParams(
                dpToPx(300, context), dpToPx(75, context)
                );
        logoLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        logoLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        logoLayoutParam.setMargins(0, dpToPx(10, context), 0, 0);
        // coudecLogo
        ImageView coudecLogo = new ImageView(context);
        // The drawable is looked up by name in the host app's package at run time. If no drawable
        // has this name, getIdentifier returns 0 and getDrawable then throws
        // Resources.NotFoundException.
        int logoRid = context.getResources().getIdentifier(
                "jp_co_torbera_mplace_coudec_logo",
                "drawable", context.getPackageName());
        coudecLogo.setImageDrawable(context.getResources().getDrawable(logoRid));
        RelativeLayout.LayoutParams logoParam = new RelativeLayout.LayoutParams(
                dpToPx(50, context), dpToPx(10, context)
                );
        // A 50x10dp logo pinned to the header's top-right corner, 10dp from the top and 5dp from
        // the right edge.
        logoParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        logoParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        logoParam.setMargins(0, dpToPx(10, context), dpToPx(5, context), 0);
        coudecLogo.setLayoutParams(logoParam);
        logoLayout.addView(coudecLogo);
        // title
        TextView title = new TextView(context);
        title.setText("お知らせ");
        title.setTextColor(Color.rgb(255, 102, 102));
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setPadding(dpToPx(5, context), dpToPx(5, context), 0, 0);
        // This id must stay unique inside logoLayout because the message's BELOW rule refers to
        // it.
        title.setId(TAG_LBL_TITLE);
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        titleParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        title.setLayoutParams(titleParam);
        logoLayout.addView(title);
        // message
        TextView message = new TextView(context);
        message.setText("プレゼントがもらえるチャンス！");
        message.setTextSize(13);
        message.setPadding(dpToPx(5, context), 0, 0, 0);
        message.setId(TAG_LBL_MESSAGE);
        // TextView runs its filters on later setText calls, so a message a caller sets afterwards
        // is cut to 65 characters; the fixed text above was set before the filter existed.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(65);
        message.setFilters(filters);
        RelativeLayout.LayoutParams messageParam = new RelativeLayout.LayoutParams(
                dpToPx(300, context), dpToPx(50, context));
        // Places the 300x50dp message box directly under the title inside the header.
        messageParam.addRule(RelativeLayout.BELOW, TAG_LBL_TITLE);
        message.setLayoutParams(messageParam);
        logoLayout.addView(message);

        logoLayout.setLayoutParams(logoLayoutParam);
        // The header is added first, but order in contentLayout does not decide position; the
        // BELOW rules by id do.
        contentLayout.addView(logoLayout);

        // setthumblain
        ImageView couponImage = new ImageView(context);
        // Starts hidden and takes no space; a caller looks it up by TAG_IMV_COUPON_IMAGE to set
        // and show it.
        couponImage.setVisibility(View.GONE);
        couponImage.setBackgroundColor(Color.rgb(243, 239, 243));
        couponImage.setPadding(dpToPx(10, context), 0, dpToPx(10, context), 0);
        couponImage.setId(TAG_IMV_COUPON_IMAGE);
        RelativeLayout.LayoutParams couponImageParam = new RelativeLayout.LayoutParams(
                dpToPx(300, context), dpToPx(180, context)
                );
        couponImageParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The image sits under the video even though it is added before it, since RelativeLayout
        // resolves BELOW by id, not by child order. With the video GONE, the image moves up under
        // the header.
        couponImageParam.addRule(RelativeLayout.BELOW, TAG_VID_COUPON_MOVIE);
        couponImage.setLayoutParams(couponImageParam);

        contentLayout.addView(couponImage);

        // video
        VideoView couponVideo = new VideoView(context);
        // Also hidden at first; with both video and image GONE, the note area ends up directly
        // under the header.
        couponVideo.setVisibility(View.GONE);
        couponVideo.setBackgroundColor(Color.rgb(243, 239, 243));
        couponVideo.setPadding(dpToPx(10, context), 0, dpToPx(10, context), 0);
        couponVideo.setId(TAG_VID_COUPON_MOVIE);
        RelativeLayout.LayoutParams videoParam = new RelativeLayout.LayoutParams(
                dpToPx(300, context), dpToPx(180, context)
                );
        videoParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Only the video is anchored to the header, so the vertical chain is header, video, image,
        // note area.
        videoParam.addRule(RelativeLayout.BELOW, TAG_IMV_LOGO);
        couponVideo.setLayoutParams(videoParam);

        contentLayout.addView(couponVideo);

        // 注意文言エリア
        RelativeLayout noteLayout = new RelativeLayout(context);
        noteLayout.setBackgroundColor(Color.rgb(243, 239, 243));
        noteLayout.setPadding(0, 0, 0, dpToPx(3, context));
        RelativeLayout.LayoutParams noteLayoutParam = new RelativeLayout.LayoutParams(
                dpToPx(300, context), LayoutParams.WRAP_CONTENT);
        noteLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Anchored to the image only. A GONE anchor hands on its own anchor, so with the image
        // gone the note area sits below the video.
        noteLayoutParam.addRule(RelativeLayout.BELOW, TAG_IMV_COUPON_IMAGE);
        // 注意文言
        TextView noteNotice = new TextView(context);
        noteNotice.setText("※プレゼントはなくなり次第終了となります");
        noteNotice.setTextColor(Color.rgb(100, 100, 100));
        noteNotice.setTextSize(10);
        noteNotice.setPadding(dpToPx(10, context), 0, 0, 0);
        noteNotice.setId(TAG_ICC_NOTE);
        RelativeLayout.LayoutParams noteParam = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
                );
        noteParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        noteParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        noteNotice.setLayoutParams(noteParam);
        noteLayout.addView(noteNotice);

        // 特徴文言
        TextView coudecNotice = new TextView(context);
        coudecNotice.setText("※coudecはサンプルカンパニーが提供するサービスです");
        coudecNotice.setTextColor(Color.rgb(100, 100, 100));
        coudecNotice.setTextSize(10);
        coudecNotice.setPadding(dpToPx(10, context), 0, 0, 0);
        coudecNotice.setId(TAG_ICC_FEATURE);
        RelativeLayout.LayoutParams coudecParam = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
                );
        // Both note lines are pinned top-left. Only the 13dp top margin below keeps this line
        // under the first one, as there is no BELOW rule between them.
        coudecParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        coudecParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        coudecParam.setMargins(0, dpToPx(13, context), 0, 0);
        coudecNotice.setLayoutParams(coudecParam);
        noteLayout.addView(coudecNotice);

        noteLayout.setLayoutParams(noteLayoutParam);
        contentLayout.addView(noteLayout);

        contentLayout.setLayoutParams(contentLayoutParam);
        mainLayout.addView(contentLayout);
        // The root now carries its 320x548dp params, which go with it when a caller adds it to a
        // parent.
        mainLayout.setLayoutParams(mainLayoutParam);

        // 閉じるボタン
        ImageView couponClose = new ImageView(context);
        // The same run-time name lookup as the logo; the host app must ship a drawable with this
        // name.
        int closebtnRid = context.getResources().getIdentifier(
                "jp_co_torbera_mplace_coudec_btn_close",
                "drawable", context.getPackageName());
        couponClose.setImageDrawable(context.getResources().getDrawable(closebtnRid));
        // A public id, so code outside the class can find the close button in the returned tree.
        couponClose.setId(TAG_IMV_CLOSE_BUTTON);
        RelativeLayout.LayoutParams closeLayoutParam = new RelativeLayout.LayoutParams(
                dpToPx(25, context), dpToPx(25, context)
                );
        // Added after contentLayout, so it is drawn on top of the column at the root's top-left
        // corner.
        closeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        closeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        couponClose.setLayoutParams(closeLayoutParam);
        mainLayout.addView(couponClose);

        // The tree is not attached to any window; the caller adds it and fills the hidden views.
        return mainLayout;
    }

    /**
     * @return builder
     */
    public static CouponBuilder newBuilder() {
        // CouponBuilder's constructor is package-private, so outside this package this is the way
        // to get a builder.
        return new CouponBuilder();
    }

    /**
     * @return enabled
     */
    public final boolean isEnabled() {
        // Only this field is final, but no field has a setter, so every getter returns the value
        // fixed at construction.
        return this.enabled;
    }

    /**
     * @return couponCode
     */
    public final String getCouponCode() {
        return this.couponCode;
    }

    /**
     * @return couponImagePath
     */
    public final String getCouponImagePath() {
        return this.couponImagePath;
    }

    /**
     * @return title
     */
    public final String getTitle() {
        return this.title;
    }

    /**
     * @return message
     */
    public final String getMessage() {
        return this.message;
    }

    /**
     * @return Coudec DisplayPosition.
     */
    public final CoudecDisplayPosition getDisplayPosition() {
        return this.displayPosition;
    }

    /**
     * The raw type code from the builder, 0 if setType was never called; CouponDisplay reads 2 as
     * a video.
     */
    public final int getType() {
        return this.type;
    }

    public final String getAppAccessToken() {
        return this.appAccessToken;
    }

    public final String getVideoUrl() {
        return this.cmVideoUrl;
    }

    /**
     * The email copied from the builder; it is null if setEmail was never called.
     */
    public final String getEmail() {
        return this.email;
    }
}
