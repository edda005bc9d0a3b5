package net.jalnedor.appdriver.sdk;

/**
 * The Class ErrorDeliverTask.
 */
class ErrorDeliverTask implements java.lang.Runnable{
	
	/** The listener. */
	private final ImageLoadListener	listener;
	
	/** The position. */
	private final Integer 			position;
	
	final ImageLoader imageLoader;
	
	/**
	 * Instantiates a new error deliver task.
	 * 
	 * @param listener the listener
	 * @param position the position
	 */
	ErrorDeliverTask(ImageLoader imageLoader,ImageLoadListener	listener, Integer position){
		this.imageLoader = imageLoader;
		this.listener 	= listener;
		this.position	= position;
	}
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run(){
		// Unlike the success tasks, errors are delivered even while the loader is paused.
		listener.onError(position);
	}
}
