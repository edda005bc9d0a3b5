/*
 * A temperature record that keeps the reading as a string and parses it on demand.
 */
package com.norvivel.gestation.info;

public class TemperatureInfo extends BasicInfo {
	private String temperature;
	
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}	
	
	public String getTemperatureString() {
		return temperature;
	}
	
	/**
	 * Returns -1 when the reading is null or not a valid float.
	 */
	public float getTemperatureFloat() {
		float temp = -1f;
		try {
			if (temperature != null) temp = Float.valueOf(temperature);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return temp;
	}
}
