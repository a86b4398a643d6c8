package jp.co.torbera.mplace.coudec.coupon;

/**
 * SettingsBuilderから生成される設定.
 */
public final class CompleteResult {

    /**
     * @param builder builder
     */
    CompleteResult(final SettingsBuilder builder) {
        // The complete value is read from the builder into a local and not kept in any field.
        final int complete = builder.complete;
    }

    /**
     * @return instance
     */
    public static SettingsBuilder newBuilder() {
        return new SettingsBuilder();
    }
}
