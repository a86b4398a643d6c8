/*
 * Swaps the image shown in one ImageView found by frame id, recording both the old and the new
 * source URI so the change can be undone. The view's tag holds its current URI. The constructor
 * reads that tag as the previous source, and changeFrame writes it after every change, so the next
 * action built on that view sees the right value.
 */
package jp.co.mitenex.photograd.action;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ChangeImageAction extends ActivityAction {
	
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
	.imageScaleType(ImageScaleType.EXACTLY)
	.cacheInMemory()
	.cacheOnDisc()
	.build();
	
	private int mFrameId = -1;
	private String mPrevSrcUri;
	private String mSrcUri;
	
	public ChangeImageAction(Activity activity, int frameId, String toSrc) {
		mFrameId = frameId;
		// Must run before the frame changes, or the previous URI would equal the new one.
		mPrevSrcUri = (String) getFrame(activity).getTag();
		mSrcUri = toSrc;
	}
	
	private ChangeImageAction(Parcel in) {
		mFrameId = in.readInt();
		mPrevSrcUri = in.readString();
		mSrcUri = in.readString();
	}
	
	@Override
	public void perform(Activity activity) {
		changeFrame(activity, mSrcUri);
	}
	
	@Override
	public void undo(Activity activity) {
		changeFrame(activity, mPrevSrcUri);
	}
	
	protected void changeFrame(Activity activity, String srcUri) {
		// A null URI clears the frame, so undoing onto a frame that had no tag empties it again.
		if(null == srcUri) {
			getFrame(activity).setImageDrawable(null);
		} else {
			ImageLoader.getInstance().displayImage(srcUri, getFrame(activity), OPTIONS);
		}
		getFrame(activity).setTag(srcUri);
	}
	
	protected ImageView getFrame(Activity activity) {
		return (ImageView)activity.findViewById(mFrameId);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This field order must match the Parcel constructor.
		dest.writeInt(mFrameId);
		dest.writeString(mPrevSrcUri);
		dest.writeString(mSrcUri);
	}
	
    public static final Parcelable.Creator<ChangeImageAction> CREATOR = new Parcelable.Creator<ChangeImageAction>() {
		public ChangeImageAction createFromParcel(Parcel in) {
			return new ChangeImageAction(in);
		}
		
		public ChangeImageAction[] newArray(int size) {
			return new ChangeImageAction[size];
		}
	};
}
