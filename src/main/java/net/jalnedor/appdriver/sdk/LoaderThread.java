package net.jalnedor.appdriver.sdk;

import android.graphics.Bitmap;

/**
 * Takes queued loads one by one, fetches each bitmap, keeps it in the memory cache and hands it to
 * the view if the view still waits for that url. Ends when interrupted.
 */
class LoaderThread extends Thread {
	final BitmapLoader loader;

	LoaderThread(BitmapLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		try {
			while (true) {
				LoadTask task;
				synchronized (loader.taskQueue.tasks) {
					// A loop rather than a single check, because wait can return while the stack
					// is still empty.
					while (loader.taskQueue.tasks.isEmpty())
						loader.taskQueue.tasks.wait();
					// Stack is LIFO, so the most recently queued load is taken first.
					task = (LoadTask) loader.taskQueue.tasks.pop();
				}
				Bitmap bmp = loader.loadBitmap(task.url);
				loader.memoryCache.putBitmap(task.url, bmp);
				// The view may have been given another url during the fetch; the bitmap is then
				// cached but not shown.
				if (task.url.equals(loader.viewUrls.get(task.view)))
					new BitmapPoster(loader, bmp, task.view).run();
			}
		} catch (InterruptedException e) {
			// stopped
		}
	}
}
