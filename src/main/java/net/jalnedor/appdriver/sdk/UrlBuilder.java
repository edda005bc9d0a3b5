/*
 * Builds the ad server's request URLs and signed parameter sets from site settings read once from
 * the app's manifest meta-data. Each builder fills a TreeMap, so parameters stay sorted by key,
 * with media, device and hashed user details. It then passes the map with the site key to
 * AppUtils.buildQuery for a query string, or to AppUtils.signParameters for a map to post. URLs
 * are the base URL, a version part such as "2.0.", the site ID, the event ID and "?".
 * buildCountUrl and buildInstalledUrl read the shared campaign list in SdkConstants.pointHolder,
 * and buildInstalledUrl also changes statuses in it.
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
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A util class to build URL.
 */
class UrlBuilder {

    /**
     * A campaign ID.
     */
    private int campaignId = 0;

    /**
     * An identifier.
     */
    private String identifier = "AppDriverAdView";

    /**
     * A site key.
     */
    private String siteKey;

    /**
     * A site ID.
     */
    private String siteId;

    /**
     * A media ID.
     */
    private String mediaId;

    /**
     * An activity.
     */
    private Activity activity;

    /**
     * An ad size.
     */
    private String size;

    /**
     * Constructor.
     * 
     * @param activity an activity
     * @param adSize an ad size
     */
    public UrlBuilder(Activity activity, AdSize adSize) {
        this.activity = activity;
        // This has to follow the assignment, because loadSiteConfig reads this.activity and not
        // its argument.
        this.loadSiteConfig(this.activity, adSize);
    }

    /**
     * Load the site config from {@code AndroidManifest.xml}.
     * 
     * @param activity an activity
     * @param adSize an ad size.
     */
    private void loadSiteConfig(Activity activity, AdSize adSize) {
        // If the package lookup throws, the site key, site ID, media ID and size all stay null.
        try {
            ApplicationInfo appInfo = this.activity.getPackageManager().getApplicationInfo(this.activity.getPackageName(),
                    PackageManager.GET_META_DATA);

            // TEST_MODE is read as a boolean, and it is false when the key is absent.
            AppUtils.setTestMode(appInfo.metaData.getBoolean("TEST_MODE"));
            this.siteKey = AppUtils.getMetaDataString(appInfo, "SITE_KEY");
            this.siteId = AppUtils.getMetaDataString(appInfo, "SITE_ID");
            this.mediaId = AppUtils.getMetaDataString(appInfo, "MEDIA_ID");
            this.size = adSize.getSizeString();
        } catch (PackageManager.NameNotFoundException e) {
            // do not happen.
        }
    }

    /**
     * Sets a campaign ID.
     * 
     * @param campaignId a campaign ID
     */
    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    /**
     * Build and return the URL.
     * 
     * @param eventId an event ID
     * @return a URL
     */
    String buildCampaignUrl(String eventId) {
        // Keys are lower-cased constant names, so "MEDIA_ID" gives "media_id", and the TreeMap
        // keeps them sorted.
        SortedMap<String, String> parameters = new TreeMap<String, String>();
        TelephonyManager tm = (TelephonyManager) this.activity.getSystemService(Context.TELEPHONY_SERVICE);
        String uid = AppUtils.getDeviceId(tm, this.activity);

        parameters.put("MEDIA_ID".toLowerCase(), this.mediaId);
        parameters.put("SIZE".toLowerCase(), this.size);
        // The device ID is hashed before it is sent, as in every builder here that sends a user.
        parameters.put("user", AppUtils.hashValue(uid));
        parameters.put("model", Build.MODEL);
        parameters.put("system", Build.VERSION.RELEASE);
        parameters.put("sdk_ver", "2.4");

        // A set campaign ID is added as campaign_id, and event "i" becomes "r". For example,
        // campaignId 7 with "i" yields campaign_id=7 and a path ending in "r?", while "b" is kept
        // as it is.
        if (this.campaignId > 0) {
            parameters.put("CAMPAIGN_ID".toLowerCase(), String.valueOf(this.campaignId));
            if (eventId.equals("i")) {
                eventId = "r";
            }
        }

        String hash = AppUtils.buildQuery(parameters, this.siteKey);
        // With site ID 12 and event "b", the result is the base URL followed by "2.0.12b?" and the
        // query.
        return new StringBuilder(String.valueOf(AppUtils.getBaseUrl())).append("2").append(".")
                .append("0").append(".").append(this.siteId).append(eventId).append("?")
                .append(hash).toString();
    }

