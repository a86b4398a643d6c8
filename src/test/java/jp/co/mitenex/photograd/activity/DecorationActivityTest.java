/*
 * Drives DecorationActivity, opened on a 64×64 red JPEG, through touches, tab changes and direct
 * calls to its public methods and fields. After each step the test runs the main looper with
 * settle(). Stamps are placed and dragged, frames and filters set, and undo and redo replayed.
 * Quick save and load, saving on done, back-key discarding and dialogs are checked through views,
 * fragments by tag, the database and started activities. editorWithPhoto is static because
 * ItemShopActivityTest also opens the editor with it.
 */
package jp.co.mitenex.photograd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jess.ui.TwoWayGridView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import jp.co.mitenex.photograd.AppTestRunner;
import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.action.ActivityUndoManager;
import jp.co.mitenex.photograd.action.DecoStampAction;
import jp.co.mitenex.photograd.constants.Common;
import jp.co.mitenex.photograd.media.ImageDatum;
import jp.co.mitenex.photograd.model.DatabaseHelper;
import jp.co.mitenex.photograd.model.DecoElementsManager;
import jp.co.mitenex.photograd.model.FilterMachine;
import jp.co.mitenex.photograd.model.Transformation;
import jp.co.mitenex.photograd.widget.AlertDialogFragment;
import jp.co.mitenex.photograd.widget.DecoStampView;
import jp.co.mitenex.photograd.widget.ImageStampView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;

import roboguice.RoboGuice;

@RunWith(AppTestRunner.class)
public class DecorationActivityTest {
    /**
     * Expected source of the first item in the stamp tab's grid; pickElement(0) selects it.
     */
    private static final String STAMP = "assets://default/original/stamp/photo/1.png";
    /**
     * Expected frame source after pickElement(1); the frame ImageView carries it as its tag.
     */
    private static final String FRAME = "assets://default/original/frame/photo/1.png";

    private DecorationActivity activity;

