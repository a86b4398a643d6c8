package jp.co.mitenex.photograd.model;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

import roboguice.inject.ContextSingleton;

/**
 * Stand-in for the app-store billing service (not the real service). It always answers "not
 * paid": setup finishes, item information reports no purchases and no item details, billing
 * fails, and no activity result is its own. Each callback comes once, posted to the main looper,
 * as the callers show a progress dialog first and dismiss it in the callback.
 */
@ContextSingleton
public class BillingDesk {

	public static class ItemInformation {
		public String sku;
		public String title;
		public String price;
		public String currency;
		public int ptprice;
	}

	public interface SetupListener {
		void onSetupFinished();
	}

	public interface RequestItemInformationListener {
		void onReceivePurchasedItems(boolean success, List<String> skus);

		void onReceiveItemInformation(boolean success, List<ItemInformation> items);
	}

	public interface RequestBillingListener {
		void onBillingFinished(boolean success, String sku);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public void setup(boolean installedFromPlay, final SetupListener l) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onSetupFinished();
			}
		});
	}

	public void requestItemInformation(List<String> skus, final RequestItemInformationListener l) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onReceivePurchasedItems(true, Collections.<String>emptyList());
				l.onReceiveItemInformation(false, Collections.<ItemInformation>emptyList());
			}
		});
	}

	public void requestBilling(Activity activity, final String sku, final RequestBillingListener l) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onBillingFinished(false, sku);
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
