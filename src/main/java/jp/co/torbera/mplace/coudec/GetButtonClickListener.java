/*
 * Checks the typed address against Android's e-mail address pattern. On a match it disables the
 * button and restarts loader 0 with the address under "mailAddress". Otherwise the message area
 * shows a fixed error text in red, and the button stays enabled.
 */
package jp.co.torbera.mplace.coudec;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.torbera.mplace.coudec.exception.ViewNotFoundException;

final class GetButtonClickListener implements View.OnClickListener {

    private CoudecEmailDialogFragment fragment;

    GetButtonClickListener(CoudecEmailDialogFragment dialog) {
        this.fragment = dialog;
    }

    @Override
    public final void onClick(View v) {
        try {
            EditText emailFormEditText = (EditText) this.fragment.getView().findViewById(CoudecR.id.coudec_email_dialog_email_form);

            if(emailFormEditText == null) {
                throw new ViewNotFoundException("Tried to get email-form, but TextView was not found.");
            }

            String emailAddress = emailFormEditText.getText().toString();

            // restartLoader is used instead of initLoader, so each valid tap starts a new request
            // even after an earlier one has finished.
            if(emailAddress != null && Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
                // The button stays disabled until onLoadFinished sets its listener again after a
                // failure; on success the dialog is dismissed instead.
                v.setClickable(false);
                Bundle bundle = new Bundle();
                bundle.putString("mailAddress", emailAddress);
                this.fragment.getLoaderManager().restartLoader(0, bundle, this.fragment);
                return;
            } else {
                TextView explanationText = (TextView) this.fragment.getView().findViewById(CoudecR.id.coudec_email_dialog_message);
                if (explanationText == null) {
                    throw new ViewNotFoundException("Tried to get explanation text, but TextView was not found.");
                }
                explanationText.setText("メールアドレスが不正です");
                explanationText.setTextColor(Color.RED);
            }
        } catch (ViewNotFoundException e) {
            Log.w(CoudecEmailDialogFragment.TAG, e);
        } catch (Exception e) {
            Log.w(CoudecEmailDialogFragment.TAG, e);
        }
    }
}
