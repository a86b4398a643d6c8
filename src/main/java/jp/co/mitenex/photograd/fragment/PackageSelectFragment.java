/*
 * Lists the add-on packages for a type and category taken from the arguments, fetches missing
 * thumbnails, and routes each row's actions to the shop or the helper. onViewCreated loads the
 * catalog and fills in price strings for paid packages. It then starts a ThumbnailDownloadTask for
 * every package the element store does not hold and binds PackageAdapter. mThumbDownloadTasks
 * links package ids to running tasks: the adapter reads progress from it, the download handler
 * removes entries when a download ends, and onDestroy cancels any that remain. A local broadcast
 * receiver, registered from onResume until onPause, redraws the list when a package is added.
 */
package jp.co.mitenex.photograd.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.inject.Inject;

import it.partytrack.sdk.Track;

import java.util.HashMap;
import java.util.List;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.constants.Common;
import jp.co.mitenex.photograd.helper.ItemShopActivityHelper;
import jp.co.mitenex.photograd.http.ThumbnailDownloadTask;
import jp.co.mitenex.photograd.model.AddonPackage;
import jp.co.mitenex.photograd.model.AddonShop;
import jp.co.mitenex.photograd.model.BillingDesk;
import jp.co.mitenex.photograd.model.DecoElementsStore;
import jp.co.mitenex.photograd.model.User;
import jp.co.mitenex.photograd.widget.AddonPackageRow;
import jp.co.mitenex.photograd.widget.AlertDialogFragment;

import roboguice.inject.InjectView;

/**
 * Fragment which shows the packages in the
 * selected type and category
 */
public class PackageSelectFragment extends OrmLiteRoboFragment {

  @InjectView(R.id.package_list) ListView mListView;
  @Inject AddonShop mAddonShop;
  @Inject DecoElementsStore mElementStore;
  @Inject ItemShopActivityHelper mHelper;
  @Inject User mUser;
  private String mPackageType;
  private String mPackageCategory;
  private PackageAdapter mPackageAdapter;
  private PackageActionHandler mActionHandler;
  private PackageBroadcastReceiver mPackageBroadcastReceiver;
  private ThumbnailDownloadTask.ThumbnailDownloadTaskHandler mThumbDownloadHandler;
  /**
   * Keyed by package id. An entry lives from the start of a thumbnail download until its success
   * or failure callback, and getView treats its presence as "download in progress".
   */
  private HashMap<String, ThumbnailDownloadTask> mThumbDownloadTasks;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Both strings come from the arguments bundle, which therefore must be supplied when the
    // fragment is created.
    mPackageType = getArguments().getString(Common.Extra.ELEMENT_TYPE);
    mPackageCategory = getArguments().getString(Common.Extra.ELEMENT_CATEGORY);
    // The handlers and the task map are created here so they exist before onViewCreated starts
    // downloads that report to them.
    mActionHandler = new PackageActionHandler();
    mPackageBroadcastReceiver = new PackageBroadcastReceiver();
    mThumbDownloadTasks = new HashMap<>();
    mThumbDownloadHandler = new ThumbDownloadHandler();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_package_select, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Retrieve right packages
    List<AddonPackage> packages =
        mAddonShop.getAddonCatalog(mPackageType, mPackageCategory);

    // Configure packages & start thumbnail download if needed
    for (AddonPackage aPackage : packages) {
      // Only NEED_PURCHASE packages get a price string from the helper; other packages keep the
      // price the catalog returned.
      if (aPackage.addonType == AddonPackage.AddonType.NEED_PURCHASE) {
        aPackage.price = mHelper.getPriceString(aPackage);
      }
    }
    for (AddonPackage aPackage : packages) {
      // When the element store reports it does not hold the package, a task is registered under
      // the package id before execute(), so both the adapter and the callbacks can look it up.
      if (mElementStore.storesPackage(aPackage, true) == false) {
        ThumbnailDownloadTask task =
            new ThumbnailDownloadTask(getActivity(), mThumbDownloadHandler);
        mThumbDownloadTasks.put(aPackage.id, task);
        task.execute(aPackage);
      }
    }

