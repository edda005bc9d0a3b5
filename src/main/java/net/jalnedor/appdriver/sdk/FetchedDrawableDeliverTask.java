package net.jalnedor.appdriver.sdk;

import android.graphics.drawable.Drawable;

/**
 * The Class FetchedDrawableDeliverTask.
 */
class FetchedDrawableDeliverTask implements java.lang.Runnable{
	
	/** The listener. */
	private final ImageLoadListener	listener;
	
	/** The position. */
	private final Integer 			position;
	
	/** The drawable. */
	private final Drawable 			drawable;
	/**
	 * Read on run, not at construction, so a loader stopped in between drops the result.
	 */
	final ImageLoader imageLoader;
	
	/**
	 * Instantiates a new drawable deliver task.
	 * 
	 * @param listener the listener
	 * @param position the position
	 * @param drawable the drawable
	 */
	FetchedDrawableDeliverTask(ImageLoader imageLoader, ImageLoadListener	listener, Integer position, Drawable drawable){
		// position and drawable are passed through unchanged; the listener must accept a null
		// drawable.
		this.imageLoader = imageLoader;
		this.listener 	= listener;
		this.position	= position;
		this.drawable	= drawable;
	}
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run(){
		// Same running check as DrawableDeliverTask; this is the path for freshly fetched images,
		// and the drawable may be null.
		if(imageLoader.running){
			// Runs only while the loader is running; late results are discarded silently.
			listener.onLoaded(position, drawable);
		}
	}
}
