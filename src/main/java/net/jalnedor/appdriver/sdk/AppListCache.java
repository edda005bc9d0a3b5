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
     * The timestamp is written even when serialization fails, so a failed write can still leave a
     * fresh timestamp.
     */
    public static void saveCache(Context context, AppCampaignList appList) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = context.openFileOutput(SdkConstants.CACHE_FILE_NAME, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(appList);
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            try {
                // If openFileOutput threw, oos and fos are still null here and close() throws
                // NullPointerException.
                oos.close();
                fos.close();
            } catch (IOException e) {
            }
        }
        // キャッシュの書き込み後にタイムスタンプの書き込み
        AppUtils.savePreference(context, SdkConstants.PREF_CACHE_TIME_KEY,
                String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Returns null when the file is missing, unreadable or holds an incompatible class.
     */
    public static AppCampaignList loadCache(Context context) {
        FileInputStream fis = null;
        AppCampaignList appList = null;
        try {
            // Each of these checks opens a new stream that is never closed.
            if (context.openFileInput(SdkConstants.CACHE_FILE_NAME) != null) {
                fis = context.openFileInput(SdkConstants.CACHE_FILE_NAME);
                ObjectInputStream in = new ObjectInputStream(fis);
                appList = (AppCampaignList) in.readObject();
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } catch (ClassNotFoundException e) {
        } finally {
            try {
                if (context.openFileInput(SdkConstants.CACHE_FILE_NAME) != null) {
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
            if (context.openFileInput(SdkConstants.CACHE_FILE_NAME) != null) {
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
        } catch (FileNotFoundException e) {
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
