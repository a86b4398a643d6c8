/*
 * Shows the shop's entry screen: buttons for the stamp, frame and mltframe types, a new-arrival
 * badge for each type, and a premium-version button. The three type buttons share one listener
 * that forwards the clicked view's tag to the helper, so each of those buttons needs its type
 * string set as its tag in the layout. Each badge asks the shop about new arrivals for its type
 * with a null category. The premium button bypasses the helper's type selection and launches
 * VersionUpActivity instead.
 */
package jp.co.mitenex.photograd.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.inject.Inject;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.activity.VersionUpActivity;
import jp.co.mitenex.photograd.helper.ItemShopActivityHelper;
import jp.co.mitenex.photograd.model.AddonShop;
import jp.co.mitenex.photograd.widget.BgAspectRatioButton;

import roboguice.inject.InjectView;

/**
 * Fragment which shows the user their basic
 * element from the addon catalog
 */
public class PackageTypeSelectFragment extends OrmLiteRoboFragment {

  @InjectView(R.id.shop_button_type_stamp) BgAspectRatioButton mStampButton;
  @InjectView(R.id.shop_button_type_frame) BgAspectRatioButton mFrameButton;
  @InjectView(R.id.shop_button_type_mltframe) BgAspectRatioButton mMltFrameButton;
  @InjectView(R.id.shop_button_premium_version) BgAspectRatioButton mPremiumButton;
  @InjectView(R.id.newBadgeStamp) ImageView mStampNewBadge;
  @InjectView(R.id.newBadgeFrame) ImageView mFrameNewBadge;
  @InjectView(R.id.newBadgeMltframe) ImageView mMltframeNewBadge;
  @Inject ItemShopActivityHelper mActivityHelper;
  @Inject AddonShop mShop;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_package_type_select, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    View.OnClickListener onClick = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The tag is cast to String, so a type button whose tag is not a string fails here, and
        // one with no tag forwards null.
        String tag = (String) v.getTag();
        mActivityHelper.packageTypeSelected(tag);
      }
    };

    mStampButton.setOnClickListener(onClick);
    mFrameButton.setOnClickListener(onClick);
    mMltFrameButton.setOnClickListener(onClick);

    // The literal type strings here must match the shop's type keys. INVISIBLE keeps each badge's
    // space in the layout, unlike the GONE used for category cells.
    mStampNewBadge.setVisibility(mShop.containsNewArrivals("stamp", null) ? View.VISIBLE : View.INVISIBLE);
    mFrameNewBadge.setVisibility(mShop.containsNewArrivals("frame", null) ? View.VISIBLE : View.INVISIBLE);
    mMltframeNewBadge.setVisibility(mShop.containsNewArrivals("mltframe", null) ? View.VISIBLE : View.INVISIBLE);

    // The premium button gets its own listener because it opens an activity instead of selecting a
    // package type.
    mPremiumButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mActivityHelper.launchActivity(VersionUpActivity.class);
      }
    });
  }
}
