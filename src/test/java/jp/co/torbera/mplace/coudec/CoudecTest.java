/*
 * Runs the coupon SDK as the app uses it, against a local server started by LocalServerRule.
 * CoudecHandler's static claims and beacons lists record what that server received, and setUp
 * empties them so each test sees only its own requests. showBanner opens the image detail with the
 * campaign extras and waits for the reward banner; openEmailDialog taps the banner and waits for
 * the email dialog. The fm field is set by showBanner or by each notice test before shownByTag or
 * addNotice uses it; until then it is null. Most checks poll with waitFor, because the SDK fetches
 * and reports in the background.
 */
package jp.co.torbera.mplace.coudec;

import static jp.co.mitenex.photograd.Background.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import jp.co.mitenex.photograd.AppTestRunner;
import jp.co.mitenex.photograd.LocalServerRule;
import jp.co.mitenex.photograd.activity.ImageDetailActivity;
import jp.co.torbera.mplace.coudec.coupon.Coupon;
import jp.co.torbera.mplace.coudec.notice.entity.NoticeData;
import jp.co.torbera.mplace.coudec.notice.model.CoudecNoticeFragment;
import localserver.CoudecHandler;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The coupon SDK as the app starts it, against the local campaign server. */
@RunWith(AppTestRunner.class)
public class CoudecTest {
    /**
     * Starts the local server before each test and stops it after.
     */
    @Rule
    public LocalServerRule server = new LocalServerRule("coudec.server");
    /**
     * Tag under which the SDK shows its notice dialog.
     */
    private static final String NOTICE_TAG = "jp.co.torbera.mplace.coudec.coudec_notice_tag";
    private FragmentManager fm;

    @Before
    public void setUp() {
        CoudecHandler.claims.clear();
        CoudecHandler.beacons.clear();
    }

