/*
 * Collects a coupon's values through chained setters and turns them into a Coupon, and separately
 * builds the email-entry popup view. Each setter stores one field and returns the builder. build
 * checks that an image path or a video URL is non-empty, then hands the builder to Coupon's
 * constructor, which reads the package-private fields directly. createEmailView is static and
 * reads no builder field: it assembles a 320x548dp root holding a vertical column and a close
 * button over its top-left corner. The column holds a hidden image, a hidden video, a 300x90dp
 * panel with logo, title, email field, GET button and footer, then a privacy policy label.
 */
package jp.co.torbera.mplace.coudec.coupon;

import static jp.co.torbera.mplace.coudec.CoudecApiRequest.dpToPx;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import jp.co.torbera.mplace.coudec.CoudecDisplayPosition;
import jp.co.torbera.mplace.coudec.exception.CoudecException;

/**
 * Look views up with this class's TAG constants only. Several names share a value with a different
 * view in Coupon: for example, the video is 3946 here and 3945 there, and 3945 here is the policy
 * label.
 */
public class CouponBuilder {

    /** 入力エリア格納時のタグ. */
    private static final int TAG_LAY_INPUT = 3943;

    /** タイトル格納時のタグ. */
    public static final int TAG_LBL_TITLE = 3944;

    /** ポリシーリンクのキー定数. */
    public static final int TAG_LBL_POLICY = 3945;

    /** 動画格納時のタグ. */
    public static final int TAG_VID_COUPON_MOVIE = 3946;

    /** 画像格納時のタグ. */
    public static final int TAG_IMV_COUPON_IMAGE = 3947;

    /** GETボタンのタグ. */
    public static final int TAG_IMV_BUTTON = 3948;

    /** メールアドレス入力欄のタグ. */
    public static final int TAG_TXT_MAIL_TEXT = 3949;

    /** Closeボタン格納時のタグ. */
    public static final int TAG_IMV_CLOSE_BUTTON = 3942;


    /**
     * Unset fields keep their defaults: enabled is false, type is 0, and every String and
     * displayPosition is null.
     */
    boolean enabled;

    /** couponCode. */
    String couponCode = null;

    /** imagePath. */
    String couponImagePath = null;

    /** title. */
    String title = null;

    /** message. */
    String message = null;

    /** displayPosition. */
    CoudecDisplayPosition displayPosition = null;

    /** type. */
    int type;

    /** appAccessToken. */
    String appAccessToken = null;

    /** cmVideoUrl. */
    String cmVideoUrl = null;

    String email = null;

    /**
     * Package-private, so outside this package builders come from Coupon.newBuilder.
     */
    CouponBuilder() {
    }

    /**
     * @return Coupon
     * @throws  CoudecException error
     */
    public final Coupon build() throws CoudecException {

        // 画像パス及び動画URLのどちらかは必須
        if (TextUtils.isEmpty(couponImagePath) && TextUtils.isEmpty(cmVideoUrl)) {
            // TextUtils.isEmpty treats null and "" alike: an image path of null with a video URL
            // of "" throws, while any non-empty value in either one passes. No other field is
            // checked, so code, title, message and token may be null.
            throw new CoudecException("couponImagePath or cmVideoUrl is NOT exists.");
        }

        // Each call makes a new Coupon from the current values, so the builder can be changed and
        // built again without touching coupons built before.
        return new Coupon(this);
    }

    /**
     * CouponDisplay.isVideo is true only for type 2.
     */
    public final CouponBuilder setType(final int couponType) {
        this.type = couponType;
        return this;
    }

    /**
     * @param cCouponCode クーポンコード
     * @return this
     */
    public final CouponBuilder setCouponCode(final String cCouponCode) {
        this.couponCode = cCouponCode;
        return this;
    }

    /**
     * @param cDisplayPosition クーポン表示位置
     * @return this
     */
    public final CouponBuilder setDisplayPosition(final CoudecDisplayPosition cDisplayPosition) {
        this.displayPosition = cDisplayPosition;
        return this;
    }

    /**
     * @param cEnabled enabled
     * @return this
     */
    public final CouponBuilder setEnabled(final boolean cEnabled) {
        this.enabled = cEnabled;
        return this;
    }

    /**
     * @param cImagePath クーポン画像パス
     * @return this
     */
    public final CouponBuilder setCouponImagePath(final String cImagePath) {
        this.couponImagePath = cImagePath;
        return this;
    }

    /**
     * @param cTitle タイトル
     * @return this
     */
    public final CouponBuilder setTitle(final String cTitle) {
        this.title = cTitle;
        return this;
    }

