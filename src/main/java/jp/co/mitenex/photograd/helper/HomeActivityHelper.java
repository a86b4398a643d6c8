/*
 * Reports whether a quick-saved decoration exists by checking that the quick-save directory holds
 * at least one entry.
 */
package jp.co.mitenex.photograd.helper;

import java.io.File;

import jp.co.mitenex.photograd.constants.Common;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class HomeActivityHelper extends AbstractActivityHelper {
    public boolean hasQuickSaveData() {
        File escapeDir = Common.getQuickSaveDir(getContext());
        return escapeDir.list().length > 0;
    }
}
