/*
 * Static helpers: one looks up the activity class by its fully qualified name through the
 * application's class loader, and two construct AppDriverAction and CampaignFetcher objects. Each
 * returns null instead of throwing when the class is missing or a constructor throws AdException,
 * so callers must check for null.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;

public class SdkLauncher {

	private static final String promotionActivityName = "net.jalnedor.appdriver.sdk.AdActivity";

	public static Class getPromotionActivityClass(Context context) {
		Context appContext = context.getApplicationContext();
		Class clz = null;
		try {
			ClassLoader classLoader = appContext.getClassLoader();
			// Passing true runs the class's static initialization while it is loaded.
			clz = Class.forName(promotionActivityName, true, classLoader);
		} catch (ClassNotFoundException e) {

		}
		return clz;
	}

	public static AppDriverAction createAppDriverAction(Context context) {
		AppDriverAction app = null;
		try {
			app = new AppDriverAction(context);
		} catch (AdException e) {

		}
		return app;
	}

	public static CampaignFetcher createAdRequest(Context context) {
		CampaignFetcher ad = null;

		try {
			ad = new CampaignFetcher(context);

		} catch (AdException e) {

		}

		return ad;
	}
}
