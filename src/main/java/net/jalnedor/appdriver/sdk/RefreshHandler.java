/*
 * Bound to the looper of the thread that creates it. Each message wraps LoadingDotsView's
 * frameIndex to zero at frameCount, shows that frame, then increments it.
 */
package net.jalnedor.appdriver.sdk;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {

    final LoadingDotsView owner;

    RefreshHandler(LoadingDotsView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (owner.frameIndex == owner.frameCount)
            owner.frameIndex = 0;
        
        owner.textView.setText(owner.frames[owner.frameIndex]);
        owner.frameIndex++;
    }
}
