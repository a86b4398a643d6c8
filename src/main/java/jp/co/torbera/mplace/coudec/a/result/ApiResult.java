package jp.co.torbera.mplace.coudec.a.result;

/**
 * Loaderの処理結果.
 */
public final class ApiResult {

    private final int    complete;
    private final int    errorCode;
    private final String errorReason;

    /**
     * complete is copied from the builder's complete, while errorCode and errorReason are always
     * 0 and null for any instance built here.
     */
    ApiResult(final PolicyViews builder) {
        this.complete    = builder.complete;
        this.errorCode   = 0;
        this.errorReason = null;
    }

    /**
     * @return builder
     */
    public static PolicyViews newBuilder() {
        return new PolicyViews();
    }

    @Override
    public final String toString() {
        return String.format("isComplete : %d, errorCode : %d, errorReason : %s | hashCode : %d",
                complete, errorCode, errorReason, hashCode());
    }
}
