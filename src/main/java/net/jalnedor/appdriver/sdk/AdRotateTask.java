/*
 * Runs on the Timer thread: while the owner has focus, it advances the owner's index, reports it
 * and wakes the owner's handler to flip.
 */
package net.jalnedor.appdriver.sdk;

import android.os.Message;

import java.util.TimerTask;

class AdRotateTask extends TimerTask {

		final AdFlipperView owner;

		AdRotateTask(AdFlipperView owner) {
			this.owner = owner;
		}

		public void run() {

			if (this.owner.focused) {
				// Wraps after the last bitmap: with three bitmaps, index 2 becomes -1 and then 0.
				if (this.owner.currentIndex == this.owner.bitmaps.length - 1) {
					this.owner.currentIndex = -1;
				}
				this.owner.currentIndex++;
				this.owner.listener.onAdShown(this.owner.currentIndex, this.owner.currentAd);
				Message msg = new Message();
				this.owner.handler.sendMessage(msg);
			}

		}
	}
