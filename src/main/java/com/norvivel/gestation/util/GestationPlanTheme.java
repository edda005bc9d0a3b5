/*
 * Holds two color themes, orange and pink, each with light, middle and deep colors, a line color
 * and a tab-indicator drawable id; hex strings are parsed once, when each constant is built.
 */
package com.norvivel.gestation.util;

import android.graphics.Color;

import com.norvivel.gestation.R;

/**
 * テーマ毎の色がまとめてているクラスです.
 *
 */
public enum GestationPlanTheme {
	ORANGE("#FFEADD", "#FF8F45", "#FE5617", R.drawable.tab_indicator_orange, "#EBB3BF"),
	
	PINK("#FFE4EB", "#FE7795", "#F45E7B", R.drawable.tab_indicator_pink, "#EBB3BF");
	
	int lightColor;
	
	int middleColor;
	
	int deepColor;
	
	int lineColor;
	
	/**
	 * Both themes share this font color; it is not a constructor argument.
	 */
	int fontColor = Color.parseColor("#530C0C");
	
	int resourceId;
	
	/**
	 * The drawable id comes before the line color, unlike the field order.
	 */
	GestationPlanTheme(final String lightColor, final String middleColor, final String deepColor, final int resourceId, final String lineColor) {
		this.lightColor = Color.parseColor(lightColor);
		this.middleColor = Color.parseColor(middleColor);
		this.deepColor = Color.parseColor(deepColor);
		this.resourceId = resourceId;
		this.lineColor = Color.parseColor(lineColor);
	}
	
	public int getLightColor() {
		return lightColor;
	}
	
	public int getMiddleColor() {
		return middleColor;
	}
	
	public int getDeepColor() {
		return deepColor;
	}
	
	public int getLineColor() {
		return lineColor;
	}
	
	public int getFontColor() {
		return fontColor;
	}
	
	public int getIndicatorResourceId() {
		return resourceId;
	}
}
