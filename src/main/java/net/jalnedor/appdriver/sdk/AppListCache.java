package net.jalnedor.appdriver.sdk;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the campaign list in a private file plus a saved-time preference, which together decide
 * whether the cache is valid.
 */
public class AppListCache {

    /**
     * When serialization fails, the timestamp is reset to "0", so the failed write counts as a
     * cleared cache.
     */
    public static void saveCache(Context context, AppCampaignList appList) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        String cacheTime = "0";
        try {
            fos = context.openFileOutput(SdkConstants.CACHE_FILE_NAME, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(appList);
            cacheTime = String.valueOf(System.currentTimeMillis());
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            try {
                // oos is still null here when opening either stream threw, fos when the file's did.
                if (oos != null)
                    oos.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
        // キャッシュの書き込み後にタイムスタンプの書き込み
        AppUtils.savePreference(context, SdkConstants.PREF_CACHE_TIME_KEY, cacheTime);
    }

    /**
     * Returns null when the file is missing, unreadable or holds an incompatible class.
     */
    public static AppCampaignList loadCache(Context context) {
        FileInputStream fis = null;
        AppCampaignList appList = null;
        try {
            // The stream of this check is the one read and closed below.
            fis = context.openFileInput(SdkConstants.CACHE_FILE_NAME);
            if (fis != null) {
                ObjectInputStream in = new ObjectInputStream(fis);
                appList = (AppCampaignList) in.readObject();
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } catch (ClassNotFoundException e) {
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }
        }
        return appList;
    }

    public static boolean isCacheValid(Context context) {
        try {
            // The value "0" marks a cleared (or never saved) cache.
            if (AppUtils.loadPreference(context, SdkConstants.PREF_CACHE_TIME_KEY).equals("0")) {
                return false;
            }
            // The file is opened only to see that it exists.
            FileInputStream fis = context.openFileInput(SdkConstants.CACHE_FILE_NAME);
            if (fis != null) {
                fis.close();
                // If the stored value is not numeric, NumberFormatException is not caught here.
                long cacheSavedTime = Long.parseLong(AppUtils.loadPreference(context,
                        SdkConstants.PREF_CACHE_TIME_KEY));
                if (cacheSavedTime != 0) {
                    long now = System.currentTimeMillis();
                    // Example: saved at 1,000 ms, now is 86,400,999 ms, the difference is
                    // 86,399,999 ms, which is under one day, so the cache is valid.
                    if (now - cacheSavedTime < SdkConstants.CACHE_VALIDITY_MS) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        } catch (IOException e) {
        }
        return false;
    }

    /**
     * Clears the cache by resetting only the timestamp to "0"; the cache file itself stays on
     * disk.
     */
    public static void clearCache(Context context) {
        AppUtils.savePreference(context, SdkConstants.PREF_CACHE_TIME_KEY, "0");
    }
}
