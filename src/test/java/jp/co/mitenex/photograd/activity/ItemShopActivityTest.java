/*
 * Runs ItemShopActivity against a local catalogue server with AsyncTasks run inline, so a single
 * looper pass settles each download. The test walks the shop's fragments from type, to category,
 * to package list. It checks the rows' button labels, a free download showing up in the editor's
 * element grid, a premium stub in the editor pulled through the shop, a purchase that stays
 * unpaid, the version-up path, and measuring BgAspectRatioFrameLayout. Fragments are looked up by
 * tag, and helpers assert each step once the looper is idle.
 */
package jp.co.mitenex.photograd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jess.ui.TwoWayGridView;

import java.util.function.BooleanSupplier;

import jp.co.mitenex.photograd.AppTestRunner;
import jp.co.mitenex.photograd.LocalServerRule;
import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.media.DecoElement;
import jp.co.mitenex.photograd.model.AddonShop;
import jp.co.mitenex.photograd.model.User;
import jp.co.mitenex.photograd.widget.AddonPackageRow;
import jp.co.mitenex.photograd.widget.AlertDialogFragment;
import jp.co.mitenex.photograd.widget.BgAspectRatioFrameLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import roboguice.RoboGuice;

/** The item shop against the local catalogue server, with the billing stand-in (never paid). */
@RunWith(AppTestRunner.class)
public class ItemShopActivityTest {
    /**
     * Starts a server per test and points the "photograd.addon.server" property at it, so
     * catalogue and package requests go there.
     */
    @Rule
    public LocalServerRule server = new LocalServerRule("photograd.addon.server");
    private ItemShopActivity shop;
    private DecorationActivity editor;

    @Before
    public void setUp() throws Exception {
        // The catalogue, thumbnail and package downloads (AsyncTasks) run at once, so one pass of
        // the looper settles each step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shop = Robolectric.buildActivity(ItemShopActivity.class).setup().visible().get();
        // setUp waits until the AddonShop has a catalogue and update_item_info_dialog is gone, so
        // every test starts from a loaded shop.
        AddonShop addonShop = RoboGuice.getInjector(shop).getInstance(AddonShop.class);
        idleThenAssert(() -> addonShop.hasAddonCatalog()
                && shop.getSupportFragmentManager().findFragmentByTag("update_item_info_dialog") == null);
    }

