package jp.co.torbera.mplace.coudec.coupon;

/**
 * Settings2のビルダー.
 */
public final class SettingsBuilder {

    /** サイズ. */
    int size;

    /** ラベル. */
    private String label = null;

    private SettingsBuilder() {
    }

    SettingsBuilder(final byte unused) {
        this();
    }

    /**
     * @return Settings2
     */
    public final Settings2 build() {

        // Each call makes a new Settings2 from the builder's current size.
        return new Settings2(this, (byte) 0);
    }

    /**
     * @param sSize サイズ
     * @return this
     */
    public final SettingsBuilder setSize(final int sSize) {
        // No range check is made, so any int, including zero or a negative value, is accepted.
        this.size = sSize;
        return this;
    }
}
