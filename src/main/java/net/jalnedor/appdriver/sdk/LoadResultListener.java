package net.jalnedor.appdriver.sdk;

/**
 * A listener for results.
 */
public interface LoadResultListener {
	
	/**
	 * Callback.
	 * 
	 * @param result
	 */
	void onResult(int result);
}
