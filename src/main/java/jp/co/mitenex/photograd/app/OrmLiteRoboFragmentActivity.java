package jp.co.mitenex.photograd.app;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import jp.co.mitenex.photograd.model.DatabaseHelper;
import roboguice.activity.RoboFragmentActivity;

/**
 * アプリのActivityの基底クラスです．RoboGuiceの注入とOrmLiteのDatabaseHelperを持ちます．
 */
public class OrmLiteRoboFragmentActivity extends RoboFragmentActivity {

    private DatabaseHelper mHelper;

    /**
     * The helper is taken from OpenHelperManager on first use and released in onDestroy.
     */
    public DatabaseHelper getDaoHelper() {
        if (mHelper == null) {
            mHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return mHelper;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHelper != null) {
            OpenHelperManager.releaseHelper();
            mHelper = null;
        }
    }
}
