/*
 * A compound row that inflates a left text, centre image and right text into itself and exposes
 * setters for each.
 */
package com.norvivel.gestation.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivel.gestation.R;

public class TabMessageItem extends LinearLayout {
	TextView leftText;
	ImageView centerImage;
	TextView rightText;
	
	public TabMessageItem(Context con) {
		super(con);
		LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the inflater adds the layout to this view and returns this, so
        // the cast to LinearLayout holds and the lookups search this view's children.
        LinearLayout itemlayout = (LinearLayout) inflater.inflate(R.layout.tab_message_layout_item, this, true);
        leftText = (TextView) itemlayout.findViewById(R.id.tab_message_layout_item_left_text);
        centerImage = (ImageView) itemlayout.findViewById(R.id.tab_message_layout_item_center_image);
        rightText = (TextView) itemlayout.findViewById(R.id.tab_message_layout_item_right_text);
	}
	
	public void setLeftText(String content) {
		leftText.setText(content);
	}
	
	public void setRightText(String content) {
		rightText.setText(content);
	}
	
	/**
	 * Sets the image as the view's background resource, not as its source drawable, so it is
	 * stretched to the view's bounds.
	 */
	public void setImage(int id) {
		centerImage.setBackgroundResource(id);
	}
}
