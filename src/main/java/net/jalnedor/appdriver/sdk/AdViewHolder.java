/*
 * Holds each view that buildLayout creates for one ad row, plus the builder that made them.
 * buildLayout fills every field and returns only rootLayout.
 */
package net.jalnedor.appdriver.sdk;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class AdViewHolder {
	
	public TextView headlineView;
	public TextView summaryView;
	public ImageView footerIcon ;
	public TextView titleView;
	public TextView subtitleView;
	public LinearLayout sideColumn;
	public ImageView badge;
	public ImageView thumbnail;
	public TextView amountView;
	public ImageView bigIcon;
	public RelativeLayout iconColumn;
	public LinearLayout textColumn;
	public RelativeLayout footerRow;
	public LinearLayout rootLayout;
	public LinearLayout contentLayout;
	public LinearLayout spacerColumn;
	public ImageView arrowIcon;

	/**
	 * Set once in the constructor.
	 */
	final AdLayoutBuilder builder;
	AdViewHolder(AdLayoutBuilder builder) {
		this.builder = builder;
	}	
}
