package jp.co.torbera.mplace.coudec;

/**
 * Ids of the email dialog's views. The views are built in code by CouponBuilder.createView, which
 * sets these literal ids, so the values must stay equal to its TAG_* constants.
 */
public final class CoudecR {

  public static final class id {
    public static final int coudec_email_dialog_close_button = 3942;
    public static final int coudec_email_dialog_message = 3944;
    public static final int coudec_email_dialog_link_text = 3945;
    public static final int coudec_email_dialog_movie = 3946;
    public static final int coudec_email_dialog_main_image = 3947;
    public static final int coudec_email_dialog_get_button = 3948;
    public static final int coudec_email_dialog_email_form = 3949;
  }
}
