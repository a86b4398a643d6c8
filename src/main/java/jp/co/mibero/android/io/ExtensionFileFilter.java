/*
 * Accepts a file when its name ends with any of the given extensions, compared without regard to
 * case.
 */
package jp.co.mibero.android.io;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;

public class ExtensionFileFilter implements FileFilter {
    private List<String> mAcceptedExtensions;

    public ExtensionFileFilter(String... extensions) {
	mAcceptedExtensions = Arrays.asList(extensions);
    }

    @Override
    public boolean accept(File pathname) {
	for (String ext : mAcceptedExtensions) {
	    // The test is a plain suffix match, so "jpg" also accepts "xjpg"; put the dot in the
	    // extension to require it.
	    if (pathname.getName().toLowerCase().endsWith(ext.toLowerCase())) {
		return true;
	    }
	}
	return false;
    }
}
