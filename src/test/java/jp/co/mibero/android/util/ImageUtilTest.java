/*
 * Writes a 40×30 solid red PNG and reads it back through ImageUtil. sizeOfImage must give its
 * width and height, decodeBitmap must decode it from a file Uri with its colour kept, and
 * getResizedBitmap must scale it to a given size.
 */
package jp.co.mibero.android.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.mibero.android.graphics.Vector2d;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(jp.co.mitenex.photograd.AppTestRunner.class)
public class ImageUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void decodesResizesAndMeasures() throws Exception {
        Bitmap src = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        File file = tmp.newFile("a.png");
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the pixel read back later is exactly Color.RED.
        src.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // x carries the width (40) and y the height (30).
        Vector2d size = ImageUtil.sizeOfImage(file.getPath());
        assertEquals(40f, size.x, 0f);
        assertEquals(30f, size.y, 0f);

        Bitmap decoded = ImageUtil.decodeBitmap(Uri.fromFile(file),
                RuntimeEnvironment.getApplication());
        assertEquals(40, decoded.getWidth());
        // Pixel (5, 5) lies well inside the 40×30 image, so it shows the decoded colour.
        assertEquals(Color.RED, decoded.getPixel(5, 5));

        // 20×10 is not 40×30's 4:3 ratio, so the check shows the exact target size is used and the
        // aspect is not kept.
        Bitmap resized = ImageUtil.getResizedBitmap(decoded, 20, 10);
        assertEquals(20, resized.getWidth());
        assertEquals(10, resized.getHeight());
    }
}
