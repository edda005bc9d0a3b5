package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class AdFileCache
{
	private File cacheDir;
	
	/**
	 * Uses appdriver_cache on external storage when that is mounted; otherwise there is no cache
	 * directory (isAvailable is false).
	 */
	public AdFileCache() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(
					Environment.getExternalStorageDirectory(),
					"appdriver_cache");
		}
		if (cacheDir != null && !cacheDir.exists()) {
			cacheDir.mkdirs();
		}

	}

	/**
	 * Falls back to the app's internal cache directory when external storage is not mounted.
	 */
	public AdFileCache(Context context) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(
					Environment.getExternalStorageDirectory(),
					"appdriver_cache");
		} else {
			cacheDir = context.getCacheDir();
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * True when the cache directory exists or could be made.
	 */
	public boolean isAvailable() {
		return cacheDir != null && cacheDir.isDirectory();
	}

	public File getCacheFile(String url) {

		// The name is the decimal hashCode of the URL and may be negative. Different URLs with
		// equal hashes map to one file.
		String filename = String.valueOf(url.hashCode());

		File f = new File(cacheDir, filename);
		return f;
	}

	/**
	 * Deletes only direct entries and ignores each delete result. Returns false when an exception
	 * is thrown.
	 */
	public boolean clearCache() {
		try {
			File[] files = cacheDir.listFiles();
			for (File f : files) {
				f.delete();
			}
			return true;
		} catch (Exception e) {
		}
		return false;
	}
}
