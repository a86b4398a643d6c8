package jp.co.mitenex.photograd.action;

import android.app.Activity;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * アクションのベースクラス
 */
public abstract class ActivityAction implements Parcelable, Serializable {
	
	/**
	 * アクションを行う
	 */
	public abstract void perform(Activity act);

	/**
	 * アクションを取り消す
	 */
	public abstract void undo(Activity act);
}
