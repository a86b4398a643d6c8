package jp.co.mibero.android.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class FileUtil {

    /**
     * Deletes a file, or a directory with all it holds. A null file is ignored.
     */
    public static boolean deleteRecursive(File file) {
        if (file == null) {
            return false;
        }
        cleanupDirectory(file);
        return file.delete();
    }

    /**
     * Deletes everything inside a directory and keeps the directory itself. A null or plain
     * file is left alone.
     */
    public static void cleanupDirectory(File dir) {
        File[] children = (dir == null) ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteRecursive(child);
        }
    }

    /**
     * The file behind a content URI, from its MediaStore DATA column; null if none.
     */
    public static File fileOfContent(Context context, Uri uri) {
        String[] projection = { MediaStore.MediaColumns.DATA };
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                return new File(cursor.getString(cursor.getColumnIndexOrThrow(projection[0])));
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
