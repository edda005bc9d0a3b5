/*
 * A memo record that adds text, an image id and a to-do flag, the last two parsed from strings.
 */
package com.norvivel.gestation.info;

public class MemoInfo extends BasicInfo {
	private String text;
	/**
	 * -1 means no image; a non-numeric setImageId leaves the previous value.
	 */
	private int imageId = -1;
	private boolean isToDo;
	
	public void setText(String text) {
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
	
	public void setImageId(String id) {
		try {
			imageId = Integer.parseInt(id);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}		
	}
	
	public int getImageId() {
		return imageId;
	}
	
	/**
	 * Boolean.valueOf does not throw: null or any text other than "true" in any case gives false.
	 */
	public void setIsToDo(String isToDo) {
		try {
			this.isToDo = Boolean.valueOf(isToDo);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}		
	}
	
	public boolean getIsToDo() {
		return isToDo;
	}
}
