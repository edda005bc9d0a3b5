/*
 * Builds request URLs for a remote server from device data, the app's configured ids and the
 * shared cached campaign list. Each build method fills a TreeMap of parameters, which keeps the
 * keys in sorted order, and passes it with the site key to AppUtils.buildQuery. The query is then
 * joined onto AppUtils.getBaseUrl(), a prefix such as "2.0.", the site id and the resource string.
 * The ids come either from the manifest meta-data read by the first constructor or from the second
 * constructor's arguments. buildAdUrl, buildCampaignsUrl and buildReportUrl read
 * SdkConstants.cachedAppList, and buildCampaignsUrl also changes statuses in it, so the order of
 * calls affects later URLs.
 */
package net.jalnedor.appdriver.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.TreeMap;

public class RequestUrlBuilder {
    private String identifier;
    private Context context;
    /**
     * Holds -1 until a paged or timestamp URL first generates a value.
     */
    private int timestamp = -1;
    private String mediaId;
    private String siteId;
    private String siteKey;
    /**
     * Parsed with Integer.parseInt each time a paged URL is built, so it must hold a decimal
     * integer; the second constructor replaces it with its pageSize argument.
     */
    private String defaultPageSize = "20";
    
    /**
     * Takes identifier from a shared static field and reads the media id, site id and site key
     * from the application's manifest meta-data. If getApplicationContext itself throws, context
     * also stays null.
     */
    public RequestUrlBuilder(Activity baseActivity){
    	identifier = "";
    	identifier = AppDriverDeveloper._identifier;
    	try {
    		Context applicationContext = baseActivity.getApplicationContext();
    		context = applicationContext;
			ApplicationInfo ainfo = applicationContext.getPackageManager()
					.getApplicationInfo(applicationContext.getPackageName(),
							PackageManager.GET_META_DATA);
			mediaId = AppUtils.getMetaDataString(ainfo, "MEDIA_ID");
			siteId = AppUtils.getMetaDataString(ainfo, "SITE_ID");
			siteKey = AppUtils.getMetaDataString(ainfo, "SITE_KEY");
		} catch (Exception e) {
			// ids stay unset when the metadata cannot be read
		}
    }
    /**
     * Uses the given values unchanged. Note the parameter order: siteKey comes before siteId.
     */
    public RequestUrlBuilder(Context context, String identifier, String mediaId, String siteKey, String siteId, String pageSize){
        this.context = context;
        this.identifier = identifier;
        this.mediaId = mediaId;
        this.siteId = siteId;
        this.siteKey = siteKey;
        this.defaultPageSize = pageSize;
    }
    
    /**
     * Returns an empty string when the cached list is empty or has no entry with status "0".
     * Otherwise it sends the campaign ids of those entries, joined with "-", as campaign_id.
     */
    public String buildAdUrl (String resourceString ){
    	String url = "";
    	if(SdkConstants.cachedAppList.getCount() == 0) return url;
    	StringBuilder sb = new StringBuilder(); 
    	sb.append("");
    	int count =0;
    	for(int i=0;i<SdkConstants.cachedAppList.getCount();i++){
    		if(!SdkConstants.cachedAppList.getStatus(i).equals("0")) continue;
    		sb.append(SdkConstants.cachedAppList.getCampaignId(i));
    		sb.append("-");
    		count++;
    	}
    	if(count > 0 ){
    		// Drops the trailing separator: ids 12 and 15 build "12-15-", which becomes "12-15".
    		String validCampaignIds = sb.toString().substring(0,sb.toString().length()-1);
    		TreeMap<String, String> reqMap = new TreeMap<String, String>();
    		TelephonyManager telManager = (TelephonyManager) context
    				.getSystemService(Context.TELEPHONY_SERVICE);
    		String user = AppUtils.getDeviceId(telManager,context);
    		reqMap.put("system", Build.VERSION.RELEASE);
    		reqMap.put("model", Build.MODEL);
    		reqMap.put("CAMPAIGN_ID".toLowerCase(), validCampaignIds);
    		reqMap.put("MEDIA_ID".toLowerCase(), mediaId);
    		reqMap.put("IDENTIFIER".toLowerCase(), identifier);
    		reqMap.put("user", AppUtils.hashValue(user));
    		reqMap.put("sdk_ver", "2.4");
    		// The privileged key is added only when AppUtils.isPrivileged() is true; otherwise it
    		// is absent rather than set to another value.
    		if (AppUtils.isPrivileged()) {
				reqMap.put("privileged", "1");
			}
    		String queryString = AppUtils.buildQuery(reqMap,siteKey);
    		url = AppUtils.getBaseUrl()+ "2.0."+ siteId + resourceString + "?" + queryString;
    	}
    	return url;
    }
    
