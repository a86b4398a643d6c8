package jp.co.mibero.android.util;

import android.view.View;
import android.view.ViewGroup;

public class TouchUtil {

    /**
     * Enables or disables every view below the group, at any depth.
     */
    public static void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                enableDisableViewGroup((ViewGroup) child, enabled);
            }
        }
    }
}
