/*
 * Shared static keys and process-wide mutable state: request parameter names, intent extra keys,
 * scheme and mode strings, the settings AppListCache uses, and public fields such as the screen
 * size, campaign lists and bitmaps. The non-final fields start at the values shown or at Java
 * defaults and keep whatever a caller last assigned.
 */
package net.jalnedor.appdriver.sdk;

import android.graphics.Bitmap;

public class SdkConstants {
    static final String SDK_VERSION_NAME = "3.30802";
    /**
     * Mutable statics shared by the whole process; they stay null until some caller assigns them.
     */
    public static AdListAdapter bannerHolder;
    public static BitmapLoader bitmapLoader;
    static final String PARAM_SK = "sk";
    static final String PARAM_B_KEY = "b_key";
    static final String PARAM_RP = "rp";
    static final String PARAM_TIMESTAMP = "timestamp";
    static final String PARAM_EVENT = "event";
    static final String PARAM_VERSION = "version";
    static final String PARAM_PAGE_NUM = "pagenum";
    static final String PARAM_PAGE_SIZE = "pagesize";
    static final String PARAM_SDK_VER = "sdk_ver";
    static final String PARAM_IS_INCOMPLETE = "is_incompleted";
    /**
     * Screen width and height in pixels; static, so shared by the whole process.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static AppCampaignList cachedAppList;
    public static AppCampaignList pendingAppList;
    static final String PARAM_IP = "ip";
    static final String PARAM_SESSION_ID = "session_id";
    static final String PARAM_LOCALE = "locale";
    static final String PARAM_POINT_KEY = "point_key";
    static final String PARAM_PRIVILEGED = "privileged";
    static final String PARAM_VINCENT = "vincent";
    static final String PARAM_LIMIT_RETURN_APP = "limit_of_return_app";
    static final String PARAM_POINT_UPDATE = "point_update";
    static final String PARAM_POINT_PAGE_NAME = "point_pag_name";
    static final String PARAM_CARRIER = "carrier";
    static final String PARAM_MODEL = "model";
    static final String PARAM_SEND_TIME = "send_time";
    static final String PARAM_SPN = "_spn";
    /**
     * AppListParser runs this through Double.parseDouble before reading an AppListItem title. A
     * value that is not a decimal number would throw NumberFormatException there.
     */
    static final String VERSION_2_4 = "2.4";
    static final String ACTION_SUCCESS = "action_success";
    static final String MODE_TWO = "2";
    static final String MODE_FIVE = "5";
    static final String PREFIX_APPDRIVER = "appdriver_";
    static final String ENV_PRODUCTION = "production";
    static final String ENV_SANDBOX = "sandbox";
    static final String SCHEME_APPDRIVER = "appdriver://";
    static final String SCHEME_APPDRIVERS = "appdrivers://";
    static final String EXTRA_SITE_KEY = "SITE_KEY";
    static final String EXTRA_TEST_MODE = "TEST_MODE";
    static final String EXTRA_SITE_ID = "SITE_ID";
    static final String EXTRA_MEDIA_ID = "MEDIA_ID";
    static final String EXTRA_IDENTIFIER = "IDENTIFIER";
    static final String EXTRA_CAMPAIGN_ID = "CAMPAIGN_ID";
    static final String EXTRA_CAMPAIGNS = "CAMPAIGNS";
    static final String EXTRA_ADVERTISEMENT = "ADVERTISEMENT";
    static final String EXTRA_RETURN_IMMEDIATELY = "RETURN_IMMEDIATELY";
    static final String EXTRA_LANGUAGE_DATA = "LANGUAGEDATA";
    static final String EXTRA_SHOW_MODE = "SHOW_MODE";
    static final String EXTRA_SIZE = "SIZE";
    static final String EXTRA_CUSTOM_BACK_BUTTON_1 = "CUSTOM_BACK_BUTTON01";
    static final String EXTRA_CUSTOM_BACK_BUTTON_2 = "CUSTOM_BACK_BUTTON02";
    static final String EXTRA_CUSTOM_POINT = "CUSTOM_POINT";
    static final String EXTRA_CUSTOM_MENU_BG = "CUSTOM_MENU_BG";
    static final String EXTRA_ITEM_IDENTIFIER = "ITEM_IDENTIFIER";
    static final String EXTRA_ITEM_PRICE = "ITEM_PRICE";
    static final String EXTRA_ITEM_NAME = "ITEM_NAME";
    static final String EXTRA_ITEM_IMAGE = "ITEM_IMAGE";
    static final String VALUE_ZERO = "0";
    static final String VALUE_USER = "user";
    static final String VALUE_SYSTEM = "system";
    static final String STATE_ON = "on";
    static final String STATE_OFF = "off";
    /**
     * AppListCache writes the serialized AppCampaignList to the app's private file storage under
     * this name and reads it back from there.
     */
    public static final String CACHE_FILE_NAME = "xml_cache.kituri";
    /**
     * 24 hours in milliseconds (24 × 60 × 60 × 1000 = 86,400,000). isCacheValid accepts a cache
     * only while the elapsed time is strictly below this, so a cache exactly 24 hours old counts
     * as stale.
     */
    public static final long CACHE_VALIDITY_MS = 86400000L;
    /**
     * Preference key for the cache save time, stored as a decimal millisecond string. "0" means
     * the cache was cleared or never saved, or that the last write failed.
     */
    public static final String PREF_CACHE_TIME_KEY = "XML_CACHE_JALNEDOR";
    public static final int DEFAULT_WIDTH = 480;
    public static final int DEFAULT_HEIGHT = 800;
    public static float densityScale;
    static PointHolder pointHolder;
    static Bitmap[] iconBitmaps;
    /**
     * False at class load until some caller sets it.
     */
    public static boolean initialized = false;
}
