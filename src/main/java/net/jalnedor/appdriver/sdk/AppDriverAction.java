package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reports an action of the host app (its launch) to the ad server, using the IDs and key read
 * from the manifest meta-data.
 */
public class AppDriverAction {
	private Context context;
	private String siteKey;
	private String siteId;
	private String mediaId;

	/**
	 * Reads TEST_MODE, MEDIA_ID, SITE_ID and SITE_KEY from the application meta-data. A missing
	 * package or meta-data is rethrown as AdException.
	 */
	AppDriverAction(Context context) throws AdException {
		// The application context is kept so the action holds no activity.
		this.context = context.getApplicationContext();
		try {
			ApplicationInfo applicationInfo = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
			// Null meta-data throws, and the exception becomes AdException. A missing TEST_MODE
			// reads as false. Test mode is static, so this switches the base URL for every later
			// SDK request.
			AppUtils.setTestMode(applicationInfo.metaData.getBoolean("TEST_MODE"));
			this.mediaId = AppUtils.getMetaDataString(applicationInfo, "MEDIA_ID");
			this.siteId = AppUtils.getMetaDataString(applicationInfo, "SITE_ID");
			this.siteKey = AppUtils.getMetaDataString(applicationInfo, "SITE_KEY");
		} catch (Exception e) {
			throw new AdException(e);
		}
	}

	/**
	 * Sends the launch as the campaign request "i" (no campaign id). The server answers with a
	 * Notification element; true when its status is "1".
	 */
	public boolean sendAction() {
		RequestUrlBuilder urlBuilder = new RequestUrlBuilder(context, AppDriverDeveloper._identifier, mediaId, siteKey, siteId, "20");
		// Blocking network call; a failed fetch gives null and so false.
		String response = HttpUtil.fetch(urlBuilder.buildCampaignUrl("i", 0));
		if (response == null)
			return false;
		AdInfo answer = AppListParser.parseNotification(response);
		return answer != null && "1".equals(answer.getTitle());
	}
}
