/*
 * Plain holder for one notice record: each field has a setter and a getter and nothing else. No
 * check or conversion is made, so the time fields keep whatever string the caller stored.
 */
package com.norvivel.gestation.info;

/**
 * お知らせ記録: the server notice that AutoAlarmService fills from the JSON and reads.
 * type 0: shown between startTime and endTime; other types: repeated weekly from repeatTime.
 */
public class RecordInfo {
	private int id;
	/**
	 * Fields never set keep Java defaults: 0 for the ints and null for the strings. A record
	 * without a type therefore counts as type 0.
	 */
	private int type;
	private String title;
	private String text;
	private String detailUrl;
	private String startTime;
	private String endTime;
	private String repeatTime;
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public int getType() {
		return type;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
	
	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}
	
	public String getDetailUrl() {
		return detailUrl;
	}
	
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	
	public String getStartTime() {
		return startTime;
	}
	
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	public String getEndTime() {
		return endTime;
	}
	
	public void setRepeatTime(String repeatTime) {
		this.repeatTime = repeatTime;
	}
	
	public String getRepeatTime() {
		return repeatTime;
	}
}
