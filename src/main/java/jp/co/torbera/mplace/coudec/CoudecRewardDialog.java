/*
 * Non-modal, frameless banner dialog that shows a campaign's thumbnail and message at the top or
 * bottom of the screen. show only records the campaign and position and does not add the fragment,
 * which showAttentionDialog does; it must run before onCreateView, which reads the campaign. A
 * BYSERVER position is replaced by the campaign's own, and FULLSCREEN sends the campaign to the
 * email dialog instead. Two handler tasks are scheduled on start and cancelled on stop, and the
 * close area reports through the AccessTokenFragment this dialog finds or adds.
 */
package jp.co.torbera.mplace.coudec;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.torbera.mplace.coudec.a.fragment.AccessTokenFragment;
import jp.co.torbera.mplace.coudec.coupon.CouponDisplay;
import jp.co.torbera.mplace.coudec.exception.ViewNotFoundException;

public class CoudecRewardDialog extends DialogFragment {
  static final String TAG = CoudecRewardDialog.class.getName();

  private Handler dismissHandler;
  private final Object dismissToken = new Object();
  private Handler showHandler;
  private final Object showToken = new Object();
  AccessTokenFragment beaconFragment;
  CouponDisplay campaign;
  CoudecDisplayPosition displayPosition;
  /**
   * Static, so it is shared by every instance; onCreate resets it to false.
   */
  static boolean shown;

  static void setShown(boolean value) {
    shown = value;
  }

  static void showEmailDialog(FragmentManager fm, String fragmentTag, CouponDisplay campaign, String callerTag) {
    CoudecEmailDialogFragment emailDialog = new CoudecEmailDialogFragment();
    FragmentTransaction fragmentTransaction = fm.beginTransaction();
    // Toggles like showAttentionDialog: an existing dialog under fragmentTag is removed and
    // nothing new is added, yet the new email dialog is still bound to the campaign.
    Fragment loadedDialog = fm.findFragmentByTag(fragmentTag);
    if (loadedDialog != null) {
      fragmentTransaction.remove(loadedDialog);
      fragmentTransaction.commitAllowingStateLoss();
    } else {
      fragmentTransaction.add(emailDialog, fragmentTag);
      fragmentTransaction.commitAllowingStateLoss();
    }

    emailDialog.bindReward(campaign, callerTag);
  }

  public final void show(FragmentManager fragmentManager, CouponDisplay campaign,
      CoudecDisplayPosition displayPosition, String callerTag) {
    this.displayPosition = displayPosition;
    this.campaign = campaign;

    if (displayPosition == CoudecDisplayPosition.BYSERVER) {
      this.displayPosition = this.campaign.getPosition();
      // A campaign without a position shows nothing, and returning here also keeps null out of the
      // switch below, which would throw on it.
      if (this.displayPosition == null) {
        return;
      }
    }
    switch (this.displayPosition) {
      case FULLSCREEN:
        showEmailDialog(fragmentManager, "jp.co.torbera.mplace.coudec.coudec_dialog_reward", this.campaign, callerTag);
        break;
      default:
        break;
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    try {
      // An existing beacon fragment under the tag is reused, so repeated dialogs share one. If
      // lookup or adding fails, the error is logged and beaconFragment may stay null, which
      // CloseClickListener checks.
      beaconFragment = (AccessTokenFragment)getFragmentManager()
          .findFragmentByTag("jp.co.torbera.mplace.coudec.beacon.beacon_attention_dialog");
      if (beaconFragment == null) {
        beaconFragment = new AccessTokenFragment();
        getFragmentManager().beginTransaction()
            .add(beaconFragment, "jp.co.torbera.mplace.coudec.beacon.beacon_attention_dialog").commit();
      }
    } catch (Exception e) {
      Log.w(TAG, e);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Retained so the campaign and position set by show survive a configuration change.
    setRetainInstance(true);
    dismissHandler = new Handler();
    showHandler = new Handler();
    shown = false;
    setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Panel);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);

    // NOT_TOUCH_MODAL lets touches outside the banner reach the activity, and NOT_FOCUSABLE leaves
    // input focus and the keyboard with the activity.
    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    int gravity = 0;
    // Only TOP places the banner at the top; BOTTOM, FULLSCREEN or an unset position all fall to
    // the bottom.
    if (displayPosition == CoudecDisplayPosition.TOP) {
      gravity = Gravity.TOP;
    } else {
      gravity = Gravity.BOTTOM;
    }
    dialog.getWindow().setGravity(gravity);

    int positionY = Coudec.getInstance().getAdjustablePositionValue();
    // A positive offset in dp moves the window away from its gravity edge: 10 dp at density 2.0
    // gives lp.y = 20 px.
    if (positionY > 0) {
      WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
      lp.y = CoudecApiRequest.dpToPx(positionY, dialog.getContext());
      dialog.getWindow().setAttributes(lp);
    }

    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = null;
    ImageView logoImageView = null;
    TextView attentionTextView = null;
    // Any failure while building or filling the view is logged and yields a null view, so the
    // dialog shows no content.
    try {
      rootView = CoudecApiRequest.createAttentionView(getActivity());

      // 広告ロゴを設定する
      logoImageView = (ImageView)rootView.findViewById(3943);
      if (logoImageView == null) {
        throw new ViewNotFoundException("Tried to set AttentionLogo, but ImageView was not found.");
      }
      // The thumbnail goes into id 3943 and the message into id 3944 of the layout built by
      // createAttentionView.
      logoImageView.setImageBitmap(campaign.getThumbnail());

      // アテンション文言を設定する
      attentionTextView = (TextView)rootView.findViewById(3944);
      if (attentionTextView == null) {
        throw new ViewNotFoundException("Tried to set AttentionMessage, but TextView was not found.");
      }
      String messageStr = campaign.getMessage();
      if (TextUtils.isEmpty(messageStr)) {
        messageStr = "プレゼントGET！おめでとう！";
      }
      attentionTextView.setText(messageStr);

      // close には OnClickListener を設定する
      final View closeArea = rootView.findViewById(3945);
      if (closeArea == null) {
        throw new ViewNotFoundException("Tried to set close area, but ImageView was not found.");
      }
      closeArea.setOnClickListener(new CloseClickListener(this));
    } catch (ViewNotFoundException e) {
      Log.w(TAG, e);
      rootView = null;
    } catch (Resources.NotFoundException e) {
      Log.w(TAG, e);
      rootView = null;
    } catch (Exception e) {
      Log.w(TAG, e);
      rootView = null;
    }

    return rootView;
  }

  @Override
  public void onDestroyView() {
    // With a retained instance, clearing the dismiss message stops the dialog's teardown during a
    // configuration change from dismissing the fragment.
    if ((getDialog() != null) && getRetainInstance()) {
      getDialog().setDismissMessage(null);
    }
    super.onDestroyView();
  }

  @Override
  public void onStart() {
    super.onStart();
    if (showHandler != null) {
      // SlideUpTask runs at once and SlideInTask 7000 ms later. The tokens tag them so onStop
      // removes only these callbacks, and each restart schedules both again.
      showHandler.postAtTime(new SlideUpTask(this), showToken, SystemClock.uptimeMillis());
    }
    if (dismissHandler != null) {
      dismissHandler.postAtTime(new SlideInTask(this), dismissToken, SystemClock.uptimeMillis() + 7000L);
    }
  }

  @Override
  public void onStop() {
    if (dismissHandler != null) {
      dismissHandler.removeCallbacksAndMessages(dismissToken);
    }
    if (showHandler != null) {
      showHandler.removeCallbacksAndMessages(showToken);
    }
    super.onStop();
  }
}
