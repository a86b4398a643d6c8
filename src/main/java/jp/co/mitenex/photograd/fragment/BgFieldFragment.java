/*
 * Shows a background image in bgImageView and lets the user replace it. pickBgImage starts an
 * image picker, and its result is handed to a cropper. The cropped image's URI then reaches
 * changeBg, which applies the change through an undoable action. drawIntoCanvas later paints the
 * current background bitmap onto a caller's canvas.
 */
package jp.co.mitenex.photograd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.inject.Inject;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.action.ActivityUndoManager;
import jp.co.mitenex.photograd.action.ChangeImageAction;
import jp.co.mitenex.photograd.helper.DecorationActivityHelper;

import roboguice.inject.InjectView;

public class BgFieldFragment extends OrmLiteRoboFragment {

    /**
     * These request codes tell the picker result apart from the cropper result in
     * onActivityResult.
     */
    public static final int REQUEST_IMAGE_PICKER = 4982;

    public static final int REQUEST_IMAGE_CROPPER = 6094;

    @Inject
    DecorationActivityHelper mHelper;

    @Inject
    ActivityUndoManager mUndoManager;

    @InjectView(R.id.bgImageView)
    ImageView mImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bg_field, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Performs the change right away and then records the action with the undo manager so it can
     * be reverted; the URI travels as a string.
     */
    public void changeBg(String srcUri) {
        ChangeImageAction action = new ChangeImageAction(getActivity(), R.id.bgImageView, srcUri);
        action.perform(getActivity());
        mUndoManager.add(action);
    }

    public void pickBgImage() {
        mHelper.openImageIntentFromFragment(this, REQUEST_IMAGE_PICKER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks and crops end the flow here and leave the background
        // unchanged.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_IMAGE_PICKER) {
            Uri uri = mHelper.getImageUriFromImageResultIntent(data);
            // Chains into the cropper; only the crop result actually changes the background.
            mHelper.openImageCropperFromFragment(this, uri, REQUEST_IMAGE_CROPPER);
        }
        if (requestCode == REQUEST_IMAGE_CROPPER) {
            Uri uri = mHelper.getImageUriFromImageCropResultIntent(data);
            changeBg(uri.toString());
        }
    }

    public void drawIntoCanvas(Canvas canvas) {
        Drawable drawable = mImageView.getDrawable();
        // Only bitmap drawables are painted, so an empty view or any other drawable type draws
        // nothing. Drawing uses the drawable's current bounds, not the canvas size.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            drawable.draw(canvas);
        }
    }
}
