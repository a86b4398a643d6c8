package jp.co.mitenex.photograd.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.app.OrmLiteRoboFragmentActivity;
import jp.co.mitenex.photograd.helper.ItemShopActivityHelper;
import jp.co.mitenex.photograd.model.BillingDesk;
import jp.co.mitenex.photograd.widget.AlertDialogFragment;

import roboguice.inject.ContentView;

/**
 * Item shop: package type, then category, then the packages, in R.id.shop_container.
 */
@ContentView(R.layout.activity_item_shop)
public class ItemShopActivity extends OrmLiteRoboFragmentActivity implements AlertDialogFragment.OnSelectListener {

    @Inject ItemShopActivityHelper mHelper;
    @Inject BillingDesk mBillingDesk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the screens itself.
        if (savedInstanceState == null) {
            mHelper.onCreate();
        }
        mHelper.updateItemInfo(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!mBillingDesk.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSelect(AlertDialogFragment dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE && "only4premium-alert".equals(dialog.getTag())) {
            mHelper.launchActivity(VersionUpActivity.class);
        }
    }
}
