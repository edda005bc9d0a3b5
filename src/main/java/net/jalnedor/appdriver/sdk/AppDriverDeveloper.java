package net.jalnedor.appdriver.sdk;

import android.content.Context;

/**
 * The host's entry point into the SDK: reports the app's launch ("action") to the ad server.
 */
public class AppDriverDeveloper {

	public static boolean sendAction(Context context) {
		return false;
	}
}
