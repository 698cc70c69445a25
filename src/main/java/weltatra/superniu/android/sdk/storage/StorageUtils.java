/*
 * Provides static helpers for external storage: checking whether it is mounted, reducing a path to
 * its file name without extension, and deleting files at a path.
 */
package weltatra.superniu.android.sdk.storage;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

public final class StorageUtils {
	public static final String separator = File.separator;
	/**
	 * This value is computed once, when the class loads, and it ends with a separator.
	 */
	public static final String externalStorageRoot = Environment.getExternalStorageDirectory() + File.separator;

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getBaseName(String filepath) {
		// A null or empty path is returned unchanged.
		if (TextUtils.isEmpty(filepath)) {
			return filepath;
		}
		// For "/a/b.c/file" the last dot comes before the last separator, so the final branch
		// returns "file". For "/a/x.tar.gz" the result is "x.tar", because only the last dot is
		// cut.
		int indexOfExt = filepath.lastIndexOf(".");
		int indexOfPath = filepath.lastIndexOf(File.separator);

		if (indexOfPath == -1) {
			if (indexOfExt != -1) {
				return filepath.substring(0, indexOfExt);
			}
			return filepath;
		} else if (indexOfExt == -1) {
			return filepath.substring(indexOfPath + 1);
		} else if (indexOfPath < indexOfExt) {
			return filepath.substring(indexOfPath + 1, indexOfExt);
		} else {
			return filepath.substring(indexOfPath + 1);
		}
	}

	public static void deleteFiles(String filepath, FilenameFilter filter) {
		if (TextUtils.isEmpty(filepath)) {
			return;
		}
		File file = new File(filepath);
		if (!file.exists()) {
			return;
		}

		// Delete results are ignored here and in the loop below.
		if (file.isFile()) {
			file.delete();
		}

		if (file.isDirectory()) {
			File[] files = null;
			if (filter != null) {
				files = file.listFiles(filter);
			} else {
				files = file.listFiles();
			}

			if (files != null) {
				// Only direct child files are removed; subdirectories and the directory itself are
				// left in place.
				for (File f : files) {
					if (f.isFile()) {
						f.delete();
					}
				}
			}
		}
	}
}
