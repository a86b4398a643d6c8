/*
 * An alert with a fixed message and an OK button that only closes it; CampaignFailHandler shows it
 * when the e-mail request returns no result.
 */
package jp.co.torbera.mplace.coudec;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public final class CampaignFailDialogFragment extends DialogFragment {

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
		builder.setMessage("通信に失敗しました。時間をおいてもう一度お試し下さい。").setPositiveButton("OK", null);
        return builder.create();
	}
}
