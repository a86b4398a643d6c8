/*
 * Lets the user edit a caption that arrives in an intent extra and returns the edited text as the
 * result. Any exit other than done reports a cancel.
 */
package jp.co.mitenex.photograd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.app.OrmLiteRoboFragmentActivity;
import jp.co.mitenex.photograd.constants.Common;
import jp.co.mitenex.photograd.widget.LinedEditText;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_caption)
public class CaptionActivity extends OrmLiteRoboFragmentActivity {

    @InjectExtra(Common.Extra.CAPTION_TXT)
    String mCaption;

    @InjectView(R.id.edit_text)
    LinedEditText mEditText;

    public CaptionActivity() {
        // Set in the constructor so that Back, or any other finish before done, reports
        // RESULT_CANCELED with no data.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected view and extra can be used only after super.onCreate has run.
        mEditText.setText(mCaption);
        // Places the cursor after the last character. For "abc" the selection becomes 3.
        mEditText.setSelection(mCaption.length());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the keyboard comes back after the screen returns from the
        // background.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void done(View view) {
        Intent data = new Intent();
        // The edited text goes back under the same extra key that carried the original caption in.
        data.putExtra(Common.Extra.CAPTION_TXT, mEditText.getText().toString());
        setResult(RESULT_OK, data);
        finish();
    }
}
