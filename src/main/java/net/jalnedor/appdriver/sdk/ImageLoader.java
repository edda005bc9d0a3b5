package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Image loader.
 */
public class ImageLoader {
	/**
	 * Monitor used by ImageLoadTask to wait while the loader is not running; releaseWaiters()
	 * wakes those waiting tasks.
	 */
	Object	lock = new Object();
	/**
	 * These flags are not volatile and are written without the lock, so other threads may see
	 * their updates late.
	 */
	boolean running = true;
	boolean resumed = true;
	/**
	 * This is the inclusive range of positions that ImageLoadTask will load on its second pass.
	 */
	int 						rangeMin = 0;
	int							rangeMax = 0;
	
	/** The handler. */
	private Handler handler = null;
	
	/**
	 * Values are SoftReferences, so the memory cache may lose drawables under memory pressure. The
	 * map is synchronized, as several load threads touch it.
	 */
	private Map drawableCache = Collections.synchronizedMap(new HashMap());
	
	private AdFileCache cache;
	

	/**
	 * Instantiates a new image loader.
	 * 
	 * @param handler the handler
	 */
	public ImageLoader(Handler handler, Context activity) {
		this.handler = handler;
		this.cache = new AdFileCache(activity);
	}

	/**
	 * Loads a drawable and posts the result to the handler.
	 * 
	 * @param urlString the url string
	 * @param position the position
	 * @param listener the listener
	 */
	void loadAndDeliver(final String urlString, final Integer position,
			final ImageLoadListener listener) {
		// A cleared soft reference falls through to a fresh fetch.
		if (drawableCache.containsKey(urlString)) {
			Drawable drawable = (Drawable) ((SoftReference) drawableCache
					.get(urlString)).get();
			if (drawable != null) {
				handler.post(new DrawableDeliverTask(this, listener, position,
						drawable));
				return;
			}
		}

		try {
			Drawable drawable = fetchDrawable(urlString);
			if (drawable != null) {
				// A null drawable is not cached, but it is still delivered to the listener.
				drawableCache.put(urlString, new SoftReference(drawable));
			}
			handler.post(new FetchedDrawableDeliverTask(this, listener, position, drawable));
		} catch (IOException e) {
			// Only IOException is turned into onError. Runtime exceptions end the load thread with
			// no callback at all.
			handler.post(new ErrorDeliverTask(this, listener, position));
		}
	}

	/**
	 * Fetch drawable.
	 * 
	 * @param urlString the url string
	 * 
	 * @return the drawable
	 * 
	 * @throws MalformedURLException the malformed url exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public Drawable fetchDrawable(String urlString) throws IOException {
		Drawable drawable = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File f = cache.getCacheFile(urlString);
			// On a cache miss the image is downloaded to the cache file, and then the method calls
			// itself once to decode from that file.
			if (!f.exists()) {
				URL url = new URL(urlString);
				InputStream inputStream = (InputStream) url.getContent();
				DataInputStream dataInputStream = new DataInputStream(
						inputStream);

				FileOutputStream fileOutputStream = new FileOutputStream(f);
				byte[] buffer = new byte[1024];
				int length = 0;

				// The image is copied in 1024-byte blocks until end of stream.
				try {
					while ((length = dataInputStream.read(buffer)) != -1) {
						fileOutputStream.write(buffer, 0, length);
					}
				} catch (IOException e) {
					// A partial file is removed, so later calls do not take it for a cached image.
					fileOutputStream.close();
					f.delete();
					dataInputStream.close();
					throw e;
				}
				dataInputStream.close();
				fileOutputStream.close();
				return fetchDrawable(urlString);
			} else {
				InputStream is2 = new FileInputStream(f);
				drawable = Drawable.createFromStream(is2, "src");
				is2.close();
			}
		} else {
			// Without mounted external storage the image is decoded straight from the network and
			// never cached.
			URL url = new URL(urlString);
			InputStream is = (InputStream) url.getContent();
			drawable = Drawable.createFromStream(is, "src");
			is.close();
		}
		return drawable;
	}
	
	public void resume(){
		running = true;
		resumed = true;
	}
	
	public void setRange(int rangeMin, int rangeMax){
		// A range with min greater than max is ignored, so the previous range stays in effect.
		if(rangeMin <=  rangeMax){
			this.rangeMin = rangeMin;
			this.rangeMax = rangeMax;
		}
	}

	public void loadAsync(final Integer position,  final String urlString,  final ImageLoadListener listener){

			new Thread(new ImageLoadTask(this, urlString, position,listener)).start();
	}

	public void pause() {
		running = false;
		resumed = false;

	}
	
	public void releaseWaiters(){
		// running is set before notifyAll, so woken tasks see running as true when they wake.
		this.running = true;
		 synchronized( this.lock ) {
			 lock.notifyAll();
		  }
	}
	

}
