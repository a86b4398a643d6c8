/*
 * Robolectric tests that drive the app's activities through their main jobs. The covered flows are
 * the launcher path from splash to home, the album grid, sharing, captioning and deleting in the
 * image detail, cropping, starting a decoration, resuming a quick save, and feedback mail.
 * saveImage puts a real image on disk through PhotoStorage, back-dates the file and syncs the
 * database, so each activity finds rows in a known newest-first order. Intents that activities
 * start are read back from shadows, and results are fed back to them, so no second activity needs
 * to run.
 */
package jp.co.mitenex.photograd.activity;

import static jp.co.mitenex.photograd.Background.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.media.ImageDatum;
import jp.co.mitenex.photograd.media.PhotoStorage;
import jp.co.mitenex.photograd.model.DatabaseHelper;
import jp.co.mitenex.photograd.util.CoudecApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The screens' jobs. startFromLauncher is also the README's start command: it writes a PNG of
 * each screen it shows under target/screens/.
 */
@RunWith(jp.co.mitenex.photograd.AppTestRunner.class)
public class ScreensTest {
    /**
     * Extra key for an image's position in the newest-first list, passed from the album to the
     * detail screen.
     */
    private static final String IMAGE_INDEX = "jp.co.mitenex.photograd.IMAGE_INDEX";
    /**
     * Extra key for the aspect name that the crop screen returns and the decoration editor
     * receives.
     */
    private static final String IMAGE_ASPECT = "jp.co.mitenex.photograd.IMAGE_ASPECT";

