/*
 * Sets up process-wide state when the app starts and exposes it through static getters. It reads
 * the theme and cycle settings from preferences, loads the stored period records from the database
 * into a static list, and starts two kinds of alarms: a 5-second broadcast to MyReceiver, and two
 * daily broadcasts to AutoAlarmReceiver near 12:00 and 18:00. It also builds a grid of screen
 * points. Every static field stays null, or holds its default, until onCreate has run. Callers
 * must invoke reSetPhysiologicalDate after changing the database so that isPhysiologicalDate and
 * getLastPhysiologicalDate see the new rows.
 */
package com.norvivel.gestation;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.norvivel.gestation.database.DatabaseHelper;
import com.norvivel.gestation.info.PhysiologicalInfo;
import com.norvivel.gestation.notification.AutoAlarmReceiver;
import com.norvivel.gestation.util.CommentMessage;
import com.norvivel.gestation.util.GestationPlanTheme;
import com.norvivel.gestation.util.PhysiologicalMonthUtil;

import java.util.ArrayList;
import java.util.Calendar;

import net.jalnedor.appdriver.sdk.AppDriverDeveloper;

/**
 * 顶级Application（单例）
 */
public class GestationPlanApplication extends Application {
    /**
     * 数据库
     */
    private static DatabaseHelper dbHelper;
    /**
     * Cached period records from the database; null before initial() runs, and replaced as a whole
     * by reSetPhysiologicalDate.
     */
    private static ArrayList<PhysiologicalInfo> physiologicalDate;
    /**
     * 生理期数据类
     */
    private static PhysiologicalMonthUtil mPhysiologicalMonthUtil;
    /**
     * 当前时刻
     */
    private static Calendar mCalendar = Calendar.getInstance();
    /**
     * 定时检查日期变更
     */
    private static boolean isChecked = false;

    /**
     * Null until initial() sets it from preferences; setGestationPlanTheme can swap it later.
     */
    private static GestationPlanTheme theme = null;

    /**
     * Grid built by initScreenPoints; null until onCreate has run.
     */
    private static ArrayList<Point> points = null;
    /**
     * Grid spacing in pixels. The default 20 is overwritten at startup with one twentieth of the
     * shorter screen side, e.g. 1080x1920 gives 54.
     */
    public static int POINT_INTERVAL = 20;


    @Override
    public void onCreate() {
        super.onCreate();
        // initial() fills the static fields that the getters return, so nothing should read them
        // before this call.
        initial();
        initScreenPoints();
    }

