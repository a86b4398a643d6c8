/*
 * Holds app-wide constants and helpers: directory locations under the app's external storage,
 * intent extra keys, and the mapping from aspect names to output pixel sizes.
 */
package jp.co.mitenex.photograd.constants;

import android.content.Context;

import java.io.File;

import jp.co.mibero.android.graphics.Size;

public class Common {
	public static final String POST_PARAM_APPS_KEY = "YOUR_POST_PARAM_APPS_KEY";

	// PT ID
	public static final int PT_APP_ID = 0;
	public static final String PT_APP_KEY = "YOUR_PARTYTRACK_APP_KEY";

	private Common() {
	}

	public static File getDecorationTempDir(Context context) {
		return context.getExternalFilesDir("decoration-otw");
	}

	/**
	 * getExternalCacheDir returns only the parent, so the subdirectory is created here with
	 * mkdirs; the files-dir helpers rely on getExternalFilesDir, which creates its own directory.
	 */
	public static File getFilterCacheDir(Context context) {
		File dir = new File(context.getExternalCacheDir(), "filter");
		dir.mkdirs();
		return dir;
	}

	public static File getQuickSaveDir(Context context) {
		return context.getExternalFilesDir("quick-save");
	}

	public static File getQuickSaveFilterDir(Context context) {
		File dir = new File(context.getExternalCacheDir(), "quick-save-filter");
		dir.mkdirs();
		return dir;
	}

	public static class Extra {
		public static final String IMAGE_INDEX = "jp.co.mitenex.photograd.IMAGE_INDEX";
		public static final String ELEMENT_CATEGORY = "jp.co.mitenex.photograd.ELEMENT_CATEGORY";
		public static final String ELEMENT_TYPE = "jp.co.mitenex.photograd.ELEMENT_TYPE";
		public static final String IMAGE_ASPECT = "jp.co.mitenex.photograd.IMAGE_ASPECT";
		public static final String CAPTION_TXT = "jp.co.mitenex.photograd.CAPTION_TXT";
		public static final String QUICK_LOAD = "jp.co.mitenex.photograd.QUICK_LOAD";
	}

	public static class Aspect {
		public static final String SQUARE = "square";
		public static final String PORTRAIT = "portrait";
		public static final String LANDSCAPE = "landscape";

		/**
		 * Matching is exact and case-sensitive: "portrait" gives 640x960, while null, "Square" or
		 * any other value throws IllegalArgumentException.
		 */
		public static Size getSize(String aspect) {
			final Size size;
			if (SQUARE.equals(aspect)) {
				size = new Size(640, 640);
			} else if (PORTRAIT.equals(aspect)) {
				size = new Size(640, 960);
			} else if (LANDSCAPE.equals(aspect)) {
				size = new Size(960, 640);
			} else {
				throw new IllegalArgumentException("Unknown aspect: " + aspect);
			}
			return size;
		}
	}
}
