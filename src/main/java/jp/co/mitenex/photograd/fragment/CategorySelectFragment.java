/*
 * Builds the category tab bar for one element type taken from the fragment arguments. Some types
 * first get a row of fixed action buttons, then there is one tab per category, each hosting an
 * ElementSelectFragment given the type and category. Tapping the already selected tab shows or
 * hides the content panel, and tapping another tab shows it again. The horizontal scroll offset is
 * written into the arguments when the view is destroyed and read back after the view is recreated.
 */
package jp.co.mitenex.photograd.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.inject.Inject;

import java.util.List;

import jp.co.mibero.android.util.DimenUtil;
import jp.co.mitenex.photograd.R;
import jp.co.mitenex.photograd.constants.Common;
import jp.co.mitenex.photograd.helper.DecorationActivityHelper;
import jp.co.mitenex.photograd.model.DecoElementsStore;
import jp.co.mitenex.photograd.widget.WoodTabButton;

import roboguice.inject.InjectView;

public class CategorySelectFragment extends OrmLiteRoboFragment {
    /**
     * Width in dp of each tab and action button, also used to size the whole tab host.
     */
    private static final int TAB_WIDTH_DP = 60;
    FragmentTabHost mTabHost;
    @Inject
    DecorationActivityHelper mHelper;
    @InjectView(R.id.category_realtabcontent)
    FrameLayout mContentView;
    /**
     * mElementType comes from the arguments and is passed on to every tab, while
     * mCategoryElementType is the key used only to look up the category list.
     */
    String mElementType;
    String mCategoryElementType;
    @InjectView(R.id.category_scroll)
    HorizontalScrollView mScroll;
    @InjectView(R.id.category_tab_button)
    LinearLayout mButtonLinearLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_category_select, container, false);

        // Requires arguments to be set; a missing type matches neither branch below, so no action
        // buttons are added.
        mElementType = getArguments().getString(Common.Extra.ELEMENT_TYPE);

        // Fetched from the inflated view now because the setupTabButton calls below add to it
        // during onCreateView.
        mButtonLinearLayout = (LinearLayout) v.findViewById(R.id.category_tab_button);

        // Button order here is the on-screen order, since each call appends to the row: "mltframe"
        // gets four buttons and "frame" gets one Clear button.
        if ("mltframe".equals(mElementType)) {
            setupTabButton(ButtonTag.ADD_PHOTO, "+Photo", R.drawable.ic_mltframe_add);
            setupTabButton(ButtonTag.TOGGLE_SHADOW, "Shadow", R.drawable.ic_mltframe_shadow);
            setupTabButton(ButtonTag.REMOVE_IMAGE, "Remove", R.drawable.ic_trash);
            setupTabButton(ButtonTag.FROM_CAMERA, "Camera", R.drawable.ic_camera);
        }
        if ("frame".equals(mElementType)) {
            setupTabButton(ButtonTag.CLEAR_FRAME, "Clear", R.drawable.ic_trash);
        }

        mTabHost = (FragmentTabHost) v.findViewById(R.id.category_tabhost);
        mCategoryElementType = mElementType;
        // For "mltframe" on a canvas whose aspect is not "square", categories come from the
        // "mltframe_l" list, while the tabs still receive the plain type.
        if ("mltframe".equals(mElementType) && !"square".equals(mHelper.getCanvasAspect())) {
            mCategoryElementType = mElementType + "_l";
        }
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.category_realtabcontent);

        List<String> categories = DecoElementsStore.getCategories(mCategoryElementType);
        // Sizes the tab host to fit every tab: for example, 5 categories give 5 × 60 = 300 dp,
        // converted to pixels.
        mTabHost.getLayoutParams().width = DimenUtil.dip2Pix(getActivity(), categories.size() * TAB_WIDTH_DP);
        for (String category : categories) {
            String label = DecoElementsStore.getCategoryLabel(category);
            // The icon is looked up by the name ic_category_<category>; getIdentifier returns 0
            // when no such drawable exists.
            int icon = getResources().getIdentifier("ic_category_" + category, "drawable", getActivity().getPackageName());
            setupTab(mTabHost, category, label, icon, ElementSelectFragment.class);
        }
        TabWidget tw = mTabHost.getTabWidget();
        // Each tab view gets its own listener holding its index, replacing any listener already
        // set on it, so the toggle in TabClickListener runs on every tap.
        for (int i = 0; i < tw.getTabCount(); i++) {
            tw.getChildTabViewAt(i).setOnClickListener(new TabClickListener(i));
        }
        // The divider is set only on Ice Cream Sandwich and later, and older versions keep the
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            tw.setDividerDrawable(R.drawable.wood_tab_divider);
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.category_realtabcontent);

        // restore the scroll position saved in onDestroyView
        final int x = getArguments().getInt("scroll_x", 0);
        // Posted so scrollTo runs after this callback returns and the current layout work is done,
        // rather than on a row not yet laid out.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mScroll.scrollTo(x, 0);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stores the offset in the arguments bundle, which stays with the fragment instance when
        // only its view is destroyed, so onViewCreated can restore it.
        getArguments().putInt("scroll_x", mScroll.getScrollX());
    }

    /**
     * Dispatches on the ButtonTag stored by setupTabButton; each tag triggers one helper call, and
     * clearing the frame passes null.
     */
    private View.OnClickListener mOnTabButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ButtonTag tag = (ButtonTag) v.getTag();
            if (tag == ButtonTag.ADD_PHOTO) {
                mHelper.putNewImage();
            }
            if (tag == ButtonTag.CLEAR_FRAME) {
                mHelper.changeFrame(null);
            }
            if (tag == ButtonTag.FROM_CAMERA) {
                mHelper.loadBackgroundFromExternal();
            }
            if (tag == ButtonTag.REMOVE_IMAGE) {
                mHelper.removeImageOnTop();
            }
            if (tag == ButtonTag.TOGGLE_SHADOW) {
                mHelper.toggleShadowOfImageOnTop();
            }
        }
    };

    private void setupTabButton(ButtonTag tag, String title, int icon) {

        WoodTabButton b = new WoodTabButton(getActivity());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtil.dip2Pix(getActivity(), TAB_WIDTH_DP), LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins are raw pixels, unlike the dp width: 2 px to the right and below each button.
        params.setMargins(0, 0, 2, 2);
        b.setLayoutParams(params);
        b.setIcon(icon);
        b.setTitle(title);
        b.setTag(tag);
        b.setOnClickListener(mOnTabButtonClickListener);
        mButtonLinearLayout.addView(b);
    }


    /**
     * The category serves as both the tab tag and the ELEMENT_CATEGORY argument, and the
     * unsuffixed element type goes along with it.
     */
    private void setupTab(FragmentTabHost host, String tag, String title, int icon, Class fragment) {
        View tab = LayoutInflater.from(getActivity()).inflate(R.layout.wood_tab, null);
        ((TextView) tab.findViewById(R.id.tab_text)).setText(title);
        ((ImageView) tab.findViewById(R.id.tab_icon)).setImageResource(icon);
        TabHost.TabSpec spec = host.newTabSpec(tag).setIndicator(tab);
        Bundle args = new Bundle();
        args.putString(Common.Extra.ELEMENT_TYPE, mElementType);
        args.putString(Common.Extra.ELEMENT_CATEGORY, tag);
        host.addTab(spec, fragment, args);
    }

    /**
     * Flips the content panel between VISIBLE and GONE; GONE also frees its space in the layout.
     */
    private void onClickCurrentTab() {
        int v = mContentView.getVisibility();
        v = (v == View.VISIBLE ? View.GONE : View.VISIBLE);
        mContentView.setVisibility(v);
    }

    /**
     * Tapping the selected tab toggles the panel, while tapping another tab shows it, so switching
     * tabs never leaves the new content hidden. setCurrentTab runs in both cases.
     */
    private class TabClickListener implements View.OnClickListener {
        private final int mTabIndex;

        private TabClickListener(int tabIndex) {
            mTabIndex = tabIndex;
        }

        @Override
        public void onClick(View view) {
            if (mTabHost.getCurrentTab() == mTabIndex) {
                onClickCurrentTab();
            } else {
                mContentView.setVisibility(View.VISIBLE);
            }
            mTabHost.setCurrentTab(mTabIndex);
        }
    }

    /**
     * Identifies each action button; it is set as the view's tag and read back in
     * mOnTabButtonClickListener.
     */
    enum ButtonTag {
        ADD_PHOTO,
        TOGGLE_SHADOW,
        REMOVE_IMAGE,
        FROM_CAMERA,
        CLEAR_FRAME
    }
}