    /**
     * Waits until the tagged fragment is both added and has created its view, because the SDK
     * shows dialogs only after background loading.
     */
    private Fragment shownByTag(String tag) throws InterruptedException {
        waitFor(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
        return fm.findFragmentByTag(tag);
    }

    /** Opens the image detail as DecorationActivity.done does after a decoration. */
    private CoudecRewardDialog showBanner() throws InterruptedException {
        // The Coudec flag and the DECORATION code are what make the detail screen show the reward
        // banner.
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), ImageDetailActivity.class)
                .putExtra("Coudec", true).putExtra("CoudecCode", "DECORATION");
        fm = Robolectric.buildActivity(ImageDetailActivity.class, detail).setup().get().getSupportFragmentManager();
        return (CoudecRewardDialog) shownByTag("jp.co.torbera.mplace.coudec.coudec_attention_tag");
    }

    private CoudecEmailDialogFragment openEmailDialog() throws InterruptedException {
        CoudecRewardDialog banner = showBanner();
        // Lets delayed main-thread work for 600 ms run before the banner is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        banner.getView().performClick();
        return (CoudecEmailDialogFragment) shownByTag("jp.co.torbera.mplace.coudec.coudec_dialog_reward");
    }

    /**
     * Adds a notice fragment with no UI and runs the transaction at once, so the fragment is
     * attached before the caller uses it.
     */
    private CoudecNoticeFragment addNotice(String tag) {
        CoudecNoticeFragment notice = new CoudecNoticeFragment();
        fm.beginTransaction().add(notice, tag).commit();
        fm.executePendingTransactions();
        return notice;
    }

    @Test
    public void bannerShowsTheServersCampaignAndRecordsItsImpression() throws Exception {
        CoudecRewardDialog banner = showBanner();
        // The label found by id 3944 must hold the campaign text served by the local server, and
        // the image found by id 3943 must be loaded.
        assertEquals("デコ完成のプレゼント！", ((TextView) banner.getView().findViewById(3944)).getText().toString());
        assertNotNull(((ImageView) banner.getView().findViewById(3943)).getDrawable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // An impression beacon begins with its type and the account key followed by a space; more
        // fields follow, so only the prefix is matched.
        String impression = "attention_imp " + Coudec.getInstance().getAccountKey() + " ";
        waitFor(() -> CoudecHandler.beacons.stream().anyMatch(b -> b.startsWith(impression)));
    }

    @Test
    public void tapOnTheBannerOpensTheEmailDialogWithTheCoupon() throws Exception {
        CoudecEmailDialogFragment email = openEmailDialog();
        ImageView coupon = (ImageView) email.getView().findViewById(CoudecR.id.coudec_email_dialog_main_image);
        // A BitmapDrawable shows the coupon image was downloaded and set, not left empty.
        assertTrue(coupon.getDrawable() instanceof BitmapDrawable);
        waitFor(() -> CoudecHandler.beacons.stream().anyMatch(b -> b.startsWith("reward_imp ")));
    }

    @Test
    public void validAddressCompletesTheCampaign() throws Exception {
        CoudecEmailDialogFragment email = openEmailDialog();
        ((EditText) email.getView().findViewById(CoudecR.id.coudec_email_dialog_email_form)).setText("user@mail.example");
        email.getView().findViewById(CoudecR.id.coudec_email_dialog_get_button).performClick();
        TextView message = (TextView) email.getView().findViewById(CoudecR.id.coudec_email_dialog_message);
        // The success message appears only after the server has answered.
        waitFor(() -> message.getText().toString().equals("メールを送信しました"));
        assertEquals(1, CoudecHandler.claims.size());
        // Exactly one claim was recorded, and the address appears as a field between spaces.
        assertTrue(CoudecHandler.claims.get(0).contains(" user@mail.example "));
    }

    @Test
    public void invalidAddressShowsTheErrorAndSendsNothing() throws Exception {
        CoudecEmailDialogFragment email = openEmailDialog();
        ((EditText) email.getView().findViewById(CoudecR.id.coudec_email_dialog_email_form)).setText("user@");
        email.getView().findViewById(CoudecR.id.coudec_email_dialog_get_button).performClick();
        assertEquals("メールアドレスが不正です",
                ((TextView) email.getView().findViewById(CoudecR.id.coudec_email_dialog_message)).getText().toString());
        // Validation fails before any request is made, so no loader with id 0 was created.
        assertNull(email.getLoaderManager().getLoader(0));
    }

    @Test
    public void refusedSendShowsTheFailAlertAndRearmsGet() throws Exception {
        CoudecEmailDialogFragment email = openEmailDialog();
        // Replaces the access token with one the local server never issued, so the claim is
        // refused.
        Coudec.getInstance().setAppAccessToken("never-issued");
        ((EditText) email.getView().findViewById(CoudecR.id.coudec_email_dialog_email_form)).setText("user@mail.example");
        View get = email.getView().findViewById(CoudecR.id.coudec_email_dialog_get_button);
        get.performClick();
        // The Get button is disabled while the request is in flight, which stops a second send.
        assertFalse(get.isClickable());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("通信に失敗しました。時間をおいてもう一度お試し下さい。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the failure the button is enabled again for a retry.
        assertTrue(get.isClickable());
        assertTrue(CoudecHandler.claims.isEmpty());
    }

    @Test
    public void refusedSendHandledAfterTheDialogClosedShowsNoAlert() throws Exception {
        CoudecEmailDialogFragment email = openEmailDialog();
        // Delivers a null result straight to the dialog, as a failed load, then closes the dialog
        // before the main looper runs anything posted.
        email.onLoadFinished(null, null);
        email.getView().findViewById(CoudecR.id.coudec_email_dialog_close_button).performClick();
        // Runs the dismissal, then lets any posted work run, so a deferred alert would have
        // appeared by now.
        fm.executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void emailFormTakesTextAsAnAddress() throws Exception {
        EditText form = (EditText) openEmailDialog().getView().findViewById(CoudecR.id.coudec_email_dialog_email_form);
        // Only the class bits are compared, so variation flags do not matter; the class must be
        // plain text.
        assertEquals(InputType.TYPE_CLASS_TEXT, form.getInputType() & InputType.TYPE_MASK_CLASS);
    }

    @Test
    public void policyBackReopensTheEmailDialogWithTheSameCoupon() throws Exception {
        CoudecEmailDialogFragment email = openEmailDialog();
        email.getView().findViewById(CoudecR.id.coudec_email_dialog_link_text).performClick();
        Fragment policy = shownByTag(PolicyDialogFragment.TAG);
        // Tapping the view with id 3942 in the policy dialog goes back to the email dialog.
        policy.getView().findViewById(3942).performClick();
        CoudecEmailDialogFragment reopened =
                (CoudecEmailDialogFragment) shownByTag("jp.co.torbera.mplace.coudec.coudec_dialog_reward");
        // Back builds a new dialog instance, but it takes over the same reward object, and its
        // coupon image is shown again.
        assertNotSame(email, reopened);
        assertSame(email.reward, reopened.reward);
        assertTrue(((ImageView) reopened.getView().findViewById(CoudecR.id.coudec_email_dialog_main_image))
                .getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void policyDialogIsFullScreen() throws Exception {
        openEmailDialog().getView().findViewById(CoudecR.id.coudec_email_dialog_link_text).performClick();
        DialogFragment policy = (DialogFragment) shownByTag(PolicyDialogFragment.TAG);
        int flags = policy.getDialog().getWindow().getAttributes().flags;
        // Masks the window flags so that only FLAG_FULLSCREEN is checked.
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void noticeDialogShowsTheServersNotice() throws Exception {
        // A bare FragmentActivity is enough; the notice fragment needs only a fragment manager to
        // show its dialog.
        fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        CoudecNoticeFragment notice = new CoudecNoticeFragment();
        fm.beginTransaction().add(notice, "notice").commit();
        fm.executePendingTransactions();
        notice.showNoticeView();
        Fragment dialog = shownByTag("jp.co.torbera.mplace.coudec.coudec_notice_tag");
        assertEquals("新しいスタンプが届きました。", ((TextView) dialog.getView().findViewById(3947)).getText().toString());
        assertTrue(((ImageView) dialog.getView().findViewById(3946)).getDrawable() instanceof BitmapDrawable);
        // Showing the notice sends a notice_imp beacon with the app key.
        waitFor(() -> CoudecHandler.beacons.stream().anyMatch(b -> b.startsWith("notice_imp YOUR_COUDEC_APP_KEY ")));
    }

    @Test
    public void noticeShowsWhileAnotherFragmentTakesTheNoticeData() throws Exception {
        fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        // A one-element array lets the callback store its result, because a lambda can only
        // capture effectively final locals.
        NoticeData[] taken = new NoticeData[1];
        addNotice("shown").showNoticeView();
        // A second fragment fetches notice data while the first is showing its dialog; both must
        // complete.
        addNotice("taken").getNoticeEntity(data -> taken[0] = data);
        shownByTag(NOTICE_TAG);
        waitFor(() -> taken[0] != null);
    }

    @Test
    public void secondNoticeReplacesTheShownOne() throws Exception {
        fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        CoudecNoticeFragment notice = addNotice("notice");
        notice.showNoticeView();
        Fragment first = shownByTag(NOTICE_TAG);
        // Showing again replaces the dialog: the test waits until the tag points at a different
        // fragment, then until that one has its view.
        notice.showNoticeView();
        waitFor(() -> fm.findFragmentByTag(NOTICE_TAG) != first);
        shownByTag(NOTICE_TAG);
    }

    @Test
    public void noticeLayoutPutsTheNotesBelowAShownVideo() {
        // Builds the notice layout in code, without any server data.
        View root = Coupon.createNoticeView(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        View video = root.findViewById(3945);
        video.setVisibility(View.VISIBLE);
        // An exact 1000 by 2000 measure and layout gives every view its position.
        root.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 2000);
        // The parent of the view with id 3948 must start at or below the bottom of the visible
        // view with id 3945.
        assertTrue(((View) root.findViewById(3948).getParent()).getTop() >= video.getBottom());
    }

    @Test
    public void deviceWithoutAnAndroidIdIsUnsupported() throws Exception {
        // Reads the private static instance so it can be put back after the test.
        Field instance = Coudec.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object started = instance.get(null);
        // Clears ANDROID_ID and the instance, so init runs again from scratch on a device without
        // an id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        instance.set(null, null);
        try {
            Coudec.init(RuntimeEnvironment.getApplication(), "YOUR_COUDEC_APP_KEY", "YOUR_COUDEC_APP_SECRET");
            assertFalse(Coudec.getInstance().isSupportedDevice());
        } finally {
            // Restores the instance that the app started, so other tests keep using it.
            instance.set(null, started);
        }
    }
}
