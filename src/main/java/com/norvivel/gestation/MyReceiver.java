/*
 * Turns broadcasts into refresh messages for the home screen and the tab screen. The app's
 * 5-second timer and ACTION_TIME_CHANGED both arrive here, and each becomes an empty Handler
 * message sent to whichever handlers were registered through the static setters. A time change
 * sets a flag that stays true until refreshTimeSet clears it. While the flag is set, each
 * broadcast sends the refresh messages twice.
 */
package com.norvivel.gestation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * 接收每5秒一次的定时广播以及系统时间变更广播
 * <p/>
 * 收到广播后通知首页面和3个TAB刷新
 */
public class MyReceiver extends BroadcastReceiver {

    /**
     * 系统时间变更标志
     */
    private static boolean isTimeSet = false;
    /**
     * 首页面Handler
     */
    private static Handler homeHandler = null;

    /**
     * 三个TAB的Handler
     */
    private static Handler tabsHandler = null;

    /**
     * intent.getAction() must be non-null for the equals check; the app's timer always sets an
     * action.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        //接受到广播后需要通知修改数据TAB为激活状态
        if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
            isTimeSet = true;
        }

        // With no handlers registered, the broadcast is dropped, but a time change has already set
        // the flag above.
        if (homeHandler == null && tabsHandler == null) {
            return;
        }
        if (homeHandler != null) {
            homeHandler.sendEmptyMessage(IParameter.HOME_REFRESH);
        }
        // The tab message is skipped while BasicTabActivity.isRefreshing is true.
        if (tabsHandler != null && !BasicTabActivity.isRefreshing) {
            tabsHandler.sendEmptyMessage(IParameter.TABS_REFRESH);
        }
        //刷新后 再次判断修改时间状态
        if (isTimeSet && (homeHandler != null || tabsHandler != null)) {
            // This repeats the same messages on every broadcast until refreshTimeSet is called, so
            // handlers receive each message twice per tick meanwhile.
            if (homeHandler != null) {
                homeHandler.sendEmptyMessage(IParameter.HOME_REFRESH);
            }
            if (tabsHandler != null && !BasicTabActivity.isRefreshing) {
                tabsHandler.sendEmptyMessage(IParameter.TABS_REFRESH);
            }
        }

    }


    /**
     * Held statically until replaced; passing null stops home refresh messages.
     */
    public static void setHomeHandler(Handler mhomeHandler) {
        homeHandler = mhomeHandler;
    }

    /**
     * Held statically until replaced; passing null stops tab refresh messages.
     */
    public static void setTabseHandler(Handler tabsHandler) {
        MyReceiver.tabsHandler = tabsHandler;
    }


    public static boolean isTimeSet() {
        return isTimeSet;
    }

    /**
     * The only place the time-change flag is cleared.
     */
    public static void refreshTimeSet() {
        MyReceiver.isTimeSet = false;
    }


}
