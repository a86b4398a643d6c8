package jp.co.mitenex.photograd.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.google.inject.Inject;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.action.ActivityAction;
import jp.co.mitenex.photograd.action.ActivityUndoManager;
import jp.co.mitenex.photograd.action.StampAction;

import roboguice.activity.event.OnDestroyEvent;
import roboguice.event.Observes;
import roboguice.inject.ContextSingleton;

/**
 * DecoElementの状態を管理するクラスです
 */
@ContextSingleton
public class DecoElementsManager {
	
	Context mContext;
	
	// デフォルトスタンプのリソース
	private String mCurrentSrcUri = "drawable://" + R.drawable.stamp_default;
	
	private final UndoBroadCastReceiver mReceiver = new UndoBroadCastReceiver();
	
	/**
	 * There is one instance per Context. It listens for the undo and redo broadcasts from the
	 * moment it is constructed until the Context is destroyed.
	 */
	@Inject
	public DecoElementsManager(Context context) {
		mContext = context;
		
		// One receiver takes both filters, so a single unregister drops both.
		IntentFilter intentFilter = new IntentFilter(ActivityUndoManager.LOCAL_BROADCAST_UNDID);
		IntentFilter intentReFilter = new IntentFilter(ActivityUndoManager.LOCAL_BROADCAST_REDID);
		
		// Undo/Redo時に送出される Action オブジェクトを待ち受けます
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, intentFilter);
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, intentReFilter);
	}
	
	@Override
	protected void finalize() throws Throwable {
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
		super.finalize();
	}
	
	// The receiver holds this manager and its Context, so the finalizer cannot run while it is
	// registered; it is let go when the Context is destroyed.
	public void onDestroy(@Observes OnDestroyEvent event) {
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
	}
	
	public void setCurrentSrcUri(String uri) {
		mCurrentSrcUri = uri;
	}
	
	public String getCurrentSrcUri () {
		return mCurrentSrcUri;
	}
	
	private class UndoBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives null, which fails instanceof and is ignored. Only stamp
			// actions change the current source, so undoing or redoing a stamp makes its source
			// the current one again.
			ActivityAction act = intent.getParcelableExtra(ActivityUndoManager.EXTRA_ACTION);
			if (act instanceof StampAction) {
				mCurrentSrcUri = ((StampAction) act).getSrcUri();
			}			
		}
		
	}
}