    /** Writes a photo where the crop screen leaves it; returns the intent that opens the editor on it. */
    static Intent editorWithPhoto() throws IOException {
        // The photo goes into the decoration temp dir; the back-key test later expects that dir to
        // be empty.
        File photo = new File(Common.getDecorationTempDir(RuntimeEnvironment.getApplication()), "photo.jpg");
        Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(photo);
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // IMAGE_ASPECT "square" is what quickSaveThenQuickLoadRestoresTheEdit expects to get back;
        // callers may put the extra again to override it.
        return new Intent(RuntimeEnvironment.getApplication(), DecorationActivity.class)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo))
                .putExtra("jp.co.mitenex.photograd.IMAGE_ASPECT", "square");
    }

    @Before
    public void startWithPhoto() throws Exception {
        activity = start(editorWithPhoto());
    }

    private DecorationActivity start(Intent intent) {
        ActivityController<DecorationActivity> c = Robolectric.buildActivity(DecorationActivity.class, intent);
        // setup() runs create through resume, and visible() attaches the views so that they are
        // laid out and take touches.
        c.setup().visible();
        settle();
        return c.get();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View v, int action, float x, float y, long down) {
        // Uses the six-argument obtain: one pointer at (x, y) with meta state 0; down and event
        // times come from the caller and the uptime clock.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        // The event is recycled once dispatched, so views must not keep it.
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void tap(View v, float x, float y) {
        // Down and up share one down time, so the views see them as a single gesture.
        long down = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, x, y, down);
        touch(v, MotionEvent.ACTION_UP, x, y, down);
        settle();
    }

    private void pickElement(int tab) {
        // Tab index 0 selects stamps and 1 frames, as the tests use them; grid position 0 is then
        // clicked.
        activity.mTabHost.setCurrentTab(tab);
        settle();
        TwoWayGridView grid = (TwoWayGridView) activity.findViewById(R.id.element_grid);
        grid.performItemClick(null, 0, 0);
        settle();
    }

    private <T extends View> T child(int parentId, Class<T> type) {
        ViewGroup parent = (ViewGroup) activity.findViewById(parentId);
        // Walks from the last child back, so it returns the most recently added view of that type;
        // returns null when there is none.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(parent.getChildAt(i))) {
                return type.cast(parent.getChildAt(i));
            }
        }
        return null;
    }

    @Test
    public void pickedStampIsPutWhereTappedAndMovesWithADrag() {
        pickElement(0);
        // Tapping the field at (100, 80) places the picked stamp with its translation at the tap
        // point.
        tap(activity.findViewById(R.id.field), 100, 80);

        DecoStampView stamp = child(R.id.field, DecoStampView.class);
        assertEquals(STAMP, stamp.getSrcUri());
        assertEquals(100f, stamp.getTranslationX(), 0.01f);
        assertEquals(80f, stamp.getTranslationY(), 0.01f);

        long down = SystemClock.uptimeMillis();
        // Dragging from (5, 5) to (35, 25) moves it by (30, 20): 100 + 30 = 130 and 80 + 20 = 100.
        // The UP back at (5, 5) does not undo that move.
        touch(stamp, MotionEvent.ACTION_DOWN, 5, 5, down);
        touch(stamp, MotionEvent.ACTION_MOVE, 35, 25, down);
        touch(stamp, MotionEvent.ACTION_UP, 5, 5, down);
        assertEquals(130f, stamp.getTranslationX(), 0.01f);
        assertEquals(100f, stamp.getTranslationY(), 0.01f);
    }

    @Test
    public void premiumStampAsksForPremium() {
        pickElement(0);
        TwoWayGridView grid = (TwoWayGridView) activity.findViewById(R.id.element_grid);
        // The photo category holds two stamps; position 1 is the premium one.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        settle();
        // The dialog sits two levels down: the activity's "stamp" fragment, then its child
        // "photo", whose own child manager holds "premium_only_dialog".
        Fragment elements = activity.getSupportFragmentManager().findFragmentByTag("stamp")
                .getChildFragmentManager().findFragmentByTag("photo");
        assertNotNull(elements.getChildFragmentManager().findFragmentByTag("premium_only_dialog"));
    }

    @Test
    public void frameIsSetAndCleared() {
        pickElement(1);
        ImageView frame = (ImageView) activity.findViewById(R.id.frameImageView);
        assertEquals(FRAME, frame.getTag());

        ((ViewGroup) activity.findViewById(R.id.category_tab_button)).getChildAt(0).performClick();
        assertNull(frame.getTag());
        assertNull(frame.getDrawable());
    }

    @Test
    public void filterWritesItsCachedFileAndUndoReturnsToNormal() {
        // Tab 3 shows the filter buttons; the child at index 1 sets GREENISH.
        activity.mTabHost.setCurrentTab(3);
        settle();
        ((ViewGroup) activity.findViewById(R.id.filter_linear_layout)).getChildAt(1).performClick();

        ImageStampView image = activity.mImageField.getImageOnTop();
        assertEquals(FilterMachine.Mode.GREENISH, image.getFilterMode());
        // Applying a filter writes a cache file named after the photo with a "1--filtered--"
        // prefix.
        assertTrue(new File(Common.getFilterCacheDir(activity), "1--filtered--photo.jpg").isFile());

        // Undo restores NORMAL mode; a null View is passed as the click argument.
        activity.undo(null);
        settle();
        assertEquals(FilterMachine.Mode.NORMAL, activity.mImageField.getImageOnTop().getFilterMode());
    }

    @Test
    public void normalFilterSavesTheImageUnfiltered() {
        File photo = new File(Common.getDecorationTempDir(activity), "photo.jpg");
        File out = new File(Common.getFilterCacheDir(activity), "0--filtered--photo.jpg");
        new FilterMachine(activity).filter(FilterMachine.Mode.NORMAL, Uri.fromFile(photo), Uri.fromFile(out));
        // Output width 64 equals the source's, so NORMAL writes the image at its own size.
        assertEquals(64, android.graphics.BitmapFactory.decodeFile(out.getPath()).getWidth());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aContentPhotoTakesItsSizeAndKeepsItWithAShadow() {
        File photo = new File(Common.getDecorationTempDir(activity), "photo.jpg");
        Uri content = Uri.parse("content://jp.co.mitenex.photograd.test/photo/1");
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // The cursor answers any column with the photo's file path, as the activity reads it from
        // the content row.
        resolver.setCursor(content, new BaseCursor() { // the MediaStore row of the photo
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndexOrThrow(String column) { return 0; }
            @Override public String getString(int column) { return photo.getPath(); }
            @Override public void close() { }
        });
        // Serves the content Uri's bytes from the same JPEG on disk.
        resolver.registerInputStreamSupplier(content, () -> {
            try {
                return new FileInputStream(photo);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        activity.mImageField.putImage(content.toString());
        ImageStampView image = activity.mImageField.getImageOnTop();
        // The image's layout width starts at the photo's own 64 pixels.
        assertEquals(64, image.getLayoutParams().width);
        image.setDropShadow(true);
        // Turning on the drop shadow widens the view by its left and right padding: 64 + left +
        // right.
        assertEquals(64 + image.getPaddingLeft() + image.getPaddingRight(), image.getLayoutParams().width);
    }

    @Test
    public void undoAndRedoReplayTheDefaultStamp() {
        // Tapping with nothing picked places a stamp 48 pixels wide.
        tap(activity.findViewById(R.id.field), 50, 50);
        assertEquals(48, child(R.id.field, DecoStampView.class).getLayoutParams().width);

        activity.undo(null);
        settle();
        assertNull(child(R.id.field, DecoStampView.class));

        activity.redo(null);
        settle();
        DecoStampView stamp = child(R.id.field, DecoStampView.class);
        // Redo brings back the same source and the same x of 50 that the tap gave.
        assertEquals("drawable://2130837772", stamp.getSrcUri());
        assertEquals(50f, stamp.getTranslationX(), 0.01f);
    }

    @Test
    public void aPinchOnAFieldWithNoPhotoLeftDoesNothing() {
        // Tab 2 is chosen before the active image is removed, so the field is left with no photo.
        activity.mTabHost.setCurrentTab(2);
        settle();
        activity.mImageField.removeActiveImage();
        View field = activity.findViewById(R.id.image_field_base);
        // Two pointers, ids 0 and 1: the first at (0, 0) and the second at (300, 300).
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[0].id = 0;
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[1].x = 300;
        at[1].y = 300;
        long down = SystemClock.uptimeMillis();
        touch(field, MotionEvent.ACTION_DOWN, 0, 0, down);
        // POINTER_DOWN carries pointer index 1 shifted into the index bits; the MOVE that follows
        // is a pinch with no image under it.
        for (int action : new int[] {MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_MOVE}) {
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
            field.dispatchTouchEvent(e);
            e.recycle();
        }
        touch(field, MotionEvent.ACTION_UP, 0, 0, down);
        // The pinch must neither throw nor bring back an image.
        assertNull(activity.mImageField.getImageOnTop());
    }

    @Test
    public void aDestroyedEditorsStampSourceHearsNoMoreUndo() throws IOException {
        ActivityController<DecorationActivity> c = Robolectric.buildActivity(DecorationActivity.class, editorWithPhoto()).setup();
        settle();
        // The manager comes from the second editor's injector, so the check below looks at that
        // destroyed editor's state.
        DecoElementsManager manager = RoboGuice.getInjector(c.get()).getInstance(DecoElementsManager.class);
        c.pause().stop().destroy();
        // LocalBroadcastManager is one per application, so this broadcast reaches any receiver
        // still registered, whichever activity sends it.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(ActivityUndoManager.LOCAL_BROADCAST_UNDID)
                .putExtra(ActivityUndoManager.EXTRA_ACTION, (Parcelable) DecoStampAction.put(1, R.id.field, Transformation.identity(), STAMP)));
        settle();
        // The source is still the value it had before the broadcast, so the destroyed editor's
        // manager did not react to it.
        assertEquals("drawable://2130837772", manager.getCurrentSrcUri());
    }

    @Test
    public void quickSaveThenQuickLoadRestoresTheEdit() {
        pickElement(1);
        // quickSave and finish run on the @Before editor, whose aspect is "square" and whose frame
        // comes from pickElement(1).
        activity.quickSave(null);
        activity.finish();

        DecorationActivity loaded = start(new Intent(activity, DecorationActivity.class)
                .putExtra("jp.co.mitenex.photograd.QUICK_LOAD", true));
        // The loaded editor takes aspect, frame and photo back from the quick save, not from its
        // intent.
        assertEquals("square", loaded.mAspect);
        assertEquals(FRAME, loaded.findViewById(R.id.frameImageView).getTag());
        assertTrue(loaded.mImageField.getImageOnTop().getSrcUri().endsWith("photo.jpg"));
    }

    @Test
    public void quickLoadedEditorIsRecreatedWithItsEdit() throws IOException {
        // putExtra replaces the "square" aspect with "portrait" before this editor saves.
        start(editorWithPhoto().putExtra("jp.co.mitenex.photograd.IMAGE_ASPECT", "portrait")).quickSave(null);
        ActivityController<DecorationActivity> c = Robolectric.buildActivity(DecorationActivity.class,
                new Intent(activity, DecorationActivity.class).putExtra("jp.co.mitenex.photograd.QUICK_LOAD", true));
        c.setup().visible();
        settle();
        // Recreating the activity must keep the loaded edit and must not show
        // quick_load_failure_dialog.
        c.recreate();
        settle();

        DecorationActivity loaded = c.get();
        assertEquals("portrait", loaded.mAspect);
        // The photo's source must be a file that still exists after the recreate.
        assertTrue(new File(Uri.parse(loaded.mImageField.getImageOnTop().getSrcUri()).getPath()).isFile());
        assertNull(loaded.getSupportFragmentManager().findFragmentByTag("quick_load_failure_dialog"));
    }

    @Test
    public void doneSavesAJpegAndARowAndOpensTheAlbumAndTheDetail() {
        activity.done(null);

        // A single row is written, and its filePath points to the saved JPEG.
        List<ImageDatum> data = OpenHelperManager.getHelper(activity, DatabaseHelper.class).selectAllImageData();
        assertEquals(1, data.size());
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(data.get(0).filePath);
        // The saved JPEG is 640 pixels wide even though the photo is 64.
        assertEquals(640, saved.getWidth());
        Intent detail = shadowOf(activity).getNextStartedActivity(); // the latest first
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("Coudec", false));
        // The album is started before the detail, so it comes second here.
        assertEquals(AlbumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneThatCannotSaveStaysOnTheEditorWithItsErrorDialog() throws IOException {
        File pictures = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        // Replaces the pictures directory with a plain file, so the JPEG cannot be written there.
        assertTrue(pictures.delete() && pictures.createNewFile()); // no folder to write the photo into
        activity.done(null);
        settle();

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("failed_saving_dialog"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With the failure dialog shown, no activity is started and the editor stays open.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void backAsksBeforeItDiscards() {
        // The back key only shows discard_editing_dialog; the editor does not finish yet.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertTrue(!activity.isFinishing());

        AlertDialogFragment dialog = (AlertDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("discard_editing_dialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
        // Confirming the discard finishes the editor and empties the temp dir, including
        // photo.jpg.
        assertEquals(0, Common.getDecorationTempDir(activity).list().length);
    }

    @Test
    public void aDialogMadeNotCancellableStaysOnBack() {
        Bundle args = new Bundle();
        args.putString(AlertDialogFragment.ARG_MSG, "Saving");
        // ARG_CANCELLABLE false must keep the dialog up when back is pressed.
        args.putBoolean(AlertDialogFragment.ARG_CANCELLABLE, false);
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "saving_dialog");
        settle();
        Dialog shown = dialog.getDialog();
        shown.onBackPressed();
        settle();
        assertTrue(shown.isShowing());
    }
}
