package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.WeakHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Loads bitmaps from a disk cache, falling back to an HTTP download that also fills the cache.
 * Every failure path ends in a null bitmap rather than an exception.
 */
public class BitmapLoader {

	// in-memory bitmap cache
	final BitmapCache memoryCache = new BitmapCache();
    final WeakHashMap viewUrls = new WeakHashMap();
	
	/**
	 * Static, so each constructor call replaces the cache shared by all instances, and initCache
	 * only creates one when none exists yet.
	 */
	private static AdFileCache diskCache;
	private final LoaderThread loaderThread = new LoaderThread(this);
	TaskQueue taskQueue = new TaskQueue(this);
	final Handler handler = new LoaderHandler(this);
	
	public BitmapLoader() {
		// The thread isn't started until the first enqueue.
		loaderThread.setPriority(Thread.MAX_PRIORITY);
		diskCache = new AdFileCache();
	}
	
	public BitmapLoader(Context context) {
		loaderThread.setPriority(Thread.MAX_PRIORITY);
		diskCache = new AdFileCache(context);
	}
	
	/**
	 * Attempts to decode a cached file
	 * @param file
	 *            The actual cache file.
	 * @return null if the file could not be decoded
	 */
	private Bitmap decodeFile(final File file) {
		Bitmap bitmap = null;
		try {
			// Missing or undecodable files give null here without throwing, which sends the caller
			// to a download.
			bitmap = BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			// return null, which is used to attempt downloading the file
		}
		return bitmap;
	}
	
