/*
 * Gets the notice for this app's account from getNotice and wraps it in NoticeData; if the notice
 * names an image, the image is downloaded into it on the same background thread.
 */
package jp.co.torbera.mplace.coudec.notice.loader;

import android.content.Context;
import android.text.TextUtils;

import jp.co.torbera.mplace.coudec.CoudecApiLoader;
import jp.co.torbera.mplace.coudec.CoudecApiRequest;
import jp.co.torbera.mplace.coudec.notice.entity.NoticeData;
import jp.co.torbera.mplace.coudec.notice.entity.NoticeParams;

/**
 * 通知データを取得するLoader. 画像のパスがあれば画像も取得する. 失敗時はnullを返す.
 */
public class NoticeLoader extends CoudecApiLoader {

    public NoticeLoader(Context context) {
        super(context);
    }

    @Override
    protected Object load() throws Exception {
        // A reply that is not a NoticeParams throws here, and the base loader turns that into a
        // null result.
        NoticeData noticeData = new NoticeData((NoticeParams) call("mplace.coudec.application.getNotice", accountParams()));
        // A null or empty path skips the download, so a notice without an image costs no second
        // request.
        if (!TextUtils.isEmpty(noticeData.getNoticeImagePath())) {
            noticeData.setNoticeImageBitmap(CoudecApiRequest.fetchBitmap(noticeData.getNoticeImagePath()));
        }
        return noticeData;
    }
}
