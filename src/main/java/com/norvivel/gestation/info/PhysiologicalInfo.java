/*
 * A physiological record that adds an order and a cycle length stored as a string.
 */
package com.norvivel.gestation.info;

public class PhysiologicalInfo extends BasicInfo {
	private int order;
	private String cycle;
	
	public void setOrder(int order) {
		this.order = order;
	}
	
	public int getOrder() {
		return order;
	}
	
	public void setCycle(String cycle) {
		this.cycle = cycle;
	}
	
	public String getCycleString() {
		return cycle;
	}
	
	/**
	 * Returns -1 when cycle is null or not an integer.
	 */
	public int getCycleInt() {
		int temp = -1;
		try {
			temp = Integer.valueOf(cycle);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return temp;
	}
}
