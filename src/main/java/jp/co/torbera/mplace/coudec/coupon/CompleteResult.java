package jp.co.torbera.mplace.coudec.coupon;

/**
 * SettingsBuilderから生成される completeCampaign の結果.
 */
public final class CompleteResult {

    /**
     * @param builder builder
     */
    CompleteResult(final SettingsBuilder builder) {
    }

    /**
     * @return instance
     */
    public static SettingsBuilder newBuilder() {
        return new SettingsBuilder();
    }
}
