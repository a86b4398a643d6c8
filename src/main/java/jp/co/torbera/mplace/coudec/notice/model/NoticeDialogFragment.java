/*
 * Full-screen dialog without a title bar that shows a notice's image and message with a close
 * button, or an error view when it has no notice data. NoticeShowHandler adds it and then calls
 * showNotice, which stores the data and sends an impression beacon; onCreateView later builds the
 * view from that data. Beacons go through one AppKeyFragment that is found or added under a fixed
 * tag. onLoadFinished either raises a failure alert, or writes a sent-email message and dismisses
 * the dialog 1.5 seconds later through DismissTimerTask, which reads the handler and timer fields.
 */
package jp.co.torbera.mplace.coudec.notice.model;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Timer;

import jp.co.torbera.mplace.coudec.Coudec;
import jp.co.torbera.mplace.coudec.CoudecApiRequest;
import jp.co.torbera.mplace.coudec.coupon.Coupon;
import jp.co.torbera.mplace.coudec.exception.ViewNotFoundException;
import jp.co.torbera.mplace.coudec.notice.entity.NoticeData;
import jp.co.torbera.mplace.coudec.notice.loader.NoticeLoader;
import jp.co.torbera.mplace.coudec.a.fragment.AppKeyFragment;
import jp.co.torbera.mplace.coudec.a.result.PolicyViews;

/**
 * 通知メッセージダイアログ.
 */
