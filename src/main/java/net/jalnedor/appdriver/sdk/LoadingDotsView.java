package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;

/**
 * Animated text whose dots cycle. Nothing moves until setInterval is called. Ticks come from a
 * Timer through RefreshTask and are applied by RefreshHandler.
 */
public class LoadingDotsView extends RelativeLayout {

    private final int textColor = Color.BLACK;
    TextView textView;
    String[] frames;
    int frameIndex = 0;
    int frameCount = 0;
    volatile boolean visible = true;
    Handler refreshHandler;
    private int interval = 400;
    Timer timer = new Timer();

    public LoadingDotsView(Context context, int numOfDots) {
    	
    	super(context);

    	// Frame texts are built once here, so a later region change does not update them.
    	frames = new String[numOfDots];

        frameCount = numOfDots;
        
        textView = new TextView(context);
        textView.setTextSize(28);
        textView.setSingleLine();
        textView.setTextColor(textColor);

        // Each frame has one more dot and is padded with spaces to a constant length
        for (int i=0;i<numOfDots;i++) {
            // With numOfDots 3 the tails are ".   ", "..  " and "... ", each four characters long,
            // so the line width never changes between frames.
            frames[i] = MediaSettings.getLoadingInProgressText()+".";
            for (int j=0;j<i;j++)
                frames[i] += ".";              
            for (int k=0;k<numOfDots-i;k++)
            	frames[i] += " ";
        }
        
        addView(textView);

    }

	/**
	 * Scales by 1.5 when SdkConstants.screenWidth is 480 or more and by 0.75 for 240 to 319. Anything else,
	 * including 320 to 479, is returned unchanged. For example, 20 becomes 30 at 480.
	 */
	public static float scaleForScreen(float value){
	       if(SdkConstants.screenWidth >= 480){  
	          value *= 1.5f;  
	       }else if(SdkConstants.screenWidth < 320 && SdkConstants.screenWidth >= 240){  
	          value *= 0.75f;  
	       }   
	       return value;  
	}
    
    /**
     * Timer rejects a period of zero or less. The first tick comes one interval after this call.
     * An earlier timer is cancelled first, so calls do not stack ticks.
     */
    private void startTimer() {
        timer.cancel();
        timer = new Timer();
        timer.scheduleAtFixedRate(new RefreshTask(this), interval, interval);
        refreshHandler =  new RefreshHandler(this);
    }

    public void setInterval(int millisecond){
        this.interval = millisecond;
        startTimer();
    }

    public boolean isVisible() {
        return visible;
    }

    public int getInterval() {
        return interval;
    }

    /**
     * Ticks run while the view is attached: a detach ends the Timer thread, and attaching again
     * after setInterval starts it anew.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (refreshHandler != null)
            startTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        timer.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if(hasWindowFocus) {
            this.visible = true;
        } else {
            this.visible = false;
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Only GONE clears visible. INVISIBLE leaves it set, and becoming VISIBLE again does not
     * restore it; only regaining window focus does.
     */
    @Override
    public void setVisibility(int visibility) {
        if(visibility == GONE) {
            this.visible = false;
        }
        super.setVisibility(visibility);
    }
}
