package net.jalnedor.appdriver.sdk;

import android.widget.ImageView;

import java.util.Stack;

/**
 * The loads waiting for the loader thread; the newest is taken first.
 */
class TaskQueue {
	final BitmapLoader loader;
	final Stack tasks = new Stack();

	TaskQueue(BitmapLoader loader) {
		this.loader = loader;
	}

	/**
	 * Drops the queued loads of a view.
	 */
	void removeTasksFor(ImageView view) {
		// This is the same lock the loader thread waits and pops under.
		synchronized (tasks) {
			// Walks backwards, so remove(i) never shifts an element that is still to be checked.
			for (int i = tasks.size() - 1; i >= 0; i--) {
				if (((LoadTask) tasks.get(i)).view == view)
					tasks.remove(i);
			}
		}
	}
}
