package jp.co.mitenex.photograd.fragment;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import jp.co.mitenex.photograd.model.DatabaseHelper;
import roboguice.fragment.RoboFragment;

/**
 * アプリのFragmentの基底クラスです．RoboGuiceの注入とOrmLiteのDatabaseHelperを持ちます．
 */
public class OrmLiteRoboFragment extends RoboFragment {

    private DatabaseHelper mHelper;

    /**
     * The helper is taken from OpenHelperManager on first use and released in onDestroy.
     */
    public DatabaseHelper getDaoHelper() {
        if (mHelper == null) {
            mHelper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        }
        return mHelper;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHelper != null) {
            OpenHelperManager.releaseHelper();
            mHelper = null;
        }
    }
}