public final class NoticeDialogFragment extends DialogFragment
        implements LoaderManager.LoaderCallbacks {
    private static final String logTag = "jp.m.mixi.mplace.coudec.notice.dialog";

    /**
     * beaconの呼び出しに使用するフラグメント.
     */
    private AppKeyFragment beaconFragment;
    /**
     * Set only in onLoadFinished, on the calling thread; DismissTimerTask posts the dismissal
     * through it.
     */
    Handler handler;
    /**
     * Set only in onLoadFinished, holding the single dismiss task.
     */
    Timer timer;

    /**
     * 表示する通知データ.
     */
    private NoticeData noticeData;

    private void bindCloseButton(View parentView) throws ViewNotFoundException {
        // Looked up in whichever view was built, error or notice, so both layouts must contain
        // this id.
        ImageView closeButtonView = (ImageView) parentView.findViewById(Coupon.TAG_IMV_CLOSE_BUTTON);
        if (closeButtonView == null) {
            throw new ViewNotFoundException("Tried to set close button, but ImageView was not found.");
        }

        closeButtonView.setOnClickListener(new CloseClickListener(this));
    }

    /**
     * beacon用フラグメントを追加する. 既に追加済みの場合はそのフラグメントに渡す.
     *
     * @param beaconCode beaconコード
     */
    void sendNoticeBeacon(String beaconCode) {
        try {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // Reusing the fragment by its tag means one fragment serves both impression and close
            // beacons.
            beaconFragment = (AppKeyFragment) getFragmentManager().findFragmentByTag("jp.co.torbera.mplace.coudec.beacon.beacon_notice_dialog");
            if (beaconFragment == null) {
                // A new fragment gets the code and the app key and secret as arguments, instead of
                // a direct sendBeacon call.
                beaconFragment = new AppKeyFragment();

                Bundle bundle = new Bundle();
                bundle.putString("beaconCode", beaconCode);
                bundle.putString("appKey", Coudec.getInstance().getAppKey());
                bundle.putString("appSecret", Coudec.getInstance().getAppSecret());

                beaconFragment.setArguments(bundle);
                transaction.add(beaconFragment, "jp.co.torbera.mplace.coudec.beacon.beacon_notice_dialog").commit();
            } else {
                beaconFragment.sendBeacon(beaconCode, Coudec.getInstance().getAppKey(), Coudec.getInstance().getAppSecret());
            }
        } catch (Exception e) {
            // Any exception, including a null fragment manager, is logged and the beacon is
            // skipped, so callers never see it.
            Log.w(logTag, e);
        }
    }

    /**
     * 通知の表示.
     */
    public final void showNotice(NoticeData noticeData) {
        // Must run before onCreateView, or the error view is shown. NoticeShowHandler calls it
        // right after queueing the add, before the view is built.
        this.noticeData = noticeData;
        sendNoticeBeacon("notice_imp");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps noticeData and beaconFragment across configuration changes. onDestroyView relies on
        // this flag.
        setRetainInstance(true);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to come before any content is set; the content view is attached only
        // after this method returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Outside touches don't close the dialog; the cancelable setting is left as it is.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A transparent window background, so only the inflated view is drawn over the full-screen
        // window.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }


    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        return new NoticeLoader(getActivity());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        // No data means showNotice did not run before the view was built, so an error view with
        // only a close button is shown.
        if (noticeData == null) {
            try {
                // If building or binding throws, the exception is logged, and rootView may be null
                // or have no bound close button.
                rootView = PolicyViews.createErrorView(getActivity());
                bindCloseButton(rootView);
            } catch (ViewNotFoundException e) {
                Log.w(logTag, e);
            } catch (Resources.NotFoundException e) {
                Log.w(logTag, e);
            }
        } else {
            try {
                rootView = Coupon.createNoticeView(getActivity());
                VideoView videoView = (VideoView) rootView.findViewById(Coupon.TAG_VID_COUPON_MOVIE);
                ImageView noticeImageView = (ImageView) rootView.findViewById(Coupon.TAG_IMV_COUPON_IMAGE);
                // The notice layout has both a video and an image area; only the image is used
                // here, and the video is hidden.
                if (videoView == null) {
                    throw new ViewNotFoundException("Tried to set Video Creative Area, but VideoView was not found.");
                }
                if (noticeImageView == null) {
                    throw new ViewNotFoundException("Tried to set Notice Creative Area, but ImageView was not found.");
                }
                // The bitmap may be null, which leaves the image area empty.
                noticeImageView.setImageBitmap(noticeData.getNoticeImageBitmap());
                videoView.setVisibility(View.GONE);
                noticeImageView.setVisibility(View.VISIBLE);

                TextView attentionMessage = (TextView) rootView.findViewById(Coupon.TAG_LBL_MESSAGE);
                if (attentionMessage == null) {
                    throw new ViewNotFoundException("Tried to set Attention Message, but TextView was not found.");
                }
                String noticeText = noticeData.getNoticeText();
                // Null or empty text falls back to a fixed default message.
                if (TextUtils.isEmpty(noticeText)) {
                    attentionMessage.setText("プレゼントがもらえるチャンス！");
                } else {
                    attentionMessage.setText(noticeText);
                }
                CoudecApiRequest.applyFontScale(getActivity().getContentResolver(), attentionMessage);
                bindCloseButton(rootView);
            } catch (ViewNotFoundException e) {
                Log.w(logTag, e);
            } catch (Resources.NotFoundException e) {
                Log.w(logTag, e);
            } catch (Exception e) {
                Log.w(logTag, e);
            }
        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        // With a retained instance, clearing the dismiss message keeps a configuration change's
        // view teardown from dismissing the dialog.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        if (data == null) {
            // A null result shows the failure dialog through a handler message rather than inside
            // this callback.
            new FailAlertHandler(this).sendEmptyMessage(FailAlertHandler.FAIL_ALERT);
        } else {
            try {
                // The message view is found by a fixed numeric id in the current view; if it is
                // missing, that is only logged.
                TextView sendEmailMessage = (TextView) getView().findViewById(3948);
                if (sendEmailMessage == null) {
                    throw new ViewNotFoundException("Tried to set send-email-message, but TextView was not found.");
                }
                sendEmailMessage.setText("メールを送信しました");
                sendEmailMessage.setTextColor(Color.BLUE);
            } catch (ViewNotFoundException e) {
                Log.w(logTag, e);
            } catch (Exception e) {
                Log.w(logTag, e);
            }
            // The dismissal is scheduled even when setting the message failed.
            timer = new Timer();
            // Created before scheduling, so the handler is always set by the time the timer task
            // runs.
            handler = new Handler();
            // 1500 ms: the message stays on screen for 1.5 seconds before the dialog closes.
            timer.schedule(new DismissTimerTask(this), 1500L);
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // nothing to do.
    }
}
