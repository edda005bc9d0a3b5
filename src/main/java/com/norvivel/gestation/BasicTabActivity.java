/*
 * Drives the main screen: a top date panel, a middle panel of cycle dates, and a four-tab TabHost
 * for the physiological cycle, temperature chart, weight chart and a month calendar with memos.
 * onCreate inflates every panel once and builds the tabs, and onResume restores the tab saved in
 * the static tabId and rebuilds it. Each tab layout repeats the same child ids, so
 * refreshViewsByTabId first repoints the shared view fields at the selected tab's copies and then
 * fills them. A Handler, passed to DataSettingDialog and MyReceiver, redraws charts and cycle
 * texts after dialog edits or clock changes. The calendar tab is a 6×7 grid of DayCell views
 * filled from calStartDate, with calSelected as the chosen day.
 */
package com.norvivel.gestation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivel.gestation.activity.InitialSettingActivity;
import com.norvivel.gestation.activity.MemoActivity;
import com.norvivel.gestation.activity.MemoListActivity;
import com.norvivel.gestation.activity.PhysiologicalHistoryActivity;
import com.norvivel.gestation.activity.ReportChartView;
import com.norvivel.gestation.activity.TemperatureHistoryActivity;
import com.norvivel.gestation.activity.WeightHistoryActivity;
import com.norvivel.gestation.database.DatabaseHelper;
import com.norvivel.gestation.dialog.DataSettingDialog;
import com.norvivel.gestation.info.MemoInfo;
import com.norvivel.gestation.util.DateTimeFormat;
import com.norvivel.gestation.util.DayCell;
import com.norvivel.gestation.util.GestationPlanTheme;
import com.norvivel.gestation.util.TabMessageItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.GraphicalView;

/**
 * Activity that also listens for tab changes; onClick here takes clicks from the month, message
 * and date-change views, and passes the rest on to BasicLayout.
 */
