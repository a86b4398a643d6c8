/*
 * A full-screen, untitled dialog with a transparent background that shows the terms and policy
 * view. It carries the reward so its back link can reopen the reward dialog. showWithReward stores
 * the reward before showing, and BackClickListener reads it later. Touches outside the dialog do
 * not cancel it.
 */
package jp.co.torbera.mplace.coudec;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import jp.co.torbera.mplace.coudec.a.result.PolicyViews;
import jp.co.torbera.mplace.coudec.exception.ViewNotFoundException;
import jp.co.torbera.mplace.coudec.coupon.CouponDisplay;

public class PolicyDialogFragment extends DialogFragment {

	/**
	 * BackClickListener also passes this tag when it reopens the reward dialog.
	 */
	public static final String TAG = PolicyDialogFragment.class.getName();
	CouponDisplay reward;

	public final void showWithReward(FragmentManager fragmentManager, String tag, CouponDisplay reward) {
		// The reward is stored before show, so it is already set when the view and
		// BackClickListener use it.
		this.reward = reward;
		super.show(fragmentManager, tag);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is retained, so reward survives a configuration change.
		this.setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View inflatedView = PolicyViews.createPolicyView(getActivity());
		try {
			TextView backText = (TextView) inflatedView.findViewById(3942);
			if (backText == null) {
				throw new ViewNotFoundException("Tried to set Back Text link, but TextView was not found.");
			}
			// If the back text is missing, the error is only logged and the policy view is still
			// returned.
			backText.setOnClickListener(new BackClickListener(this));
		} catch (ViewNotFoundException e) {
			Log.w(TAG, e);
		} catch (Exception e) {
			Log.w(TAG, e);
		}
		return inflatedView;
	}

	@Override
	public void onDestroyView() {
		// As in the e-mail dialog, clearing the dismiss message keeps this retained fragment from
		// being dismissed when its view is destroyed.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}

		super.onDestroyView();
	}
}
