/*
 * Saves and restores an unfinished decoration. quickSave copies the decoration temp directory and
 * filter cache into quick-save directories, records the canvas aspect in preferences and exports
 * the undo history into a state file. quickLoad reverses the copies, reads the aspect back and
 * restores the undo history, clearing the quick-save data only when that restore succeeds. The
 * remaining methods forward edits to the image, frame and background fields of the hosting
 * DecorationActivity, which the context must be.
 */
package jp.co.mitenex.photograd.helper;

import android.content.SharedPreferences;

import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;

import jp.co.mibero.android.util.FileUtil;
import jp.co.mitenex.photograd.action.ActivityUndoManager;
import jp.co.mitenex.photograd.activity.DecorationActivity;
import jp.co.mitenex.photograd.constants.Common;
import jp.co.mitenex.photograd.media.DecoElement;
import jp.co.mitenex.photograd.model.FilterMachine;
import jp.co.mitenex.photograd.widget.ImageStampView;

import org.apache.commons.io.FileUtils;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class DecorationActivityHelper extends AbstractActivityHelper {
    /**
     * Name of the undo state file inside the quick-save directory; quickSave and quickLoad both
     * build its path from this, so they stay in step.
     */
    private final String QUICK_SAVE_STATE_FILENAME = "quick-saved-state";

    @Inject
    ActivityUndoManager mUndoManager;

    private DecorationActivity getDecorationActivity() {
        return (DecorationActivity)getActivity();
    }

    /**
     * escape the unfinished decoration
     */
    public boolean quickSave() {
        File tmpDir = Common.getDecorationTempDir(getContext());
        File escapeDir = Common.getQuickSaveDir(getContext());
        File filterDir = Common.getFilterCacheDir(getContext());
        File filterEscapeDir = Common.getQuickSaveFilterDir(getContext());

        // The previous quick-save is removed first so the copy does not merge with stale files; if
        // the copy then fails, that earlier save is already gone and false is returned.
        FileUtil.deleteRecursive(escapeDir);
        FileUtil.deleteRecursive(filterEscapeDir);

        try {
            FileUtils.copyDirectory(tmpDir, escapeDir);
            FileUtils.copyDirectory(filterDir, filterEscapeDir);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        SharedPreferences.Editor editor = getPreference().edit();
        // Stored under the same key that quickLoadAspect and quickLoad read, where "square" is the
        // default when nothing was saved.
        editor.putString("jp.co.mitenex.photograd.IMAGE_ASPECT", getCanvasAspect());
        editor.commit();
        // The state file is written into escapeDir after the copies, and quickSave's result is
        // whatever the undo export returns.
        File stateFile = new File(escapeDir, QUICK_SAVE_STATE_FILENAME);
        return mUndoManager.export(stateFile);
    }

    public void quickLoadAspect() {
        // Reads only the aspect, without touching any files or the undo history.
        getDecorationActivity().mAspect = getPreference().getString("jp.co.mitenex.photograd.IMAGE_ASPECT", "square");
    }

    public boolean quickLoad() {
        boolean result = false;

        File filterEscapeDir = Common.getQuickSaveFilterDir(getContext());
        File filterDir = Common.getFilterCacheDir(getContext());
        File escapeDir = Common.getQuickSaveDir(getContext());
        File tmpDir = Common.getDecorationTempDir(getContext());

        // The working directories are cleared before copying, so a failed copy returns false with
        // them empty or partly filled while the quick-save data stays intact.
        FileUtil.deleteRecursive(filterDir);
        FileUtil.deleteRecursive(tmpDir);

        try {
            // The whole escape directory, state file included, is copied into tmpDir; the undo
            // state is still read from escapeDir below.
            FileUtils.copyDirectory(escapeDir, tmpDir);
            FileUtils.copyDirectory(filterEscapeDir, filterDir);

        } catch (IOException e) {
            e.printStackTrace();
            return result;
        }

        getDecorationActivity().mAspect = getPreference().getString("jp.co.mitenex.photograd.IMAGE_ASPECT", "square");

        File stateFile = new File(escapeDir, QUICK_SAVE_STATE_FILENAME);
        boolean success = mUndoManager.restore(stateFile);
        // Only a successful restore clears the quick-save directories and stored aspect, so after
        // a failure the data remains and HomeActivityHelper.hasQuickSaveData still reports it.
        if(success) {
            FileUtil.deleteRecursive(escapeDir);
            FileUtil.deleteRecursive(filterEscapeDir);

            SharedPreferences.Editor editor = getPreference().edit();
            editor.remove("jp.co.mitenex.photograd.IMAGE_ASPECT");
            editor.commit();
            result = true;
        }
        return result;
    }

    public void putNewImage() {
        getDecorationActivity().mImageField.putNewImage();
    }

    public ImageStampView getActiveImage() {
        return getDecorationActivity().mImageField.getImageOnTop();
    }

    public String getCanvasAspect() {
        return getDecorationActivity().mAspect;
    }

    public void removeImageOnTop() {
        getDecorationActivity().mImageField.removeActiveImage();
    }

    public void toggleShadowOfImageOnTop() {
        getDecorationActivity().mImageField.toggleShadowOfImageOnTop();
    }

    public void changeFilterOfImageOnTop(FilterMachine.Mode filterMode) {
        getDecorationActivity().mImageField.filterImageOnTop(filterMode);
    }

    public void changeFrame(DecoElement packageElement) {
        // A null element passes a null path through to the frame field.
        String path = null;
        if (packageElement != null)
            path = packageElement.imageUri;
        getDecorationActivity().mFrameField.changeFrame(path);
    }

    public void changeBg(DecoElement packageElement) {
        // As with frames, a null element passes a null path on to the background field.
        String path = null;
        if (packageElement != null)
            path = packageElement.imageUri;
        getDecorationActivity().mBgField.changeBg(path);
    }

    public void loadBackgroundFromExternal() {
        getDecorationActivity().mBgField.pickBgImage();
    }
}
