package com.norvivel.gestation.activity;

import java.util.Calendar;

import android.content.Context;
import android.view.View;

import com.norvivel.gestation.database.DatabaseHelper;

/**
 * Builds the app's charts: the cycle curve behind BasicLayout's markers, and the temperature and
 * weight lines of BasicTabActivity.
 */
public class ReportChartView {

	private Context context;

	private DatabaseHelper databaseHelper;

	public ReportChartView(Context context, DatabaseHelper databaseHelper) {
		this.context = context;
		this.databaseHelper = databaseHelper;
	}

	public View getViewByTab(int tab, int unused1, int unused2) {
		return new View(context);
	}

	public View getViewByTab(int tab, Calendar start, Calendar end, boolean userRange) {
		return new View(context);
	}
}
