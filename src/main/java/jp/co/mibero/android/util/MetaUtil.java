package jp.co.mibero.android.util;

import android.os.Build;

public class MetaUtil {
    public static final boolean LESS_THAN_HONEYCOMB =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
}
