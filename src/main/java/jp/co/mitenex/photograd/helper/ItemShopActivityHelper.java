/*
 * Drives the add-on shop screen. onCreate refreshes the catalog and shows the package type list,
 * and each selection replaces the container with the next level (category, then package), pushing
 * onto the back stack. updateItemInfo sets up billing and fetches item details in batches of 20
 * SKUs, calling itself with the remaining SKUs and the accumulated list until none are left, then
 * stores the list, dismisses the progress dialog and notifies the listener. getPriceString and
 * purchasePackage search that stored list, so they need a finished updateItemInfo; purchasePackage
 * also records title, integer price and currency for the getPt getters.
 */
package jp.co.mitenex.photograd.helper;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.app.OrmLiteRoboFragmentActivity;
import jp.co.mitenex.photograd.constants.Common;
import jp.co.mitenex.photograd.fragment.PackageCategorySelectFragment;
import jp.co.mitenex.photograd.fragment.PackageSelectFragment;
import jp.co.mitenex.photograd.fragment.PackageTypeSelectFragment;
import jp.co.mitenex.photograd.model.AddonPackage;
import jp.co.mitenex.photograd.model.AddonShop;
import jp.co.mitenex.photograd.model.BillingDesk;
import jp.co.mitenex.photograd.model.User;
import jp.co.mitenex.photograd.widget.ProgressDialogFragment;

