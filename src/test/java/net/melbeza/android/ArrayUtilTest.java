/*
 * Checks ArrayUtil's join, shuffle and concat and FileUtil.Path.split against fixed inputs, and
 * each test builds its own values.
 */
package net.melbeza.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(jp.co.mitenex.photograd.AppTestRunner.class)
public class ArrayUtilTest {

    @Test
    public void slicesJoinsAndShuffles() {
        assertArrayEquals(new String[] { "a", "b" }, FileUtil.Path.split("/a/b"));
        assertEquals("1,2,3", ArrayUtil.join(",", new int[] { 1, 2, 3 }));

        int[] in = { 1, 2, 3, 4, 5, 6, 7, 8 };
        int[] out = ArrayUtil.shuffle(in);
        // Sorting removes whatever order the shuffle picked, so the check holds for any
        // permutation of the eight values.
        Arrays.sort(out);
        assertArrayEquals(in, out);
    }

    @Test
    public void concatOfFilesTakesANullArray() {
        ArrayList<File> files = new ArrayList<File>(List.of(new File("a.png")));
        // A null extra array is expected to leave the list's contents as they were.
        assertEquals(files, ArrayUtil.concat(files, (File[]) null));
    }
}