	/**
	 * Tries to download the file and handily also trys to decode the image
	 * @param url
	 *            The url to download
	 * @param file
	 *            The resting place of the downloaded file
	 * @return The bitmap
	 */
	private Bitmap downloadBitmap(final String url, final File file) {
		Bitmap bitmap = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			final HttpUriRequest request = new HttpGet(url);
			final HttpResponse response = AppUtils.createHttpClient().execute(request);
			final HttpEntity entity = response.getEntity();
			in = entity.getContent();
			// An existing file at this path is overwritten.
			out = new FileOutputStream(file);
			copyStream(in, out);
			// Closed before decoding so all bytes are on disk. The second close in finally has no
			// further effect.
			out.close();
			// The HTTP status is not checked; a body that isn't an image decodes to null.
			bitmap = decodeFile(file);
		} catch (final Exception e) {
			// return default null value; a broken download is not kept as a cached file
			file.delete();
		} finally {
			try {
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			} catch (final Exception e) {
			}
		}
		return bitmap;
	}
	
    /**
     * Utilises a bytebuffer to copy a input stream into a output stream
     * @param source
     *            The source of the data
     * @param target
     *            The target of the data
     */
    private void copyStream(final InputStream source, final OutputStream target) throws IOException {
            try {
                    final byte[] sBuffer = new byte[1024];
                    int read = 0;
                    while ((read = source.read(sBuffer, 0, sBuffer.length)) != -1) {
                            target.write(sBuffer, 0, read);
                    }
            } catch (final Exception e) {
                    // passed on, so the caller drops the partial file
                    throw e;
            }
    }
    
	private void checkThreadState(Thread.State state) {
		if (state != Thread.State.NEW
				&& state != Thread.State.BLOCKED
				&& state != Thread.State.RUNNABLE
				&& state != Thread.State.TERMINATED) {
			Thread.State state2 = Thread.State.WAITING;
		}
	}
	
	/**
	 * @param app
	 *            The context used to create the disk cache if none exists yet
	 * @return The result of the disk cache's availability check
	 */
	public static boolean initCache(final Context app) {
		if(diskCache == null) {
			diskCache = new AdFileCache(app);
		}
		// With no disk cache yet, this lets code outside ask for availability before any loader is
		// built.
		return diskCache.isAvailable();
	}
	
	private Bitmap fetchBitmap(final String location, final String suffix) {
		// The suffix is part of the cache key, so one URL with different suffixes gets separate
		// files.
		final File f = diskCache.getCacheFile(location+suffix);
		// A cached file is tried first. A file that fails to decode falls through to a fresh
		// download into the same path.
		if(AppUtils.isValidCacheFile(f)) {
			Bitmap b = decodeFile(f);
			if (b != null) {
				return b;
			}
		}
		try {
			// A download into the same path replaces a file that failed to decode.
			Bitmap b = downloadBitmap(location, f);
			if (b != null) {
				return b;
			}
		} catch (Exception e) {
		}
		// Reached only when both decode and download gave null. Removing the file keeps a partial
		// or undecodable download from being picked up as a cache hit next time.
		if(f.exists()) {
			f.delete();
		}
		return null;
	}
	
	final Bitmap loadBitmap(final String url) {
		// Unlike fetchBitmap, no validity check is done here, so any existing file at this key is
		// decoded first.
		File f = diskCache.getCacheFile(url);
		// from SD cache
		Bitmap b = decodeFile(f);
		// With no cached file decodeFile gives null and the image is downloaded.
		return (b != null) ? b : downloadBitmap(url, f);
	}
	
	/**
	 * Queues the image at the given url to be loaded into the view by the
	 * loader thread
	 * 
	 * @param tag
	 *            The url to fetch the bitmap from
	 * @param imageView
	 *            The imageview in which to set the fetched bitmap
	 */
	private void enqueue(final String tag,
			final ImageView imageView) {
		// Drops older pending loads for this view so a reused view shows only its latest url.
		taskQueue.removeTasksFor(imageView);
		LoadTask p = new LoadTask(this, tag, imageView);
		// Push and notify happen under the list's own lock, which lets a thread waiting on that
		// lock wake and take the new task.
		synchronized (taskQueue.tasks) {
			taskQueue.tasks.push(p);
			taskQueue.tasks.notifyAll();
		}
		// Start thread if it's not started yet
		Thread.State state = loaderThread.getState();
		checkThreadState(state);
		// A Thread may only be started once. Checking for NEW keeps repeated enqueues from
		// throwing IllegalThreadStateException.
		if (loaderThread.getState() == Thread.State.NEW) {
			// Once the thread has left NEW it is never started again, including after stop.
			loaderThread.start();
		}
	}
	
	public Bitmap getBitmap(final String url) {
		return fetchBitmap(url, "");
	}
	
	public Bitmap getBitmapWithSuffix(final String url, final String suffix) {
		return fetchBitmap(url, suffix);
	}

	/**
	 * Stops our loader thread to release the resources
	 */
	public void stop() {
		// The interrupt only takes effect if the loader thread checks it.
		loaderThread.interrupt();
	}

	public void display(final String tag, final ImageView imageView) {
		displayDefault(tag, imageView);
	}
	
	public void displayImage(final String url, final ImageView imageView, boolean cancel) {
		// Records the url the view should show, so a late result for an older url can be
		// recognised.
		viewUrls.put(imageView, url);
		try {
			// A memory-cache hit is shown at once, with no load queued.
			Bitmap bitmap = memoryCache.getBitmap(url);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				imageView.postInvalidate();
			} else {
				// If the bitmap is not found, queue the image to be fetched
				enqueue(url, imageView);
				// Clear the view unless its current image should be kept
				if (!cancel) {
					// With cancel false the view is blank while loading. displayDefault passes
					// true, keeping the old image.
					imageView.setImageBitmap(null);
				}
			}
		} catch (final Exception e) {
		}
	}

	public Drawable getDrawable(final String url) {
		// A failed fetch gives a drawable wrapping a null bitmap, not a null drawable.
		return new BitmapDrawable(fetchBitmap(url, ""));
	}
	
	public void displayDefault(final String tag, final ImageView imageView) {
		displayImage(tag, imageView, true);
	}
	
	public boolean clearCache() {
		try {
			// Only the memory cache and view URLs are cleared; files on disk stay.
			boolean success = memoryCache.clearCache();
			viewUrls.clear();
			return success;
		} catch (Exception e) {
			return false;
		}
	}
}
