/*
 * Shows a themed splash screen for about two seconds, then sends the user to HomeActivity or to
 * InitialSettingActivity. A background thread waits one second and posts a message; the handler,
 * running on the main thread, reapplies the theme, waits another second, chooses the next screen
 * and finishes. HomeActivity is chosen only when this activity's own first-start flag is false and
 * the setup preferences hold a saved "year". The flag is read in onStart and set to false in
 * onStop, so the very first launch always goes to setup.
 */
package com.norvivel.gestation.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivel.gestation.GestationPlanApplication;
import com.norvivel.gestation.R;
import com.norvivel.gestation.util.GestationPlanTheme;

public class LoadingActivity extends Activity {

	RelativeLayout layout;
	TextView copyrightText;
	/**
	 * Overwritten in onStart from this activity's own preferences, before the posted message
	 * arrives.
	 */
	private boolean isFirstStart = true;
	/** Set once the splash is gone (back, or a rotation that made a new one). */
	private boolean destroyed;
	
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// The thread keeps running after the activity is gone, so its message is ignored once
			// onDestroy has run.
			if (destroyed) {
				return true;
			}
			try {
				initialViewsByTheme(GestationPlanApplication.getGestationPlanTheme());
				// This second wait runs on the main thread.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			Intent it = new Intent();
			// Both the stored flag and a saved setup date are needed to skip setup; otherwise,
			// InitialSettingActivity opens.
			if(isFirstStart == false && havePhysiologicalData()){
				Intent pintent=new Intent(LoadingActivity.this,HomeActivity.class);
				pintent.putExtra("loading", true);
				pintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(pintent);
				isFirstStart = false;
			}else{
				it.setClass(LoadingActivity.this, InitialSettingActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(it);	
			}
			
			
			LoadingActivity.this.finish();
			
			return true;
		}
	});
	
	// Reads the preferences file that InitialSettingActivity writes via getPreferences()
	private boolean havePhysiologicalData(){
		SharedPreferences status = getSharedPreferences("activity.InitialSettingActivity",MODE_PRIVATE);
		return status.contains("year");
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = (RelativeLayout)getLayoutInflater().inflate(R.layout.loading, null);
		setContentView(layout);
		
		copyrightText = (TextView)findViewById(R.id.loading_copyright);
		
		initialViewsByTheme(GestationPlanApplication.getGestationPlanTheme());
		
		new Thread(){
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}finally{
					
					// Sent in finally, so the handler runs even if the sleep is interrupted.
					handler.sendEmptyMessage(0);
				}
				
				
			}
		}.start();
	
	}
	@Override
	protected void onStart() {
		super.onStart();
		SharedPreferences status = getPreferences(MODE_PRIVATE);
		
		isFirstStart = status.getBoolean("isFirstStart", true);
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}
	@Override
	protected void onStop() {
		super.onStop();
		SharedPreferences status = getPreferences(MODE_PRIVATE);
		// Written on every stop, so every launch after the first sees false.
		status.edit().putBoolean("isFirstStart", false).commit();
		
	}
	private void initialViewsByTheme(GestationPlanTheme theme){
		layout.setBackgroundColor(theme.getLightColor());
		
		switch (theme) {
		
		case PINK:
			copyrightText.setBackgroundResource(R.drawable.copyright_bg_pink);
			break;
		case ORANGE:
			copyrightText.setBackgroundResource(R.drawable.copyright_bg_orange);
			break;
			default:
				copyrightText.setBackgroundResource(R.drawable.copyright_bg_pink);
				break;
		}
		
	}
}
