/*
 * Timer callback that posts an empty Message to refreshHandler only while the owner's visible flag
 * is set, so frame updates run on the handler's thread.
 */
package net.jalnedor.appdriver.sdk;

import android.os.Message;

import java.util.TimerTask;

class RefreshTask extends TimerTask {

    final LoadingDotsView owner;

    RefreshTask(LoadingDotsView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.visible) {
            Message message = new Message();
            owner.refreshHandler.sendMessage(message);
        }
    }
}
