package net.jalnedor.appdriver.sdk;

import android.content.Context;

/**
 * The host's entry point into the SDK: reports the app's launch ("action") to the ad server.
 */
public class AppDriverDeveloper {

	/**
	 * The host's own id for its user, sent as "identifier"; empty when the host sets none.
	 */
	public static String _identifier = "";

	/**
	 * Reports one launch; true when the server took it. Runs the request on the calling thread.
	 */
	public static boolean sendAction(Context context) {
		// An action that can't be made, e.g. from unreadable meta-data, counts as not sent.
		AppDriverAction action = SdkLauncher.createAppDriverAction(context);
		return action != null && action.sendAction();
	}
}
