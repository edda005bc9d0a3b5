/*
 * Callback interface that reports only whether an operation succeeded.
 */
package net.jalnedor.appdriver.sdk;

public interface ResultListener {
	
	public void onResult(boolean success);

}
