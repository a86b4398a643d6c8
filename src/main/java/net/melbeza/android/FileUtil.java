package net.melbeza.android;

import android.webkit.MimeTypeMap;

import java.io.File;

public class FileUtil {

	/**
	 * Path helpers based on strings. A null path is logged and gives null.
	 */
	public static class Path {

		/**
		 * basename
		 * @param path
		 * @return
		 */
		public static String basename(File path) {
			String result = null;

			if (path == null) {
				Logger.error(Path.class, "basename", "path is null.");
			} else {
				String param = path.getAbsolutePath();
				result = basename(param);
			}

			return result;
		}

		/**
		 * basename
		 * @param path
		 * @return
		 */
		public static String basename(String path) {
			String result = null;

			if (path == null) {
				Logger.error(Path.class, "basename", "path is null.");
			} else {
				File file = new File(path);
				result = file.getName();
			}

			return result;
		}

		/**
		 * get pure file name
		 * @param file
		 * @return
		 */
		public static String getName(String file) {
			// The path must not be null. Only the last extension is stripped, e.g. "/a/b.tar.gz"
			// gives "b.tar". A dot file such as ".rc" gives "".
			String data = basename(file);
			int idx = data.lastIndexOf(".");
			if (idx >= 0) {
				data = data.substring(0, idx);
			}
			return data;
		}

		/**
		 * get file extension
		 * @param file
		 * @return
		 */
		public static String getExtension(String file) {
			String data = basename(file);
			int idx = data.lastIndexOf(".");
			// No dot, or a trailing dot, gives "". For example "a." gives "", "b.tar.gz" gives
			// "gz" and ".rc" gives "rc".
			if (idx < 0 || idx == data.length() - 1) {
				return "";
			}
			data = data.substring(idx + 1);
			return data;
		}

		/**
		 * get parent directory
		 * @param path
		 * @return
		 */
		public static String getParent(String path) {
			String result = null;

			if (path == null) {
				Logger.error(Path.class, "getParent", "path is null.");
			} else {
				File file = new File(path);
				result = file.getParent();
			}

			return result;
		}

		/**
		 * get absolute path
		 * this is just alias of getAbsolutePath(String) method
		 * @param path
		 * @return
		 */
		public static String realpath(String path) {
			return getAbsolutePath(path);
		}

		/**
		 * get absolute path
		 * @param path
		 * @return
		 */
		public static String getAbsolutePath(String path) {
			String result = null;

			if (path == null) {
				Logger.error(Path.class, "getAbsolutePath", "path is null.");
			} else {
				File file = new File(path);
				result = file.getAbsolutePath();
			}

			return result;
		}

		/**
		 * check given path is absolute path
		 * @param path
		 * @return
		 */
		public static boolean isAbsolutePath(String path) {
			// Only a leading slash makes a path absolute, so "a/b" counts as relative.
			return StringUtil.preg_match("^/", path);
		}

		/**
		 * check given path is root
		 * @param path
		 * @return
		 */
		public static boolean isRoot(String path) {
			return StringUtil.equals("/", path);
		}

		/**
		 * split path into partial paths
		 * @param path
		 * @return
		 */
		public static String[] split(String path) {
			String[] result;

			// A leading slash is added so the split always begins with an empty piece at index 0,
			// e.g. "a/b" becomes "/a/b", which splits to "", "a", "b".
			if (!isAbsolutePath(path)) {
				path = String.format("/%s", path);
			}

			if (isRoot(path)) {
				// The root gives one empty segment, not an empty array.
				result = new String[] {"",};
			} else {
				String[] folders = StringUtil.preg_split("/", path);
				result = ArrayUtil.slice(folders, 1);
			}

			return result;
		}

	}

	/**
	 * MIME lookups fall back to a default type when the type cannot be found.
	 */
	public static class MIME {
		/**
		 * Public and not final: reassigning it changes the fallback for every caller of the
		 * one-argument get.
		 */
		public static String DEFAULT_MIME = "application/octet-stream";

		/**
		 * get mime type from file
		 * @param file
		 * @return
		 */
		public static String get(File file) {
			return get(file, DEFAULT_MIME);
		}

		/**
		 * get mime type from file
		 * @param file
		 * @param def
		 * @return
		 */
		public static String get(File file, String def) {

			String type = def;

			if (file == null) {
				Logger.warn(MIME.class, "getMime", "file is null.");
			} else {
				type = get(file.getAbsolutePath(), type);
			}

			return type;
		}

		/**
		 * get mime type from file
		 * @param file
		 * @return
		 */
		public static String get(String file) {
			return get(file, DEFAULT_MIME);
		}

		/**
		 * get mime type from file
		 * @param file
		 * @param def
		 * @return
		 */
		public static String get(String file, String def) {

			String type = def;

			if (file == null) {
				Logger.warn(MIME.class, "get", "file is null.");
			} else {
				// The type comes from the file extension alone; the file content is never read.
				String ext = Path.getExtension(file);
				if (ext == null || ext.equals("")) {
					Logger.warn(MIME.class, "get", "failed to get extension type from file '%s'.", file);
				} else {
					String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
					if (mime == null) {
						Logger.warn(MIME.class, "get", "failed to get mime type from file '%s'.", file);
					} else {
						Logger.trace(MIME.class, "get", "mime is '%s'.", mime);
						type = mime;
					}
				}
			}

			return type;
		}

	}

}
