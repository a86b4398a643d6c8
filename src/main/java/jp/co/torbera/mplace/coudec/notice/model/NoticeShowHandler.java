/*
 * Handler that, on a NOTICE_SHOW message, adds a new NoticeDialogFragment through the
 * CoudecNoticeFragment's fragment manager and hands it the notice data. The fragment is held
 * weakly, so a pending message doesn't keep it alive, while the data is held strongly until the
 * handler is dropped.
 */
package jp.co.torbera.mplace.coudec.notice.model;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import java.lang.ref.WeakReference;

import jp.co.torbera.mplace.coudec.notice.entity.NoticeData;

final class NoticeShowHandler extends Handler {
    private final WeakReference<CoudecNoticeFragment> fragmentRef;
    /**
     * The only message code that handleMessage acts on.
     */
    static final int NOTICE_SHOW = 100;
    private NoticeData noticeData;

    NoticeShowHandler(CoudecNoticeFragment noticeFragment, NoticeData noticeData) {
        fragmentRef = new WeakReference<>(noticeFragment);
        this.noticeData = noticeData;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case NOTICE_SHOW:
                if (fragmentRef == null) {
                    return;
                }

                CoudecNoticeFragment fragment = fragmentRef.get();
                // If the fragment has already been collected, the notice is dropped silently.
                if (fragment == null) {
                    return;
                }

                NoticeDialogFragment noticeDialogFragment = new NoticeDialogFragment();

                FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
                // A dialog already under this tag is replaced by the new one in this pass. Otherwise
                // the new one is only added.
                Fragment prev = fragment.getFragmentManager().findFragmentByTag("jp.co.torbera.mplace.coudec.coudec_notice_tag");
                if (prev != null) {
                    ft.remove(prev).add(noticeDialogFragment, "jp.co.torbera.mplace.coudec.coudec_notice_tag");
                    // commitAllowingStateLoss succeeds even after the activity has saved its
                    // state, but then the add may not survive a restore.
                    ft.commitAllowingStateLoss();
                } else {
                    ft.add(noticeDialogFragment, "jp.co.torbera.mplace.coudec.coudec_notice_tag");
                    ft.commitAllowingStateLoss();
                }

                // The commit only queues the add, so this runs before the dialog builds its view,
                // and onCreateView sees the data.
                noticeDialogFragment.showNotice(noticeData);
        }
    }
}
