package net.jalnedor.appdriver.sdk;

import android.view.MotionEvent;
import android.view.View;

/**
 * Reload button touch listener.
 */
class ReloadTouchListener implements View.OnTouchListener {

    final AdBrowserView browserView;

    /**
     * Constructor
     * 
     * @param browserView a browser view
     */
    ReloadTouchListener(AdBrowserView browserView) {
        this.browserView = browserView;
    }

    /**
     * Touch event listener when the button is touched.
     * 
     * @param v the view
     * @param event a motion event
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Action 0 is ACTION_DOWN and action 1 is ACTION_UP. Other actions, such as cancel, leave
        // the alpha as it was.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The int setAlpha overload uses a 0 to 255 scale, so 30 dims the button heavily, and
            // 255 on release shows it fully again.
            this.browserView.reloadButton.setAlpha(30);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            this.browserView.reloadButton.setAlpha(255);
        }
        // Returning false leaves the event unconsumed, so the click listener still fires.
        return false;
    }
}
