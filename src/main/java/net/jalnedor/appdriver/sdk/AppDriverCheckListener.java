package net.jalnedor.appdriver.sdk;

/**
 * Tells the host how the offer wall gets on: 0 settings read, 1 list shown, -1 error.
 */
public interface AppDriverCheckListener {

	/**
	 * Only 0, 1 and -1 are defined; a host switch should keep a default case.
	 */
	void onCheck(int code);
}
