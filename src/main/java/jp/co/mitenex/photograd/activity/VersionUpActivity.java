/*
 * Shows whether the user is premium and sells the single "unlock" item through BillingDesk.
 * onCreate draws the current state from the injected User, and only a non-premium user triggers
 * updateItemInfo. That method shows a blocking spinner, sets up billing, then asks for the
 * purchases and item details of that SKU, and each callback refreshes the views. purchase starts
 * the billing flow, and onActivityResult gives results to BillingDesk first. The price and
 * PartyTrack fields are written by the item-information callback and read by updateViews and the
 * purchase callback.
 */
package jp.co.mitenex.photograd.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.google.inject.Inject;

import it.partytrack.sdk.Track;

import java.util.Arrays;
import java.util.List;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.app.OrmLiteRoboFragmentActivity;
import jp.co.mitenex.photograd.model.BillingDesk;
import jp.co.mitenex.photograd.model.User;
import jp.co.mitenex.photograd.widget.BgAspectRatioButton;
import jp.co.mitenex.photograd.widget.ProgressDialogFragment;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * バージョンアップU/Iクラス
 */
@ContentView(R.layout.activity_version_up)
public class VersionUpActivity extends OrmLiteRoboFragmentActivity {
	@InjectView(R.id.version) private TextView mVersionLabel;
	@InjectView(R.id.versionup) private BgAspectRatioButton mVersionUpButton;
	@Inject User mUser;
	@Inject BillingDesk mBillingDesk;

	// AndroidMarketでのプロダクトID
	private final String SKU_PREMIUM = "unlock";
	/**
	 * True only when the installer package is the Google Play Store; the value is passed to
	 * BillingDesk.setup.
	 */
	private boolean installation;
	/**
	 * Starts empty, so the upgrade button shows its label alone until a price arrives.
	 */
	private String mPrice = "";

	// PartyTrack
	private String ptTitle, ptCurrency;
	private int ptPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateViews();

		if (!mUser.isPremium()) {
			updateItemInfo();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The spinner dialog cannot be cancelled and is found again by its tag
	 * "update_item_info_dialog" in onReceiveItemInformation to be dismissed, so the tag must match
	 * in both places. Item requests are sent only after billing setup has finished.
	 */
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	public void updateItemInfo() {
		ProgressDialogFragment newFragment = new ProgressDialogFragment();
		Bundle data = new Bundle();
		data.putString("jp.co.mitenex.photograd.widget.ProgressDialogFragment.TITLE", "Item information");
		data.putString("jp.co.mitenex.photograd.widget.ProgressDialogFragment.MSG", "Retrieving...");
		data.putInt("jp.co.mitenex.photograd.widget.ProgressDialogFragment.PROGRESS_STYLE", ProgressDialog.STYLE_SPINNER);
		data.putBoolean("jp.co.mitenex.photograd.widget.ProgressDialogFragment.CANCELLABLE", false);
		newFragment.setArguments(data);
		newFragment.show(getSupportFragmentManager(), "update_item_info_dialog");

		// 料金情報取得
		installation = false;

		// インストールされたアプリケーション属性をローカルアプリから取得
		PackageManager pkg = this.getPackageManager();
		String installationSource = pkg.getInstallerPackageName(this.getPackageName());

		if (installationSource != null // androidマーケットからインストールされたか？
				&& installationSource.equals("com.android.vending")) {
			installation = true;
		}

		mBillingDesk.setup(installation,
				new BillingDesk.SetupListener() {
					@Override
					public void onSetupFinished() {
						// すでに購入済みかどうかをチェック
						mBillingDesk.requestItemInformation(
								Arrays.asList(new String[]{SKU_PREMIUM}),
								new BillingDesk.RequestItemInformationListener() {
									@Override
									public void onReceivePurchasedItems(boolean success, List<String> resultPurchased) {
										// Only the first purchased entry is compared with the SKU;
										// an empty or failed result leaves the user unchanged.
										if (success && resultPurchased.size() > 0) {
											if (resultPurchased.get(0).equals(SKU_PREMIUM)) {
												mUser.becomePremium();
											}
										}

										updateViews();
									}

									@Override
									public void onReceiveItemInformation(boolean success, List<BillingDesk.ItemInformation> resultItemList) {
										if (success && resultItemList.size() > 0) {
											mPrice = resultItemList.get(0).price;
											ptTitle = resultItemList.get(0).title;
											ptPrice = resultItemList.get(0).ptprice;
											// When the store gives no numeric price, it is derived
											// from the display price, so "$2.50" gives 3 through
											// getPriceNumber; a null or empty display price gives
											// 0.
											if (ptPrice == 0) {
												String s = resultItemList.get(0).price;
												if (null == s || s.length() == 0) {
													ptPrice = 0;
												} else {
													int price = getPriceNumber(s);
													ptPrice = price;
												}
											}
											ptCurrency = resultItemList.get(0).currency;
										}

										DialogFragment fragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("update_item_info_dialog");
										fragment.dismiss();

										updateViews();
									}
								}
						);
					}
				}
		);
	}

	/**
	 * 価格文字列から数値部分を取り出し、四捨五入した整数を返す
	 *
	 * @param product 価格文字列
	 * @return 価格
	 */
	private int getPriceNumber(String product) {

		// Non-ASCII symbols such as a yen sign are dropped first, then every character but digits
		// and dots, so "¥1,200" becomes "1200".
		float pt = Float.parseFloat(product.replaceAll("[^\\p{ASCII}]+", "").replaceAll("[^\\d.]+", ""));
		// Adding 0.5 before truncating rounds halves up: 2.5 becomes 3 and 0.99 becomes 1.
		int iprice = (int) (pt + 0.5);

		return iprice;
	}

	private void updateViews() {
		mVersionUpButton.setText(getString(R.string.version_up_upgrade_button) + " " + mPrice);
		// INVISIBLE hides the button from premium users but keeps its layout space.
		mVersionUpButton.setVisibility(mUser.isPremium() ? View.INVISIBLE : View.VISIBLE);
		mVersionLabel.setText(mUser.isPremium() ?
				getString(R.string.version_up_premium_label) : getString(R.string.version_up_normal_label));
	}

	/**
	 * 購入ボタンを押した際の処理
	 *
	 * @param v
	 */
	public void purchase(View v) {
		mBillingDesk.requestBilling(
				this,
				SKU_PREMIUM,
				new BillingDesk.RequestBillingListener() {
					@Override
					public void onBillingFinished(boolean success, String resultSku) {
						// The payment is reported with the title, price and currency stored by the
						// last successful item-information callback.
						if (success && resultSku.equals(SKU_PREMIUM)) {
							mUser.becomePremium();
							Track.payment(ptTitle, ptPrice, ptCurrency, 1);
						}

						updateViews();
					}
				}
		);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// BillingDesk sees the result first; only results it does not handle reach the superclass.
		if (!mBillingDesk.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
