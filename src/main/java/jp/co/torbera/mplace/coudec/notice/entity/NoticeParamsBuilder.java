package jp.co.torbera.mplace.coudec.notice.entity;

/**
 * 通知ダイアログのメッセージ/画像を構築するビルダー.
 */
public final class NoticeParamsBuilder {

    String text;
    String imagePath;

    /**
     * Package-private, so builders are created through NoticeParams.newBuilder(). Fields left
     * unset stay null.
     */
    NoticeParamsBuilder() {
    }

    /**
     * NoticeParamsの構築.
     *
     * @return 通知データ
     */
    public final NoticeParams build() {
        // Copies the builder's current values, so later setter calls don't change a NoticeParams
        // already built.
        return new NoticeParams(this);
    }

    /**
     * 通知メッセージの指定.
     *
     * @param text メッセージテキスト
     * @return ビルダー
     */
    public final NoticeParamsBuilder setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * 通知画像の指定.
     *
     * @param path 画像パス
     * @return ビルダー
     */
    public final NoticeParamsBuilder setImagePath(String path) {
        this.imagePath = path;
        return this;
    }

}