    /**
     * Takes the launcher activity from the package manager's launch intent rather than naming a
     * class, so the test follows whatever the manifest declares.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void startFromLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Shows the test runner started the app's own Application subclass, which the rest of the
        // app depends on.
        assertTrue(app instanceof CoudecApplication);
        // getLaunchIntentForPackage returns null when no launcher activity is declared, and the
        // next line would then fail with a NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches and lays out the window; without it the decor view is 0 by 0 and
        // Bitmap.createBitmap in screenshot throws.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        screenshot(splash, "splash");

        // The main looper is paused, so the splash's delayed hand-off runs only when 1500 ms of
        // its queue time is advanced here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The splash must finish itself, so that Back from home does not return to it.
        assertTrue(splash.isFinishing());
        Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().visible().get();
        screenshot(home, "home");
    }

    @Test
    public void albumGroupsByDayNewestFirstAndOpensTheTappedImage() throws Exception {
        // The two modification times are far apart, so the images land on different days and in a
        // known order.
        String older = saveImage(1000000000000L, 30, 20);
        String newer = saveImage(1400000000000L, 30, 20);
        Activity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();

        StickyGridHeadersGridView grid = (StickyGridHeadersGridView) album.findViewById(R.id.gridView);
        StickyGridHeadersBaseAdapterWrapper adapter = (StickyGridHeadersBaseAdapterWrapper) grid.getAdapter();
        // One header for each distinct day.
        assertEquals(2, adapter.getWrappedAdapter().getNumHeaders());
        // 3 columns: each day is a header row, then its images padded to a full row.
        assertEquals(newer, ((ImageDatum) adapter.getItem(3)).filePath);
        // Tracing with 3 columns: positions 0 to 2 are the newer day's header row, 3 is its image,
        // 4 and 5 are padding, 6 to 8 are the older day's header row, so 9 is the older image.
        assertEquals(older, ((ImageDatum) adapter.getItem(9)).filePath);

        // Wrapped grid position 9 must turn into plain list index 1, because images are indexed
        // newest first and the older one is second.
        grid.performItemClick(null, 9, 0);
        Intent detail = shadowOf(album).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra(IMAGE_INDEX, -1));
    }

    @Test
    public void detailSharesEditsTheCaptionAndDeletes() throws Exception {
        // Three images in time order; newest first, the middle one is index 1, which is the one
        // the detail opens on.
        saveImage(1000000000000L, 30, 20);
        String shown = saveImage(1200000000000L, 30, 20);
        saveImage(1400000000000L, 30, 20);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ImageDetailActivity.class)
                .putExtra(IMAGE_INDEX, 1);
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class, start).setup().get();
        ShadowActivity shadow = shadowOf(detail);

        // The click handlers are called directly with a null view, so no button needs to be found.
        detail.share(null);
        // Sharing starts a chooser whose EXTRA_INTENT holds the actual SEND intent.
        Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is the shown file's path as a file URI.
        assertEquals(Uri.parse("file://" + shown), send.getParcelableExtra(Intent.EXTRA_STREAM));

        detail.editCaption(null);
        ShadowActivity.IntentForResult caption = shadow.getNextStartedActivityForResult();
        assertEquals(CaptionActivity.class.getName(), caption.intent.getComponent().getClassName());
        // receiveResult delivers a result for the caption request to the detail's
        // onActivityResult, as if CaptionActivity had returned the text.
        shadow.receiveResult(caption.intent, Activity.RESULT_OK,
                new Intent().putExtra("jp.co.mitenex.photograd.CAPTION_TXT", "at the sea"));
        DatabaseHelper db = OpenHelperManager.getHelper(detail, DatabaseHelper.class);
        // The caption is saved on the database row at index 1, the image on screen.
        assertEquals("at the sea", db.selectAllImageData().get(1).caption);

        detail.delete(null);
        List<ImageDatum> rows = db.selectAllImageData();
        assertEquals(2, rows.size());
        // Delete removes the JPEG from disk as well as its row.
        assertFalse(new File(shown).exists());

        // The pager stays at index 1, now on the oldest image; the album scrolls to it.
        detail.finish();
        assertEquals(1, shadow.getResultCode());
    }

    @Test
    public void aSpannedCaptionOpensInAPopupWhenTapped() throws Exception {
        saveImage(1000000000000L, 30, 20);
        // Built with no IMAGE_INDEX extra; one saved image is enough for the caption label to be
        // present.
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class).setup().get();
        TextView caption = (TextView) detail.findViewById(R.id.caption_label);
        caption.setText(new SpannableString("at the sea"));
        caption.performClick();
        // DialogFragment.show commits its transaction asynchronously, so the looper has to run
        // before the tag can be found.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.getSupportFragmentManager().findFragmentByTag("popup_dialog_fragment") != null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cropWritesAJpegOfTheChosenAspect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // PhotoStorage writes a 300 by 200 JPEG as the crop source.
        Uri src = Uri.fromFile(new File(saveImage(1400000000000L, 300, 200)));
        // The destination lies in the app's external files under decoration-otw; the test reads it
        // back later.
        Uri dst = Uri.fromFile(new File(app.getExternalFilesDir("decoration-otw"), "out.jpeg"));
        Intent start = new Intent(app, CropActivity.class)
                .putExtra(CropActivity.EXTRA_SRC_URI, src)
                .putExtra(CropActivity.EXTRA_DST_URI, dst)
                .putExtra(CropActivity.EXTRA_OUT_FORMAT, "JPEG");
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, start).setup().visible().get();
        ImageView trimming = (ImageView) crop.findViewById(R.id.trimmingView);
        // The source decodes off the main thread, so the test polls until the trimming view has a
        // drawable.
        waitFor(() -> trimming.getDrawable() != null);

        // The aspect buttons are found by tag inside the selector layout.
        crop.findViewById(R.id.aspectSelectLayout).findViewWithTag("square").performClick();
        crop.done(null);
        ShadowActivity shadow = shadowOf(crop);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("square", shadow.getResultIntent().getStringExtra(IMAGE_ASPECT));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image header, which fills outWidth, outHeight and
        // outMimeType without decoding the pixels.
        size.inJustDecodeBounds = true;
        byte[] jpeg = java.nio.file.Files.readAllBytes(new File(dst.getPath()).toPath());
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, size);
        assertEquals("image/jpeg", size.outMimeType);
        // The 300 by 200 source comes out at 640 by 640, the square size that
        // Common.Aspect.getSize gives, so output size follows the aspect and not the source.
        assertEquals(640, size.outWidth);
        assertEquals(640, size.outHeight);

        // Done with no photo loaded, here one that is gone, leaves the crop screen open.
        start.putExtra(CropActivity.EXTRA_SRC_URI, Uri.fromFile(new File(app.getCacheDir(), "gone.png")));
        // Reuses the same intent with the source pointing at a file that was never written, so no
        // photo loads.
        CropActivity empty = Robolectric.buildActivity(CropActivity.class, start).setup().get();
        empty.done(null);
        assertFalse(empty.isFinishing());
    }

    @Test
    public void newDecorationPicksCropsAndOpensTheEditorEvenAfterRecreation() throws Exception {
        // The controller is kept so the same instance can later save its state and be destroyed.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.newDecoration(null);
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        // newDecoration asks for an image through a chooser, started for a result.
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());

        Uri picked = Uri.parse("file:///sdcard/picked.jpg");
        // Returning the pick for the chooser's request code makes home start the crop for a
        // result, with the picked URI as its source.
        shadowOf(home).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(picked, crop.intent.getParcelableExtra(CropActivity.EXTRA_SRC_URI));
        // The destination URI is chosen by home, not by the test; the editor must later receive
        // this exact URI.
        Uri cropped = crop.intent.getParcelableExtra(CropActivity.EXTRA_DST_URI);

        // The crop app may outlive this activity: the helper's crop URI comes back from the state.
        Bundle state = new Bundle();
        // State is saved before destroy, so the bundle holds whatever home keeps for the pending
        // crop.
        controller.saveInstanceState(state).pause().stop().destroy();
        home = Robolectric.buildActivity(HomeActivity.class).setup(state).get();
        Intent result = new Intent().putExtra(IMAGE_ASPECT, "landscape");
        // The crop result arrives at a new instance that never started the crop, so the request
        // code must still match and the URI must come from the restored state.
        shadowOf(home).callOnActivityResult(crop.requestCode, Activity.RESULT_OK, result);
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(DecorationActivity.class.getName(), editor.getComponent().getClassName());
        // Only the restored state could have supplied this URI to the new instance.
        assertEquals(cropped, editor.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("landscape", editor.getStringExtra(IMAGE_ASPECT));
    }

    @Test
    public void resumeIsOfferedOnlyWithQuickSavedData() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        View resume = controller.get().findViewById(R.id.home_resume);
        // With no quick-save file present, the resume entry is hidden.
        assertEquals(View.GONE, resume.getVisibility());

        // Creating an empty file under the expected name is enough for it to count as quick-saved
        // data.
        new File(controller.get().getExternalFilesDir("quick-save"), "quick-saved-state").createNewFile();
        // Pausing and resuming makes home check again, so the file is noticed on resume and not
        // only at creation.
        controller.pause().resume();
        assertEquals(View.VISIBLE, resume.getVisibility());
        resume.performClick();
        Intent editor = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(DecorationActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra("jp.co.mitenex.photograd.QUICK_LOAD", false));
    }

    @Test
    public void feedbackMailsTheChosenTopic() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.feedback(null);
        // Item 2 of the topic list maps to the bug-report subject.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Photograd: Bug Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void feedbackWithoutAMailAppKeepsHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException when no activity
        // resolves an intent, as on a device with no mail app.
        shadowOf(home.getApplication()).checkActivities(true);
        home.feedback(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Home must handle the missing mail app and stay open.
        assertFalse(home.isFinishing());
    }

    /**
     * Saves a blank bitmap as a JPEG, sets its modification time to date (milliseconds) and syncs
     * the database; it returns the file path.
     */
    private static String saveImage(long date, int width, int height) {
        PhotoStorage storage = new PhotoStorage(RuntimeEnvironment.getApplication());
        String path = storage.save(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        // Must come before syncDB, because the database order and the day grouping come from the
        // file's modification time.
        new File(path).setLastModified(date);
        storage.syncDB();
        return path;
    }

    /**
     * Draws the activity's decor view into a bitmap the size of the view and writes it as name.png
     * under target/screens, relative to the working directory.
     */
    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        // PNG is lossless, so the quality value 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
