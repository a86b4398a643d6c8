/*
 * Base for undoable operations on stamp views inside a board ViewGroup, found by view ids so an
 * action still works after being restored from a Parcel or a file. actionType picks one of three
 * operations, and undo runs the inverse: a put is undone by removing, a remove by putting again,
 * and a transform by reverting the same transformation. Subclasses decide only which StampView to
 * create. Putting needs a source URI, so put and remove actions must carry one, while transform
 * actions need only the ids.
 */
package jp.co.mitenex.photograd.action;

import android.app.Activity;
import android.os.Parcel;
import android.view.ViewGroup;

import jp.co.mitenex.photograd.model.Transformation;
import jp.co.mitenex.photograd.widget.StampView;

/**
 * Stamp に対する操作を表す
 */
public abstract class StampAction extends ActivityAction {

	public static final int ACTION_PUT = 0;
	public static final int ACTION_TRANSFORM = 1;
	public static final int ACTION_REMOVE = 2;
	
	/**
	 * -1 means unset, and getStamp refuses to search with it.
	 */
	protected int stampId = -1;
	protected int boardId = -1;
	
	/**
	 * -1 matches no type, so perform and undo throw for an action that never got one.
	 */
	protected int actionType = -1;
	protected Transformation transformation = null;
	protected String srcUri = null;
	
	public StampAction() {
		super();
	}
	
	public StampAction(int stampId, int boardId, int actionType, Transformation transformation, String src) {
		this.stampId = stampId;
		this.boardId = boardId;
		this.actionType = actionType;
		this.transformation = transformation;
		this.srcUri = src;
	}
	
	protected StampAction(Parcel in) {
		stampId = in.readInt();
		boardId = in.readInt();
		actionType = in.readInt();
		transformation = in.readParcelable(Transformation.class.getClassLoader());
		srcUri = in.readString();
	}
	
	@Override
	public void perform(Activity activity) {
		// Types above 2 are handled by subclasses before they reach here; any other value throws.
		switch (actionType) {
		case ACTION_PUT:
			put(activity);
			break;
		case ACTION_TRANSFORM:
			applyTransform(activity);
			break;
		case ACTION_REMOVE:
			remove(activity);
			break;
		default:
			throw new RuntimeException("Performing undefined StampAction.");
		}
	}
	
	@Override
	public void undo(Activity activity) {
		switch (actionType) {
		case ACTION_PUT:
			remove(activity);
			break;
		case ACTION_TRANSFORM:
			revertTransform(activity);
			break;
		case ACTION_REMOVE:
			// Restores a removed stamp from its saved source and transformation.
			put(activity);
			break;
		default:
			throw new RuntimeException("Trying to undo undefined StampAction.");
		}
	}
	
	/**
	 * このアクションの対象となるStampView のイメージソースのURIを取得する
	 *  
	 * @return
	 */
	public String getSrcUri() {
		return srcUri;
	}
	
	/**
	 * Stamp を新たに設置する。<br>
	 * {@code srcUri} が {@code null} の場合は NullPointerException を投げる。
	 * 
	 * @param activity
	 */
	private void put(Activity activity) {
		if (srcUri == null) {
			throw new NullPointerException("Creating new stamp without src URI.");
		}
		ViewGroup board = getBoard(activity);
		StampView stamp = instantiateView(activity, stampId, srcUri);
		// The stamp is added to the board before its transformation is applied.
		board.addView(stamp);
		stamp.applyTransform(transformation);
	}
	
	/**
	 * Stamp に与えたい変形を施す
	 * 
	 * @param activity
	 */
	private void applyTransform(Activity activity) {
		// Brings the stamp above its siblings before changing it.
		getStamp(activity).bringToFront();
		getStamp(activity).applyTransform(transformation);
	}
	
	/**
	 * Stamp に施された操作を取り消す
	 * 
	 * @param activity
	 */
	private void revertTransform(Activity activity) {
		getStamp(activity).bringToFront();
		getStamp(activity).revertTransform(transformation);
	}
	
	/**
	 * Stamp を削除する
	 * 
	 * @param activity
	 */
	private void remove(Activity activity) {
		ViewGroup board = getBoard(activity);
		StampView stamp = getStamp(activity);
		board.removeView(stamp);
	}
	
	protected ViewGroup getBoard(Activity activity) {
		// The board is looked up under the activity's content root.
		ViewGroup contentRoot = (ViewGroup)activity.findViewById(android.R.id.content);
		return (ViewGroup)contentRoot.findViewById(boardId);
	}
	
	protected StampView getStamp(Activity activity) {
		if (stampId == -1) {
			throw new NullPointerException("Searching StampView without ID.");
		}
		ViewGroup board = getBoard(activity);
		return (StampView) board.findViewById(stampId);
	}
	
	protected abstract StampView instantiateView(Activity activity, int id, String srcUri);
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Subclasses append their own fields after these five, so this order must match the Parcel
		// constructor.
		dest.writeInt(stampId);
		dest.writeInt(boardId);
		dest.writeInt(actionType);
		dest.writeParcelable(transformation, flags);
		dest.writeString(srcUri);
	}
}
