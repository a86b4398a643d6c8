/*
 * Read-only pair of notice message and image path. Outside this package, instances can only come
 * from NoticeParamsBuilder.build, since the constructor is package-private.
 */
package jp.co.torbera.mplace.coudec.notice.entity;

/**
 * 通知ダイアログのメッセージおよび画像を指定するデータ構造.
 */
public final class NoticeParams {

    /**
     * 通知ダイアログのメッセージ.
     */
    private String text = null;

    /**
     * 通知ダイアログの画像パス.
     */
    private String imagePath = null;

    /**
     * Copies the builder's current values, so later builder changes don't alter this instance.
     */
    NoticeParams(NoticeParamsBuilder builder) {
        text = builder.text;
        imagePath = builder.imagePath;
    }

    /**
     * ビルダーの作成.
     * @return ビルダー
     */
    public static NoticeParamsBuilder newBuilder() {
        return new NoticeParamsBuilder();
    }

    public final String getText() {
        return text;
    }

    public final String getImagePath() {
        return imagePath;
    }
}
