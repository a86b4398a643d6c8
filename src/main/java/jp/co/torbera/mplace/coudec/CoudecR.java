package jp.co.torbera.mplace.coudec;

import jp.co.torbera.mplace.coudec.coupon.CouponBuilder;

/**
 * Ids of the email dialog's views: the tags that CouponBuilder.createEmailView gives the views it
 * builds in code.
 */
public final class CoudecR {

  public static final class id {
    public static final int coudec_email_dialog_close_button = CouponBuilder.TAG_IMV_CLOSE_BUTTON;
    public static final int coudec_email_dialog_message = CouponBuilder.TAG_LBL_TITLE;
    public static final int coudec_email_dialog_link_text = CouponBuilder.TAG_LBL_POLICY;
    public static final int coudec_email_dialog_movie = CouponBuilder.TAG_VID_COUPON_MOVIE;
    public static final int coudec_email_dialog_main_image = CouponBuilder.TAG_IMV_COUPON_IMAGE;
    public static final int coudec_email_dialog_get_button = CouponBuilder.TAG_IMV_BUTTON;
    public static final int coudec_email_dialog_email_form = CouponBuilder.TAG_TXT_MAIL_TEXT;
  }
}
