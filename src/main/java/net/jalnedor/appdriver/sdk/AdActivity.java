/*
 * Full-screen activity that hosts an AppDriverView. onCreate saves the display size into
 * SdkConstants' shared static fields, reads an optional "IDENTIFIER" extra, passes it to the view
 * as its base URL and shows the view. The back key goes to the view first and reaches the activity
 * only when the view does not consume it.
 */
package net.jalnedor.appdriver.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;

public class AdActivity extends Activity 
{                                              
	private AppDriverView adView;
	
	public void onCreate(Bundle savedInstanceState) 
	{				
		super.onCreate(savedInstanceState); 
		// This must run before setContentView below, because Android rejects window features
		// requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);				
		
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		
		SdkConstants.screenWidth  = outMetrics.widthPixels;
		SdkConstants.screenHeight = outMetrics.heightPixels;
			
		// A reported size below 1 is replaced by the matching SdkConstants default.
		if(SdkConstants.screenWidth < 1)
			SdkConstants.screenWidth = SdkConstants.DEFAULT_WIDTH;
		if(SdkConstants.screenHeight < 1)
			SdkConstants.screenHeight = SdkConstants.DEFAULT_HEIGHT;
		Bundle bundle = getIntent().getExtras();
		adView = new AppDriverView(this);	
		// When the extras or the key are missing, the identifier stays the empty string.
		String identifier = "";
		if(bundle != null && bundle.getString("IDENTIFIER") != null) {
			identifier = bundle.getString("IDENTIFIER");              
		}  
		                                                  
		adView.setBaseUrl(identifier);
		adView.setOrientation(AppDriverView.VERTICAL);
		setContentView(adView); 
		adView.show();
	}			

	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean result = true;

		switch(keyCode) 
		{
		    case KeyEvent.KEYCODE_BACK:
		    {
                result = false;
		        // When consumeBack returns true, the activity's own back handling is skipped and
		        // the method returns false.
		        if(!adView.consumeBack())
		            result = super.onKeyDown(keyCode, event);
                break;
            }
		    default:
		    {
		    	 result = super.onKeyDown(keyCode, event);
		    }
		}

		return result;
	}


}
