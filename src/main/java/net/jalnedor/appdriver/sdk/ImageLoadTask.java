package net.jalnedor.appdriver.sdk;

/**
 * The Class ImageLoadTask.
 */
 class ImageLoadTask implements Runnable{
	
	/** The position. */
	private final Integer		position;
	
	/** The url string. */
	private final String 		urlString;
	
	/** The listener. */
	private final ImageLoadListener	listener;
	
	final ImageLoader imageLoader;
	
	/**
	 * Instantiates a new image load task.
	 * 
	 * @param url the url
	 * @param position the position
	 * @param listener the listener
	 */
	 ImageLoadTask(ImageLoader imageLoader,	final String url, 	final Integer position, final ImageLoadListener	listener){
		this.imageLoader = imageLoader;
		this.urlString 	 = url;
		this.position 	 = position;
		this.listener    = listener;
	}
	 
	 /* (non-Javadoc)
	  * @see java.lang.Runnable#run()
	  */
	 @Override
	 public void run(){
		 // This check is done under the lock, so a releaseWaiters() cannot slip in between the
		 // check and the wait.
		 synchronized( imageLoader.lock )
		 {
				// wait until the loader is released
				if(!imageLoader.running) {
					 try {
						  // An interrupt is ignored, and the task goes on to the checks below.
						  imageLoader.lock.wait();
					 } catch (InterruptedException e) {
						 
					 }
				 }
		 }
		 
		 // The range-checked load runs only when the first one does not, so one task delivers its
		 // image once. Comparing the boxed position auto-unboxes it, so a null position throws there.
		 if(imageLoader.running && imageLoader.resumed){
			 imageLoader.loadAndDeliver(urlString, position, listener);
		 } else if(imageLoader.running && position <= imageLoader.rangeMax && position >= imageLoader.rangeMin){
			 imageLoader.loadAndDeliver(urlString, position, listener);
		 }
		 
	 }

 }
