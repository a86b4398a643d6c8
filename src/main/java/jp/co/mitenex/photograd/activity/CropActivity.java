/*
 * Crops an image from a source URI into a destination URI using an embedded crop fragment. The
 * source URI, destination URI and output format come from the intent and are handed to the
 * fragment in onCreate. Aspect buttons pass their tag to changeAspect, which sets the fragment's
 * output size and the buttons' selected state. done asks the fragment to trim and returns the
 * destination URI and the chosen aspect.
 */
package jp.co.mitenex.photograd.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import jp.co.mibero.android.graphics.Size;
import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.app.OrmLiteRoboFragmentActivity;
import jp.co.mitenex.photograd.constants.Common;
import jp.co.mitenex.photograd.fragment.ImageCropFragment;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectFragment;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_crop)
public class CropActivity extends OrmLiteRoboFragmentActivity {

    /**
     * EXTRA_DST_URI is read on input and also reused as the key of the result URI in done.
     */
    public static final String EXTRA_SRC_URI = "jp.co.mitenex.photograd.ImageCropFragment.src_uri";
    public static final String EXTRA_DST_URI = "jp.co.mitenex.photograd.ImageCropFragment.dst_uri";
    public static final String EXTRA_OUT_FORMAT = "jp.co.mitenex.photograd.ImageCropFragment.out_format";

    @InjectFragment(R.id.imageCropFragment)
    ImageCropFragment mCropFragment;

    @InjectView(R.id.aspectSelectLayout)
    LinearLayout mAspectSelect;

    @InjectExtra(EXTRA_SRC_URI)
    Uri mSrcUri;

    @InjectExtra(EXTRA_DST_URI)
    Uri mDstUri;

    @InjectExtra(EXTRA_OUT_FORMAT)
    String mOutputFormat;

    /**
     * Stays null until the first changeAspect call, so the default aspect set in onCreate always
     * gets applied.
     */
    private String mCurrentAspect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);

        mCropFragment.setSrcUri(mSrcUri);
        mCropFragment.setDstUri(mDstUri);
        mCropFragment.setOutputFormat(mOutputFormat);

        // The crop starts in portrait before the user picks anything.
        changeAspect("portrait");
    }

    public void aspectSelected(View v) {
        // Each aspect button's tag holds the aspect name as a String, and the same name is passed
        // to Common.Aspect.getSize.
        String aspect = (String)v.getTag();
        changeAspect(aspect);
    }

    private void changeAspect(String aspect) {
        // Choosing the aspect that is already current does nothing, so the fragment is not given
        // the same size twice.
        if(!aspect.equals(mCurrentAspect)) {
            mCurrentAspect = aspect;
            //get the size
            Size size = Common.Aspect.getSize(aspect);
            mCropFragment.setOutputSize(size);

            //set tag selected
            for(int i=0;i<mAspectSelect.getChildCount();i++) {
                View v = mAspectSelect.getChildAt(i);
                v.setSelected(aspect.equals(v.getTag()));
            }
        }
    }

    public void done(View v) {
        // The cropped image is written to mDstUri before the result is returned, so the caller
        // reads the file from that URI. When nothing was written, the crop screen stays open, and
        // Back still reports the cancel set in onCreate.
        if (mCropFragment.trim() == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_DST_URI, mDstUri);
        // The aspect is returned alongside the file so that the caller knows which output size the
        // crop used.
        data.putExtra(Common.Extra.IMAGE_ASPECT, mCurrentAspect);
        setResult(RESULT_OK, data);
        finish();
    }

}
