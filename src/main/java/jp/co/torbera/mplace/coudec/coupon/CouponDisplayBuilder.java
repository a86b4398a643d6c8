package jp.co.torbera.mplace.coudec.coupon;

import android.text.TextUtils;

import jp.co.torbera.mplace.coudec.CoudecApiRequest;
import jp.co.torbera.mplace.coudec.exception.CoudecException;

/**
 * Turns the Coupon of a getCampaign reply into the CouponDisplay that the dialogs show, with the
 * coupon image and the attention logo fetched from their URLs. Runs on the loader thread.
 */
public final class CouponDisplayBuilder {

    private final CouponBuilder coupon;

    private String attentionLogoUrl;

    private CouponDisplayBuilder(final CouponBuilder coupon) {
        this.coupon = coupon;
    }

    /**
     * @param coupon the campaign's fields
     * @return builder
     */
    public static CouponDisplayBuilder newBuilder(final CouponBuilder coupon) {
        return new CouponDisplayBuilder(coupon);
    }

    public final CouponDisplayBuilder attentionLogoUrl(final String url) {
        this.attentionLogoUrl = url;
        return this;
    }

    /**
     * @return the campaign to show, or null when the reward is not enabled
     * @throws CoudecException when the campaign has neither image nor video
     */
    public final CouponDisplay build() throws CoudecException {
        final Coupon built = coupon.build();
        if (!built.isEnabled()) {
            return null;
        }
        final CouponDisplay display = new CouponDisplay(built);
        if (!TextUtils.isEmpty(built.getCouponImagePath())) {
            display.setImage(CoudecApiRequest.fetchBitmap(built.getCouponImagePath()));
        }
        display.setThumbnail(CoudecApiRequest.fetchBitmap(attentionLogoUrl));
        return display;
    }
}
