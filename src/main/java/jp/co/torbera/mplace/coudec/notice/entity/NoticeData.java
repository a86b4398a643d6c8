/*
 * Carries one notice's text and image path, copied from NoticeParams, plus an image bitmap that is
 * set separately. It is the result type CoudecNoticeFragment expects from its loader.
 */
package jp.co.torbera.mplace.coudec.notice.entity;

import android.graphics.Bitmap;

/**
 * 通知用データ.
 */
public class NoticeData {

    /**
     * 通知画像.
     */
    private Bitmap noticeImageBitmap;

    /**
     * 通知テキスト.
     */
    private String noticeText;

    /**
     * 通知画像のパス.
     */
    private String noticeImagePath;

    /**
     * The bitmap is not set here; it stays null until setNoticeImageBitmap is called.
     */
    public NoticeData(NoticeParams params) {
        noticeText = params.getText();
        noticeImagePath = params.getImagePath();
    }

    public Bitmap getNoticeImageBitmap() {
        return noticeImageBitmap;
    }

    public String getNoticeImagePath() {
        return noticeImagePath;
    }

    public String getNoticeText() {
        return noticeText;
    }

    public void setNoticeImageBitmap(Bitmap noticeImageBitmap) {
        this.noticeImageBitmap = noticeImageBitmap;
    }
}
