/*
 * Application subclass that starts the imported Coudec SDK with an app key and secret when the
 * process starts.
 */
package jp.co.mitenex.photograd.util;

import android.app.Application;

import jp.co.torbera.mplace.coudec.Coudec;

public class CoudecApplication extends Application {

    // アプリケーションキー
    private static final String appKey = "YOUR_COUDEC_APP_KEY";
    // アプリケーションシークレット
    private static final String appSecret = "YOUR_COUDEC_APP_SECRET";

    @Override
    public void onCreate() {
        // The superclass callback runs first, and then the SDK is initialized with this
        // application.
        super.onCreate();
        // COUDECの初期化
        Coudec.init(this, appKey, appSecret);
    }
}