    /**
     * @param cMessage メッセージ
     * @return this
     */
    public final CouponBuilder setMessage(final String cMessage) {
        this.message = cMessage;
        return this;
    }

    /**
     * @param cAppAccessToken アクセストークン
     * @return this
     */
    public final CouponBuilder setAppAccessToken(final String cAppAccessToken) {
        this.appAccessToken = cAppAccessToken;
        return this;
    }

    /**
     * cmVideoUrl.
     * @param cVideoUrl cmVideoUrl
     * @return this
     */
    public final CouponBuilder setVideoUrl(final String cVideoUrl) {
        this.cmVideoUrl = cVideoUrl;
        return this;
    }

    /**
     * email.
     * @param cEmail email
     * @return this
     */
    public final CouponBuilder setEmail(final String cEmail) {
        this.email = cEmail;
        return this;
    }

    /**
     * Static and independent of any builder state. It returns the form with fixed texts only, and
     * callers find its views through the TAG ids.
     */
    public static View createEmailView(final Context context) {
        // create layout
        // メインLayout
        // RelativeLayout 320dp * 548dp
        RelativeLayout mainLayout = new RelativeLayout(context);
        // Unlike Coupon.createNoticeView, the root's 320x548dp params are set here before any
        // child is added.
        mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                dpToPx(320, context), dpToPx(548, context)));

        // メインコンテンツLayout
        // LinearLayout - match_parent * matchcontent
        LinearLayout contentLayout = new LinearLayout(context);
        // A vertical LinearLayout stacks children in the order they are added: image, video,
        // panel, policy label.
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Adds 20dp of bottom padding below the policy label, the last child.
        contentLayout.setPadding(0, 0, 0, dpToPx(20, context));

        LinearLayout.LayoutParams contentLayoutParam = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Sets 6dp margins on the left, top and right; the bottom margin stays 0.
        contentLayoutParam.setMargins(
                dpToPx(6, context),
                dpToPx(6, context),
                dpToPx(6, context),
                0
                );

        // setdefaultthumblain
        ImageView couponImage = new ImageView(context);
        // GONE views take no room in the column, so the panel starts at the top until a caller
        // shows the image or the video.
        couponImage.setVisibility(View.GONE);
        couponImage.setId(TAG_IMV_COUPON_IMAGE);
        couponImage.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(300, context), dpToPx(180, context)));
        contentLayout.addView(couponImage);

        // video
        VideoView couponVideo = new VideoView(context);
        couponVideo.setId(TAG_VID_COUPON_MOVIE);
        couponVideo.setVisibility(View.GONE);
        couponVideo.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(300, context), dpToPx(180, context)));
        contentLayout.addView(couponVideo);


        RelativeLayout logoLayout = new RelativeLayout(context);
        logoLayout.setBackgroundColor(Color.rgb(243, 239, 243));
        // A fixed 300x90dp panel holding the logo, title, input row and footer.
        RelativeLayout.LayoutParams logoLayoutParam = new RelativeLayout.LayoutParams(
                dpToPx(300, context), dpToPx(90, context)
                );

        // ロゴ
        ImageView coudecLogo = new ImageView(context);
        // Looked up by name in the host app's package at run time. A missing drawable gives id 0,
        // and getDrawable(0) throws Resources.NotFoundException.
        int logoRid = context.getResources().getIdentifier(
                "jp_co_torbera_mplace_coudec_logo",
                "drawable", context.getPackageName());
        coudecLogo.setImageDrawable(context.getResources().getDrawable(logoRid));
        RelativeLayout.LayoutParams logoParam = new RelativeLayout.LayoutParams(
                dpToPx(50, context), dpToPx(10, context)
                );
        // The 50x10dp logo is pinned to the panel's top-right corner, 8dp in from the right.
        logoParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        logoParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        logoParam.setMargins(
                dpToPx(8, context), 0, dpToPx(8, context), 0
                );
        coudecLogo.setLayoutParams(logoParam);
        logoLayout.addView(coudecLogo);

        // プレゼントGET！おめでとう！
        TextView title = new TextView(context);
        title.setText("プレゼントGET！おめでとう！");
        title.setTextSize(13);
        title.setId(TAG_LBL_TITLE);
        // TextView applies filters on later setText calls, so a title a caller sets is cut to 15
        // characters.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(15);
        title.setFilters(filters);
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
                );
        titleParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        titleParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        titleParam.setMargins(
                dpToPx(8, context),
                dpToPx(8, context),
                dpToPx(8, context),
                0
                );
        title.setLayoutParams(titleParam);
        logoLayout.addView(title);


        // 入力フィールド
        LinearLayout inputLayout = new LinearLayout(context);
        inputLayout.setId(TAG_LAY_INPUT);
        inputLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams inputLayoutParam = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The input row sits under the title by id, so TAG_LBL_TITLE must stay on the title.
        inputLayoutParam.addRule(RelativeLayout.BELOW, TAG_LBL_TITLE);

        // メールアドレス入力
        EditText mailText = new EditText(context);
        mailText.setTextSize(12);
        // Uses the text class with the email-address variation, so the keyboard offers email
        // input.
        mailText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mailText.setHint("メールアドレスを入力");
        mailText.setId(TAG_TXT_MAIL_TEXT);
        // 210dp for the field leaves 300 - 210 = 90dp of the panel's width for the 70dp GET
        // button.
        LinearLayout.LayoutParams mailParam = new LinearLayout.LayoutParams(
                dpToPx(210, context), dpToPx(40, context)
                );
        mailText.setLayoutParams(mailParam);
        inputLayout.addView(mailText);

        // GETボタン
        ImageView getBtn = new ImageView(context);
        int btnRid = context.getResources().getIdentifier(
                "jp_co_torbera_mplace_coudec_btn_get_02a",
                "drawable", context.getPackageName());
        getBtn.setImageDrawable(context.getResources().getDrawable(btnRid));
        // A public id, so callers can find the GET button in the returned tree.
        getBtn.setId(TAG_IMV_BUTTON);
        RelativeLayout.LayoutParams getBtnParam = new RelativeLayout.LayoutParams(
                dpToPx(70, context), dpToPx(40, context)
                );
        getBtnParam.setMargins(dpToPx(8, context), dpToPx(8, context), dpToPx(8, context), 0);
        getBtn.setLayoutParams(getBtnParam);
        inputLayout.addView(getBtn);

        inputLayout.setLayoutParams(inputLayoutParam);
        logoLayout.addView(inputLayout);


        // フッター文言
        TextView footerText = new TextView(context);
        footerText.setPadding(dpToPx(3, context), 0, 0, 0);
        footerText.setTextSize(9);
        footerText.setText("coudecは(株)サンプルカンパニーが提供するサービスです。");
        RelativeLayout.LayoutParams footerParam = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Places the footer under the whole input row, found by TAG_LAY_INPUT.
        footerParam.addRule(RelativeLayout.BELOW, TAG_LAY_INPUT);
        footerParam.setMargins(0, 0, 0, 0);
        footerText.setLayoutParams(footerParam);
        logoLayout.addView(footerText);

        logoLayout.setLayoutParams(logoLayoutParam);
        contentLayout.addView(logoLayout);

        // プライバシーポリシーリンク
        TextView policyText = new TextView(context);
        // A public id, so callers can find the policy label.
        policyText.setId(TAG_LBL_POLICY);
        policyText.setGravity(Gravity.CENTER);
        policyText.setBackgroundColor(Color.rgb(68, 68, 68));
        policyText.setTextColor(Color.GRAY);
        policyText.setTextSize(13);
        policyText.setText("プライバシーポリシー");
        policyText.setLayoutParams(new RelativeLayout.LayoutParams(dpToPx(300, context), LayoutParams.WRAP_CONTENT));

        // Added after the panel, so it appears under it in the column.
        contentLayout.addView(policyText);
        contentLayout.setLayoutParams(contentLayoutParam);
        mainLayout.addView(contentLayout);

        // 閉じるボタン
        ImageView couponClose = new ImageView(context);
        int closebtnRid = context.getResources().getIdentifier(
                "jp_co_torbera_mplace_coudec_btn_close",
                "drawable", context.getPackageName());
        // The same run-time name lookup; the host app must ship a drawable with this name.
        couponClose.setImageDrawable(context.getResources().getDrawable(closebtnRid));
        couponClose.setId(TAG_IMV_CLOSE_BUTTON);
        RelativeLayout.LayoutParams closeLayoutParam = new RelativeLayout.LayoutParams(
                dpToPx(25, context), dpToPx(25, context)
                );
        closeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        closeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        couponClose.setLayoutParams(closeLayoutParam);
        // Added to mainLayout after the column, so it is drawn over the column at the root's
        // top-left corner.
        mainLayout.addView(couponClose);

        // Returned unattached; the image, video, email field and buttons carry only their ids and
        // fixed content.
        return mainLayout;
    }
}
