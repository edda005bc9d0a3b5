/*
 * A weight record that keeps the value as a string and parses it on demand.
 */
package com.norvivel.gestation.info;

public class WeightInfo extends BasicInfo {
	private String weight;
	
	public void setWeight(String weight) {
		this.weight = weight;
	}
	
	public String getWeightString() {
		return weight;
	}
	
	/**
	 * Returns -1 when weight is null or not a valid float.
	 */
	public float getWeightFloat() {
		float temp = -1f;
		try {
			if (weight != null) temp = Float.valueOf(weight);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return temp;
	}	
}
