package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Static helpers shared by the SDK: sizes, preferences, manifest values, request signing,
 * device ids and small network and file helpers.
 */
public class AppUtils {

	/**
	 * Name of the signature parameter added by signParameters.
	 */
	static final String PARAM_SIGNATURE = "sig";

	private static boolean testMode = false;

	/**
	 * Scales a size designed for a 480-pixel wide page to the page width in SdkConstants.screenWidth,
	 * e.g. 36 gives 54 on a 720 page.
	 */
	public static int toPixels(int size) {
		// The cast truncates, e.g. 7 on a 720 page is 10.5 and gives 10.
		return (int) (size * SdkConstants.screenWidth / 480.0F);
	}

	/**
	 * Text sizes follow the screen width class (1.5x from 480, 0.75x for 240 to 319).
	 */
	public static float toTextSize(int size) {
		return LayoutFactory.scaleForScreen(size);
	}

	public static int dipToPx(Context context, int dip) {
		// Truncates, e.g. 5 dip at density 1.5 gives 7.
		return (int) (dip * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Reads a string saved by savePreference; "0" when nothing is saved.
	 */
	public static String loadPreference(Context context, String key) {
		// A saved "0" can't be told apart from nothing saved.
		return context.getSharedPreferences(SdkConstants.PREFIX_APPDRIVER + "prefs", 0).getString(key, "0");
	}

	public static void savePreference(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SdkConstants.PREFIX_APPDRIVER + "prefs", 0).edit();
		editor.putString(key, value);
		// commit writes before returning; its result is ignored.
		editor.commit();
	}

	/**
	 * A manifest meta-data value as a string; numbers arrive as Integer and are turned into text.
	 * Null when the key is missing.
	 */
	public static String getMetaDataString(ApplicationInfo appInfo, String key) {
		Object value = appInfo.metaData.get(key);
		// Non-string values, e.g. an Integer 123, become "123".
		return value == null ? null : String.valueOf(value);
	}

	/**
	 * Test mode sends every request to the sandbox host of the region.
	 */
	public static void setTestMode(boolean mode) {
		testMode = mode;
	}

	/**
	 * The host every request URL starts with, ending with "/".
	 */
	public static String getBaseUrl() {
		return testMode ? MediaSettings.getSandboxBaseUrl() : MediaSettings.getBaseUrl();
	}

	/**
	 * Adds the signature: the MD5 (lower-case hex) of the sorted "key=value" pairs joined with "&",
	 * followed by the site key. The server builds the same string to check a request.
	 */
	public static SortedMap signParameters(SortedMap params, String siteKey) {
		StringBuilder plain = new StringBuilder();
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (plain.length() > 0)
				plain.append("&");
			// Values are signed raw, before URL encoding, and null signs as empty.
			plain.append(entry.getKey()).append("=").append(entry.getValue() == null ? "" : entry.getValue());
		}
		SortedMap signed = new TreeMap(params);
		// The site key follows the last pair with no separator, e.g. {a=1, b=2} with key "k"
		// hashes "a=1&b=2k". The sig entry sorts in among the other keys.
		signed.put(PARAM_SIGNATURE, md5(plain.append(siteKey).toString()));
		return signed;
	}

	/**
	 * The URL query of the signed parameters, each value URL-encoded.
	 */
	public static String buildQuery(SortedMap params, String siteKey) {
		StringBuilder query = new StringBuilder();
		for (Iterator it = signParameters(params, siteKey).entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (query.length() > 0)
				query.append("&");
			// Values must be String or null, or the cast throws. Keys are not encoded.
			query.append(entry.getKey()).append("=").append(normalize((String) entry.getValue()));
		}
		return query.toString();
	}

	/**
	 * The device id (IMEI where readable), else ANDROID_ID, else "".
	 */
	public static String getDeviceId(TelephonyManager telephonyManager, Context context) {
		String id = null;
		try {
			// The catch covers a missing phone permission; a null IMEI also falls back to
			// ANDROID_ID.
			id = telephonyManager.getDeviceId();
		} catch (Exception e) {
			// not readable without the phone permission
		}
		if (id == null)
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * The user value sent to the server: MD5 of the device id, so the raw id never leaves the
	 * device.
	 */
	public static String hashValue(String value) {
		return md5(value == null ? "" : value);
	}

	/**
	 * URL-encodes a value (UTF-8); null becomes "".
	 */
	public static String normalize(String value) {
		if (value == null)
			return "";
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static String nowString() {
		// Fourteen digits, year to second, in the device's time zone.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * A random number from min up to (not including) max.
	 */
	public static int generateTimestamp(int min, int max) {
		// max must exceed min, or nextInt throws IllegalArgumentException.
		return min + new Random().nextInt(max - min);
	}

	/**
	 * The per-package check value of an install report: MD5 of the package name.
	 */
	public static String getVincent(String packageName) {
		return md5(packageName == null ? "" : packageName);
	}

	/**
	 * True on a rooted device (an su binary in the system paths).
	 */
	public static boolean isPrivileged() {
		return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
	}

	/**
	 * A point value as shown: the digits unchanged, so text shown can be read back as a value.
	 * The mode names the place (1 list row, 4 header total); both show the value as it is.
	 */
	public static String formatText(String value, int mode) {
		return value == null ? "" : value;
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// True only for an active, connected network.
		return info != null && info.isConnected();
	}

	/**
	 * An HTTP client with 10-second connect and read timeouts.
	 */
	public static HttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		return new DefaultHttpClient(params);
	}

	/**
	 * Opens a campaign's download URL (following redirects to the APK) and reads only its headers.
	 * The SDK tells APK versions apart by size: the file is named apk[size].apk, as downloadFile
	 * names it, and the size serves as version code (see readVersionCode). Null when the URL
	 * cannot be reached or answers with an error.
	 */
	public static ApkInfo fetchApkInfo(String url, int campaignType) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// getResponseCode sends the request; redirects are followed first, so the status is
			// the final one.
			if (conn.getResponseCode() >= 400)
				return null;
			// -1 when the server sends no length, which gives the name "apk-1.apk" and version -1.
			int size = conn.getContentLength();
			ApkInfo info = new ApkInfo();
			// The URL after redirects, so the download skips them.
			info.setDownloadUrl(conn.getURL().toString());
			info.setVersionCode(size);
			info.setFileName("apk" + size + ".apk");
			return info;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}

	/**
	 * The version code the SDK gives a downloaded APK: its size (see fetchApkInfo).
	 */
	public static int readVersionCode(String apkPath) {
		// A missing file has length 0, so it reads as version 0.
		return (int) new File(apkPath).length();
	}

	public static void deleteFile(String path) {
		// The delete result is ignored; a file that can't be removed stays.
		new File(path).delete();
	}

	/**
	 * A cache file counts when it exists and is not empty.
	 */
	public static boolean isValidCacheFile(File file) {
		return file != null && file.exists() && file.length() > 0;
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				// OR-ing 0x100 keeps a leading zero, e.g. 0x0a becomes "10a", then "0a".
				hex.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
