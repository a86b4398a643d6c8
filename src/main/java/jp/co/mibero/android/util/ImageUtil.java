package jp.co.mibero.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import jp.co.mibero.android.graphics.Vector2d;

public class ImageUtil {

    /**
     * Decodes a file or content URI through the ContentResolver; null if it can't be read.
     */
    public static Bitmap decodeBitmap(Uri uri, Context context) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            LogUtil.d("Can't decode " + uri + ": " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
    }

    /**
     * Scales the bitmap to exactly width x height.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The pixel size of an image file, read from its header alone.
     */
    public static Vector2d sizeOfImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Vector2d(options.outWidth, options.outHeight);
    }
}
