/*
 * Shows the categories of one package type as a grid of image cells and passes the tapped category
 * to the activity helper. onCreate reads the type from the fragment arguments and loads its
 * category list. onViewCreated then binds that list to CategoryAdapter and installs the click
 * listener. Both the adapter and the listener read the shared mPackageType and mCategories, so the
 * values set in onCreate must be in place before the view is built. Each cell maps its category
 * string to a drawable and shows a new-arrival badge that the shop decides per type and category.
 */
package jp.co.mitenex.photograd.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.inject.Inject;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;

import java.util.List;

import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.constants.Common;
import jp.co.mitenex.photograd.helper.ItemShopActivityHelper;
import jp.co.mitenex.photograd.model.AddonShop;

import roboguice.inject.InjectView;

public class PackageCategorySelectFragment extends OrmLiteRoboFragment {

  private String mPackageType;
  private List<String> mCategories;
  @InjectView(R.id.package_category_grid) TwoWayGridView mGridView;
  @Inject ItemShopActivityHelper mActivityHelper;
  @Inject AddonShop mShop;
  @Inject LayoutInflater mLayoutInflater;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments() must return a bundle, so the fragment has to be created with arguments that
    // carry ELEMENT_TYPE.
    mPackageType = getArguments().getString(Common.Extra.ELEMENT_TYPE);
    // The list is loaded once and backs both the adapter and the click listener, so a grid
    // position is also an index into this list.
    mCategories = AddonShop.getItemShopCategories(mPackageType);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_package_category_select, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    mGridView.setAdapter(new CategoryAdapter(getActivity(),
        R.layout.fragment_package_category_select_grid_row, mCategories));
    mGridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(TwoWayAdapterView<?> parent, View view, int position,
          long id) {
        // Indexing mCategories by position is correct only because the adapter was built from this
        // same list.
        mActivityHelper.packageCategorySelected(mPackageType, mCategories.get(position));
      }
    });
  }

  /**
   * Renders each category string as an image cell and decides whether that cell shows the
   * new-arrival badge.
   */
  private class CategoryAdapter extends ArrayAdapter<String> {

    int mResourceId;

    public CategoryAdapter(Context context, int resource, List<String> objects) {
      super(context, resource, objects);
      mResourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // A recycled view is a row this adapter inflated earlier, so the cast holds as long as the
      // row layout's root stays a FrameLayout.
      FrameLayout row = (FrameLayout) convertView;
      if (row == null) {
        row = (FrameLayout) mLayoutInflater.inflate(mResourceId, parent, false);
      }
      ImageView imageView = (ImageView) row
          .findViewById(R.id.category_grid_image_view);

      // Refresh image resource to avoid wrong image
      imageView.setImageDrawable(null);
      // -1 means no drawable matched. Each check compares against a distinct literal, so at most
      // one branch sets res. For example, "glitter" selects the glitter button, while any string
      // not listed keeps -1.
      int res = -1;
      String category = getItem(position);
      if ("photo".equals(category)) {
        res = R.drawable.itemshop_button_category_photo;
      }
      if ("cute".equals(category)) {
        res = R.drawable.itemshop_button_category_cute;
      }
      if ("glitter".equals(category)) {
        res = R.drawable.itemshop_button_category_glitter;
      }
      if ("funny".equals(category)) {
        res = R.drawable.itemshop_button_category_funny;
      }
      if ("pop".equals(category)) {
        res = R.drawable.itemshop_button_category_pop;
      }
      if ("simple".equals(category)) {
        res = R.drawable.itemshop_button_category_simple;
      }
      if ("message".equals(category)) {
        res = R.drawable.itemshop_button_category_message;
      }
      if ("rectangle".equals(category)) {
        res = R.drawable.itemshop_button_category_rectangle;
      }

      // An unrecognized category throws instead of drawing an empty cell, so every category the
      // shop returns needs a branch above.
      if (res == -1) {
        throw new RuntimeException("Unknown category: " + category);
      }
      imageView.setImageResource(res);

      boolean contains =
          mShop.containsNewArrivals(mPackageType, category);
      // GONE removes the badge from the layout when the shop reports no new arrivals for this type
      // and category.
      row.findViewById(R.id.newBadge).setVisibility(contains ? View.VISIBLE : View.GONE);

      return row;
    }
  }

}
