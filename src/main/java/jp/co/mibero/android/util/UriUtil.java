package jp.co.mibero.android.util;

import android.content.ContentResolver;
import android.net.Uri;

public class UriUtil {

    /**
     * determine if uri belongs to ContentProvider
     * 
     * @param uri
     *            the uri to check, may be null
     * @return true if uri begins with content:// scheme.
     */
    public static boolean isContentUri(Uri uri) {
	if (uri != null) {
	    // A null scheme, as on a relative uri, gives false here.
	    if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
		return true;
	    }
	}
	return false;
    }
}
