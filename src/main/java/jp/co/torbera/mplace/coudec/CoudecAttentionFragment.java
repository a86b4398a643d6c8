/*
 * Headless fragment that fetches campaign data through loader 0 and passes the result on to the
 * banner and email dialogs. show stores the requested position and restarts the loader, but only
 * on a supported device, so Coudec.init must have run. A non-null result goes to AttentionHandler
 * as message 100. hide stops the loader and hides the tagged dialog.
 */
package jp.co.torbera.mplace.coudec;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import jp.co.torbera.mplace.coudec.coupon.CouponDisplay;

public class CoudecAttentionFragment extends Fragment implements LoaderManager.LoaderCallbacks {

  static final String TAG = CoudecAttentionFragment.class.getName();
  CoudecDisplayPosition displayPosition;

  /**
   * アテンションダイアログが表示済みなら取り除き、未表示かつ全画面以外なら追加する.
   */
  static void showAttentionDialog(CoudecAttentionFragment attentionFragment, CouponDisplay campaign) {
    // A call made while the tagged dialog exists removes it instead of adding another. FULLSCREEN
    // adds nothing here, because CoudecRewardDialog.show hands that case to the email dialog.
    // commitAllowingStateLoss avoids the exception a plain commit throws after the activity has
    // saved its state.
    CoudecRewardDialog rewardDialog = new CoudecRewardDialog();
    FragmentTransaction fragmentTransaction = attentionFragment.getFragmentManager().beginTransaction();
    Fragment attentionDialog = attentionFragment.getFragmentManager()
        .findFragmentByTag("jp.co.torbera.mplace.coudec.coudec_attention_tag");
    if (attentionDialog != null) {
      fragmentTransaction.remove(attentionDialog);
      fragmentTransaction.commitAllowingStateLoss();
    } else if (attentionFragment.displayPosition != CoudecDisplayPosition.FULLSCREEN) {
      fragmentTransaction.add(rewardDialog, "jp.co.torbera.mplace.coudec.coudec_attention_tag");
      fragmentTransaction.commitAllowingStateLoss();
    }
    // Runs in every branch, so even when nothing was added the fresh dialog still gets the
    // campaign and position; this is how a fullscreen position reaches the email dialog.
    rewardDialog.show(attentionFragment.getFragmentManager(), campaign, attentionFragment.displayPosition, TAG);
  }

  public void hide() {
    getLoaderManager().destroyLoader(0);
    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
    Fragment fragment = getFragmentManager().findFragmentByTag("jp.co.torbera.mplace.coudec.coudec_attention_tag");
    if (fragment != null) {
      // The dialog is hidden, not removed, so it stays under its tag and the next
      // showAttentionDialog call removes it rather than adding a new one.
      fragmentTransaction.hide(fragment);
      fragmentTransaction.commit();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public Loader onCreateLoader(int id, Bundle args) {
    return new CoudecAttentionLoader(getActivity());
  }

  @Override
  public void onLoadFinished(Loader loader, Object data) {
    // The raw LoaderCallbacks type delivers an Object, and the cast expects CoudecAttentionLoader
    // to yield a CouponDisplay.
    onLoadFinished(loader, (CouponDisplay) data);
  }

  public void onLoadFinished(Loader loader, CouponDisplay campaign) {
    if (campaign != null) {
      new AttentionHandler(this, campaign).sendEmptyMessage(100);
    }
  }

  @Override
  public void onLoaderReset(Loader loader) {
  }

  public void show(CoudecDisplayPosition position) {
    if (Coudec.getInstance().isSupportedDevice()) {
      displayPosition = position;
      getLoaderManager().restartLoader(0, null, this);
    }
  }
}