    /**
     * Sends sendTime as rp and does not read the cached list, so it always returns a URL.
     */
    public String buildRewardUrl(String resourceString, String sendTime) {
    	String url = "";
    	TreeMap<String, String> reqMap = new TreeMap<String, String>();
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String user = AppUtils.getDeviceId(telManager,context);
		reqMap.put("IDENTIFIER".toLowerCase(), identifier);
		reqMap.put("MEDIA_ID".toLowerCase(), mediaId);
		reqMap.put("user", AppUtils.hashValue(user));
		reqMap.put("model", Build.MODEL);
		reqMap.put("system", Build.VERSION.RELEASE);
		reqMap.put("rp", sendTime);
		reqMap.put("sdk_ver", "2.4");
		if (AppUtils.isPrivileged()) {
			reqMap.put("privileged", "1");
		}
		String qstr =AppUtils.buildQuery(reqMap, siteKey); 
		url = AppUtils.getBaseUrl() + "2.0." + siteId
				+ resourceString + "?" + qstr;
		return url;
	}
    
    /**
     * A positive campaignId adds campaign_id and changes the resource "i" to "r". A zero or
     * negative id leaves both unchanged.
     */
    public String buildCampaignUrl(String resourceUrl, int campaignId) {
    	String url ="";
    	TreeMap<String, String> reqMap = new TreeMap<String, String>();
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String user = AppUtils.getDeviceId(telManager, context);
		reqMap.put("IDENTIFIER".toLowerCase(), identifier);
		reqMap.put("MEDIA_ID".toLowerCase(), mediaId);
		reqMap.put("user", AppUtils.hashValue(user));
		reqMap.put("model", Build.MODEL);
		reqMap.put("system", Build.VERSION.RELEASE);
		reqMap.put("sdk_ver", "2.4");
		if (campaignId > 0) {
			reqMap.put("CAMPAIGN_ID".toLowerCase(), String.valueOf(campaignId));
			if (resourceUrl.equals("i")) {
				resourceUrl = "r";
			}
		}
		
		if (AppUtils.isPrivileged()) {
			reqMap.put("privileged", "1");
		}
		String qstr = AppUtils.buildQuery(reqMap, siteKey); 
		url = AppUtils.getBaseUrl() + "2.0." + siteId
				+ resourceUrl + "?" + qstr;
		return url;
	}
    
	public String buildPagedUrl(String resourceString, int offset, int pageSize ) {
		
		return buildPagedUrlWithKey(resourceString, offset, Integer.parseInt(defaultPageSize),null);
	}
	
	/**
	 * Same as the default-size paged URL, but adds key as sk.
	 */
	public String buildPagedUrlByKey(String resourceString,int offset ,String key) {
		
		return buildPagedUrlWithKey(resourceString, offset, Integer.parseInt(defaultPageSize), key);
	}
    
	/**
	 * A null key leaves sk out entirely; offset is sent as pagenum and pageSize as pagesize.
	 */
	public String buildPagedUrlWithKey (String resourceString, int offset, int pageSize, String key) {
		String url = "";
		TreeMap<String, String> reqMap = new TreeMap<String, String>();
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String user = AppUtils.getDeviceId(telManager,context);
		reqMap.put("IDENTIFIER".toLowerCase(),identifier);
		reqMap.put("MEDIA_ID".toLowerCase(), mediaId);
		reqMap.put("user", AppUtils.hashValue(user));
		reqMap.put("model", Build.MODEL);
		reqMap.put("system", Build.VERSION.RELEASE);
		reqMap.put("sdk_ver", "2.4");
		reqMap.put("pagesize", String.valueOf(pageSize));
		reqMap.put("pagenum", String.valueOf(offset));
		if(key != null)
			reqMap.put("sk", key);
		// Shared with buildTimestampUrl: whichever runs first generates the value, and both reuse
		// it for the life of this builder.
		if (this.timestamp < 0) {
			this.timestamp = AppUtils.generateTimestamp(13345668, 98775532);
		}
		reqMap.put("timestamp", String.valueOf(this.timestamp));
		if (AppUtils.isPrivileged()) {
			reqMap.put("privileged", "1");
		}
		String qstr = AppUtils.buildQuery(reqMap, siteKey);
		url = AppUtils.getBaseUrl() + "2.0." + siteId
				+ resourceString + "?" + qstr;
		return url;
	}
    
