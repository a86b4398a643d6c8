/*
 * Keeps the history of ActivityAction edits made on the injected activity as two stacks, so each
 * action can be undone and redone in order. add records a newly performed action and drops any
 * redo history. undo and redo move the top action between the stacks, call its undo or perform,
 * and announce it with a local broadcast. The stacks can be saved to a file with Java
 * serialization or to a Bundle as Parcelable arrays. Both restore paths then replay every
 * undo-stack action from oldest to newest to rebuild the views, so they expect the views to start
 * in their initial state.
 */
package jp.co.mitenex.photograd.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.google.inject.Inject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Stack;

import jp.co.mibero.android.util.LogUtil;

import roboguice.inject.ContextSingleton;

/**
 * アクティビティ上での操作を管理する
 */
@ContextSingleton
public class ActivityUndoManager {
	
	/**
	 * 取り消し処理を実行したことを通知するためのローカルブロードキャスト用アクション
	 */
	public final static String LOCAL_BROADCAST_UNDID = "jp.co.mitenex.photograd.ActivityUndoManager.Undo";
	
	/**
	 * やり直し処理を実行したことを通知するためのローカルブロードキャスト用アクション
	 */
	public final static String LOCAL_BROADCAST_REDID = "jp.co.mitenex.photograd.ActivityUndoManager.Redo";
	
	/**
	 * ブロードキャストするときに用いる {@code Extra} 用定数値
	 */
	public final static String EXTRA_ACTION = "jp.co.mitenex.photograd.ActivityUndoManager.Extra.Action";
	
	/**
	 * The top of mUndoActions is the most recently applied action; the top of mRedoActions is the
	 * most recently undone one.
	 */
	private Stack<ActivityAction> mUndoActions = new Stack<ActivityAction>();
	private Stack<ActivityAction> mRedoActions = new Stack<ActivityAction>();
	
	/**
	 * Passed to every perform and undo call, and used as the context for the broadcasts.
	 */
	@Inject 
	Activity mActivity;
	
	public int undoStackCount() {
		return mUndoActions.size();
	}
	
	public int redoStackCount() {
		return mRedoActions.size();
	}
	
	public boolean canUndo() {
		return (undoStackCount() > 0);
	}
	
	public boolean canRedo() {
		return (redoStackCount() > 0);
	}
	
	/**
	 * 取り消し処理を実行する
	 */
	public void undo() {
		if (!canUndo()) {
			LogUtil.d("Undo stack is empty.");
		} else {
			ActivityAction act = mUndoActions.pop();
			act.undo(mActivity);
			// Moving the action to the redo stack lets the next redo perform it again.
			mRedoActions.push(act);
			
			Intent it = new Intent(LOCAL_BROADCAST_UNDID);
			// The cast holds because ActivityAction implements Parcelable. Receivers read the
			// action back under EXTRA_ACTION.
			it.putExtra(EXTRA_ACTION, (Parcelable) act);
			LocalBroadcastManager.getInstance(mActivity).sendBroadcast(it);
		}
	}
	
	/**
	 * やり直し処理を実行する
	 */
	public void redo() {
		if (!canRedo()) {
			LogUtil.d("Redo stack is empty.");
		} else {
			ActivityAction act = mRedoActions.pop();
			
			act.perform(mActivity);
			// Vector add appends at the top, the same as push.
			mUndoActions.add(act);
			
			Intent it = new Intent(LOCAL_BROADCAST_REDID);
			it.putExtra(EXTRA_ACTION, (Parcelable) act);
			LocalBroadcastManager.getInstance(mActivity).sendBroadcast(it);
		}
	}
	
	/**
	 * 取り消し・やり直しスタックにアクションを追加する
	 * 
	 * @param action
	 */
	public void add(ActivityAction action) {
		mUndoActions.push(action);
		// A new action discards the undone history, since those actions were undone from a state
		// that has now changed.
		mRedoActions.clear();
	}
	
	/**
	 * 取り消し・やり直しスタックの内容を、指定したファイルに出力する
	 * 
	 * @param file
	 */
	public boolean export(File file) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		boolean success = true;
		try {
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			// The undo stack is written first, then the redo stack, and restore reads them back in
			// that order.
			oos.writeObject(mUndoActions);
			oos.writeObject(mRedoActions);
			oos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			success = false;
		} finally {
			try {
				// Close errors are ignored, so the result reflects only the writes.
				if (oos != null) { oos.close(); }
				if (fos != null) { fos.close(); }
			} catch (IOException e) {}
		}
		return success;
	}
	
	/**
	 * 指定したファイルから、取り消し・やり直しスタックの内容を復元する
	 * 
	 * @param file
	 */
	@SuppressWarnings("unchecked")
	public boolean restore(File file) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		boolean success = true;
		try {
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			// The undo stack waits in a local until the redo read has also succeeded, so a failure
			// on the second read changes neither field.
			Stack<ActivityAction> undoActions = (Stack<ActivityAction>) ois.readObject();
			mRedoActions = (Stack<ActivityAction>) ois.readObject();
			mUndoActions = undoActions;
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		} finally {
			try {
				if (ois != null) { ois.close(); }
				if (fis != null) { fis.close(); }
			} catch (IOException e) {}
		}
		// A failed read leaves both stacks as they were and performs nothing.
		if (!success) {
			return false;
		}
		// Stack iteration follows push order, so actions replay oldest first. Redo actions are not
		// performed.
		for (ActivityAction action : mUndoActions) {
			action.perform(mActivity);
		}
		return success;
	}
	
	/**
	 * 取り消し・やり直しスタックの内容を {@link Bundle} に保存する.
	 * @param outState
	 */
	public void saveInstanceState(Bundle outState) {
		// The arrays keep bottom-to-top order, so restoreInstanceState rebuilds each stack in the
		// same order.
		outState.putParcelableArray("undo_actions", mUndoActions.toArray(new ActivityAction[mUndoActions.size()]));
		outState.putParcelableArray("redo_actions", mRedoActions.toArray(new ActivityAction[mRedoActions.size()]));
	}
	
	/**
	 * {@link Bundle} から取り消し・やり直しスタックの内容を復元する.
	 * @param inState
	 */
	public void restoreInstanceState(Bundle inState) {
		mUndoActions.clear();
		// A missing key leaves the stack empty, because it was cleared just above.
		Parcelable[] undoRestored = inState.getParcelableArray("undo_actions");
		if (undoRestored != null) {
			mUndoActions.clear();
			for (Parcelable ps : undoRestored) {
				mUndoActions.add((ActivityAction)ps);
			}
		}
		
		mRedoActions.clear();
		Parcelable[] redoRestored = inState.getParcelableArray("redo_actions");
		if (redoRestored != null) {
			mRedoActions.clear();
			for (Parcelable ps : redoRestored) {
				mRedoActions.add((ActivityAction)ps);
			}
		}
		
		// As in restore, replays the undo history oldest first to rebuild the views.
		for (ActivityAction action : mUndoActions) {
			action.perform(mActivity);
		}
	}
}