    /**
     * Build and return the URL reporting an installed package.
     * 
     * @param eventId an event ID
     * @param packageName a package name
     * @return a URL
     */
    String buildCountUrl(String eventId, String packageName) {
        // The package must be in the campaign list, because the index found here picks the
        // campaign ID and advertisement that are sent; AdLoader.onResponse checks this before it
        // starts the log task.
        int index = SdkConstants.pointHolder.indexOfPackage(packageName);
        String validCampaignId = SdkConstants.pointHolder.getCampaignId(index);
        SortedMap<String, String> params = new TreeMap<String, String>();
        TelephonyManager tm = (TelephonyManager) this.activity.getSystemService(Context.TELEPHONY_SERVICE);
        String carrier = AppUtils.normalize(tm.getNetworkOperatorName());
        String spn = AppUtils.normalize(tm.getSimOperatorName());
        String uid = AppUtils.getDeviceId(tm, this.activity);

        // The first call stores the current time as send_time, and every later call sends that
        // same stored value.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.activity);
        String startTime = settings.getString("send_time", null);
        String vincent = AppUtils.getVincent(packageName);

        if (startTime == null) {
            startTime = AppUtils.nowString();
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("send_time", startTime);
            editor.commit();
        }

        params.put("_spn", spn);
        params.put("MEDIA_ID".toLowerCase(), this.mediaId);
        params.put("vincent".toLowerCase(), vincent);
        params.put("carrier", carrier);
        params.put("model", Build.MODEL);
        params.put("send_time", startTime);
        params.put("system", Build.VERSION.RELEASE);
        params.put("user", AppUtils.hashValue(uid));
        params.put("ADVERTISEMENT".toLowerCase(), SdkConstants.pointHolder.getAdvertisement(index));
        params.put("CAMPAIGN_ID".toLowerCase(), String.valueOf(validCampaignId));

        String hash = AppUtils.buildQuery(params, this.siteKey);
        // Count requests use the "5.0." version part, unlike the "2.0." of the other URLs.
        return new StringBuilder(String.valueOf(AppUtils.getBaseUrl())).append("5").append(".")
                .append("0").append(".").append(this.siteId).append(eventId).append("?").append(hash)
                .toString();
    }

    /**
     * Build and returns the post back URL.
     * 
     * @param eventId an event ID
     * @return a URL
     */
    String buildInstalledUrl(String eventId) {
        // An empty campaign list yields "", which AdLoader.loadImages treats as nothing to report.
        if (SdkConstants.pointHolder.getAdCount() == 0) {
            return "";
        }

        StringBuilder campaignIds = new StringBuilder();
        campaignIds.append("");
        ArrayList installedApps = PackageAddedReceiver.getInstalledApps(this.activity);

        int count = 0;

        // Only entries still at status "0" whose package is installed are reported, and each one
        // is set to "1" so that a later call does not report it again.
        for (int i = 0; i < SdkConstants.pointHolder.getAdCount(); i++) {
            if (PackageAddedReceiver.containsPackage(installedApps, SdkConstants.pointHolder.getPackageName(i))
                    && SdkConstants.pointHolder.getStatus(i).equals("0")) {
                campaignIds.append(SdkConstants.pointHolder.getCampaignId(i));
                campaignIds.append(",");
                // Setting "1" also makes AdLoader.loadImages skip the entry when it builds
                // bitmaps.
                SdkConstants.pointHolder.setStatus(i, "1");
                count++;
            }
        }

        if (count > 0) {
            // The trailing comma is cut, so "12,34," becomes "12,34"; count > 0 guarantees at
            // least one ID.
            String validCampaignIds = campaignIds.toString().substring(0, campaignIds.toString().length() - 1);
            SortedMap<String, String> parameters = new TreeMap<String, String>();
            TelephonyManager tm = (TelephonyManager) this.activity.getSystemService(Context.TELEPHONY_SERVICE);
            String uid = AppUtils.getDeviceId(tm, this.activity);
            parameters.put("IDENTIFIER".toLowerCase(), this.identifier);
            parameters.put("MEDIA_ID".toLowerCase(), this.mediaId);
            parameters.put("user", AppUtils.hashValue(uid));
            parameters.put("model", Build.MODEL);
            parameters.put("system", Build.VERSION.RELEASE);
            parameters.put("CAMPAIGNS".toLowerCase(), validCampaignIds);

            if (AppUtils.isPrivileged()) {
                parameters.put("privileged", "1");
            }

            String hash = AppUtils.buildQuery(parameters, this.siteKey);
            return new StringBuilder(String.valueOf(AppUtils.getBaseUrl())).append("2").append(".")
                    .append("0").append(".").append(this.siteId).append(eventId).append("?")
                    .append(hash).toString();
        } else {
            // When no installed entry matches, the result is also "", so AdLoader makes no
            // request.
            return "";
        }
    }

    /**
     * Build and returns the URL to report for an event.
     * 
     * @param eventId an event ID
     * @return a URL
     */
    String buildPostUrl(String eventId) {
        // The URL ends at "?" with no query, because the tag parameters from buildTagParameters
        // are passed separately to HttpPoster.post, as AdLoader.sendTag does.
        return new StringBuilder(String.valueOf(AppUtils.getBaseUrl())).append("2").append(".")
                .append("0").append(".").append(this.siteId).append(eventId).append("?").toString();
    }

    /**
     * Builds the signed parameters to post with a tag.
     * 
     * @param tag the campaign ID value to send
     * @return the signed parameters
     */
    SortedMap buildTagParameters(String tag) {
        SortedMap<String, String> options = new TreeMap<String, String>();
        TelephonyManager tm = (TelephonyManager) this.activity.getSystemService(Context.TELEPHONY_SERVICE);
        String uid = AppUtils.getDeviceId(tm, this.activity);
        options.put("system", Build.VERSION.RELEASE);
        options.put("model", Build.MODEL);
        // The tag is sent as the campaign_id value.
        options.put("CAMPAIGN_ID".toLowerCase(), tag);
        options.put("MEDIA_ID".toLowerCase(), this.mediaId);
        options.put("user", AppUtils.hashValue(uid));

        if (AppUtils.isPrivileged()) {
            options.put("privileged", "1");
        }

        // Unlike the URL builders, this returns the signed map itself for posting, not a query
        // string.
        return AppUtils.signParameters(options, this.siteKey);
    }
}
