/*
 * Stamp action for ImageStampView that adds two action types to put, transform and remove:
 * changing the image filter and toggling a drop shadow. perform and undo handle those two types
 * here and pass every other type to StampAction. Filter actions store both the old and the new
 * mode, so undo can restore the old one. Drop-shadow actions store only the new flag, and undo
 * applies its negation.
 */
package jp.co.mitenex.photograd.action;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import jp.co.mitenex.photograd.model.FilterMachine;
import jp.co.mitenex.photograd.model.Transformation;
import jp.co.mitenex.photograd.widget.ImageStampView;
import jp.co.mitenex.photograd.widget.StampView;

/**
 * ImageStamp に対する操作を表す
 */
public class ImageStampAction extends StampAction {
	
	/**
	 * Numbered after StampAction's 0 to 2 so the types don't overlap.
	 */
	public static final int ACTION_FILTER = 3;
	public static final int ACTION_DROP_SHADOW = 4;

	/**
	 * The NORMAL defaults keep writeToParcel from reading name on null for put, transform and
	 * remove actions, whose constructor never sets these fields.
	 */
	private FilterMachine.Mode mFromFilter = FilterMachine.Mode.NORMAL;
	private FilterMachine.Mode mToFilter = FilterMachine.Mode.NORMAL;
	private boolean mDropShadow;
	
	public static ImageStampAction put(int stampId, int boardId, Transformation transformation, String src) {
		return new ImageStampAction(stampId, boardId, ACTION_PUT, transformation, src);
	}
	
	public static ImageStampAction transform(int stampId, int boardId, Transformation transformation) {
		return new ImageStampAction(stampId, boardId, ACTION_TRANSFORM, transformation, null);
	}
	
	public static ImageStampAction remove(int stampId, int boardId, Transformation transformation, String src) {
		return new ImageStampAction(stampId, boardId, ACTION_REMOVE, transformation, src);
	}
	
	public static ImageStampAction filter(int stampId, int boardId, FilterMachine.Mode from, FilterMachine.Mode to) {
		return new ImageStampAction(stampId, boardId, ACTION_FILTER, from, to, false);
	}
	
	public static ImageStampAction dropShadow(int stampId, int boardId, boolean dropShadow) {
		// The filter modes are not used by this type; they are set to NORMAL only so parcelling
		// works.
		return new ImageStampAction(stampId, boardId, ACTION_DROP_SHADOW, FilterMachine.Mode.NORMAL, FilterMachine.Mode.NORMAL, dropShadow);
	}
	
	/**
	 * {FilterMachine.Mode} から変更するときのコンストラクタ
	 * 
	 * @param from
	 * @param to
	 */
	public ImageStampAction(int stampId, int boardId, int actionType, FilterMachine.Mode from, FilterMachine.Mode to, boolean dropShadow) {
		// Transformation and source are null because filter and shadow actions only look up an
		// existing stamp and never create one.
		super(stampId, boardId, actionType, null, null);
		mFromFilter = from;
		mToFilter = to;
		mDropShadow = dropShadow;
	}
	
	public ImageStampAction(int stampId, int boardId, int actionType, Transformation transformation, String src) {
		super(stampId, boardId, actionType, transformation, src);
	}
	
	protected ImageStampAction(Parcel in) {
		super(in);
		mFromFilter = FilterMachine.Mode.byName(in.readString());
		mToFilter = FilterMachine.Mode.byName(in.readString());
		// Read after the StampAction fields, matching writeToParcel; 1 means true.
		mDropShadow = (in.readInt() == 1);
	}

	@Override
	protected StampView instantiateView(Activity activity, int id, String srcUri) {
		ImageStampView stamp = new ImageStampView(activity);
		stamp.setId(id);
		stamp.setSrcUri(srcUri);
		return stamp;
	}
	
	@Override
	public void perform(Activity activity) {
		if (actionType == ACTION_FILTER) {
			((ImageStampView)getStamp(activity)).changeFilter(mToFilter);
		} else if (actionType == ACTION_DROP_SHADOW) {
			((ImageStampView)getStamp(activity)).setDropShadow(mDropShadow);
		} else {
			super.perform(activity);
		}
	}
	
	@Override
	public void undo(Activity activity) {
		// Undoing a drop-shadow action sets the opposite of mDropShadow. For example, an action
		// built with true is undone by setting false, which assumes the flag was different before.
		if (actionType == ACTION_FILTER) {
			((ImageStampView)getStamp(activity)).changeFilter(mFromFilter);
		} else if (actionType == ACTION_DROP_SHADOW) {
			((ImageStampView)getStamp(activity)).setDropShadow(!mDropShadow);
		} else {
			super.undo(activity);
		}
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Each mode is written by its name and turned back into a Mode by byName in the Parcel
		// constructor.
		dest.writeString(mFromFilter.name);
		dest.writeString(mToFilter.name);
		dest.writeInt(mDropShadow?1:0);
	}
	
    public static final Parcelable.Creator<ImageStampAction> CREATOR = new Parcelable.Creator<ImageStampAction>() {
		public ImageStampAction createFromParcel(Parcel in) {
			return new ImageStampAction(in);
		}
		
		public ImageStampAction[] newArray(int size) {
			return new ImageStampAction[size];
		}
	};
}
