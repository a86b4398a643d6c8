/*
 * Lets the user pick a feedback topic from a dialog, then hands a prefilled email to whatever app
 * handles mailto links. open shows the localized topic list, and its click listener passes the
 * chosen position to send, which uses it to index the parallel English tag array for the subject.
 * The subject joins the installed app label with that tag. The body leaves blank lines for the
 * user's text above device, OS and app version details read from Build and the PackageManager. CC
 * and BCC lists are optional and are attached only if they were set before send runs.
 */
package jp.co.mibero.android.widget;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import jp.co.mitenex.photograd.R;

public class Feedbacker {
	
	private Context mContext = null;
	private PackageManager mPackageManager = null;
	
	private String mToRecipient = null;
	private String[] mCcRecipients = null;
	private String[] mBccRecipients = null;
	private CharSequence[] mTopics = null;
	private String[] mTopicTags = null;
	
	public Feedbacker(Context ctx, String toRecipient) {
		mContext = ctx;
		mToRecipient = toRecipient;
		// Taken from the application context; getAppName and getAppVersion both query it for this
		// package.
		mPackageManager = mContext.getApplicationContext().getPackageManager();
		
		// Labels shown by open. Position i here must match tag i in mTopicTags, because the
		// dialog's index is passed straight through to getMessageSubject.
		mTopics = new CharSequence[] {
				mContext.getResources().getString(R.string.feedback_topics_question),
				mContext.getResources().getString(R.string.feedback_topics_request),
				mContext.getResources().getString(R.string.feedback_topics_bugreport),
				mContext.getResources().getString(R.string.feedback_topics_media),
				mContext.getResources().getString(R.string.feedback_topics_business),
				mContext.getResources().getString(R.string.feedback_topics_other)
			};
			// English tags used in the subject whatever the locale. For example, choosing the
			// third item gives index 2 and a subject like "<label>: Bug Report".
			mTopicTags = new String[] {"Question", "Request", "Bug Report", "Media", "Business", "Other"};			
	}
	
	public void setCcRecipients(String... addresses) {
		// Copies the array so later changes by the caller don't alter the recipients. Calling
		// again replaces the earlier list.
		mCcRecipients = addresses.clone();
	}
	
	public void setBccRecipients(String... addresses) {
		mBccRecipients = addresses.clone();
	}
	
	public void open() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.feedback_topics_title);
		builder.setItems(mTopics, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				send(which);
			}
		});
		builder.setCancelable(true);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * topic must be a valid index into mTopicTags (0 to 5), or getMessageSubject throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void send(int topic) {
		Uri uri = Uri.parse("mailto:" + mToRecipient);
		// ACTION_SENDTO with a mailto URI limits the handlers to apps that accept that scheme.
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		if (mCcRecipients != null) {
			intent.putExtra(Intent.EXTRA_CC, mCcRecipients);
		}
		if (mBccRecipients != null) {
			intent.putExtra(Intent.EXTRA_BCC, mBccRecipients);
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, getMessageSubject(topic));
		intent.putExtra(Intent.EXTRA_TEXT, getMessageBody());
		// NEW_TASK lets startActivity work even when mContext is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No app handles mailto links; the picker closes and nothing is sent.
		}
	}
	
	private String getMessageSubject(int topic) {
		return String.format("%s: %s", getAppName(), mTopicTags[topic]);
	}
	
	private String getMessageBody() {
		// The three leading newlines leave room for the user's text above the device details.
		return String.format("\n\n\nDevice:\n%s\n\nAndroid OS:\n%s\n\nApp:\n%s %s",
				getDevice(), getOSVersion(), getAppName(), getAppVersion());
	}
	
	private String getDevice() {
		return Build.MODEL + ", " + Build.BRAND;
	}
	
	private String getOSVersion() {
		return Build.VERSION.CODENAME + " " + Build.VERSION.RELEASE;
	}
	
	private String getAppName() {
		// Returned as is when the package lookup fails.
		String s = "(unknown)";
		ApplicationInfo appInfo = null;
		try {
			appInfo = mPackageManager.getApplicationInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return s;
		}
		s = mPackageManager.getApplicationLabel(appInfo).toString();
		return s;
	}
	
	private String getAppVersion() {
		String s = "(unknown)";
		PackageInfo pInfo = null;
		try {
			pInfo = mPackageManager.getPackageInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return s;
		}
		s = pInfo.versionName;
		return s;
	}
}
