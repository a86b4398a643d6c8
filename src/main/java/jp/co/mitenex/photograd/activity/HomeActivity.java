package jp.co.mitenex.photograd.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.inject.Inject;

import jp.co.mibero.android.widget.Feedbacker;
import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.app.OrmLiteRoboFragmentActivity;
import jp.co.mitenex.photograd.constants.Common;
import jp.co.mitenex.photograd.helper.HomeActivityHelper;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Home screen: starts a new decoration (pick, crop, edit), resumes the quick-saved one, and opens
 * the album, the item shop, the premium screen and the feedback mail.
 */
@ContentView(R.layout.activity_home)
public class HomeActivity extends OrmLiteRoboFragmentActivity {
    private static final int REQCODE_PICK = 1;
    private static final int REQCODE_CROP = 2;
    private static final String FEEDBACK_ADDRESS = "YOUR_FEEDBACK_ADDRESS";

    @Inject HomeActivityHelper mHelper;

    @InjectView(R.id.home_resume)
    View mResumeButton;

    @Override
    protected void onResume() {
        super.onResume();
        mResumeButton.setVisibility(mHelper.hasQuickSaveData() ? View.VISIBLE : View.GONE);
    }

    public void newDecoration(View v) {
        mHelper.openImageIntent(REQCODE_PICK);
    }

    public void resume(View v) {
        Intent intent = new Intent(this, DecorationActivity.class);
        intent.putExtra(Common.Extra.QUICK_LOAD, true);
        startActivity(intent);
    }

    public void album(View v) {
        mHelper.launchActivity(AlbumActivity.class);
    }

    public void itemShop(View v) {
        mHelper.launchActivity(ItemShopActivity.class);
    }

    public void premium(View v) {
        mHelper.launchActivity(VersionUpActivity.class);
    }

    public void feedback(View v) {
        new Feedbacker(this, FEEDBACK_ADDRESS).open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQCODE_PICK) {
            mHelper.openImageCropper(mHelper.getImageUriFromImageResultIntent(data), REQCODE_CROP);
        } else if (requestCode == REQCODE_CROP) {
            Uri image = mHelper.getImageUriFromImageCropResultIntent(data);
            Intent intent = new Intent(this, DecorationActivity.class);
            intent.putExtra(Intent.EXTRA_STREAM, image);
            intent.putExtra(Common.Extra.IMAGE_ASPECT, data.getStringExtra(Common.Extra.IMAGE_ASPECT));
            startActivity(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mHelper.saveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mHelper.restoreInstanceState(savedInstanceState);
    }
}