    /**
     * Reports cached entries that are installed on the device according to PackageAddedReceiver
     * and still have status "0". Each reported entry is set to status "1" while the URL is built.
     * A repeat call, or a later buildAdUrl, therefore skips those entries, and this method returns
     * an empty string unless new entries qualify.
     */
    public String buildCampaignsUrl(String resourceString) {
    	String url = "";
    	if (SdkConstants.cachedAppList.getCount() == 0)
			return url;
		StringBuilder sb = new StringBuilder();
		sb.append("");
		ArrayList<String> installedIds = PackageAddedReceiver
				.getInstalledApps(context);
		int count = 0;
		for (int i = 0; i < SdkConstants.cachedAppList.getCount(); i++) {
			if ((PackageAddedReceiver.containsPackage(installedIds, SdkConstants.cachedAppList.getId(i)) &&
					SdkConstants.cachedAppList.getStatus(i).equals("0"))){
				sb.append(SdkConstants.cachedAppList.getCampaignId(i)).append(",");
				// marks the campaign as sent
				SdkConstants.cachedAppList.setStatusAt(i, "1");
				count ++;
			}
		}
		if (count > 0) {
			// Joins with commas here rather than the dash used by buildAdUrl: "12,15," becomes
			// "12,15".
			String validCampaignIds = sb.toString().substring(0,
					sb.toString().length() - 1);
			TreeMap<String, String> reqMap = new TreeMap<String, String>();
			TelephonyManager telManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String user = AppUtils.getDeviceId(telManager,context);
			reqMap.put("IDENTIFIER".toLowerCase(), identifier);
			reqMap.put("MEDIA_ID".toLowerCase(), mediaId);
			reqMap.put("user", AppUtils.hashValue(user));
			reqMap.put("model", Build.MODEL);
			reqMap.put("system", Build.VERSION.RELEASE);
			reqMap.put("sdk_ver", "2.4");
			reqMap.put("CAMPAIGNS".toLowerCase(), validCampaignIds);

			String queryString = AppUtils.buildQuery(reqMap,siteKey);

			url = AppUtils.getBaseUrl() + "2.0."+ siteId
					+ resourceString + "?" + queryString;
		}
		return url;
	}
    
    /**
     * Uses defaultPageSize and, through buildPagedUrl, reaches buildPagedUrlWithKey with a null
     * key.
     */
    public String buildPagedUrlDefault(String resourceString, int offset) {
    	return buildPagedUrl(resourceString, offset, Integer.parseInt(defaultPageSize));
	}
	
	/**
	 * The id must be present in the cached list: indexOfId returns -1 otherwise, and
	 * getCampaignId(-1) throws IndexOutOfBoundsException. Unlike the other methods, this one sends
	 * the carrier and SIM operator names, the entry's advertisement value and a send_time kept in
	 * the default shared preferences.
	 */
	public String buildReportUrl(String resourceString, String id) {
		
		String url = "";
		int campaignIdIdx = SdkConstants.cachedAppList.indexOfId(id);
		String campaignId = SdkConstants.cachedAppList
					.getCampaignId(campaignIdIdx);
		TreeMap<String, String> reqMap = new TreeMap<String, String>();
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String carrier = telManager.getNetworkOperatorName();
		String spn = telManager.getSimOperatorName();
		carrier = AppUtils.normalize(carrier);
		spn = AppUtils.normalize(spn);
		String user = AppUtils.getDeviceId(telManager, context);
		SharedPreferences sharedPerferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String SEND_TIME = sharedPerferences.getString("send_time", null);
		String verifyValue = AppUtils.getVincent(id);
		if (SEND_TIME == null) {
			// the first report time is stored and reused afterwards
			SEND_TIME = AppUtils.nowString();
			SharedPreferences.Editor editor = sharedPerferences.edit();
			editor.putString("send_time", SEND_TIME);
			// commit() writes synchronously, so the stored time is saved before the URL is
			// returned and later reports reuse it.
			editor.commit();
		}
		reqMap.put("_spn", spn);
		reqMap.put("MEDIA_ID".toLowerCase(), mediaId);
		reqMap.put("vincent".toLowerCase(), verifyValue);
		reqMap.put("carrier", carrier);
		reqMap.put("model", Build.MODEL);
		reqMap.put("send_time", SEND_TIME);
		reqMap.put("system", Build.VERSION.RELEASE);
		reqMap.put("user", AppUtils.hashValue(user));
		reqMap.put("ADVERTISEMENT".toLowerCase(), SdkConstants.cachedAppList.getDetailExtra(campaignIdIdx));
		reqMap.put("CAMPAIGN_ID".toLowerCase(), String.valueOf(campaignId));
		reqMap.put("sdk_ver", "2.4");
		String queryString = AppUtils.buildQuery(reqMap, siteKey);
		// Appending the char '5' to the base string adds the digit, so the prefix becomes "5.0.".
		url = AppUtils.getBaseUrl() + '5' +".0."+ siteId
				+ resourceString + "?" + queryString;
		return url;
	}
	
