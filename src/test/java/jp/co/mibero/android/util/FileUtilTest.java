/*
 * Builds a small tree in a temporary folder: root/g.jpg and root/a/b/f.jpg. It checks that
 * cleanupDirectory empties the root but keeps it, and that deleteRecursive removes it. Both are
 * also called with null.
 */
package jp.co.mibero.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void emptiesThenDeletesATree() throws IOException {
        File root = tmp.newFolder("root");
        File sub = new File(root, "a/b");
        assertTrue(sub.mkdirs());
        assertTrue(new File(sub, "f.jpg").createNewFile());
        assertTrue(new File(root, "g.jpg").createNewFile());

        // Removes g.jpg and the nested a/b with its file, leaving root as an empty directory.
        FileUtil.cleanupDirectory(root);
        assertTrue(root.isDirectory());
        assertArrayEquals(new String[0], root.list());

        // Recreates a/b, so deleteRecursive has nested directories to remove.
        assertTrue(sub.mkdirs());
        FileUtil.deleteRecursive(root);
        assertFalse(root.exists());

        // getExternalFilesDir may give null
        FileUtil.cleanupDirectory(null);
        // These two calls pass if neither throws on null.
        FileUtil.deleteRecursive(null);
    }
}
