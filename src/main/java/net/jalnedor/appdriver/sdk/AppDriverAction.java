package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.SortedMap;
import java.util.TreeMap;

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
		this.context = context.getApplicationContext();
		try {
			ApplicationInfo applicationInfo = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
			AppUtils.setTestMode(applicationInfo.metaData.getBoolean("TEST_MODE"));
			this.mediaId = AppUtils.getMetaDataString(applicationInfo, "MEDIA_ID");
			this.siteId = AppUtils.getMetaDataString(applicationInfo, "SITE_ID");
			this.siteKey = AppUtils.getMetaDataString(applicationInfo, "SITE_KEY");
		} catch (Exception e) {
			throw new AdException(e);
		}
	}

	/**
	 * Sends the launch: GET "2.0.[site]action" with the user, media id and device. True when the
	 * server answers "action_success".
	 */
	public boolean sendAction() {
		SortedMap<String, String> params = new TreeMap<String, String>();
		String user = AppUtils.getDeviceId((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE), context);
		params.put("IDENTIFIER".toLowerCase(), AppDriverDeveloper._identifier);
		params.put("MEDIA_ID".toLowerCase(), mediaId);
		params.put("user", AppUtils.hashValue(user));
		params.put("model", Build.MODEL);
		params.put("system", Build.VERSION.RELEASE);
		params.put(SdkConstants.PARAM_EVENT, "launch");
		params.put("sdk_ver", "2.4");
		String url = AppUtils.getScheme() + "2.0." + siteId + "action?" + AppUtils.buildQuery(params, siteKey);
		String response = HttpUtil.fetch(url);
		return response != null && response.trim().equals(SdkConstants.ACTION_SUCCESS);
	}
}
