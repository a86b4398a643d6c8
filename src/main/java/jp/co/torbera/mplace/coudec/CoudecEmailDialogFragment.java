/*
 * A full-screen dialog that shows a reward's image or video with its message and collects an
 * e-mail address. bindReward stores the reward and may send the impression beacon, and
 * onCreateView then builds the view from that reward, or an error view if none is bound. The Get
 * button starts a loader with the address. onLoadFinished then either posts the failure alert
 * through CampaignFailHandler, or shows a sent message and dismisses 1.5 seconds later through
 * Timer, DismissTimerTask and handler. The typed address is saved in a static field in onPause and
 * used to prefill the next view.
 */
package jp.co.torbera.mplace.coudec;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Timer;

import jp.co.torbera.mplace.coudec.a.fragment.AccessTokenFragment;
import jp.co.torbera.mplace.coudec.a.result.PolicyViews;
import jp.co.torbera.mplace.coudec.exception.ViewNotFoundException;
import jp.co.torbera.mplace.coudec.coupon.CouponBuilder;
import jp.co.torbera.mplace.coudec.coupon.CouponDisplay;

public class CoudecEmailDialogFragment extends DialogFragment implements LoaderManager.LoaderCallbacks {

    /**
     * This flag is static and shared by all instances; bindReward sets it after the first
     * impression beacon, and onCreate clears it.
     */
    private static boolean rewardImpressionLogged;
    protected static final String TAG = CoudecEmailDialogFragment.class.getName();
    /**
     * bindReward sends no impression beacon when it is called with this tag, and
     * TermsLinkClickListener shows the policy dialog under it.
     */
    static final String policyDialogTag = PolicyDialogFragment.class.getName();
    /**
     * This is set in onPause while keepEmailInput is true and set to null otherwise. Because it is
     * static, the next instance's onCreateView prefills the form with it.
     */
    private static String savedEmail;
    /**
     * sendRewardBeacon finds this fragment by tag or creates it.
     */
    private AccessTokenFragment beaconFragment;
    // Whether the typed e-mail address is kept for the next time the dialog is shown.
    static boolean keepEmailInput;
    /**
     * The handler and timer are created in onLoadFinished after a successful send.
     * DismissTimerTask posts the dismiss through handler and cancels timer.
     */
    Handler handler;
    Timer timer;
    /**
     * bindReward sets this; while it is null, onCreateView shows the error view instead of the
     * reward.
     */
    CouponDisplay reward;


    /**
     * A missing close image throws, so callers can log the problem and still return the view.
     */
    private void setCloseButton(View view)
            throws ViewNotFoundException {
        ImageView imageView = (ImageView) view.findViewById(CoudecR.id.coudec_email_dialog_close_button);
        if (imageView == null) {
            throw new ViewNotFoundException("Tried to set close button, but ImageView was not found.");
        }

        imageView.setOnClickListener(new EmailCloseClickListener(this));

    }

    /**
     * If a beacon fragment is already added under the tag, this only sends the beacon again through it.
     * Otherwise it adds one with the code and the access token. Failures are logged, not thrown.
     */
    void sendRewardBeacon(String beaconCode) {
        // Every failure here, including a null fragment manager, is caught and only logged.
        try {
            FragmentTransaction ft = this.getFragmentManager().beginTransaction();
            beaconFragment = (AccessTokenFragment) this.getFragmentManager().findFragmentByTag("jp.co.torbera.mplace.coudec.beacon.beacon_reward_dialog");
            // A new fragment receives the code and token as arguments, and the transaction is
            // committed only in this branch.
            if (beaconFragment == null) {
                beaconFragment = new AccessTokenFragment();
                Bundle bundle = new Bundle();
                bundle.putString("beaconCode", beaconCode);
                bundle.putString("appAccessToken", reward.getAppAccessToken());
                beaconFragment.setArguments(bundle);
                ft.add(beaconFragment, "jp.co.torbera.mplace.coudec.beacon.beacon_reward_dialog").commit();

            } else {
                beaconFragment.sendBeacon(beaconCode, reward.getAppAccessToken());
            }
        } catch (Exception e) {
            Log.w(CoudecEmailDialogFragment.TAG, e);
        }
    }