import org.apache.commons.lang.StringUtils;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class ItemShopActivityHelper extends AbstractActivityHelper {
    @Inject User mUser;
    @Inject AddonShop mShop;
    @Inject BillingDesk mBillingDesk;

    /**
     * Null until one full updateItemInfo run completes; getPriceString and purchasePackage iterate
     * it.
     */
    private List<BillingDesk.ItemInformation> mItemInfo;

    /**
     * Set by purchasePackage from the matching item; with no match, values from an earlier
     * purchase remain.
     */
    private String ptTitle;
    private int ptPrice;
    private String ptCurrency;
    /**
     * True only when the installer package is "com.android.vending"; recomputed on every
     * updateItemInfo call, including each batch.
     */
    private boolean installation;

    public interface UpdateAddonDataListener {
        void updateFinished(boolean success);
    }

    private FragmentManager getFragmentManager() {
        return ((OrmLiteRoboFragmentActivity)getActivity()).getSupportFragmentManager();
    }

    public void onCreate() {
        mShop.updateAddonCatalog(null);

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        PackageTypeSelectFragment f = new PackageTypeSelectFragment();
        // Not added to the back stack, so the type list is the root of the shop and back from it
        // leaves the activity.
        ft.replace(R.id.shop_container, f, "type_select");
        ft.commit();
    }

    public void packageTypeSelected(String type) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        PackageCategorySelectFragment f = new PackageCategorySelectFragment();
        Bundle args = new Bundle();
        args.putString(Common.Extra.ELEMENT_TYPE, type);
        f.setArguments(args);
        ft.replace(R.id.shop_container, f, "category_select");
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Back from the category list returns to the type list; the same holds one level down for
        // the package list.
        ft.addToBackStack(null);
        ft.commit();
    }

    public void packageCategorySelected(String type, String category) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        PackageSelectFragment f = new PackageSelectFragment();
        Bundle args = new Bundle();
        args.putString(Common.Extra.ELEMENT_TYPE, type);
        args.putString(Common.Extra.ELEMENT_CATEGORY, category);
        f.setArguments(args);
        ft.replace(R.id.shop_container, f, "package_select");
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void updateItemInfo(UpdateAddonDataListener l) {
        // Starts a full fetch: all catalog SKUs and a fresh result list.
        updateItemInfo(l, null, null);
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public void updateItemInfo(final UpdateAddonDataListener l, final List<String> skus, List<BillingDesk.ItemInformation> info){

        // A null info marks the first call; recursive calls pass the accumulated list, so the
        // non-cancellable spinner is shown once and stays until the last batch.
        if (info == null) {
            ProgressDialogFragment pdf = new ProgressDialogFragment();
            Bundle args = new Bundle();
            args.putString("jp.co.mitenex.photograd.widget.ProgressDialogFragment.TITLE", "Item information");
            args.putString("jp.co.mitenex.photograd.widget.ProgressDialogFragment.MSG", "Retrieving...");
            args.putInt("jp.co.mitenex.photograd.widget.ProgressDialogFragment.PROGRESS_STYLE", ProgressDialog.STYLE_SPINNER);
            args.putBoolean("jp.co.mitenex.photograd.widget.ProgressDialogFragment.CANCELLABLE", false);
            pdf.setArguments(args);
            pdf.show(getFragmentManager(), "update_item_info_dialog");
        }

        // Later batches receive subList views of this list rather than copies.
        List<String> requestSkus = skus != null ? skus : mShop.getAllSkus();
        final List<String> skusFinal = requestSkus;
        final List<BillingDesk.ItemInformation> requestInfo = info != null ? info : new ArrayList<BillingDesk.ItemInformation>();

        installation = false;
        PackageManager pm = getActivity().getPackageManager();
        String installationSource = pm.getInstallerPackageName(getActivity().getPackageName());
        if (installationSource != null && installationSource.equals("com.android.vending")) {
            installation = true;
        }

        // Billing setup runs again for every batch, since each recursive call repeats it.
        mBillingDesk.setup(installation, new BillingDesk.SetupListener() {
            @Override
            public void onSetupFinished() {

                // item information is requested in chunks of 20 SKUs
                final List<String> subSkus;
                // For example, 45 SKUs are fetched as 20, then 20 of the remaining 25, then the
                // last 5; only after that third batch is the size at most 20 and the result
                // stored.
                if (skusFinal.size() > 20) {
                    subSkus = skusFinal.subList(0, 20);
                } else {
                    subSkus = skusFinal;
                }

                mBillingDesk.requestItemInformation(subSkus, new BillingDesk.RequestItemInformationListener() {
                    @Override
                    public void onReceivePurchasedItems(boolean success, List<String> skus) {
                        // Each SKU reported as purchased is recorded on the user.
                        for (String sku : skus) {
                            mUser.purchasedPackage(sku);
                        }
                    }

                    @Override
                    public void onReceiveItemInformation(boolean success, List<BillingDesk.ItemInformation> skuDetails) {

                        // The same requestInfo list is passed down every recursion, so details
                        // accumulate across batches.
                        requestInfo.addAll(skuDetails);
                        if (skusFinal.size() > 20) {
                            List<String> nextSkus = skusFinal.subList(20, skusFinal.size());
                            updateItemInfo(l, nextSkus, requestInfo);
                        } else {
                            // Stored only after the last batch; the success flag given to the
                            // listener reflects that batch alone.
                            mItemInfo = requestInfo;

                            // Finds the spinner by the tag it was shown with on the first call.
                            DialogFragment pdf = (DialogFragment) getFragmentManager().findFragmentByTag("update_item_info_dialog");
                            pdf.dismiss();
                            if (l != null) {
                                l.updateFinished(success);
                            }
                        }
                    }
                });
            }
        });
    }

    public String getPriceString(AddonPackage addon) {

        for (BillingDesk.ItemInformation info : mItemInfo) {
            // Only the item's SKU is trimmed before comparing; null is returned when no item
            // matches.
            String sku = StringUtils.trim(info.sku);
            if (sku.equals(addon.sku)) {
                return info.price;
            }
        }
        return null;
    }
    private int getPriceNumber(String price) {

        // Strips non-ASCII characters such as currency signs, then anything but digits and dots,
        // and rounds half up: "¥1,200" gives 1200, "$0.99" gives 0.99 + 0.5 = 1.49, truncated to
        // 1.
        int iprice = (int)(Float.parseFloat(price.replaceAll("[^\\p{ASCII}]+","").replaceAll("[^\\d.]+","")) + 0.5);
        return iprice;
    }

    public void purchasePackage(AddonPackage addonPackage, BillingDesk.RequestBillingListener l) {

        // The loop does not stop at a match, so with duplicate SKUs the last matching item wins.
        for (BillingDesk.ItemInformation info : mItemInfo) {
            String sku = StringUtils.trim(info.sku);
            if (sku.equals(addonPackage.sku)) {
                ptTitle = info.title;
                ptPrice = info.ptprice;
                // A ptprice of 0 is treated as missing and the display price is parsed instead; an
                // empty or null price leaves 0.
                if (ptPrice == 0) {
                    String price = info.price;
                    if (price == null || price.length() == 0)
                        ptPrice = 0;
                    else
                        ptPrice = getPriceNumber(price);
                }
                ptCurrency = info.currency;
            }
        }
        // Billing is requested for the SKU whether or not a matching item was found.
        mBillingDesk.requestBilling(getActivity(), addonPackage.sku, l);
    }

    public String getPtTitle() {
        return ptTitle;
    }

    public int getPtPrice() {
        return ptPrice;
    }

    public String getPtCurrency() {
        return ptCurrency;
    }
}
