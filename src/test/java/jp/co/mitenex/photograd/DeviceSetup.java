package jp.co.mitenex.photograd;

import android.provider.Settings;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Part of the Robolectric host: every device has an android_id, which Robolectric leaves unset.
 * It is given before the Application is created, because CoudecApplication hashes it at once.
 */
public class DeviceSetup implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }
}
