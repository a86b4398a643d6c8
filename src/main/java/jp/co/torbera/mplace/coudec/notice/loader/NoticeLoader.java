package jp.co.torbera.mplace.coudec.notice.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import jp.co.torbera.mplace.coudec.Coudec;
import jp.co.torbera.mplace.coudec.CoudecApiRequest;
import jp.co.torbera.mplace.coudec.notice.entity.NoticeData;
import jp.co.torbera.mplace.coudec.notice.entity.NoticeParams;

/**
 * 通知データを取得するLoader. 画像のパスがあれば画像も取得する. 失敗時はnullを返す.
 */
public class NoticeLoader extends AsyncTaskLoader<Object> {

    public NoticeLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public Object loadInBackground() {
        try {
            Coudec coudec = Coudec.getInstance();
            JSONObject params = new JSONObject();
            params.put("appKey", coudec.getAppKey());
            params.put("appSecret", coudec.getAppSecret());
            params.put("accountKey", coudec.getAccountKey());
            CoudecApiRequest request = new CoudecApiRequest();
            request.setMethod("mplace.coudec.application.getNotice");
            request.setParams(params);
            NoticeData noticeData = new NoticeData((NoticeParams) request.execute2());
            if (!TextUtils.isEmpty(noticeData.getNoticeImagePath())) {
                noticeData.setNoticeImageBitmap(CoudecApiRequest.fetchBitmap(noticeData.getNoticeImagePath()));
            }
            return noticeData;
        } catch (Throwable t) {
            Log.w(NoticeLoader.class.getSimpleName(), t);
            return null;
        }
    }
}
