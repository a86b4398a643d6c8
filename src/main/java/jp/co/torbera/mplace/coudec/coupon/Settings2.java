package jp.co.torbera.mplace.coudec.coupon;

/**
 * SettingsBuilderから生成される設定.
 */
public final class Settings2 {

    /**
     * @param builder builder
     */
    private Settings2(final SettingsBuilder builder) {
        // The size is read from the builder into a local and not kept in any field.
        final int size = builder.size;
    }

    /**
     * The byte argument is ignored and only selects this package-private overload.
     */
    Settings2(final SettingsBuilder builder, final byte unused) {
        this(builder);
    }

    /**
     * @return instance
     */
    public static SettingsBuilder newBuilder() {
        return new SettingsBuilder((byte) 0);
    }
}