    /**
     * 启动每5秒向MyReceiver发送一次广播的定时器
     */
    public void startAutoCheckTimer() {
        Intent intent = new Intent(this, MyReceiver.class);
        // An action must be set because MyReceiver calls getAction().equals(...), which would
        // throw on a null action.
        intent.setAction("com.norvivel.gestation.MyReceiver");
        // The same component, action and request code yield the same PendingIntent, so calling
        // this again replaces the alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        // The alarm first fires at the current elapsed time and then every 5000 ms, waking the
        // device.
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        //此处选择唤醒模式，SystemClock.elapsedRealtime() 系统开机至今经历的时间毫秒数
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 5 * 1000, pendingIntent);
    }

    /**
     * 根据字符串判断是否为生理日期
     */
    public static boolean isPhysiologicalDate(String date) {
        // Returns false before the list is loaded. The match is exact string equality, so date
        // must use the same format as getTimeString, including any time part.
        if (physiologicalDate != null) {
            for (PhysiologicalInfo info : physiologicalDate) {
                if (info.getTimeString().equals(date)) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * 取得最后一个生理日期
     */
    public static int[] getLastPhysiologicalDate() {
        // Stays {0,0,0} when there are no records or a part is not numeric; the month is returned
        // 1-based, as stored.
        int[] year = new int[3];
        if (physiologicalDate != null && physiologicalDate.size() > 0) {
            // Treats index 0 as the latest record, so the result depends on the order
            // queryPhysiologicalDate returns.
            PhysiologicalInfo physiologicalInfo = physiologicalDate.get(0);
            // Expects a "yyyy-MM-dd" prefix of at least 10 characters, which split yields as three
            // parts.
            String time = physiologicalInfo.getTimeString().substring(0, 10);
            String[] times = time.split("-");
            if (times.length == 3) {
                // Parsing stops at the first bad part, so fields already parsed are kept and the
                // rest stay 0.
                try {
                    year[0] = Integer.valueOf(times[0]);
                    year[1] = Integer.valueOf(times[1]);
                    year[2] = Integer.valueOf(times[2]);
                } catch (Exception e) {
                }

            }
        }
        return year;
    }

    /**
     * 重新查询数据库
     */
    public static void reSetPhysiologicalDate() {
        // Reloads the whole list; call this after any insert or delete so date lookups match the
        // database.
        physiologicalDate = (ArrayList<PhysiologicalInfo>) dbHelper
                .queryPhysiologicalDate();
    }

    /**
     * 取得数据库
     */
    public static DatabaseHelper getDatabaseHelper() {
        return dbHelper;
    }

    /**
     * 取得GestationPlan 风格
     */
    public static GestationPlanTheme getGestationPlanTheme() {
        return theme;
    }

    /**
     * 设定 GestationPlan 风格
     */
    public static void setGestationPlanTheme(GestationPlanTheme gestationplantheme) {
        theme = gestationplantheme;
    }

    /**
     * 取得生理期数据类
     */
    public static PhysiologicalMonthUtil getPhysiologicalMonthUtil() {
        return mPhysiologicalMonthUtil;
    }

    /**
     * 取得系统当前时刻
     */
    public static Calendar getCurrentCalendar() {
        // The same Calendar is refreshed and returned on every call, so a caller holding it sees
        // it change on the next call from anywhere.
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        return mCalendar;
    }

    /**
     * 是否到了当前日期的凌晨 00:00:01 - 00:00:05
     */
    public static boolean isDateChange() {
        Calendar calendar = getCurrentCalendar();
        // True only from 00:00:01 to 00:00:05 inclusive, a 5-second window in which a tick of the
        // 5-second timer can land.
        return calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) == 0
                && calendar.get(Calendar.SECOND) > 0 && calendar.get(Calendar.SECOND) < 6;
    }

    /**
     * 第一次调用返回false，之后均返回true
     */
    public static boolean isChecked() {
        // The first call flips the flag and returns false; every later call returns true.
        if (!isChecked) {
            isChecked = true;
            return false;
        }
        return isChecked;
    }

    private Context getContext() {
        return getApplicationContext();
    }

    /**
     * 初始化在Application类中所有的对象<br>
     * 需要取得上次设定的类及其各种动态资料
     */
    private void initial() {
        //统计程序启动次数
        downloadStatistics();
        // Constructed only for its side effects; the instance is not kept.
        new CommentMessage(getApplicationContext());
        mPhysiologicalMonthUtil = PhysiologicalMonthUtil.getInstance(getApplicationContext());
        SharedPreferences mPreferences = getSharedPreferences("activity.InitialSettingActivity", MODE_PRIVATE);
        String strTheme = mPreferences.getString("theme", "pink");
        // Any stored value other than "orange" falls back to PINK.
        if (strTheme.equals("pink")) {
            theme = GestationPlanTheme.PINK;
        } else if (strTheme.equals("orange")) {
            theme = GestationPlanTheme.ORANGE;
        } else {
            theme = GestationPlanTheme.PINK;
        }

        String strYear = mPreferences.getString("recent_year", "");
        String strMonth = mPreferences.getString("recent_month", "");
        String strDay = mPreferences.getString("recent_day", "");
        String strCycle = mPreferences.getString("cycle", "30");
        // Only the year is checked, so month and day are assumed stored alongside it. The month is
        // shifted to Calendar's 0-based form, e.g. stored "3" becomes 2. The cycle defaults to 30.
        if (!strYear.equals("")) {
            mPhysiologicalMonthUtil.setPhysiological(Integer.valueOf(strYear), Integer.valueOf(strMonth) - 1, Integer.valueOf(strDay), Integer.valueOf(strCycle));
        }
        // The database is opened and the period list loaded before the timers start, so the first
        // broadcasts already see the cached dates.
        dbHelper = new DatabaseHelper(getApplicationContext());
        physiologicalDate = (ArrayList<PhysiologicalInfo>) dbHelper.queryPhysiologicalDate();
        startAutoCheckTimer();
        //自动通知
        initialAutoAlarm();
    }


    private void initialAutoAlarm() {
        Intent intent = new Intent(this, AutoAlarmReceiver.class);
        // Request code 0 here does not clash with MyReceiver's alarm because the target component
        // differs.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Sets today at 12 with a random minute and second. Adding 24 h makes the first alarm fire
        // tomorrow even if that time has not yet passed today: started at 09:00, it first fires
        // the next day around 12:xx.
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, getRandom());
        calendar.set(Calendar.SECOND, getRandom());
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + IParameter.AUTO_ALARM_INTERVAL_24_HOURS, IParameter.AUTO_ALARM_INTERVAL_24_HOURS, pendingIntent);
        Intent intent1 = new Intent(this, AutoAlarmReceiver.class);
        // Request code 2 keeps the evening alarm a separate PendingIntent; with code 0 this
        // setRepeating would replace the noon alarm.
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(this, 2, intent1, 0);
        // Resets to now so the day fields do not carry over from the noon calculation.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, getRandom());
        calendar.set(Calendar.SECOND, getRandom());
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + IParameter.AUTO_ALARM_INTERVAL_24_HOURS, IParameter.AUTO_ALARM_INTERVAL_24_HOURS, pendingIntent1);
    }

    public int getRandom() {
        // Truncating Math.random()*59 gives 0 to 58, so 59 is never produced.
        return (int) (Math.random() * 59);
    }


    /**
     * 统计程序启动次数
     */
    private void downloadStatistics() {
        // Reports the launch through the SDK; the outcome is only printed and changes nothing
        // else.
        if (AppDriverDeveloper.sendAction(getApplicationContext())) {
            System.out.println("sendAction true");
        } else {
            System.out.println("sendAction false");
        }
    }


    private void initScreenPoints() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Spacing is the shorter side divided by 20. On 1080x1920 it is 54, giving 20 columns and
        // 1920/54 = 35 rows, so 700 points.
        if (dm.widthPixels > dm.heightPixels) {
            POINT_INTERVAL = dm.heightPixels / 20;
        } else {
            POINT_INTERVAL = dm.widthPixels / 20;

        }
        // Integer division drops the leftover pixels at the right and bottom edges, where no
        // points are placed.
        int horizontalNum = dm.widthPixels / POINT_INTERVAL;
        int verticalNum = dm.heightPixels / POINT_INTERVAL;

        // Filled column by column: every row of column 0, then column 1, and so on.
        points = new ArrayList<Point>();
        for (int i = 0; i < horizontalNum; i++) {
            for (int j = 0; j < verticalNum; j++) {
                Point point = new Point();
                point.set(POINT_INTERVAL * i, POINT_INTERVAL * j);
                points.add(point);
            }
        }
    }


    /**
     * Returns the shared list itself, not a copy; it is null before onCreate.
     */
    public static ArrayList<Point> getScreenPoints() {
        return points;
    }


}
