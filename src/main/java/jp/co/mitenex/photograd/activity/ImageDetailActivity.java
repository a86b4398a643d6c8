package jp.co.mitenex.photograd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.inject.Inject;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.app.OrmLiteRoboFragmentActivity;
import jp.co.mitenex.photograd.constants.Common;
import jp.co.mitenex.photograd.fragment.GalleryFragment;
import jp.co.mitenex.photograd.helper.ImageDetailActivityHelper;
import jp.co.mitenex.photograd.media.ImageDatum;
import jp.co.torbera.mplace.coudec.Coudec;
import jp.co.torbera.mplace.coudec.CoudecAttentionFragment;
import jp.co.torbera.mplace.coudec.CoudecDisplayPosition;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectFragment;

/**
 * Pages through the album from IMAGE_INDEX; shares, deletes and captions the shown image, and
 * returns the shown index as the result code.
 */
@ContentView(R.layout.activity_image_detail)
public class ImageDetailActivity extends OrmLiteRoboFragmentActivity {
    private static final int REQCODE_CAPTION = 1;

    @Inject ImageDetailActivityHelper mHelper;

    @InjectFragment(R.id.gallery)
    GalleryFragment mGallery;

    @InjectExtra(value = Common.Extra.IMAGE_INDEX, optional = true)
    int mIndex;

    @InjectExtra(value = "Coudec", optional = true)
    boolean mCoudec;

    @InjectExtra(value = "CoudecCode", optional = true)
    String mCoudecCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGallery.setImageIndex(mIndex);

        if (mCoudec && savedInstanceState == null) {
            // The fragment must be attached before show(), which uses its loader manager.
            CoudecAttentionFragment attention = new CoudecAttentionFragment();
            getSupportFragmentManager().beginTransaction().add(attention, mCoudecCode).commit();
            getSupportFragmentManager().executePendingTransactions();
            Coudec.getInstance().setTrackingCode(mCoudecCode);
            attention.show(CoudecDisplayPosition.BYSERVER);
        }
    }

    public void share(View v) {
        mHelper.sharePhoto(mGallery.getFocusedImageDatum());
    }

    public void delete(View v) {
        mHelper.deletePhoto(getDaoHelper(), mGallery.getFocusedImageDatum());
        mGallery.reload();
    }

    public void editCaption(View v) {
        Intent intent = new Intent(this, CaptionActivity.class);
        intent.putExtra(Common.Extra.CAPTION_TXT, mGallery.getFocusedImageDatum().caption);
        startActivityForResult(intent, REQCODE_CAPTION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQCODE_CAPTION && resultCode == RESULT_OK) {
            ImageDatum datum = mGallery.getFocusedImageDatum();
            datum.caption = data.getStringExtra(Common.Extra.CAPTION_TXT);
            mHelper.updatePhoto(getDaoHelper(), datum);
            mGallery.reload();
        }
    }

    @Override
    public void finish() {
        // AlbumActivity reads the result code as the grid position to scroll to.
        setResult(mGallery.getImageIndex());
        super.finish();
    }
}
