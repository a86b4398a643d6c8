package jp.co.mitenex.photograd;

import android.provider.Settings;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Part of the Robolectric host, run before each test's Application is created. Every device has an
 * android_id, which Robolectric leaves unset, and CoudecApplication hashes it at once. Statics outlive
 * a test in the sandbox, so OrmLite's shared helper and the image loader are let go: each test starts
 * with its own database and the image loader of its own Application.
 */
public class DeviceSetup implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        try {
            Field helper = OpenHelperManager.class.getDeclaredField("helper");
            helper.setAccessible(true);
            OrmLiteSqliteOpenHelper h = (OrmLiteSqliteOpenHelper) helper.get(null);
            if (h != null) {
                h.close();
            }
            helper.set(null, null);
            Field count = OpenHelperManager.class.getDeclaredField("instanceCount");
            count.setAccessible(true);
            count.setInt(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }
}
