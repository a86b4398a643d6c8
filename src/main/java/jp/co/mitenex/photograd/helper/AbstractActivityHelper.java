/*
 * Supports an activity with launching other activities, a private preferences file, and a
 * pick-then-crop image flow. getImagePickerIntent and getImageCropperIntent each create a new file
 * location in the decoration temp directory and remember it in cameraOutputUri or cropOutputUri.
 * The matching getImageUriFrom... methods fall back to those remembered URIs when a result intent
 * carries no data URI. saveInstanceState and restoreInstanceState carry both URIs across activity
 * recreation while the other app runs. The injected Context is cast to Activity, so the helper
 * must be scoped to an Activity context.
 */
package jp.co.mitenex.photograd.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.inject.Inject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.mibero.android.util.StringUtil;
import jp.co.mitenex.photograd.activity.CropActivity;
import jp.co.mitenex.photograd.constants.Common;

import roboguice.inject.ContextSingleton;

/**
 * basic helper of the actions that the journey of an activity often comes with.
 */
@ContextSingleton
public class AbstractActivityHelper {
    /**
     * Injected per the ContextSingleton scope; getActivity casts it, so a context that is not an
     * Activity fails there with ClassCastException.
     */
    @Inject private Context mContext;
    /**
     * Set each time getImagePickerIntent runs and returned as the fallback for a camera result
     * without a data URI; null until a picker intent is built or state is restored.
     */
    private Uri cameraOutputUri;
    /**
     * Set each time getImageCropperIntent runs and returned as the fallback for a crop result
     * without a data URI.
     */
    private Uri cropOutputUri;

    protected Activity getActivity() {
        return (Activity)mContext;
    }

    protected Context getContext() {
        return mContext;
    }

    public void launchActivity(Class target) {
        getActivity().startActivity(new Intent(getActivity(), target));
    }

    protected SharedPreferences getPreference() {
        // Every subclass shares this one private preferences file; DecorationActivityHelper keeps
        // the quick-saved canvas aspect in it.
        return getContext().getSharedPreferences("activity_helper_escapes", Context.MODE_PRIVATE);
    }

    protected String getString(int id) {
        return getActivity().getResources().getString(id);
    }

    /**
     * Generates the chooser image capturing/picking intent
     */
    public Intent getImagePickerIntent() {
        //image source file
        File capturedDir = Common.getDecorationTempDir(getContext());
        // The camera output file is named by a date-based id alone, without an extension.
        String filename = String.valueOf(StringUtil.publishDateBasedId());
        File imageFile = new File(capturedDir, filename);
        // Stored before any camera runs, because a camera told to write to EXTRA_OUTPUT may return
        // no data URI and the result handler then needs this location.
        cameraOutputUri = Uri.fromFile(imageFile);

        // Camera.
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getActivity().getPackageManager();
        // One explicit intent is built per installed camera activity, pinned to its component and
        // package, so the chooser lists each camera app separately and all write to the same
        // output URI.
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent,
                0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName,
                    res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
            cameraIntents.add(intent);
        }

        // Filesystem.
        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_PICK);

        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(galleryIntent,
                "Select Source");

        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                cameraIntents.toArray(new Parcelable[]{}));

        return chooserIntent;

    }

    public Intent getImageCropperIntent(Uri sourceUri) {
        //picked source file
        File tempDir = Common.getDecorationTempDir(getContext());
        // The ".jpeg" suffix matches the JPEG output format passed to CropActivity below.
        String fileName = StringUtil.publishDateBasedId() + ".jpeg";
        cropOutputUri = Uri.fromFile(new File(tempDir, fileName));

        final Intent intent = new Intent(getContext(), CropActivity.class);
        intent.putExtra(CropActivity.EXTRA_SRC_URI, sourceUri);
        intent.putExtra(CropActivity.EXTRA_DST_URI, cropOutputUri);
        intent.putExtra(CropActivity.EXTRA_OUT_FORMAT, Bitmap.CompressFormat.JPEG.name());

        return intent;
    }

    /**
     * Call this from the activity's onSaveInstanceState; otherwise a recreated activity has null
     * output URIs and the result handlers return null for camera or crop results.
     */
    public void saveInstanceState(Bundle outState) {
        outState.putParcelable("camera_output_uri", cameraOutputUri);
        outState.putParcelable("crop_output_uri", cropOutputUri);
    }

    /**
     * Keys must match those written in saveInstanceState; a missing key leaves the field null.
     */
    public void restoreInstanceState(Bundle inState) {
        cameraOutputUri = (Uri) inState.getParcelable("camera_output_uri");
        cropOutputUri = (Uri) inState.getParcelable("crop_output_uri");
    }

    public void openImageIntent(int requestCode) {
        Intent chooserIntent = getImagePickerIntent();
        getActivity().startActivityForResult(chooserIntent, requestCode);
    }

    public void openImageIntentFromFragment(Fragment fragment, int requestCode) {
        // Each call regenerates cameraOutputUri, so only the location of the most recent picker is
        // remembered.
        Intent chooserIntent = getImagePickerIntent();
        ((FragmentActivity)getActivity()).startActivityFromFragment(fragment, chooserIntent, requestCode);
    }

    public Uri getImageUriFromImageResultIntent(Intent data) {
        // Prefer the URI returned by the picking app over the prepared camera output URI.
        if (data != null && data.getData() != null)
            return data.getData();
        // Reached for a null result intent or one with no data, as from a camera that wrote to
        // EXTRA_OUTPUT.
        return cameraOutputUri;
    }
    
    public void openImageCropper(Uri srcUri, int requestCode) {
        final Intent it = getImageCropperIntent(srcUri);
        getActivity().startActivityForResult(it, requestCode);
    }
    
    public void openImageCropperFromFragment(Fragment fragment, Uri srcUri, int requestCode) {
        final Intent it = getImageCropperIntent(srcUri);
        ((FragmentActivity)getActivity()).startActivityFromFragment(fragment, it, requestCode);
    }

    /**
     * Same fallback as for picking: a data URI from the result wins, otherwise the prepared crop
     * file location is returned.
     */
    public Uri getImageUriFromImageCropResultIntent(Intent data) {
        //noinspection RedundantIfStatement
        if (data != null && data.getData() != null)
            return data.getData();
        else
            return cropOutputUri;
    }
}