    /**
     * Runs the looper once and asserts at once, without the retry loop Background.waitFor has;
     * this is enough only because tasks run inline.
     */
    private static void idleThenAssert(BooleanSupplier condition) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Requires the fragment to be both present and resumed, so its view exists for getView().
     */
    private Fragment shown(String tag) {
        idleThenAssert(() -> shop.getSupportFragmentManager().findFragmentByTag(tag) != null
                && shop.getSupportFragmentManager().findFragmentByTag(tag).isResumed());
        return shop.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Opens type, then the category at that grid position; returns the package list. */
    private ListView openPackages(int typeButton, int category) {
        shop.findViewById(typeButton).performClick();
        TwoWayGridView grid = (TwoWayGridView) shown("category_select").getView().findViewById(R.id.package_category_grid);
        grid.performItemClick(null, category, 0);
        ListView list = (ListView) shown("package_select").getView().findViewById(R.id.package_list);
        // Waits until every adapter row has a child view, so getChildAt(position) is not null for
        // any row.
        idleThenAssert(() -> list.getChildCount() == list.getAdapter().getCount());
        return list;
    }

    private static Button button(ListView list, int position) {
        return (Button) list.getChildAt(position).findViewById(R.id.package_download_button);
    }

    @Test
    public void listsTypesThenCategoriesThenPackagesWithTheirThumbnails() throws Exception {
        shop.findViewById(R.id.shop_button_type_stamp).performClick();
        Adapter categories = ((TwoWayGridView) shown("category_select").getView()
                .findViewById(R.id.package_category_grid)).getAdapter();
        // The grid shows exactly the categories AddonShop lists for "stamp", and position 0 is
        // "photo".
        assertEquals(AddonShop.getItemShopCategories("stamp").size(), categories.getCount());
        assertEquals("photo", categories.getItem(0));

        // Back returns from the category grid to the type buttons, so openPackages can click the
        // stamp type again.
        shop.onBackPressed();
        ListView list = openPackages(R.id.shop_button_type_stamp, 0);
        assertEquals(2, list.getAdapter().getCount());
        AddonPackageRow free = (AddonPackageRow) list.getChildAt(0);
        assertEquals("Photo stamps", ((TextView) free.findViewById(R.id.package_name_label)).getText().toString());
        assertEquals("Download", button(list, 0).getText().toString());
        // Row 0 is free ("Download") and row 1 is premium-only ("Premium Only").
        assertEquals("Premium Only", button(list, 1).getText().toString());
        TwoWayGridView thumbs = (TwoWayGridView) free.findViewById(R.id.package_thumb_grid);
        // The free row's thumbnail grid fills in after its own download, with one thumbnail.
        idleThenAssert(() -> thumbs.getAdapter() != null && thumbs.getAdapter().getCount() == 1);
    }

    private TwoWayGridView openEditorStampGrid() throws Exception {
        // Opens an editor on the shared test photo, so the editor sees what the shop has
        // downloaded.
        editor = Robolectric.buildActivity(DecorationActivity.class, DecorationActivityTest.editorWithPhoto())
                .setup().visible().get();
        idleThenAssert(() -> editor.findViewById(R.id.element_grid) != null);
        return (TwoWayGridView) editor.findViewById(R.id.element_grid);
    }

    private void clickPositive(Fragment elements, String tag) {
        // The dialog is looked for in the elements fragment's child manager, not in the
        // activity's.
        idleThenAssert(() -> elements.getChildFragmentManager().findFragmentByTag(tag) != null);
        AlertDialogFragment dialog = (AlertDialogFragment) elements.getChildFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void premiumStubInTheEditorDownloadsItsPackageThroughTheShop() throws Exception {
        RoboGuice.getInjector(shop).getInstance(User.class).becomePremium();
        // Deleting the cached catalogue makes the editor find none, which brings up
        // catalog_not_found_dialog after not_downloaded_dialog.
        RuntimeEnvironment.getApplication().deleteFile("addon_catalog.json");
        TwoWayGridView grid = openEditorStampGrid();
        grid.performItemClick(null, 1, 1);
        Fragment elements = editor.getSupportFragmentManager().findFragmentByTag("stamp")
                .getChildFragmentManager().findFragmentByTag("photo");
        clickPositive(elements, "not_downloaded_dialog");
        clickPositive(elements, "catalog_not_found_dialog");
        // The package's element 2 takes the stub's place: it comes first, and the grid keeps two.
        idleThenAssert(() -> ((DecoElement) ((TwoWayGridView) editor.findViewById(R.id.element_grid)).getAdapter().getItem(0))
                .imageUri.endsWith("/stamp_photo_premium/original/stamp/photo/2.png"));
        assertEquals(2, ((TwoWayGridView) editor.findViewById(R.id.element_grid)).getAdapter().getCount());
    }

    @Test
    public void freePackageDownloadsIntoTheEditorsElementGrid() throws Exception {
        ListView list = openPackages(R.id.shop_button_type_stamp, 0);
        button(list, 0).performClick();
        // After an inline download, the row's button turns to "Downloaded".
        idleThenAssert(() -> "Downloaded".equals(button(list, 0).getText().toString()));

        Adapter elements = openEditorStampGrid().getAdapter();
        boolean found = false;
        for (int i = 0; i < elements.getCount(); i++) {
            // Scans every grid item, since the downloaded element's position in the grid is not
            // fixed.
            found |= ((DecoElement) elements.getItem(i)).imageUri.endsWith("/stamp_photo_free/original/stamp/photo/101.png");
        }
        assertTrue(found);
    }

    @Test
    public void purchaseFailsUnpaidAndTheRowStaysAPurchase() throws Exception {
        // Frame type, category 1: its first row is a paid package.
        ListView list = openPackages(R.id.shop_button_type_frame, 1);
        assertEquals("Purchase", button(list, 0).getText().toString());
        button(list, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click leaves the label at "Purchase", and the user owns no package for it.
        assertEquals("Purchase", button(list, 0).getText().toString());
        assertFalse(RoboGuice.getInjector(shop).getInstance(User.class)
                .hasPurchasedPackage(((AddonPackageRow) list.getChildAt(0)).getAddonPackage()));
    }

    @Test
    public void premiumOnlyLeadsToVersionUpWhosePurchaseUnlocksNothing() throws Exception {
        ListView list = openPackages(R.id.shop_button_type_stamp, 0);
        button(list, 1).performClick();
        // The premium-only button brings up only4premium-alert; its positive button opens
        // VersionUpActivity.
        AlertDialogFragment alert = (AlertDialogFragment) shown("only4premium-alert");
        ((AlertDialog) alert.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(VersionUpActivity.class.getName(), next.getComponent().getClassName());

        VersionUpActivity versionUp = Robolectric.buildActivity(VersionUpActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for the version-up screen to finish its catalogue update before clicking.
        idleThenAssert(() -> versionUp.getSupportFragmentManager().findFragmentByTag("update_item_info_dialog") == null);
        versionUp.findViewById(R.id.versionup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        User user = RoboGuice.getInjector(versionUp).getInstance(User.class);
        // Clicking versionup leaves the user non-premium, and the button stays on screen.
        assertFalse(user.isPremium());
        assertTrue(versionUp.findViewById(R.id.versionup).isShown());
    }

    @Test
    public void bgAspectRatioViewsWithAColorOrNoBackgroundMeasureAsUsual() {
        View button = shop.findViewById(R.id.shop_button_type_stamp);
        // With a colour background instead of an image, the button measures by the spec alone.
        button.setBackgroundColor(Color.WHITE);
        View frame = new BgAspectRatioFrameLayout(shop);
        // An EXACTLY spec of 300 for both width and height; each view must take exactly 300.
        int spec = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        button.measure(spec, spec);
        frame.measure(spec, spec);
        assertEquals(300, button.getMeasuredWidth());
        assertEquals(300, frame.getMeasuredHeight());
    }
}
