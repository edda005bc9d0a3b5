/*
 * Shows three tappable tiles, and each one starts ImageOperationActivity with a mode number of 0,
 * 1 or 2 stored under MODE_KEY. The play-again flag and the "INDEXE" string extra that started
 * this screen are copied onto the outgoing intent, so they pass through unchanged. onCreate
 * inflates the tile layout into a container inherited from BasicLayout and registers this activity
 * as the click listener for each tile. onResume re-applies the tile backgrounds from the
 * application's current theme whenever the screen comes back to the foreground.
 */
package com.norvivel.gestation.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.norvivel.gestation.BasicLayout;
import com.norvivel.gestation.GestationPlanApplication;
import com.norvivel.gestation.R;
import com.norvivel.gestation.util.GestationPlanTheme;

public class ModeSelectorActivity extends BasicLayout{

	/**
	 * Extra key for the int mode chosen here: 0 for the first tile, 1 for the second, 2 for the
	 * third.
	 */
	public static final String MODE_KEY = "com.norvivel.gestation.MODE";
	/**
	 * Extra key for a boolean flag that is read from the incoming intent, defaults to false and is
	 * forwarded unchanged.
	 */
	public static final String PLAY_AGAIN = "com.norvivel.gestation.PLAY_AGAIN";
	private RelativeLayout gamelistLayout1;
	private RelativeLayout gamelistLayout2;
	private RelativeLayout gamelistLayout3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Inflated with no parent, so the view gets its layout params when it is added to the
		// container below.
		RelativeLayout mode_select_layout = (RelativeLayout)getLayoutInflater().inflate(R.layout.gamemode_select, null);
		
		gamelistLayout1 = (RelativeLayout)mode_select_layout.findViewById(R.id.gamelistLayout1);
		gamelistLayout2 = (RelativeLayout)mode_select_layout.findViewById(R.id.gamelistLayout2);
		gamelistLayout3 = (RelativeLayout)mode_select_layout.findViewById(R.id.gamelistLayout3);
		
		// A value of 0 is fully transparent, so the inherited container shows whatever lies behind
		// it.
		middleMiddleMiddleLayout.setBackgroundColor(0x00000000);
		middleMiddleMiddleNormalLayout.addView(mode_select_layout);
		
		centerTopText.setText(getString(R.string.game_centerTopText));
		
		gamelistLayout1.setOnClickListener(this);
		gamelistLayout2.setOnClickListener(this);
		gamelistLayout3.setOnClickListener(this);
		
		// The inherited right-top button is not used on this screen.
		rightTopButton.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs here rather than in onCreate, so a theme changed on another screen shows up when
		// the user returns.
		initialViewsByTheme(GestationPlanApplication.getGestationPlanTheme());
	}
	
	@Override
	public void onClick(View v) {
		// The superclass first handles clicks on its own views; the tiles are then matched by
		// reference.
		super.onClick(v);
		
		if(v == gamelistLayout1){
			Intent mIntent = new Intent(ModeSelectorActivity.this, ImageOperationActivity.class);
			mIntent.putExtra(MODE_KEY, 0);
			// If the incoming intent has no flag, false is forwarded; if it has no index string,
			// the forwarded extra is null.
			mIntent.putExtra(PLAY_AGAIN, getIntent().getBooleanExtra(PLAY_AGAIN, false));
			mIntent.putExtra("com.norvivel.gestation.INDEXE", getIntent().getStringExtra("com.norvivel.gestation.INDEXE"));
			startActivity(mIntent);
			
		}else if(v == gamelistLayout2){
			Intent mIntent = new Intent(ModeSelectorActivity.this, ImageOperationActivity.class);
			mIntent.putExtra(MODE_KEY, 1);
			mIntent.putExtra(PLAY_AGAIN, getIntent().getBooleanExtra(PLAY_AGAIN, false));
			mIntent.putExtra("com.norvivel.gestation.INDEXE", getIntent().getStringExtra("com.norvivel.gestation.INDEXE"));
			startActivity(mIntent);
			
		}else if(v == gamelistLayout3){
			Intent mIntent = new Intent(ModeSelectorActivity.this, ImageOperationActivity.class);
			mIntent.putExtra(MODE_KEY, 2);
			mIntent.putExtra(PLAY_AGAIN, getIntent().getBooleanExtra(PLAY_AGAIN, false));
			mIntent.putExtra("com.norvivel.gestation.INDEXE", getIntent().getStringExtra("com.norvivel.gestation.INDEXE"));
			startActivity(mIntent);
			
		}
	}

	private void initialViewsByTheme(GestationPlanTheme theme){
		// A null theme, or a theme not listed here, keeps the backgrounds from the layout file.
		if(theme != null){
			switch (theme) {
			case ORANGE:
				gamelistLayout1.setBackgroundResource(R.drawable.gamelist_background_orange);
				gamelistLayout2.setBackgroundResource(R.drawable.gamelist_background_orange);
				gamelistLayout3.setBackgroundResource(R.drawable.gamelist_background_orange);
				break;

			case PINK:
				gamelistLayout1.setBackgroundResource(R.drawable.gamelist_background_pink);
				gamelistLayout2.setBackgroundResource(R.drawable.gamelist_background_pink);
				gamelistLayout3.setBackgroundResource(R.drawable.gamelist_background_pink);
				break;

			default:
				break;
			}
		}
	}
}
