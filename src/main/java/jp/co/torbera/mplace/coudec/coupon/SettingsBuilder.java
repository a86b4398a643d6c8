package jp.co.torbera.mplace.coudec.coupon;

/**
 * CompleteResultのビルダー.
 */
public final class SettingsBuilder {

    /** 完了. */
    int complete;

    /** ラベル. */
    private String label = null;

    SettingsBuilder() {
    }

    /**
     * @return CompleteResult
     */
    public final CompleteResult build() {

        // Each call makes a new CompleteResult from the builder's current complete value.
        return new CompleteResult(this);
    }

    /**
     * @param complete 完了
     * @return this
     */
    public final SettingsBuilder setComplete(final int complete) {
        // No range check is made, so any int, including zero or a negative value, is accepted.
        this.complete = complete;
        return this;
    }
}
