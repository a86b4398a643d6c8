/*
 * Wraps android.util.Log so each debug or error line is tagged with the class and method that
 * called the wrapper, found by walking the current thread's stack in getTagName. initialize reads
 * the app's debuggable flag from the package manager, but the stored flag ends up false either
 * way.
 */
package jp.co.cyberagent.airtrack.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * ログ管理用ユーティリティクラス
 */
public class LogUtility {

    /** デバッグ可能かどうか */
    private static boolean isDebuggable = false;

    /**
     * インスタンス作成不可
     */
    private LogUtility() {

    }

    /**
     * ログの出力を行う 出力処理をコールしたクラス、メソッド情報を付与する
     * @param msg ログメッセージ
     */
    public static void debug(String msg) {
        Log.d(getTagName(), msg);
    }

    /**
     * エラーログの出力を行う 出力処理をコールしたクラス、メソッド情報を付与する
     * @param msg ログメッセージ
     */
    public static void error(String msg) {
        Log.e(getTagName(), msg);
    }

    /**
     * ログ出力 エラーログを出力する
     * @param msg ログメッセージ
     * @param t Throwable
     */
    public static void error(String msg, Throwable t) {
        Log.e(getTagName(), msg, t);
    }

    /**
     * 出力用タグを生成する
     * @return タグ名
     */
    public static String getTagName() {
        // The fixed index 4 assumes the call came in through exactly one of debug or error;
        // calling getTagName directly, or through another wrapper layer, names a different frame.
        // A caller Foo.onCreate yields a tag of the form "full.class.Name:onCreate".
        StackTraceElement stack[] = Thread.currentThread().getStackTrace();
        String tag = stack[4].getClassName();
        String method = stack[4].getMethodName();
        StringBuilder builder = new StringBuilder(tag);
        builder.append(":").append(method);
        return builder.toString();
    }

    /**
     * @return デバッグモードかどうか
     */
    public boolean isDebuggable() {
        return isDebuggable;
    }

    /**
     * デバッグ判定を初期化する
     * @param context Context
     */
    public static void initialize(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            // Flags 0 asks for no extra metadata, since only the flags field of the result is
            // read.
            appInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            isDebuggable = false;
        }
        if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE) {
            isDebuggable = true;
        }
        // 判定結果にかかわらず常にデバッグ無効とする
        isDebuggable = false;
    }
}
