package jp.co.mibero.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {

    // Id built from the current time of day; it is not unique across days
    public static int publishDateBasedId() {
        // Milliseconds print with at least two digits, so up to 235959999, which still fits an
        // int. Leading zeros vanish in the parse.
        final SimpleDateFormat sdf = new SimpleDateFormat("HHmmssSS");
        final String dateStr = sdf.format(new Date());
        return Integer.valueOf(dateStr);
    }
}