	/**
	 * Sends only the common app and device parameters, with no campaign or paging keys.
	 */
	public String buildUserUrl(String resourceString) {
		String url = "";
		TreeMap<String, String> reqMap = new TreeMap<String, String>();
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String user = AppUtils.getDeviceId(telManager, context);
		reqMap.put("IDENTIFIER".toLowerCase(), identifier);
		reqMap.put("MEDIA_ID".toLowerCase(), mediaId);
		reqMap.put("user", AppUtils.hashValue(user));
		reqMap.put("model", Build.MODEL);
		reqMap.put("system", Build.VERSION.RELEASE);
		reqMap.put("sdk_ver", "2.4");
		if (AppUtils.isPrivileged()) {
			reqMap.put("privileged", "1");
		}
		String queryString = AppUtils.buildQuery(reqMap, siteKey);
		url = AppUtils.getBaseUrl() + "2.0."+siteId
				+ resourceString + "?" + queryString;
		return url;
	}
	
	/**
	 * Uses the "6.0." prefix and sends only user, media_id, campaign_id (taken from paramValue)
	 * and sdk_ver, without identifier, model or system.
	 */
	public String buildDetailUrl(String resourceString, String paramValue) {
		String url = "";
		TreeMap<String, String> reqMap = new TreeMap<String, String>();
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String user = AppUtils.getDeviceId(telManager, context);
		reqMap.put("user", AppUtils.hashValue(user));
		reqMap.put("MEDIA_ID".toLowerCase(),
				mediaId);
		
		reqMap.put("CAMPAIGN_ID".toLowerCase(), 
				paramValue);
		reqMap.put("sdk_ver", "2.4");
		String queryString = AppUtils.buildQuery(reqMap, siteKey);
		url = AppUtils.getBaseUrl() + "6.0."+siteId
				 + resourceString + "?" + queryString;
		return url;
	}
	
	/**
	 * Sends the same parameters as buildUserUrl; the split string literals concatenate to the
	 * prefix "2.0.".
	 */
	public String buildStatusUrl(String resourceString) {
		String url = "";
		TreeMap<String, String> reqMap = new TreeMap<String, String>();
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String user = AppUtils.getDeviceId(telManager,context);
		reqMap.put("IDENTIFIER".toLowerCase(), identifier);
		reqMap.put("MEDIA_ID".toLowerCase(), mediaId);
		reqMap.put("user", AppUtils.hashValue(user));
		reqMap.put("model", Build.MODEL);
		reqMap.put("system", Build.VERSION.RELEASE);
		reqMap.put("sdk_ver", "2.4");
		if (AppUtils.isPrivileged()) {
			reqMap.put("privileged", "1");
		}
		String queryString = AppUtils.buildQuery(reqMap,siteKey);

		url = AppUtils.getBaseUrl() + "2"+"."+"0."+siteId
				+ resourceString + "?" + queryString;
		return url;
	}
	
	/**
	 * Sends the same parameters as buildStatusUrl plus the timestamp shared with the paged URLs.
	 */
	public String buildTimestampUrl(String resourceString) {
		String url = "";
		TreeMap<String, String> reqMap = new TreeMap<String, String>();
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String user = AppUtils.getDeviceId(telManager,context);
		reqMap.put("IDENTIFIER".toLowerCase(), identifier);
		reqMap.put("MEDIA_ID".toLowerCase(), mediaId);
		reqMap.put("user", AppUtils.hashValue(user));
		reqMap.put("model", Build.MODEL);
		reqMap.put("system", Build.VERSION.RELEASE);
		reqMap.put("sdk_ver", "2.4");

		if (this.timestamp < 0) {
			timestamp = AppUtils.generateTimestamp(13345668, 98775532);
		}
		reqMap.put("timestamp", String.valueOf(this.timestamp));

		if (AppUtils.isPrivileged()) {
			reqMap.put("privileged", "1");
		}
		String queryString = AppUtils.buildQuery(reqMap, siteKey);

		url = AppUtils.getBaseUrl() + "2"+"."+"0."+siteId
				+ resourceString + "?" + queryString;
		return url;
	}
    
   
}
