package net.jalnedor.appdriver.sdk;

/**
 * A listener for results.
 */
public interface ResultListener2 {
	
	/**
	 * Callback.
	 * 
	 * @param result
	 */
	void onResult(int result);
}
