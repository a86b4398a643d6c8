/*
 * Display-side copy of a Coupon, plus the Bitmaps to show with it. The constructor copies message,
 * type, video URL, position, access token and email from the coupon. Image and thumbnail are not
 * taken from it and stay null until setImage and setThumbnail, the only setters, are called.
 * isVideo is true only when the copied type is 2.
 */
package jp.co.torbera.mplace.coudec.coupon;

import android.graphics.Bitmap;

import jp.co.torbera.mplace.coudec.CoudecDisplayPosition;

/**
 * 表示用のクーポン情報.
 */
public final class CouponDisplay {

    /** クーポンタイプ[2 = 動画]. */
    private int type;

    /** クーポン画像. */
    private Bitmap image;

    /** クーポンサムネイル. */
    private Bitmap thumbnail;

    /** コピーライティング. */
    private String message;

    /** クーポン動画のURL. */
    private String videoUrl;

    /** 所定の表示位置. */
    private CoudecDisplayPosition position;

    /** アプリのアクセストークン. */
    private String appAccessToken;

    /** email. */
    private String email;

    /**
     * @param coupon クーポン
     */
    public CouponDisplay(final Coupon coupon) {
        // Coupon code, image path, title and enabled are not carried over, so this object cannot
        // report them.
        this.message         = coupon.getMessage();
        this.type            = coupon.getType();
        this.videoUrl        = coupon.getVideoUrl();
        this.position        = coupon.getDisplayPosition();
        this.appAccessToken  = coupon.getAppAccessToken();
        this.email = coupon.getEmail();
    }

    /**
     * @return message
     */
    public final String getMessage() {
        return this.message;
    }

    /**
     * @param cImage save image.
     */
    public final void setImage(final Bitmap cImage) {
        this.image = cImage;
    }

    /**
     * @param cThumbnail save image.
     */
    public final void setThumbnail(final Bitmap cThumbnail) {
        this.thumbnail = cThumbnail;
    }

    /**
     * @return true or false
     */
    public final boolean isVideo() {
        // A coupon built without setType has type 0, so isVideo returns false for it.
        return 2 == this.type;
    }

    /**
     * @return appAccessToken
     */
    public final String getAppAccessToken() {
        return this.appAccessToken;
    }

    /**
     * @return String
     */
    public final String getVideoUrl() {
        return this.videoUrl;
    }

    /**
     * @return position
     */
    public final CoudecDisplayPosition getPosition() {
        return this.position;
    }

    /**
     * @return image
     */
    public final Bitmap getImage() {
        // Null until setImage has been called.
        return this.image;
    }

    /**
     * @return thumbnail
     */
    public final Bitmap getThumbnail() {
        // Null until setThumbnail has been called.
        return this.thumbnail;
    }

    public final String getEmail() {
        return this.email;
    }
}
