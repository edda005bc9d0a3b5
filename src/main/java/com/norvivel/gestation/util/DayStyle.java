/*
 * Maps the state of a calendar cell to ARGB colours through static lookups; no state is kept per
 * instance.
 */
package com.norvivel.gestation.util;

/**
 * カレンダーセルの色です.
 */
public class DayStyle {
	/** セル背景 */
	private static final int iColorBkg = 0xFFFFFFFF;
	/** 今日のセル背景 */
	private static final int iColorBkgToday = 0xFFFFE08A;

	/** 文字色 */
	private static final int iColorText = 0xFF530C0C;
	private static final int iColorTextToday = 0xFF000000;
	private static final int iColorTextSaturday = 0xFF1565C0;
	private static final int iColorTextSunday = 0xFFD32F2F;

	/**
	 * 生理フラグ0〜4の色. 凡例(BasicLayout)と同じ色を半透明にして、上に描く数字が読めるようにする.
	 * 0 排卵期(t3), 1 易孕期(t4), 2 月经期(t1), 3 安全期(t2), 4 次の生理の前日(t1)
	 */
	private static final int[] iPhysiologicalLineColors = {
		0x66B11F20, 0x66618404, 0x66127096, 0x66AD8317, 0x66127096
	};

	/**
	 * セル背景色を取得します. 今日のセルだけ色が違います.
	 */
	public static int getColorBkg(final boolean bHoliday, final boolean bSelected, final boolean bToday) {
		// bHoliday and bSelected do not affect the result; only bToday does.
		return bToday ? iColorBkgToday : iColorBkg;
	}

	/**
	 * 生理フラグの色を取得します.
	 * @param i 生理フラグ(0〜4)
	 */
	public static int getPhysiologicalLineColor(final int i) {
		// An index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
		return iPhysiologicalLineColors[i];
	}

	/**
	 * 日付の文字色を取得します.
	 */
	public static int getTextColor(final boolean bToday, final boolean bSaturday, final boolean bSunday) {
		// The order of the checks sets precedence: today beats Sunday, and Sunday beats Saturday.
		if (bToday) return iColorTextToday;
		if (bSunday) return iColorTextSunday;
		if (bSaturday) return iColorTextSaturday;
		return iColorText;
	}
}
