/*
 * Base record with a string id and a time string, plus parsing and formatting that the info
 * subclasses share.
 */
package com.norvivel.gestation.info;

import android.content.Context;

import com.norvivel.gestation.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BasicInfo {
	private String id;
	private String time;
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getIdString() {
		return id;
	}
	
	/**
	 * Returns -1 when id is null or not an integer.
	 */
	public int getIdInt() {
		int temp = -1;
		try {
			temp = Integer.valueOf(id);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return temp;
	}
	
	public void setTime(String time) {
		this.time = time;
	}	
	
	public String getTimeString() {
		return time;
	}
	
	public String getFormatTimeString(Context mContext) {
		if(this.time != null) {
			String timeFormatString = "";
			// The pattern is anchored, so at most one match is found, and only when time begins
			// with four digits, a dash, a month, a dash and a day. With no match, splitting the
			// empty string gives one element, so "" is returned.
			Pattern pattern = Pattern.compile("^\\d{4}-\\d{1,2}-\\d{1,2}");
			Matcher matcher = pattern.matcher(this.time);
			while(matcher.find()){
				timeFormatString = matcher.group();
			}
			String [] temp = timeFormatString.split("-");
			return temp.length==3?(temp[0] + mContext.getString(R.string.setYear) + temp[1] 
					+ mContext.getString(R.string.setTodayMonth) + temp[2] 
					+ mContext.getString(R.string.setTodayDate)):"";
		}
		
		return "";
	}	
}
