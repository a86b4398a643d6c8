/*
 * Checks that PhotoStorage.save writes a bitmap as a JPEG at a new path, and that syncDB turns the
 * files on disk into database rows. Rows come newest first by modification time, and a file
 * removed with delete drops its row at the next sync.
 */
package jp.co.mitenex.photograd.media;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import jp.co.mitenex.photograd.model.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(jp.co.mitenex.photograd.AppTestRunner.class)
public class PhotoStorageTest {

    @Test
    public void savedJpegsBecomeRowsNewestFirstAndDeletedOnesDrop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhotoStorage storage = new PhotoStorage(app);
        Bitmap bmp = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        // Saving the same bitmap twice must still give two distinct paths.
        String older = storage.save(bmp);
        String newer = storage.save(bmp);
        // Times are set after saving and before syncDB, so the sync sees the final order.
        new File(older).setLastModified(1000000000000L);
        new File(newer).setLastModified(1400000000000L);

        byte[] head = new byte[2];
        FileInputStream in = new FileInputStream(newer);
        in.read(head);
        in.close();
        // The first two bytes, read big-endian, must be 0xFFD8, the JPEG start-of-image marker.
        assertEquals(0xFFD8, ((head[0] & 0xFF) << 8) | (head[1] & 0xFF));
        // Decoding the file keeps the bitmap's width of 8.
        assertEquals(8, BitmapFactory.decodeFile(newer).getWidth());

        storage.syncDB();
        DatabaseHelper db = OpenHelperManager.getHelper(app, DatabaseHelper.class);
        List<ImageDatum> rows = db.selectAllImageData();
        assertEquals(2, rows.size());
        // Newest first: the file with the later modification time is row 0.
        assertEquals(newer, rows.get(0).filePath);
        assertEquals(older, rows.get(1).filePath);

        storage.delete(newer);
        // delete alone does not touch the database; the row disappears only at the next sync.
        storage.syncDB();
        rows = db.selectAllImageData();
        assertEquals(1, rows.size());
        assertEquals(older, rows.get(0).filePath);
    }
}
