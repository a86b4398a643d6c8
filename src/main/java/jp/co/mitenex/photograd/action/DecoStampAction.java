/*
 * Stamp action whose views are DecoStampView instances. All put, transform and remove logic comes
 * from StampAction; this class supplies only the view type and the factory shortcuts.
 */
package jp.co.mitenex.photograd.action;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import jp.co.mitenex.photograd.model.Transformation;
import jp.co.mitenex.photograd.widget.DecoStampView;
import jp.co.mitenex.photograd.widget.StampView;

/**
 * DecoStamp に対する操作を表す
 */
public class DecoStampAction extends StampAction {
	
	public static DecoStampAction put(int stampId, int boardId, Transformation transformation, String src) {
		return new DecoStampAction(stampId, boardId, ACTION_PUT, transformation, src);
	}
	
	public static DecoStampAction transform(int stampId, int boardId, Transformation transformation) {
		// Transform actions carry no source URI, because they only look up an existing stamp by
		// id.
		return new DecoStampAction(stampId, boardId, ACTION_TRANSFORM, transformation, null);
	}
	
	public static DecoStampAction remove(int stampId, int boardId, Transformation transformation, String src) {
		return new DecoStampAction(stampId, boardId, ACTION_REMOVE, transformation, src);
	}
	
	public DecoStampAction(int stampId, int boardId, int actionType, Transformation transformation, String src) {
		super(stampId, boardId, actionType, transformation, src);
	}
	
	public DecoStampAction(Parcel in) {
		super(in);
	}

	@Override
	protected StampView instantiateView(Activity activity, int id, String srcUri) {
		DecoStampView stamp = new DecoStampView(activity);
		stamp.setId(id);
		stamp.setSrcUri(srcUri);
		return stamp;
	}
	
    /**
     * Rebuilds through the StampAction Parcel constructor, which reads the fields in the order
     * writeToParcel wrote them.
     */
    public static final Parcelable.Creator<DecoStampAction> CREATOR = new Parcelable.Creator<DecoStampAction>() {
		public DecoStampAction createFromParcel(Parcel in) {
			return new DecoStampAction(in);
		}
		
		public DecoStampAction[] newArray(int size) {
			return new DecoStampAction[size];
		}
	};
}
