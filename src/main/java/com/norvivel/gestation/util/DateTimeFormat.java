/*
 * Static helpers for two-digit padding, formatting the current time, month lengths and whole-day
 * differences between yyyy-MM-dd dates.
 */
package com.norvivel.gestation.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * ＜日時のフォーマット＞
 */
public class DateTimeFormat {
	
	public enum FormatType {
		/** yyyy-MM-dd */
		DATE,
		/** yyyy-MM-dd HH:mm:ss */
		DATE_TIME,
		/**
		 * No pattern exists for these three in getCurrentDateTime, which returns null for them.
		 */
		YYYYMMDD,
		MMDD,
		DD;
	}
	
	/**
	 * 数字のフォーマット
	 * 
	 * @param i 数値
	 * @return 補完した文字列
	 */
	public static String format(int i) {
		// Only 0 to 9 are padded, for example 7 becomes "07"; negatives and 10 or more are
		// returned unchanged.
		if (i >= 0 && i < 10) {
			return "0" + i;
		}
		return String.valueOf(i);
	}
	
	/**
	 * 文字列のフォーマット
	 * 
	 * @param s 文字列
	 * @return 補完した文字列
	 */
	public static String format(String s) {
		// Only one-character strings are padded; "" stays empty, and a null s throws.
		if (s.length() == 1) {
			return "0" + s;
		}
		return s;
	}
	
	/**
	 * 現在時刻の取得
	 * 
	 * @return 現在時刻
	 */
	public static String getCurrentDateTime(FormatType type) {
		Calendar calendar = Calendar.getInstance();
		// カレンダーから、日付(Date型)を取得
		Date date = calendar.getTime();
		String currentDateTime = null;
		SimpleDateFormat sdf = null;
		switch (type) {
		case DATE:
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			currentDateTime = sdf.format(date);
			break;
		case DATE_TIME:
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			currentDateTime = sdf.format(date);
			break;
		// YYYYMMDD, MMDD and DD reach here and leave the result null.
		default:
			break;
		}
		return currentDateTime;
	}
	
	/**
	 * 月の最大日
	 * 
	 * @param year 年
	 * @param month 月
	 * @return 月の最大日
	 */
	public static int getLastDayOfMonth(int year, int month) {
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			return 31;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		case 2:
			// && binds tighter than ||: 1900 is divisible by 4 and by 100 but not by 400, so it
			// gets 28, while 2000 gets 29.
			if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)) {
				return 29;
			} else {
				return 28;
			}
		}
		// Any month outside 1 to 12 returns 0.
		return 0;
	}
	
	/**
	 * 日付の差分を計算
	 * 
	 * @param date1
	 * @return 差分日
	 */
	public static int getDifferenceOfDate(String date1, String date2) {
		// Integer.MAX_VALUE is returned when either date fails to parse.
		int differenceOfDay = Integer.MAX_VALUE;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date d1 = sdf.parse(date1);
			Date d2 = sdf.parse(date2);
			// Positive when date1 is later, for example "2020-03-10" minus "2020-03-01" gives 9;
			// rounding absorbs a 23- or 25-hour daylight-saving day, since 23/24 = 0.96 rounds to
			// 1.
			differenceOfDay = (int)Math.round((d1.getTime() - d2.getTime()) / (24 * 60 * 60 * 1000.0));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return differenceOfDay;
	}
	
}