    /**
     * Setting a listener also makes the view clickable again. onLoadFinished relies on this to
     * re-enable the button after GetButtonClickListener disabled it.
     */
    private void setGetButton(View view) throws ViewNotFoundException {
        ImageView imageView = (ImageView) view.findViewById(CoudecR.id.coudec_email_dialog_get_button);
        if (imageView == null) {
            throw new ViewNotFoundException("Tried to set Get Button, but ImageView was not found.");
        }
        imageView.setOnClickListener(new GetButtonClickListener(this));
    }


    public final void bindReward(CouponDisplay reward, String tag) {
        this.reward = reward;
        // With the policy dialog tag, no beacon is sent; with any other tag, the beacon is sent
        // only while the static flag is unset.
        if (!tag.equals(policyDialogTag)) {
            if (!rewardImpressionLogged) {
                this.sendRewardBeacon("reward_imp");
                rewardImpressionLogged = true;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so reward, timer and handler keep
        // their values.
        this.setRetainInstance(true);
        // Each new instance clears the impression flag and turns saving of the typed address back
        // on.
        rewardImpressionLogged = false;
        keepEmailInput = true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before the dialog's content is set, which
        // happens later when the view is attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // args is the bundle built by GetButtonClickListener, which holds the address under
        // "mailAddress".
        return new CoudecEmailLoader(getActivity(), args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflatedView = null;
        // When no reward is bound, the error view is shown with only a close button wired.
        if (reward == null) {
            try {
                inflatedView = PolicyViews.createErrorView(getActivity());
                setCloseButton(inflatedView);
            } catch (ViewNotFoundException e) {
                Log.w(TAG, e);
            } catch (Resources.NotFoundException e) {
                Log.w(TAG, e);
            }
        } else {
            try {
                inflatedView = CouponBuilder.createEmailView(this.getActivity());

                CouponDisplay coupon = this.reward;

                TextView textView = (TextView) inflatedView.findViewById(CoudecR.id.coudec_email_dialog_link_text);
                if (textView == null) {
                    throw new ViewNotFoundException("Tried to set Term and Policy link, but TextView was not found.");
                }
                textView.setOnClickListener(new TermsLinkClickListener(this));

                VideoView videoView = (VideoView) inflatedView.findViewById(CoudecR.id.coudec_email_dialog_movie);
                ImageView imageView = (ImageView) inflatedView.findViewById(CoudecR.id.coudec_email_dialog_main_image);
                if (videoView == null) {
                    throw new ViewNotFoundException("Tried to set Video Creative Area, but VideoView was not found.");
                }
                if (imageView == null) {
                    throw new ViewNotFoundException("Tried to set Reward Creative Area, but ImageView was not found.");
                }

                // A video reward plays its URL and hides the image; any other reward shows its
                // bitmap and hides the video.
                if (coupon.isVideo()) {
                    videoView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    videoView.setVideoURI(Uri.parse(coupon.getVideoUrl()));
                    videoView.start();
                } else {
                    imageView.setImageBitmap(coupon.getImage());
                    videoView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                }

                TextView messageTextView = (TextView) inflatedView.findViewById(CoudecR.id.coudec_email_dialog_message);
                if (messageTextView == null) {
                    throw new ViewNotFoundException("Tried to set Attention Message, but TextView was not found.");
                }
                String message = coupon.getMessage();


                // A null or empty message falls back to a fixed text.
                if (TextUtils.isEmpty(message)) {
                    messageTextView.setText("プレゼントGET！おめでとう！");
                } else {
                    messageTextView.setText(message);
                }
                CoudecApiRequest.applyFontScale(getActivity().getContentResolver(), messageTextView);

                setCloseButton(inflatedView);
                setGetButton(inflatedView);


                EditText emailForm = (EditText) inflatedView.findViewById(CoudecR.id.coudec_email_dialog_email_form);
                if (emailForm == null) {
                    throw new ViewNotFoundException("Tried to get email-form, but TextView was not found.");
                }

                String serverEmailAddress = coupon.getEmail();

                String setterEmailAddress =
                        Coudec.getInstance().getEmailAddress();

                if (!TextUtils.isEmpty(setterEmailAddress)) {
                    Log.d("coudec", setterEmailAddress);
                } else {
                    Log.d("coudec", "setterEmailAddress is none.");
                }

                // Prefer the address typed before, then the one set on Coudec, then the server's address.
                if(!TextUtils.isEmpty(savedEmail)) {
                    emailForm.setText(savedEmail);
                } else if(!TextUtils.isEmpty(serverEmailAddress) && TextUtils.isEmpty(setterEmailAddress)) {
                    // The server address is used only when Coudec has no address set. For example,
                    // if both have an address and nothing was saved, the Coudec one is used.
                    emailForm.setText(serverEmailAddress);
                } else if (!TextUtils.isEmpty(setterEmailAddress)) {
                    emailForm.setText(setterEmailAddress);
                }

            } catch (ViewNotFoundException e) {
                Log.w(TAG, e);
            } catch (Resources.NotFoundException e) {
                Log.w(TAG, e);
            } catch (Exception e) {
                // Any failure is only logged; the method then returns whatever view was built so
                // far, which is null if inflation itself failed.
                Log.w(TAG, e);
            }
        }

        return inflatedView;
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message stops the dialog's own teardown from dismissing this
        // retained fragment when its view is destroyed, such as on a configuration change.
        if(getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onLoadFinished(Loader loader, Object campaignResponse) {
        // A null result means the request failed. The alert is posted through CampaignFailHandler,
        // and the Get listener is set again so the button can be tapped once more.
        if (campaignResponse == null) {
            new CampaignFailHandler(this).sendEmptyMessage(1);
            try {
            this.setGetButton(this.getView());
            } catch (ViewNotFoundException e) {
                Log.w(TAG, e);
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        } else {
            try {
                TextView messageTextView = (TextView) this.getView().findViewById(CoudecR.id.coudec_email_dialog_message);
                if (messageTextView == null) {
                    throw new ViewNotFoundException("Tried to set send-email-message, but TextView was not found.");
                }
                messageTextView.setText("メールを送信しました");
                messageTextView.setTextColor(Color.BLUE);
                // After a successful send, the typed address is no longer kept, so the next
                // onPause clears the saved one.
                keepEmailInput = false;
            } catch (ViewNotFoundException e) {
                Log.w(TAG, e);
            } catch (Exception e) {
                Log.w(TAG, e);
            }

            timer = new Timer();
            handler = new Handler();

            // The task runs on the Timer thread after 1500 ms and posts the dismiss back through
            // handler.
            timer.schedule(new DismissTimerTask(this), 1500L);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // nop
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            View inflatedView = this.getView();
            if(inflatedView != null) {
                EditText emailForm = (EditText) inflatedView.findViewById(CoudecR.id.coudec_email_dialog_email_form);
                if (emailForm == null) {
                    throw new ViewNotFoundException("Tried to get email-form, but TextView was not found.");
                }

                // This runs on every pause, so the saved address follows the form until a
                // successful send turns keepEmailInput off.
                if (keepEmailInput) {
                    CoudecEmailDialogFragment.savedEmail = emailForm.getText().toString();
                } else {
                    CoudecEmailDialogFragment.savedEmail = null;
                }
            }
        } catch (ViewNotFoundException e) {
            Log.w(TAG, e);
        } catch (Resources.NotFoundException e) {
            Log.w(TAG, e);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }
}
