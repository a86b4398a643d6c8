/*
 * Fragment that runs a NoticeLoader and routes its result one of two ways: back to a
 * CoudecNoticeInterface listener, or into a NoticeDialogFragment shown through NoticeShowHandler.
 * getNoticeEntity and showNoticeView each set the delivery mode and restart loader 0, and
 * onLoadFinished reads that mode when the result arrives. A null result is logged and dropped in
 * both modes.
 */
package jp.co.torbera.mplace.coudec.notice.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;

import jp.co.torbera.mplace.coudec.Coudec;
import jp.co.torbera.mplace.coudec.notice.entity.CoudecNoticeInterface;
import jp.co.torbera.mplace.coudec.notice.entity.NoticeData;
import jp.co.torbera.mplace.coudec.notice.loader.NoticeLoader;

public class CoudecNoticeFragment extends Fragment implements LoaderManager.LoaderCallbacks {
    private static final String logTag = CoudecNoticeFragment.class.getSimpleName();

    /**
     * Per instance: whichever of getNoticeEntity or showNoticeView ran last on this fragment
     * decides how its next load result is delivered.
     */
    private boolean showNoticeMode;

    /**
     * for Notice Feature.
     * APIクライアントに対してコールバックするオブジェクト.
     */
    private CoudecNoticeInterface noticeListener;

    /**
     * Noticeデータの取得.
     * <p/>
     * 通知情報を取得し、クライアントに返します.
     *
     * @param listener 取得した情報を引数にコールバックするインターフェース
     */
    public void getNoticeEntity(CoudecNoticeInterface listener) {
        noticeListener = listener;
        showNoticeMode = false;
        // restartLoader drops any load already running for id 0, so only the latest request's
        // result is delivered.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new NoticeLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Casts to NoticeData, so the loader must produce only that type.
        onLoadFinished(loader, (NoticeData) data);
    }

    public void onLoadFinished(Loader loader, NoticeData noticeData) {
        if (noticeData == null) {
            Log.w(logTag, "Notice data is null.");
            return;
        }

        if (showNoticeMode) {
            // Posts to a new handler on this thread, so the dialog transaction runs in a later
            // message rather than inside this callback.
            new NoticeShowHandler(this, noticeData).sendEmptyMessage(NoticeShowHandler.NOTICE_SHOW);
        } else {
            // Relies on getNoticeEntity having set noticeListener.
            noticeListener.recieveNoticeData(noticeData);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // nothing to do.
    }

    /**
     * Coudec通知機能を使ってオーバーレイ表示をだす.
     */
    public void showNoticeView() {
        // On an unsupported device nothing loads, and the current mode is left unchanged.
        if (!Coudec.getInstance().isSupportedDevice()) {
            Log.w(logTag, "This Device is not Supported.");
            return;
        }
        showNoticeMode = true;
        getLoaderManager().restartLoader(0, null, this);
    }

}
