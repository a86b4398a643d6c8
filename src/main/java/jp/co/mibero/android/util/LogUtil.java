package jp.co.mibero.android.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "mibero";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