public class BasicTabActivity extends BasicLayout implements
		TabHost.OnTabChangeListener {

	/**
	 * Null until the first onResume fetches it from the application; updateDayCells checks for
	 * null before querying memos.
	 */
	DatabaseHelper databaseHelper;

	/**
	 * Inflated on its own rather than hosted by a TabActivity, which is why onCreate must call
	 * setup() on it before any tab is added.
	 */
	TabHost bottomTop;

	/**
	 * Content container of each tab; all four hold children with the same ids, which
	 * updateViewReferences looks up inside the container of the selected tab.
	 */
	LinearLayout physiologicalCycleLayout;
	LinearLayout bodyTemperatureLayout;
	LinearLayout bodyWeightLayout;
	LinearLayout myCalendarLayout;
	LinearLayout physioTitile;

	/**
	 * Replaced with a new instance on every refreshViewsByTabId, so the handler always draws with
	 * the instance built for the current tab.
	 */
	ReportChartView mReportChartView;
	GraphicalView mView;

	/**
	 * Custom tab headers built by getIndicator; onResume resets their background from the current
	 * theme.
	 */
	RelativeLayout physiologicalCycleIndicator;
	RelativeLayout temperatureIndicator;
	RelativeLayout weightIndicator;
	RelativeLayout calendarIndicator;

	// 生理期前后日期
	RelativeLayout preRelative;
	/**
	 * Panels and texts inside physioTitile showing the previous and next period dates;
	 * initialViewsByTheme colours them.
	 */
	RelativeLayout nextRelative;
	TextView prePhysiologicalLeftText;
	TextView prePhysiologicalLeftText2;
	TextView arrow;
	TextView nextPhysiologicalRightText;
	TextView nextPhysiologicalRightText2;

	// 顶部日期
	RelativeLayout topTop;
	TextView tabTopTextBig;
	TextView tabTopTextSmall;
	ImageView tabTopImage;
	TextView tabTopTextBottom;

	/**
	 * Middle strip under the top panel; the left and right second texts get the next period date
	 * and the next ovulation date.
	 */
	LinearLayout middleTop;
	TextView middleTopLeft1;
	TextView middleTopLeft2;
	TextView middleTopLeft3;
	TextView middleTopRight1;
	TextView middleTopRight2;
	TextView middleTopRight3;

	// 月份切换及报表区域
	RelativeLayout tabMonth;
	/**
	 * First bound by onCreate to the first match inside the whole TabHost, then rebound to the
	 * selected tab's own copy on each refresh.
	 */
	Button tabMonthPreButton;
	Button tabMonthNextButton;
	TextView tabMonthCurrentText;
	LinearLayout tabReport;

	/**
	 * Static, so the chosen tab outlives this activity instance; it holds one of the IParameter
	 * tab constants, or -1 after an invalid value passed to setCurrentTabId.
	 */
	private static int tabId = 0;
	/**
	 * True only while refreshViewsByTabId rebuilds a tab, and set back to false at its end.
	 */
	public static boolean isRefreshing;

	/**
	 * Built with the no-argument constructor while the activity is constructed, so it runs on the
	 * main thread's looper and can touch views; the dialog and MyReceiver post to it, and the
	 * message code selects one branch.
	 */
	private Handler mUpdateView = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// A range was picked in the date dialog: the chart is redrawn from the first day of
			// the start month to the last day of the end month.
			if (msg.what == IParameter.DATE_SELECT_UPDATE) {// 刷新temperature_history_list曲线
				tabReport.removeAllViews();
				Calendar endCal = Calendar.getInstance();
				Calendar startCal = Calendar.getInstance();
				// mYear and mMonth are overwritten here with the dialog's end year and month, and
				// getLastDayOfMonth reads them.
				try {
					mYear = Integer.parseInt(dataSettingDialog.getEndYear());
					mMonth = Integer
							.parseInt(dataSettingDialog.getEndMonth());

					// The start date is built as a yyyy-MM-dd string with day 01 and parsed with
					// dateFormat.
					Date startDay = dateFormat.parse(dataSettingDialog
							.getStartYear()
							+ "-"
							+ DateTimeFormat.format(dataSettingDialog
							.getStartMonth())
							+ "-"
							+ "01");
					// The end date uses the end month's last day, so the chart covers the whole of
					// that month.
					Date lastDay = dateFormat.parse(dataSettingDialog
							.getEndYear()
							+ "-"
							+ DateTimeFormat
							.format(dataSettingDialog
									.getEndMonth())
							+ "-"
							+ DateTimeFormat.getLastDayOfMonth(
							mYear, mMonth));
					startCal.setTime(startDay);
					endCal.setTime(lastDay);
				} catch (Exception e) {
					// setTime runs only after both parses succeed, so when a parse fails both
					// calendars still hold now; the fallback window runs from 28 days back to 2
					// days ahead, 30 days in all.
					startCal.add(Calendar.DAY_OF_MONTH, -28);
					endCal.add(Calendar.DAY_OF_MONTH, 2);
					e.printStackTrace();
				}
				// Only the temperature and weight tabs draw a chart here, and true is passed for a
				// range the user chose; the default windows elsewhere pass false.
				switch (tabId) {
					case IParameter.TAB_TEMPERATURE:
						tabReport.removeAllViews();
						tabReport.addView(mReportChartView.getViewByTab(IParameter.TAB_TEMPERATURE,
								startCal, endCal, true));
						break;
					case IParameter.TAB_WEIGHT:
						tabReport.removeAllViews();
						tabReport.addView(mReportChartView.getViewByTab(IParameter.TAB_WEIGHT,
								startCal, endCal, true));
						break;
				}
			} else if (msg.what == IParameter.HISTORY_PHYSIOLOGICAL) {// 生理变更
				tabReport.removeAllViews();
				tabMonth.setVisibility(View.GONE);
				tabReport.addView(physioTitile);
				tabReport.addView(setPhysiologicalView());
				tabMessageCalendar.setVisibility(View.GONE);
				tabMessageDetail.setVisibility(View.VISIBLE);
				tabMessageDetailDateChange.setVisibility(View.GONE);
				setTodayDate(tabTopTextBig);
				setPossibilityPregnancyImage(tabTopImage);
				// 距离下一次生理期天数
				setNextPhysiologicalDay(
						getString(R.string.setNextPhysiologicalDay),
						tabTopTextBottom, DateTimeFormat.FormatType.DD);

				setNextPhysiologicalDay("", middleTopLeft2,
						DateTimeFormat.FormatType.MMDD);
				// 下一次最佳受孕日期
				setNextOvulationDay(middleTopRight2,
						DateTimeFormat.FormatType.MMDD);

				setPrePhysiologicalDay("", prePhysiologicalLeftText2,
						DateTimeFormat.FormatType.MMDD);
				setNextPhysiologicalDay("", nextPhysiologicalRightText2,
						DateTimeFormat.FormatType.MMDD);
				// Must come after the setNextPhysiologicalDay call on tabTopTextBottom, because it
				// branches on the text that call writes.
				setTabDetailTitleAndText();
			} else if (msg.what == IParameter.UPDATE_TAB_CHART) {// 清除生理期重新计算完毕
				Calendar endCal = Calendar.getInstance();
				Calendar startCal = Calendar.getInstance();

				startCal.add(Calendar.DAY_OF_MONTH, -28);
				endCal.add(Calendar.DAY_OF_MONTH, 2);
				switch (tabId) {
					case IParameter.TAB_TEMPERATURE:
						tabReport.removeAllViews();
						tabReport.addView(mReportChartView.getViewByTab(IParameter.TAB_TEMPERATURE,
								startCal, endCal, false));
						break;
					case IParameter.TAB_WEIGHT:
						tabReport.removeAllViews();
						tabReport.addView(mReportChartView.getViewByTab(IParameter.TAB_WEIGHT,
								startCal, endCal, false));
						break;
				}
			} else if (msg.what == IParameter.TABS_REFRESH) {
				if (GestationPlanApplication.isDateChange()
						|| MyReceiver.isTimeSet()) {
					MyReceiver.refreshTimeSet();
					// Recalculates the cycle before the top texts are rewritten, so they are built
					// after the recalculation.
					databaseHelper.resetPhysiologicalCycle();// 重新计算生理期
					// 设置top的日期信息
					setTodayDate(tabTopTextBig);
					// 存在妊娠几率
					setPossibilityPregnancyImage(tabTopImage);
					// 距离下一次生理期天数
					setNextPhysiologicalDay(
							getString(R.string.setNextPhysiologicalDay),
							tabTopTextBottom, DateTimeFormat.FormatType.DD);

					refreshViewsByTabId(tabId);
					// Comes last because it reads the tabTopTextBottom text written a few lines
					// above.
					openConfirmAlertDialog();
				}
			}
		}
	};

	/**
	 * Builds every panel once; the content for any tab is filled only later, by onResume or a tab
	 * change.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Weeks start on Sunday; updateTheFirstDayOfMonthPositionInTheFirstWeek computes a grid
		// offset only for this start day.
		iFirstDayOfWeek = Calendar.SUNDAY;

		// mMonth is the zero-based Calendar month here.
		mYear = calSelected.get(Calendar.YEAR);
		mMonth = calSelected.get(Calendar.MONTH);
		mDay = calSelected.get(Calendar.DAY_OF_MONTH);

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Seven cells fill the display width less 20 pixels; for example a width of 720 gives 700
		// / 7 = 100 per cell and a header height of 200 / 3 = 66 after integer division.
		int iCalendarSize = (display.getWidth() - 20);
		iDayCellSize = iCalendarSize / 7;
		iDayHeaderHeight = iDayCellSize * 2 / 3;

		// Inflated once and reused; each physiological refresh clears tabReport before adding it
		// again, since a view can have only one parent.
		physioTitile = (LinearLayout) getLayoutInflater().inflate(
				R.layout.basic_tab_middle_physiological, null);
		preRelative = (RelativeLayout) physioTitile
				.findViewById(R.id.preRelative);
		nextRelative = (RelativeLayout) physioTitile
				.findViewById(R.id.nextRelative);
		// 有关生理期的信息
		prePhysiologicalLeftText = (TextView) physioTitile
				.findViewById(R.id.prev_physiological_left_text_1);
		prePhysiologicalLeftText2 = (TextView) physioTitile
				.findViewById(R.id.prev_physiological_left_text_2);
		arrow = (TextView) physioTitile.findViewById(R.id.arrow);
		nextPhysiologicalRightText = (TextView) physioTitile
				.findViewById(R.id.next_physiological_right_text_1);
		nextPhysiologicalRightText2 = (TextView) physioTitile
				.findViewById(R.id.next_physiological_right_text_2);

		// 显示有关日期
		topTop = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.basic_tab_top, null);
		// Attached to the BasicLayout container before its children are looked up.
		middleTopLayout.addView(topTop);
		tabTopTextBig = (TextView) topTop
				.findViewById(R.id.activity_home_top_center_text_big);
		tabTopTextSmall = (TextView) topTop
				.findViewById(R.id.activity_home_top_center_text_small);
		// Looked up through the activity's view tree, not inside topTop, so it depends on topTop
		// having just been attached above.
		tabTopImage = (ImageView) findViewById(R.id.activity_home_top_center_image);

		tabTopTextBottom = (TextView) topTop
				.findViewById(R.id.activity_home_top_buttom_textview);

		// 包含有关生理期日期的信息
		middleTop = (LinearLayout) getLayoutInflater().inflate(
				R.layout.basic_tab_middle, null);
		middleMiddleMiddleNormalLayout.addView(middleTop);

		middleTopLeft1 = (TextView) middleTop
				.findViewById(R.id.tab_middle_left_text_1);
		middleTopLeft2 = (TextView) middleTop
				.findViewById(R.id.tab_middle_left_text_2);
		middleTopLeft3 = (TextView) middleTop
				.findViewById(R.id.tab_middle_left_text_3);
		middleTopRight1 = (TextView) middleTop
				.findViewById(R.id.tab_middle_right_text_1);
		middleTopRight2 = (TextView) middleTop
				.findViewById(R.id.tab_middle_right_text_2);
		middleTopRight3 = (TextView) middleTop
				.findViewById(R.id.tab_middle_right_text_3);

		// The tab host with the four tab bodies; it goes into the middle container after its tabs
		// are built.
		bottomTop = (TabHost) getLayoutInflater().inflate(
				R.layout.basic_tab_bottom, null);

		physiologicalCycleLayout = (LinearLayout) bottomTop
				.findViewById(R.id.tabhost_physiological_cycle);
		bodyTemperatureLayout = (LinearLayout) bottomTop
				.findViewById(R.id.tabhost_body_temperature);
		bodyWeightLayout = (LinearLayout) bottomTop
				.findViewById(R.id.tabhost_body_weight);
		myCalendarLayout = (LinearLayout) bottomTop
				.findViewById(R.id.tabhost_my_calendar);

		// 日历
		tabMonth = (RelativeLayout) bottomTop.findViewById(R.id.tab_month);
		// These references point to the first matching children in the TabHost until
		// updateViewReferences rebinds them for a tab.
		tabMonthPreButton = (Button) bottomTop
				.findViewById(R.id.tab_pre_month_button);
		tabMonthNextButton = (Button) bottomTop
				.findViewById(R.id.tab_next_month_button);
		tabMonthCurrentText = (TextView) bottomTop
				.findViewById(R.id.tab_current_month_text);
		// Listeners set here are set again by updateViewReferences on whichever tab's copies
		// become current.
		tabMonthCurrentText.setOnClickListener(this);
		tabReport = (LinearLayout) bottomTop.findViewById(R.id.tab_report);

		// 心情Title
		tabMessageCalendar = (LinearLayout) bottomTop
				.findViewById(R.id.tab_message_calendar);

		tabMessageCalendarDetailButton = (Button) bottomTop
				.findViewById(R.id.tab_message_calendar_detail);
		tabMessageCalendarTitle = (TextView) bottomTop
				.findViewById(R.id.tab_message_calendar_title);

		// 生理周期的消息
		tabMessageDetail = (LinearLayout) bottomTop
				.findViewById(R.id.tab_message_detail);

		tabMessageDetailListAndEditLayout = (RelativeLayout) bottomTop
				.findViewById(R.id.tab_message_detail_list_and_edit);
		tabMessageDetailListAndEditText = (TextView) bottomTop
				.findViewById(R.id.tab_message_detail_list_and_edit_text);
		tabMessageDetailLine = (TextView) bottomTop
				.findViewById(R.id.tab_message_detail_line);
		tabMessageDetailTitleButton = (Button) bottomTop
				.findViewById(R.id.tab_message_detail_title);
		tabMessageDetailText = (TextView) bottomTop
				.findViewById(R.id.tab_message_detail_text);

		tabMessageDetailDateChange = (LinearLayout) bottomTop
				.findViewById(R.id.tab_message_detial_date_change);

		tabMessagesLayout = (LinearLayout) bottomTop
				.findViewById(R.id.tab_messages_layout);

		tabMonthPreButton.setOnClickListener(this);
		tabMonthNextButton.setOnClickListener(this);
		tabMessageCalendarDetailButton.setOnClickListener(this);
		tabMessageDetailListAndEditLayout.setOnClickListener(this);

		tabMessageDetailDateChange.setOnClickListener(this);

		// Required before addTab on a TabHost that is not hosted by a TabActivity.
		bottomTop.setup();

		// Called only for its side effect of filling the four indicator fields; the returned views
		// are not used, and the loop values 0 to 3 must match the IParameter tab constants.
		for (int i = 0; i < 4; i++) {
			getIndicator(i);
		}

		// onTabChanged parses each tag back into an int and compares it with the tab constants, so
		// tags "0" to "3" must equal those constants in this order.
		bottomTop.addTab(bottomTop
				.newTabSpec("0")
				.setContent(R.id.tabhost_physiological_cycle)
				.setIndicator(physiologicalCycleIndicator));
		bottomTop.addTab(bottomTop.newTabSpec("1")
				.setContent(R.id.tabhost_body_temperature)
				.setIndicator(temperatureIndicator));
		bottomTop.addTab(bottomTop.newTabSpec("2")
				.setContent(R.id.tabhost_body_weight)
				.setIndicator(weightIndicator));
		bottomTop.addTab(bottomTop.newTabSpec("3")
				.setContent(R.id.tabhost_my_calendar)
				.setIndicator(calendarIndicator));

		middleMiddleMiddleNormalLayout.addView(bottomTop);

		// Registered after the tabs are added, so the tab the TabHost selects on its own during
		// addTab does not call onTabChanged before onResume has set databaseHelper.
		bottomTop.setOnTabChangedListener(this);

		// At this point tabTopTextBottom still holds its layout text; onResume calls this again
		// after filling it.
		setTabDetailTitleAndText();
	}

	/**
	 * Builds a year, month, day, hour, minute, second string from localized labels, then the raw
	 * milliseconds; a null calendar gives "\tNULL". The month is shown 1-based.
	 */
	private String getPrintMessage(Calendar calendar) {
		String printMessage = "\tNULL";
		if (calendar != null) {
			printMessage = "\t" + calendar.get(Calendar.YEAR)
					+ getString(R.string.setYear)
					+ (calendar.get(Calendar.MONTH) + 1)
					+ getString(R.string.setTodayMonth)
					+ calendar.get(Calendar.DATE)
					+ getString(R.string.setTodayDate)
					+ calendar.get(Calendar.HOUR_OF_DAY)
					+ getString(R.string.hour) + calendar.get(Calendar.MINUTE)
					+ getString(R.string.minute)
					+ calendar.get(Calendar.SECOND)
					+ getString(R.string.seconds)
					+ calendar.getTimeInMillis();
		}
		return printMessage;
	}

	private void setTabDetailTitleAndText() {
		// Moved to 00:00:01 of the current day, so each cycle lookup below uses the same instant
		// for the whole day.
		Calendar calendar = GestationPlanApplication.getCurrentCalendar();
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 1);
		long timeInMillis = calendar.getTimeInMillis();

		String topTextBottom = tabTopTextBottom.getText().toString();

		// When the top text holds the marker string, fixed prompt texts are shown; otherwise the
		// title and body come from the cycle utility for today.
		if (topTextBottom.contains(getString(R.string.tabTopTextBottom_contains))) {
			tabMessageDetailTitleButton
					.setText(R.string.tabMessageDetailTitleButton);
			tabMessageDetailText.setText(R.string.tabMessageDetailText);
		} else {
			// The title joins a prefix string, today's cycle type, a closing quote mark and the
			// interval dates for that type.
			tabMessageDetailTitleButton.setText(getString(R.string.TitleButton_today) + GestationPlanApplication.getPhysiologicalMonthUtil().getPhysiologicalType(timeInMillis) + "」"
					+ GestationPlanApplication.getPhysiologicalMonthUtil().getPhysiologicalIntervalDate(timeInMillis));
			tabMessageDetailText.setText(GestationPlanApplication.getPhysiologicalMonthUtil().getPhysiologicalMessage(timeInMillis));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Fetched before the refresh below, which queries memos and builds charts with it.
		if (databaseHelper == null) {
			databaseHelper = GestationPlanApplication.getDatabaseHelper();
		}

		// 重新调出LAUNCHER_TAB_ID
		bottomTop.setCurrentTab(tabId);
		// Explicit refresh, because setCurrentTab above triggers none when the tab stays the same,
		// as on the first resume.
		refreshViewsByTabId(tabId);

		// Made new on each resume and after the tab refresh; the click listeners read
		// dataSettingDialog only at click time.
		dataSettingDialog = new DataSettingDialog(BasicTabActivity.this, databaseHelper,
				0);

		// 重新设置mHandler
		dataSettingDialog.setHandler(mUpdateView);
		// Lets MyReceiver post TABS_REFRESH while the screen is in front; onPause removes it.
		MyReceiver.setTabseHandler(mUpdateView);

		// 设置子项
		setTodayDate(tabTopTextBig);

		// 存在妊娠几率
		setPossibilityPregnancyImage(tabTopImage);

		// 距离下一次生理期天数
		setNextPhysiologicalDay(
				getString(R.string.setNextPhysiologicalDay),
				tabTopTextBottom, DateTimeFormat.FormatType.DD);

		setNextPhysiologicalDay("", middleTopLeft2,
				DateTimeFormat.FormatType.MMDD);
		// 下一次最佳受孕日期
		setNextOvulationDay(middleTopRight2, DateTimeFormat.FormatType.MMDD);

		setPrePhysiologicalDay("", prePhysiologicalLeftText2,
				DateTimeFormat.FormatType.MMDD);
		setNextPhysiologicalDay("", nextPhysiologicalRightText2,
				DateTimeFormat.FormatType.MMDD);

		// 重新设置TabDetail的Title及Text的字
		setTabDetailTitleAndText();

		// 更新皮肤的Indicator
		physiologicalCycleIndicator.setBackgroundResource(GestationPlanApplication
				.getGestationPlanTheme().getIndicatorResourceId());
		// Theme is read again on every resume, so a theme changed on another screen shows here on
		// return.
		temperatureIndicator.setBackgroundResource(GestationPlanApplication
				.getGestationPlanTheme().getIndicatorResourceId());
		weightIndicator.setBackgroundResource(GestationPlanApplication
				.getGestationPlanTheme().getIndicatorResourceId());
		calendarIndicator.setBackgroundResource(GestationPlanApplication
				.getGestationPlanTheme().getIndicatorResourceId());
		// 更新皮肤
		initialViewsByTheme(GestationPlanApplication.getGestationPlanTheme());
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Detaches the handler so MyReceiver does not post to this screen while it is not in
		// front.
		MyReceiver.setTabseHandler(null);
	}

	/**
	 * Repoints the shared tab view fields at the children inside the given tab's container, then
	 * sets listeners, detail texts and theme on those children.
	 */
	private void updateViewReferences(int iTabId) {
		switch (iTabId) {
			// 生理期Tab
			case IParameter.TAB_PHYSIOLOGICAL:
				tabMonth = (RelativeLayout) physiologicalCycleLayout
						.findViewById(R.id.tab_month);
				tabMonthPreButton = (Button) physiologicalCycleLayout
						.findViewById(R.id.tab_pre_month_button);
				tabMonthNextButton = (Button) physiologicalCycleLayout
						.findViewById(R.id.tab_next_month_button);
				tabMonthCurrentText = (TextView) physiologicalCycleLayout
						.findViewById(R.id.tab_current_month_text);
				tabMonthCurrentText.setOnClickListener(this);
				tabReport = (LinearLayout) physiologicalCycleLayout
						.findViewById(R.id.tab_report);

				// 心情Title
				tabMessageCalendar = (LinearLayout) physiologicalCycleLayout
						.findViewById(R.id.tab_message_calendar);
				tabMessageCalendarDetailButton = (Button) physiologicalCycleLayout
						.findViewById(R.id.tab_message_calendar_detail);
				tabMessageCalendarTitle = (TextView) physiologicalCycleLayout
						.findViewById(R.id.tab_message_calendar_title);

				tabMessageDetail = (LinearLayout) physiologicalCycleLayout
						.findViewById(R.id.tab_message_detail);

				tabMessageDetailListAndEditLayout = (RelativeLayout) physiologicalCycleLayout
						.findViewById(R.id.tab_message_detail_list_and_edit);
				tabMessageDetailListAndEditText = (TextView) physiologicalCycleLayout
						.findViewById(R.id.tab_message_detail_list_and_edit_text);
				tabMessageDetailLine = (TextView) physiologicalCycleLayout
						.findViewById(R.id.tab_message_detail_line);
				tabMessageDetailTitleButton = (Button) physiologicalCycleLayout
						.findViewById(R.id.tab_message_detail_title);
				tabMessageDetailText = (TextView) physiologicalCycleLayout
						.findViewById(R.id.tab_message_detail_text);

				tabMessageDetailDateChange = (LinearLayout) physiologicalCycleLayout
						.findViewById(R.id.tab_message_detial_date_change);

				tabMessagesLayout = (LinearLayout) physiologicalCycleLayout
						.findViewById(R.id.tab_messages_layout);

				break;

			// 体温Tab
			case IParameter.TAB_TEMPERATURE:
				tabMonth = (RelativeLayout) bodyTemperatureLayout
						.findViewById(R.id.tab_month);
				tabMonthPreButton = (Button) bodyTemperatureLayout
						.findViewById(R.id.tab_pre_month_button);
				tabMonthNextButton = (Button) bodyTemperatureLayout
						.findViewById(R.id.tab_next_month_button);
				tabMonthCurrentText = (TextView) bodyTemperatureLayout
						.findViewById(R.id.tab_current_month_text);
				tabMonthCurrentText.setOnClickListener(this);
				tabReport = (LinearLayout) bodyTemperatureLayout
						.findViewById(R.id.tab_report);

				// 心情Title
				tabMessageCalendar = (LinearLayout) bodyTemperatureLayout
						.findViewById(R.id.tab_message_calendar);

				tabMessageCalendarDetailButton = (Button) bodyTemperatureLayout
						.findViewById(R.id.tab_message_calendar_detail);
				tabMessageCalendarTitle = (TextView) bodyTemperatureLayout
						.findViewById(R.id.tab_message_calendar_title);

				tabMessageDetail = (LinearLayout) bodyTemperatureLayout
						.findViewById(R.id.tab_message_detail);

				tabMessageDetailListAndEditLayout = (RelativeLayout) bodyTemperatureLayout
						.findViewById(R.id.tab_message_detail_list_and_edit);
				tabMessageDetailListAndEditText = (TextView) bodyTemperatureLayout
						.findViewById(R.id.tab_message_detail_list_and_edit_text);
				tabMessageDetailLine = (TextView) bodyTemperatureLayout
						.findViewById(R.id.tab_message_detail_line);
				tabMessageDetailTitleButton = (Button) bodyTemperatureLayout
						.findViewById(R.id.tab_message_detail_title);
				tabMessageDetailText = (TextView) bodyTemperatureLayout
						.findViewById(R.id.tab_message_detail_text);

				tabMessageDetailDateChange = (LinearLayout) bodyTemperatureLayout
						.findViewById(R.id.tab_message_detial_date_change);

				tabMessagesLayout = (LinearLayout) bodyTemperatureLayout
						.findViewById(R.id.tab_messages_layout);

				break;

			// 体重Tab
			case IParameter.TAB_WEIGHT:
				tabMonth = (RelativeLayout) bodyWeightLayout
						.findViewById(R.id.tab_month);
				tabMonthPreButton = (Button) bodyWeightLayout
						.findViewById(R.id.tab_pre_month_button);
				tabMonthNextButton = (Button) bodyWeightLayout
						.findViewById(R.id.tab_next_month_button);
				tabMonthCurrentText = (TextView) bodyWeightLayout
						.findViewById(R.id.tab_current_month_text);
				tabMonthCurrentText.setOnClickListener(this);
				tabReport = (LinearLayout) bodyWeightLayout
						.findViewById(R.id.tab_report);

				// 心情Title
				tabMessageCalendar = (LinearLayout) bodyWeightLayout
						.findViewById(R.id.tab_message_calendar);

				tabMessageCalendarDetailButton = (Button) bodyWeightLayout
						.findViewById(R.id.tab_message_calendar_detail);
				tabMessageCalendarTitle = (TextView) bodyWeightLayout
						.findViewById(R.id.tab_message_calendar_title);

				tabMessageDetail = (LinearLayout) bodyWeightLayout
						.findViewById(R.id.tab_message_detail);

				tabMessageDetailListAndEditLayout = (RelativeLayout) bodyWeightLayout
						.findViewById(R.id.tab_message_detail_list_and_edit);
				tabMessageDetailListAndEditText = (TextView) bodyWeightLayout
						.findViewById(R.id.tab_message_detail_list_and_edit_text);
				tabMessageDetailLine = (TextView) bodyWeightLayout
						.findViewById(R.id.tab_message_detail_line);
				tabMessageDetailTitleButton = (Button) bodyWeightLayout
						.findViewById(R.id.tab_message_detail_title);
				tabMessageDetailText = (TextView) bodyWeightLayout
						.findViewById(R.id.tab_message_detail_text);

				tabMessageDetailDateChange = (LinearLayout) bodyWeightLayout
						.findViewById(R.id.tab_message_detial_date_change);

				tabMessagesLayout = (LinearLayout) bodyWeightLayout
						.findViewById(R.id.tab_messages_layout);

				break;

			// 日历Tab
			case IParameter.TAB_CALENDAR:
				tabMonth = (RelativeLayout) myCalendarLayout
						.findViewById(R.id.tab_month);
				tabMonthPreButton = (Button) myCalendarLayout
						.findViewById(R.id.tab_pre_month_button);
				tabMonthNextButton = (Button) myCalendarLayout
						.findViewById(R.id.tab_next_month_button);
				tabMonthCurrentText = (TextView) myCalendarLayout
						.findViewById(R.id.tab_current_month_text);
				tabMonthCurrentText.setOnClickListener(this);
				tabReport = (LinearLayout) myCalendarLayout
						.findViewById(R.id.tab_report);

				// 心情Title
				tabMessageCalendar = (LinearLayout) myCalendarLayout
						.findViewById(R.id.tab_message_calendar);

				tabMessageCalendarDetailButton = (Button) myCalendarLayout
						.findViewById(R.id.tab_message_calendar_detail);
				tabMessageCalendarTitle = (TextView) myCalendarLayout
						.findViewById(R.id.tab_message_calendar_title);

				tabMessageDetail = (LinearLayout) myCalendarLayout
						.findViewById(R.id.tab_message_detail);

				tabMessageDetailListAndEditLayout = (RelativeLayout) myCalendarLayout
						.findViewById(R.id.tab_message_detail_list_and_edit);
				tabMessageDetailListAndEditText = (TextView) myCalendarLayout
						.findViewById(R.id.tab_message_detail_list_and_edit_text);
				tabMessageDetailLine = (TextView) myCalendarLayout
						.findViewById(R.id.tab_message_detail_line);
				tabMessageDetailTitleButton = (Button) myCalendarLayout
						.findViewById(R.id.tab_message_detail_title);
				tabMessageDetailText = (TextView) myCalendarLayout
						.findViewById(R.id.tab_message_detail_text);

				tabMessageDetailDateChange = (LinearLayout) myCalendarLayout
						.findViewById(R.id.tab_message_detial_date_change);

				tabMessagesLayout = (LinearLayout) myCalendarLayout
						.findViewById(R.id.tab_messages_layout);

				break;
			// An unknown id leaves the previous references in place, so the lines below act on
			// whichever tab was bound last.
			default:
				Toast.makeText(BasicTabActivity.this, "Error", Toast.LENGTH_SHORT)
						.show();
				break;
		}

		// Listeners go on the newly bound views; the views of the other tabs keep the listeners
		// set when they were bound.
		tabMonthPreButton.setOnClickListener(this);
		tabMonthNextButton.setOnClickListener(this);
		tabMessageCalendarDetailButton.setOnClickListener(this);
		tabMessageDetailListAndEditLayout.setOnClickListener(this);
		tabMessageDetailDateChange.setOnClickListener(this);

		// 重新设置TabDetial的Title
		setTabDetailTitleAndText();

		// 更新皮肤
		initialViewsByTheme(GestationPlanApplication.getGestationPlanTheme());
	}

	/**
	 * Rebuilds the content of one tab and the top bar for it. The view fields are rebound first,
	 * so every later call in it acts on that tab's copies.
	 */
	private void refreshViewsByTabId(int iTabId) {
		isRefreshing = true;
		updateViewReferences(iTabId);
		// Recomputed from calSelected, so the calendar returns to the selected day's month
		// whenever any tab is refreshed.
		calStartDate = updateCalendarStartDate();
		// A new chart builder for each refresh, bound to the current databaseHelper.
		mReportChartView = new ReportChartView(BasicTabActivity.this, databaseHelper);
		switch (iTabId) {
			case IParameter.TAB_PHYSIOLOGICAL:
				// The shared top-right button and title change meaning with the tab: here they
				// open the insert dialog for the cycle.
				rightTopButton.setOnClickListener(addDateListener);
				rightTopButton.setText(R.string.setPrePhysiological);
				centerTopText.setText(R.string.physiologicalcurve);

				// 重新设置文字
				tabMessageDetailListAndEditText
						.setText(R.string.physiologicaldetailListAndEditText);

				// Cleared before adding, since physioTitile is reused and must not still have a
				// parent.
				tabReport.removeAllViews();
				tabMonth.setVisibility(View.GONE);
				tabReport.addView(physioTitile);
				tabReport.addView(setPhysiologicalView());
				tabMessageCalendar.setVisibility(View.GONE);
				tabMessageDetail.setVisibility(View.VISIBLE);
				tabMessageDetailDateChange.setVisibility(View.GONE);
				setTodayDate(tabTopTextBig);
				setPossibilityPregnancyImage(tabTopImage);
				setNextPhysiologicalDay(
						getString(R.string.setNextPhysiologicalDay),
						tabTopTextBottom, DateTimeFormat.FormatType.DD);

				setNextPhysiologicalDay("", middleTopLeft2,
						DateTimeFormat.FormatType.MMDD);
				setNextOvulationDay(middleTopRight2,
						DateTimeFormat.FormatType.MMDD);

				setPrePhysiologicalDay("", prePhysiologicalLeftText2,
						DateTimeFormat.FormatType.MMDD);
				setNextPhysiologicalDay("", nextPhysiologicalRightText2,
						DateTimeFormat.FormatType.MMDD);
				break;
			case IParameter.TAB_TEMPERATURE:
				rightTopButton.setOnClickListener(addTemperatureListener);
				rightTopButton.setText(R.string.temperaturesetting);
				centerTopText.setText(R.string.temperaturecurve);

				// 重新设置文字
				tabMessageDetailListAndEditText
						.setText(R.string.temperaturedetailListAndEditText);

				tabReport.removeAllViews();
				tabMonth.setVisibility(View.GONE);
				// Default chart window: from 28 days before now to 2 days after.
				Calendar endCal = Calendar.getInstance();
				Calendar startCal = Calendar.getInstance();
				startCal.add(Calendar.DAY_OF_MONTH, -28);
				endCal.add(Calendar.DAY_OF_MONTH, 2);
				tabReport.addView(mReportChartView.getViewByTab(IParameter.TAB_TEMPERATURE, startCal,
						endCal, false));

				tabMessageCalendar.setVisibility(View.GONE);
				tabMessageDetail.setVisibility(View.VISIBLE);
				tabMessageDetailDateChange.setVisibility(View.VISIBLE);
				break;
			case IParameter.TAB_WEIGHT:
				rightTopButton.setOnClickListener(addWeightListener);
				rightTopButton.setText(R.string.weightsetting);
				centerTopText.setText(R.string.weightcurve);

				// 重新设置文字
				tabMessageDetailListAndEditText
						.setText(R.string.weightdetailListAndEditText);

				tabReport.removeAllViews();
				tabMonth.setVisibility(View.GONE);
				startCal = Calendar.getInstance();
				endCal = Calendar.getInstance();

				startCal.add(Calendar.DAY_OF_MONTH, -28);
				endCal.add(Calendar.DAY_OF_MONTH, 2);
				tabReport.addView(mReportChartView.getViewByTab(IParameter.TAB_WEIGHT, startCal,
						endCal, false));

				tabMessageCalendar.setVisibility(View.GONE);
				tabMessageDetail.setVisibility(View.VISIBLE);
				tabMessageDetailDateChange.setVisibility(View.VISIBLE);
				break;

			// 日历
			case IParameter.TAB_CALENDAR:
				// The top-right button opens a memo for calSelected.
				rightTopButton.setOnClickListener(addCalendarListener);
				rightTopButton.setText(R.string.memo_input);
				centerTopText.setText(R.string.Calendar_setting);
				tabReport.removeAllViews();
				tabMonth.setVisibility(View.VISIBLE);
				// Header and grid are rebuilt; getCalendarBody must run before updateDayCells,
				// which fills dayCells and invalidates calendarBody.
				tabReport.addView(getCalendarHear());
				tabReport.addView(getCalendarBody());
				// Null when the selected day falls outside the 42 cells shown.
				DayCell dayCellSelected = updateDayCells();
				if (dayCellSelected != null) {
					dayCellSelected.requestFocus();
				}
				// The memo list below the grid follows the selected cell.
				setMemoMessage(dayCellSelected);
				tabMessageCalendar.setVisibility(View.VISIBLE);
				tabMessageDetail.setVisibility(View.GONE);
				tabMessageDetail.setVisibility(View.GONE);
				break;
			default:
				Toast.makeText(BasicTabActivity.this, "Error", Toast.LENGTH_SHORT)
						.show();
				break;
		}

		// Reset at the end; any exception in the switch above would leave it true.
		isRefreshing = false;
	}

	/**
	 * Only ORANGE and PINK change anything; a null theme or any other value leaves the views as
	 * they are.
	 */
	private void initialViewsByTheme(GestationPlanTheme gestationPlanTheme) {
		if (gestationPlanTheme != null) {
			switch (gestationPlanTheme) {
				case ORANGE:
					physiologicalCycleLayout
							.setBackgroundResource(R.drawable.frame_orange);
					bodyTemperatureLayout
							.setBackgroundResource(R.drawable.frame_orange);
					bodyWeightLayout
							.setBackgroundResource(R.drawable.frame_orange);
					myCalendarLayout
							.setBackgroundResource(R.drawable.frame_orange);

					tabMonthCurrentText
							.setBackgroundResource(R.drawable.tabmonthtext_orange);
					// setTextColor takes a packed ARGB int, so these negative literals are colours
					// with the alpha bits set.
					tabMonthCurrentText.setTextColor(-3381760);

					tabMessageDetailLine
							.setBackgroundResource(R.drawable.activity_memoline_orange);
					tabMessageDetailTitleButton
							.setBackgroundResource(R.drawable.tabmessagedetailtitlebutton_orange);
					tabMonthPreButton
							.setBackgroundResource(R.drawable.tabpremonthbutton_orange);
					tabMonthNextButton
							.setBackgroundResource(R.drawable.tabnextmonthbutton_orange);

					preRelative.setBackgroundResource(R.drawable.physiological_date_global_orange);
					nextRelative.setBackgroundResource(R.drawable.physiological_date_global_orange);

					prePhysiologicalLeftText.setBackgroundResource(R.drawable.physiological_date_left_orange);
					arrow.setTextColor(-6086079);
					nextPhysiologicalRightText.setBackgroundResource(R.drawable.physiological_date_left_orange);
					break;

				case PINK:
					physiologicalCycleLayout
							.setBackgroundResource(R.drawable.frame_pink);
					bodyTemperatureLayout
							.setBackgroundResource(R.drawable.frame_pink);
					bodyWeightLayout
							.setBackgroundResource(R.drawable.frame_pink);
					myCalendarLayout.setBackgroundResource(R.drawable.frame_pink);

					tabMonthCurrentText
							.setBackgroundResource(R.drawable.tabmonthtext_pink);
					tabMonthCurrentText.setTextColor(-6151873);

					tabMessageDetailLine
							.setBackgroundResource(R.drawable.activity_memoline_pink);
					tabMessageDetailTitleButton
							.setBackgroundResource(R.drawable.tabmessagedetailtitlebutton_pink);
					tabMonthPreButton
							.setBackgroundResource(R.drawable.tabpremonthbutton_pink);
					tabMonthNextButton
							.setBackgroundResource(R.drawable.tabnextmonthbutton_pink);

					preRelative.setBackgroundResource(R.drawable.physiological_date_global_pink);
					nextRelative.setBackgroundResource(R.drawable.physiological_date_global_pink);

					prePhysiologicalLeftText.setBackgroundResource(R.drawable.physiological_date_left_pink);
					arrow.setTextColor(-6086079);
					nextPhysiologicalRightText.setBackgroundResource(R.drawable.physiological_date_left_pink);

					break;

				default:
					break;
			}
		}
	}

	/**
	 * Inflates one header per tab from the shared layout and stores it in the matching field; an
	 * unknown id returns null and sets nothing.
	 */
	private View getIndicator(int iTabId) {
		switch (iTabId) {

			// 生理期的Indicator
			case IParameter.TAB_PHYSIOLOGICAL:
				physiologicalCycleIndicator = (RelativeLayout) LayoutInflater
						.from(BasicTabActivity.this).inflate(R.layout.tab_indicator,
								null);
				physiologicalCycleIndicator
						.setBackgroundResource(GestationPlanApplication
								.getGestationPlanTheme()
								.getIndicatorResourceId());

				Button tabIndicatorButton0 = (Button) physiologicalCycleIndicator
						.findViewById(R.id.tab_indicator_button);
				tabIndicatorButton0
						.setBackgroundResource(R.drawable.tab_physiological_icon);

				TextView tabIndicatorTextView0 = (TextView) physiologicalCycleIndicator
						.findViewById(R.id.tab_indicator_text);
				tabIndicatorTextView0.setText(R.string.physiologicalcurve);

				return physiologicalCycleIndicator;

			// 体温的Indicator
			case IParameter.TAB_TEMPERATURE:
				temperatureIndicator = (RelativeLayout) LayoutInflater
						.from(BasicTabActivity.this).inflate(R.layout.tab_indicator,
								null);
				temperatureIndicator.setBackgroundResource(GestationPlanApplication
						.getGestationPlanTheme().getIndicatorResourceId());

				Button tabIndicatorButton1 = (Button) temperatureIndicator
						.findViewById(R.id.tab_indicator_button);
				tabIndicatorButton1
						.setBackgroundResource(R.drawable.tab_temperature_icon);

				TextView tabIndicatorTextView1 = (TextView) temperatureIndicator
						.findViewById(R.id.tab_indicator_text);
				tabIndicatorTextView1.setText(R.string.temperaturecurve);

				return temperatureIndicator;

			// 体重的Indicator
			case IParameter.TAB_WEIGHT:
				weightIndicator = (RelativeLayout) LayoutInflater
						.from(BasicTabActivity.this).inflate(R.layout.tab_indicator,
								null);
				weightIndicator.setBackgroundResource(GestationPlanApplication
						.getGestationPlanTheme().getIndicatorResourceId());

				Button tabIndicatorButton2 = (Button) weightIndicator
						.findViewById(R.id.tab_indicator_button);
				tabIndicatorButton2
						.setBackgroundResource(R.drawable.tab_weight_icon);

				TextView tabIndicatorTextView2 = (TextView) weightIndicator
						.findViewById(R.id.tab_indicator_text);
				tabIndicatorTextView2.setText(R.string.weightcurve);

				return weightIndicator;

			// 日历的Indicator
			case IParameter.TAB_CALENDAR:
				calendarIndicator = (RelativeLayout) LayoutInflater
						.from(BasicTabActivity.this).inflate(R.layout.tab_indicator,
								null);
				calendarIndicator.setBackgroundResource(GestationPlanApplication
						.getGestationPlanTheme().getIndicatorResourceId());

				Button tabIndicatorButton3 = (Button) calendarIndicator
						.findViewById(R.id.tab_indicator_button);
				tabIndicatorButton3
						.setBackgroundResource(R.drawable.tab_calendar_icon);

				TextView tabIndicatorTextView3 = (TextView) calendarIndicator
						.findViewById(R.id.tab_indicator_text);
				tabIndicatorTextView3.setText(R.string.Calendar_setting);

				return calendarIndicator;
			default:
				return null;
		}
	}

	/**
	 * Dispatch goes by identity with the current tab's view references, so only clicks on the
	 * bound copies match.
	 */
	public void onClick(View view) {
		if (view == tabMonthPreButton) {
			preMonth();
		} else {
			if (view == tabMonthCurrentText) {
				// Jumps the calendar to today's month and writes the month title.
				setTodayViewItem();
				String title = calToday.get(Calendar.YEAR)
						+ getString(R.string.setYear) + format(calToday.get(Calendar.MONTH) + 1) + getString(R.string.setTodayMonth);
				tabMonthCurrentText.setText(title);
			}
			// A click on the month text also falls through this chain to the final branch and so
			// reaches BasicLayout's onClick.
			if (view == tabMonthNextButton) {
				nextMonth();
			} else if (view == tabMessageCalendarDetailButton) {
				Intent intent;
				intent = new Intent(this, MemoListActivity.class);

				Bundle bundle = new Bundle();
				// The month is sent 1-based; Calendar months are zero-based.
				bundle.putInt("year", calSelected.get(Calendar.YEAR));
				bundle.putInt("month", calSelected.get(Calendar.MONTH) + 1);
				bundle.putInt("day", calSelected.get(Calendar.DAY_OF_MONTH));
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			} else if (view == tabMessageDetailListAndEditLayout) {
				listAndEdit();
			} else {
				// The date range dialog opens only on the temperature and weight tabs; every click
				// that reaches this branch is then passed to BasicLayout.
				if (view == tabMessageDetailDateChange) {
					switch (tabId) {
						case IParameter.TAB_TEMPERATURE:
							dataSettingDialog.openDateStartDialog();
							break;
						case IParameter.TAB_WEIGHT:
							dataSettingDialog.openDateStartDialog();
							break;
					}
				}
				super.onClick(view);
			}
		}
	}

	/**
	 * Month paging acts only on the calendar tab.
	 */
	private void preMonth() {
		switch (tabId) {
			case IParameter.TAB_CALENDAR:
				setPrevViewItem();
				break;
		}
	}

	private void nextMonth() {
		switch (tabId) {
			case IParameter.TAB_CALENDAR:
				setNextViewItem();
				break;
		}
	}

	/**
	 * Opens the history screen for the current tab; the calendar tab has no case and does nothing
	 * here.
	 */
	private void listAndEdit() {
		switch (tabId) {
			case IParameter.TAB_PHYSIOLOGICAL:
				Intent physiologicalHistoryActivityIntent = new Intent(this,
						PhysiologicalHistoryActivity.class);
				physiologicalHistoryActivityIntent
						.addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(physiologicalHistoryActivityIntent);
				break;
			case IParameter.TAB_TEMPERATURE:
				Intent temperatureHistoryActivityIntent = new Intent(this,
						TemperatureHistoryActivity.class);
				temperatureHistoryActivityIntent
						.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(temperatureHistoryActivityIntent);
				break;
			case IParameter.TAB_WEIGHT:
				Intent weightHistoryactivityIntent = new Intent(this,
						WeightHistoryActivity.class);
				weightHistoryactivityIntent
						.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(weightHistoryactivityIntent);
				break;
		}
	}

	/**
	 * The tag is parsed back into a tab id; a non-numeric tag leaves tabId unchanged and refreshes
	 * with -1, which only shows the "Error" toast.
	 */
	public void onTabChanged(String tabId0) {
		int iTabId;
		try {
			iTabId = Integer.valueOf(tabId0);
			// 保存LAUNCHER_TAB_ID
			tabId = iTabId;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			// -1 sends refreshViewsByTabId to its default branch.
			iTabId = -1;
		}
		refreshViewsByTabId(iTabId);
	}

	/**
	 * Lets other screens choose the tab for the next onResume; any value other than the four
	 * constants stores -1.
	 */
	public static void setCurrentTabId(int iTabId) {
		switch (iTabId) {
			case IParameter.TAB_PHYSIOLOGICAL:
				tabId = IParameter.TAB_PHYSIOLOGICAL;
				break;
			case IParameter.TAB_TEMPERATURE:
				tabId = IParameter.TAB_TEMPERATURE;
				break;
			case IParameter.TAB_WEIGHT:
				tabId = IParameter.TAB_WEIGHT;
				break;
			case IParameter.TAB_CALENDAR:
				tabId = IParameter.TAB_CALENDAR;
				break;
			default:
				tabId = -1;
				break;
		}
	}

	// 星期
	private View getCalendarHear() {
		// Weekday header row, rebuilt whenever the calendar tab is refreshed.
		return getLayoutInflater().inflate(R.layout.calendar_header, null);
	}

	// 日历
	LinearLayout calendarBody;
	/**
	 * Cell sizes in pixels, set once in onCreate from the display width.
	 */
	int iDayCellSize;
	int iDayHeaderHeight;
	int mYear;
	int mMonth;
	int mDay;
	/**
	 * Holds the 42 cells of the current grid in row order, matching a day-by-day walk from
	 * calStartDate.
	 */
	ArrayList<DayCell> dayCells = new ArrayList<DayCell>();
	/**
	 * After updateTheFirstDayOfMonthPositionInTheFirstWeek, the date of the first cell: the Sunday
	 * on or before the shown month's 1st.
	 */
	Calendar calStartDate = Calendar.getInstance();
	Calendar calToday = Calendar.getInstance();
	/**
	 * Scratch calendar walked one day per cell in updateDayCells.
	 */
	Calendar cal = Calendar.getInstance();
	// 默认当天
	Calendar calSelected = Calendar.getInstance();
	/**
	 * Only SUNDAY gives a grid offset in updateTheFirstDayOfMonthPositionInTheFirstWeek.
	 */
	int iFirstDayOfWeek = java.util.Calendar.SUNDAY;
	// 当前显示月份
	int iMonthViewCurrentMonth = 0;
	/**
	 * Month and year the grid shows; month paging changes them without moving calSelected.
	 */
	int iMonthViewCurrentYear = 0;
	/**
	 * Parses the dialog's range strings in the handler.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Builds six rows of seven DayCell views, 42 cells in all, and wires each to mOnDayCellClick.
	 */
	private View getCalendarBody() {
		calendarBody = new LinearLayout(BasicTabActivity.this);
		calendarBody.setOrientation(LinearLayout.VERTICAL);
		calendarBody.setPadding(1, 1, 2, 2);
		calendarBody.setBackgroundColor(GestationPlanApplication
				.getGestationPlanTheme().getMiddleColor());

		LinearLayout calendarRows = new LinearLayout(BasicTabActivity.this);
		calendarRows.setOrientation(LinearLayout.VERTICAL);

		// Cleared so the list holds only the cells of the new grid, keeping it in step with the 42
		// views.
		dayCells.clear();

		for (int iRow = 0; iRow < 6; iRow++) {

			LinearLayout calendarColumns = new LinearLayout(BasicTabActivity.this);
			calendarColumns.setOrientation(LinearLayout.HORIZONTAL);
			for (int iDay = 0; iDay < 7; iDay++) {
				DayCell dayCell = new DayCell(BasicTabActivity.this, iDayCellSize,
						iDayHeaderHeight);

				dayCell.setItemClick(mOnDayCellClick);
				dayCells.add(dayCell);

				calendarColumns.addView(dayCell);
			}
			calendarRows.addView(calendarColumns);
		}

		calendarBody.addView(calendarRows);

		return calendarBody;
	}

	/**
	 * Resets today, then derives the grid start from the selected day: first of its month, then
	 * back to Sunday.
	 */
	private Calendar updateCalendarStartDate() {
		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);

		calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
		calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);

		updateTheFirstDayOfMonthPositionInTheFirstWeek();
		return calStartDate;
	}

	/**
	 * Fills every cell with its date, today, weekend and selected flags and the day's memos;
	 * returns the selected cell or null.
	 */
	private DayCell updateDayCells() {
		DayCell dayCellSelected = null;
		int iSelectedYear = calSelected.get(Calendar.YEAR);
		int iSelectedMonth = calSelected.get(Calendar.MONTH);
		int iSelectedDay = calSelected.get(Calendar.DAY_OF_MONTH);

		// Copies the start so calStartDate itself is not moved by the walk.
		cal.setTimeInMillis(calStartDate.getTimeInMillis());
		for (int i = 0; i < dayCells.size(); i++) {
			final int iYear = cal.get(Calendar.YEAR);
			final int iMonth = cal.get(Calendar.MONTH);
			final int iDay = cal.get(Calendar.DAY_OF_MONTH);
			final int iDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
			boolean bToday = false;
			DayCell dayCell = dayCells.get(i);

			if (calToday.get(Calendar.YEAR) == iYear
					&& calToday.get(Calendar.MONTH) == iMonth
					&& calToday.get(Calendar.DAY_OF_MONTH) == iDay) {
				bToday = true;
			}
			boolean bSaturday = false, bSunday = false;
			if (iDayOfWeek == Calendar.SATURDAY) {
				bSaturday = true;
			}
			if (iDayOfWeek == Calendar.SUNDAY) {
				bSunday = true;
			}

			ArrayList<MemoInfo> bMemoList = new ArrayList<MemoInfo>();
			if (databaseHelper != null) {
				try {
					// The month is passed 1-based to the query; a failed query leaves the empty
					// list, so the cell shows no memos.
					bMemoList = (ArrayList<MemoInfo>) databaseHelper.query(
							iYear, iMonth + 1, iDay);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The shown month is passed so the cell can tell days of that month from the
			// spill-over days of the months either side.
			dayCell.setData(iYear, iMonth, iDay, bToday, bSaturday, bSunday,
					iMonthViewCurrentMonth, bMemoList);

			boolean bSelected = false;
			if (iSelectedDay == iDay && iSelectedMonth == iMonth
					&& iSelectedYear == iYear) {
				bSelected = true;
			}
			dayCell.setSelected(bSelected);
			if (bSelected) {
				dayCellSelected = dayCell;
			}

			// Advances one day per cell; Calendar rolls across month and year ends.
			cal.add(Calendar.DATE, 1);
			// 选中某天
			tabMessageCalendarTitle.setText(iSelectedYear
					+ getString(R.string.setYear) + format(iSelectedMonth + 1) + getString(R.string.setTodayMonth)
					+ format(iSelectedDay) + getString(R.string.setTodayDate));
		}
		// Redraws the grid after all cells have new data.
		calendarBody.invalidate();

		return dayCellSelected;
	}

	/**
	 * Records the shown month and year, writes the month title, then moves calStartDate back to
	 * the Sunday that starts the first grid row.
	 */
	private void updateTheFirstDayOfMonthPositionInTheFirstWeek() {
		// 在第一周第几天显示1号
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		// Day 1 first, so the weekday below is that of the month's 1st.
		calStartDate.set(Calendar.DATE, 1);

		// 日历开始时月份通用名称
		String month = calStartDate.get(Calendar.YEAR) + getString(R.string.setYear)
				+ format(calStartDate.get(Calendar.MONTH) + 1) + getString(R.string.setTodayMonth);

		tabMonthCurrentText.setText(month);
		// mYear follows the shown year.
		mYear = calStartDate.get(Calendar.YEAR);

		int iDay = 0;
		int iStartDay = iFirstDayOfWeek;

		if (iStartDay == Calendar.SUNDAY) {
			// DAY_OF_WEEK runs from SUNDAY = 1; if the 1st is a Wednesday (4) the grid starts 3
			// days earlier, and if it is a Sunday (1) the offset is 0.
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - 1;
		}

		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	/**
	 * One month back; month 0 wraps to 11 of the previous year, and the grid is redrawn only on
	 * the calendar tab.
	 */
	private void setPrevViewItem() {
		iMonthViewCurrentMonth--;
		if (iMonthViewCurrentMonth == -1) {
			iMonthViewCurrentMonth = 11;
			iMonthViewCurrentYear--;
		}
		// Day 1 is set before the month, so a day such as 31 cannot roll over into the following
		// month when the new month is shorter.
		calStartDate.set(Calendar.DATE, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		updateTheFirstDayOfMonthPositionInTheFirstWeek();
		if (tabId == IParameter.TAB_CALENDAR) {
			updateDayCells();
		}
	}

	/**
	 * Points the grid at today's month; calSelected is not changed, so the selected day stays
	 * where it was.
	 */
	private void setTodayViewItem() {
		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);

		calStartDate.setTimeInMillis(calToday.getTimeInMillis());
		calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);

		updateTheFirstDayOfMonthPositionInTheFirstWeek();

		if (tabId == IParameter.TAB_CALENDAR) {
			updateDayCells();
		}
	}

	/**
	 * One month forward; month 11 wraps to 0 of the next year.
	 */
	private void setNextViewItem() {
		iMonthViewCurrentMonth++;
		if (iMonthViewCurrentMonth == 12) {
			iMonthViewCurrentMonth = 0;
			iMonthViewCurrentYear++;
		}

		calStartDate.set(Calendar.DATE, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		updateTheFirstDayOfMonthPositionInTheFirstWeek();

		if (tabId == IParameter.TAB_CALENDAR) {
			updateDayCells();
		}
	}

	/**
	 * A tapped cell becomes the selected day, its memos are listed, and the whole grid is refilled
	 * so only the new cell keeps the selected flag.
	 */
	private DayCell.OnItemClick mOnDayCellClick = new DayCell.OnItemClick() {
		@Override
		public void OnClick(DayCell item) {
			// Runs the cell's own click handling before the selection is read from it.
			item.doIt();
			calSelected.setTimeInMillis(item.getDate().getTimeInMillis());
			setMemoMessage(item);
			item.setSelected(true);

			// 更新日历图标
			updateDayCells();
		}
	};

	// 日历的Message区域
	LinearLayout tabMessageCalendar;

	/**
	 * Title above the memo list, rewritten with the selected date by updateDayCells.
	 */
	TextView tabMessageCalendarTitle;
	Button tabMessageCalendarDetailButton;

	/**
	 * Holds the memo rows; setMemoMessage clears and refills it.
	 */
	LinearLayout tabMessagesLayout;

	// 生理周期的Message区域
	LinearLayout tabMessageDetail;

	/**
	 * Fields for the detail area shown on the cycle, temperature and weight tabs; all of them are
	 * rebound per tab.
	 */
	TextView tabMessageDetailLine;
	Button tabMessageDetailTitleButton;

	TextView tabMessageDetailText;

	RelativeLayout tabMessageDetailListAndEditLayout;
	TextView tabMessageDetailListAndEditText;
	/**
	 * The date range link; it is visible on the temperature and weight tabs only.
	 */
	LinearLayout tabMessageDetailDateChange;

	// 设置日历Tab的信息，最多显示10条
	private void setMemoMessage(DayCell dayCell) {
		// Shows at most maxMessageCount memos of the given cell; the detail button is enabled only
		// when the cell has memos.
		int maxMessageCount = 10;
		int messageCount = 0;

		tabMessagesLayout.removeAllViews();
		// Expects a non-null cell whose memo list is never null.
		ArrayList<MemoInfo> bMemoList = dayCell.getMemoList();
		if (bMemoList.isEmpty()) {
			tabMessageCalendarDetailButton.setEnabled(false);
		} else {
			tabMessageCalendarDetailButton.setEnabled(true);
		}
		if (bMemoList.size() > 0) {
			for (MemoInfo memoInfo : bMemoList) {
				TabMessageItem tabMessageItem = new TabMessageItem(
						BasicTabActivity.this);

				if (memoInfo.getIsToDo()) {
					tabMessageItem.setLeftText("ToDo");
				} else {
					// Memos that are not to-do items show the six characters from index 10 up to
					// index 16 of their time string.
					tabMessageItem.setLeftText(memoInfo.getTimeString()
							.substring(10, 16));
				}

				int temImageResID = memoInfo.getImageId();
				tabMessageItem.setImage(temImageResID);
				tabMessageItem.setRightText(getMemoMessage(memoInfo.getText()));

				tabMessagesLayout.addView(tabMessageItem);

				messageCount++;
				// Stops after the tenth row; e.g. 14 memos show as 10 rows.
				if (messageCount == maxMessageCount) {
					break;
				}
			}
		}
	}

	/**
	 * Text longer than 10 characters is cut to its first 10 plus "...", so a 12-character memo
	 * becomes 13 characters; 10 or fewer pass unchanged.
	 */
	private String getMemoMessage(String messageString) {

		// Message太长时截取前10个字
		if (messageString.length() > 10) {
			return messageString.substring(0, 10) + "...";
		} else {
			return messageString;
		}
	}

	/**
	 * Pads one-digit numbers to two digits: 7 gives "07", 12 stays "12".
	 */
	private String format(int x) {
		String s = "" + x;
		if (s.length() == 1) {
			s = "0" + s;
		}
		return s;
	}

	// 生理期日期设定
	View.OnClickListener addDateListener = new View.OnClickListener() {
		// Top-right button on the cycle tab: opens the dialog's insert form for a cycle date.
		public void onClick(View v) {
			dataSettingDialog.openInsertDateDialog(IParameter.TAB_PHYSIOLOGICAL);
		}
	};

	// 体温设定
	View.OnClickListener addTemperatureListener = new View.OnClickListener() {
		// Top-right button on the temperature tab: opens the insert form for a temperature.
		public void onClick(View v) {
			dataSettingDialog.openInsertDateDialog(IParameter.TAB_TEMPERATURE);
		}
	};

	// 体重设定
	View.OnClickListener addWeightListener = new View.OnClickListener() {
		// Top-right button on the weight tab: opens the insert form for a weight.
		public void onClick(View v) {
			dataSettingDialog.openInsertDateDialog(IParameter.TAB_WEIGHT);
		}
	};

	// 添加日历的监听
	View.OnClickListener addCalendarListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Opens the memo editor for calSelected, with the month sent 1-based.
			Intent intent = new Intent(BasicTabActivity.this, MemoActivity.class);
			intent.putExtra("selected_date", true);
			Bundle bundle = new Bundle();
			bundle.putInt("year",
					calSelected.get(Calendar.YEAR));
			bundle.putInt("month",
					calSelected.get(Calendar.MONTH) + 1);
			bundle.putInt("day",
					calSelected.get(Calendar.DAY_OF_MONTH));
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	};

	public void openConfirmAlertDialog() {
		String topTextBottom = tabTopTextBottom.getText().toString();
		// The prompt is shown only while the marker text is present and the "loading" extra has
		// not been used. The extra is set false afterwards, so it shows at most once per intent.
		if (topTextBottom.contains(getString(R.string.tabTopTextBottom_contains))
				&& getIntent().getBooleanExtra("loading", true)) {
			// The positive button opens the initial settings screen.
			AlertDialog.Builder dlg = new AlertDialog.Builder(
					BasicTabActivity.this);
			dlg.setMessage(getString(R.string.dialog_message));
			dlg.setPositiveButton(getString(R.string.dialog_login),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {
							Intent intent = new Intent(BasicTabActivity.this,
									InitialSettingActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						}
					});
			dlg.setNegativeButton(getString(R.string.dialog_nologin),
					new DialogInterface.OnClickListener() {
						// Empty on purpose: the builder's button already closes the dialog.
						public void onClick(DialogInterface dialoginterface, int i) {

						}

					});
			dlg.show();
			getIntent().putExtra("loading", false);
		}
	}
}