    mPackageAdapter =
        new PackageAdapter(getActivity(), R.layout.addon_package_row, packages);
    mListView.setAdapter(mPackageAdapter);

  }

  @Override
  public void onResume() {
    super.onResume();

    // Start observing package adds
    IntentFilter packageAdded =
        new IntentFilter(DecoElementsStore.LOCAL_BROADCAST_PACKAGE_ADDED);
    // Registration is paired with the unregister in onPause, so package-added broadcasts refresh
    // the list only while the fragment is resumed.
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mPackageBroadcastReceiver,
        packageAdded);
  }

  @Override
  public void onPause() {
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPackageBroadcastReceiver);
    super.onPause();
  }

  @Override
  public void onDestroy() {
    // Only tasks still in the map are cancelled, because the download handler removes finished and
    // failed ones.
    for (ThumbnailDownloadTask task : mThumbDownloadTasks.values()) {
      task.cancel(true);
    }
    super.onDestroy();
  }

  /**
   * Returns the visible row for a package, or null if that package has no row on screen.
   */
  private AddonPackageRow getRow(AddonPackage aPackage) {
    // Only the children that are currently attached are scanned. If a package has scrolled away,
    // null is returned, and getView later restores its progress from mThumbDownloadTasks.
    for (int i = 0; i < mListView.getChildCount(); i++) {
      AddonPackageRow row = (AddonPackageRow) mListView.getChildAt(i);
      // Rows are matched by package id, not by object identity.
      if (row != null && row.getAddonPackage().id.equals(aPackage.id)) {
        return row;
      }
    }
    return null;
  }

  private class PackageBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Any package-added broadcast redraws every row, and the intent's contents are not read.
      mPackageAdapter.notifyDataSetChanged();
    }
  }

  private class ThumbDownloadHandler
      extends ThumbnailDownloadTask.ThumbnailDownloadTaskHandler {
    @Override
    public void onDownloadProgress(AddonPackage aPackage, int percent) {
      AddonPackageRow row = getRow(aPackage);
      if (row != null)
        row.setDownloadProgress(percent);
    }

    @Override
    public void onDownloadSuccess(AddonPackage aPackage) {
      // The entry is removed before the row reloads, so the row stops showing progress for this
      // package.
      mThumbDownloadTasks.remove(aPackage.id);
      AddonPackageRow row = getRow(aPackage);
      if (row != null)
        row.reloadThumbnails();
    }

    @Override
    public void onDownloadFailure(AddonPackage aPackage, String message) {
      // A failure is handled the same way as a success: the task is forgotten and the row reloads
      // its thumbnails.
      mThumbDownloadTasks.remove(aPackage.id);
      AddonPackageRow row = getRow(aPackage);
      if (row != null)
        row.reloadThumbnails();
    }
  }

  private class PackageAdapter extends ArrayAdapter<AddonPackage> {

    int mResourceId;

    public PackageAdapter(Context context, int resource, List<AddonPackage> objects) {
      super(context, resource, objects);
      mResourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // The adapter creates only AddonPackageRow views, so a recycled convertView can be cast to
      // that type.
      AddonPackageRow row = (AddonPackageRow) convertView;
      if (row == null) {
        row = new AddonPackageRow(getContext());
      }
      // The handler and the package are set on every bind, because a recycled row still holds the
      // package it showed before.
      row.setActionHandler(mActionHandler);
      AddonPackage addonPackage = getItem(position);
      row.setAddonPackage(addonPackage);

      // A row that scrolls back into view picks up the current progress, as long as its download
      // is still registered.
      if (mThumbDownloadTasks.containsKey(addonPackage.id)) {
        int progress = mThumbDownloadTasks.get(addonPackage.id).getProgress();
        row.setDownloadProgress(progress);
      }

      return row;
    }

  }

  private class PackageActionHandler implements AddonPackageRow.AddonActionHandler {
    @Override
    public void performDownload(AddonPackage aPackage) {
      mAddonShop.downloadAddonPackage(aPackage);
    }

    @Override
    public void performPurchase(AddonPackage aPackage) {
      // If the purchase succeeds, the user records the sku, the list redraws to show the new
      // state, and a payment of quantity 1 is tracked with the helper's title, price and currency.
      // If it fails, nothing changes.
      mHelper.purchasePackage(aPackage, new BillingDesk.RequestBillingListener() {
        @Override
        public void onBillingFinished(boolean success, String
            sku) {
          if (success) {
            mUser.purchasedPackage(sku);
            mPackageAdapter.notifyDataSetChanged();
            Track.payment(mHelper.getPtTitle(), mHelper.getPtPrice(),
                mHelper.getPtCurrency(), 1);
          }
        }
      });
    }

    @Override
    public void onDeniedBecauseFreeUser(AddonPackage aPackage) {
      // Builds an alert from four string resources passed as arguments and shows it under the tag
      // "only4premium-alert". No button callbacks are attached here.
      AlertDialogFragment dialog = new AlertDialogFragment();

      Bundle args = new Bundle();
      args.putString(AlertDialogFragment.ARG_TITLE,
          getString(R.string.package_premium_only_dialog_title));
      args.putString(AlertDialogFragment.ARG_MSG,
          getString(R.string.package_premium_only_dialog_body));
      args.putString(AlertDialogFragment.ARG_TITLE_POSITIVE,
          getString(R.string.package_premium_only_dialog_positive));
      args.putString(AlertDialogFragment.ARG_TITLE_NEGATIVE,
          getString(R.string.package_premium_only_dialog_negative));
      dialog.setArguments(args);
      dialog.show(getActivity().getSupportFragmentManager(), "only4premium-alert");
    }
  }
}
