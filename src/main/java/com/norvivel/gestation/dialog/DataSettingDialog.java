/*
 * Shows AlertDialogs that share one three-picker layout and uses them to pick a full date, a year
 * and month, a body temperature or a body weight; it then inserts, updates or deletes the matching
 * rows through DatabaseHelper. Picker listeners write the chosen parts into shared string fields.
 * The year, month and day fields are static, so every instance sees the same picked date. Confirm
 * buttons read those fields and either save at once or post a code to checkDateHandler. That
 * handler checks the date and then saves, opens the next dialog, or shows a toast. Results go to
 * an outer Handler given through setHandler as IParameter codes, for example after the insert
 * flow, date dialog, checkDateHandler, then temperature or weight dialog.
 */
package com.norvivel.gestation.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivel.gestation.GestationPlanApplication;
import com.norvivel.gestation.IParameter;
import com.norvivel.gestation.R;
import com.norvivel.gestation.database.DatabaseHelper;
import com.norvivel.gestation.info.PhysiologicalInfo;
import com.norvivel.gestation.util.DateTimeFormat;
import com.norvivel.gestation.util.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Each view builder reassigns the picker and separator fields, so they always point at the pickers
 * of the view built most recently.
 */
public class DataSettingDialog {

	/**
	 * Receives IParameter result codes; it stays null until setHandler is called, and every send
	 * checks for null, so without it the dialogs still save data but tell no one.
	 */
	private Handler mHandler;
	private DatabaseHelper databaseHelper;

	public static final int MODE_NOT_CHECK_BEFORE_DATE = 0;

	/**
	 * The mode is only compared with MODE_NOT_CHECK_BEFORE_DATE, so any value other than 0,
	 * including this 1, turns the 34-day check on.
	 */
	public int MODE_CHECK_BEFORE_DATE = 1;

	/**
	 * Only the physiological and initial-date checks in checkDateHandler read this.
	 */
	private int mode = MODE_NOT_CHECK_BEFORE_DATE;

	/**
	 * The three number fields change meaning with the view: year, month and day in the date view;
	 * the three weight digits; degrees and hundredths in the temperature view (middle and right);
	 * year and month in the year-month view (middle and right). They are strings because the
	 * builders parse them with Integer.parseInt.
	 */
	public String leftNumber = "0";

	public String middleNumber = "0";

	public String rightNumber = "0";

	/**
	 * Separator between the middle and right pickers; its text is read and placed inside saved
	 * temperature and weight values. The date views hide it.
	 */
	public TextView viewPoint;

	NumberPicker mPickerLeft;

	NumberPicker mPickerMiddle;

	NumberPicker mPickerRight;

	String strValue;

	/**
	 * Row id of the record being edited; openUpdateDateDialog sets it and the temperature and
	 * weight update branches read it when they save.
	 */
	int dataId;

	/**
	 * Static and shared by all instances: the date view listeners write the picked date here, the
	 * handlers read it, and openDeleteDataDialog refills it after removing a cycle.
	 */
	static String strYear;

	static String strMonth;

	static String strDay;

	private Context mContext;

	/**
	 * The start and end year and month are copied from strYear and strMonth when a range dialog is
	 * confirmed, and checkDateHandler parses them as integers.
	 */
	String startYear = "";

	String startMonth = "";

	String endYear = "";

	String endMonth = "";

	/**
	 * Codes for checkDateHandler. Codes 1 to 4 need a full picked date, and the handler selects
	 * them with a range test, so their values must stay consecutive and below 5 and 6.
	 */
	protected final int CHECK_PHYSIOLOGICAL_DATE = 1;

	protected final int CHECK_INIT_DATE = 2;

	protected final int CHECK_TEMPERATURE_DATE_FORTURE = 3;

	protected final int CHECK_WEIGHT_DATE_FORTURE = 4;

	protected final int CHECK_START_DATE = 5;

	protected final int CHECK_END_DATE = 6;

	/**
	 * The mode passed here decides whether physiological and initial dates more than 34 days
	 * before today are rejected.
	 */
	public DataSettingDialog(Context context, DatabaseHelper databaseHelper,
			int mode) {
		this.mContext = context;
		this.databaseHelper = databaseHelper;
		this.mode = mode;
	}

	/**
	 * Shows the date picker used before inserting a record of the given type.
	 */
	public void openInsertDateDialog(final int type) {
		// The date view is built with hasData false, so the pickers start at today. Confirm saves
		// nothing here. It posts a check code to checkDateHandler, which runs on the looper of the
		// thread that constructed this object.
		String message;

		String title = mContext.getString(R.string.datedialog_setting);
		message = mContext.getString(R.string.setting_textt);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setCustomTitle(getDialogTitle(title));
		alertDialog.setView(dateDialogView(false));

		alertDialog.setPositiveButton(message,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// A type with no case does nothing. OTHERS_DATE_SETTING skips all checks
						// and tells the outer handler directly, which can then read the date
						// through the getters.
						switch (type) {
						// insert physiological cycle
						case IParameter.TAB_PHYSIOLOGICAL:
							checkDateHandler
									.sendEmptyMessage(CHECK_PHYSIOLOGICAL_DATE);
							break;
						// insert body temperature
						case IParameter.TAB_TEMPERATURE:
							checkDateHandler
									.sendEmptyMessage(CHECK_TEMPERATURE_DATE_FORTURE);
							break;
						// insert body weight
						case IParameter.TAB_WEIGHT:
							checkDateHandler
									.sendEmptyMessage(CHECK_WEIGHT_DATE_FORTURE);
							break;
						case IParameter.OTHERS_DATE_SETTING:
							if (mHandler != null)
								mHandler.sendEmptyMessage(IParameter.OTHERS_DATE_SETTING);
							break;
						// initial physiological date
						case IParameter.INIT_DATE_SETTING:
							checkDateHandler
									.sendEmptyMessage(CHECK_INIT_DATE);
							break;
						}
					}
				});

		// An empty listener still gives a Cancel button, and pressing it only closes the dialog.
		alertDialog.setNegativeButton(
				mContext.getString(R.string.openDialog_cancleButton),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		alertDialog.show();
	}

	/**
	 * Shows the date picker for editing an existing record.
	 * 
	 * @param type
	 */
	public void openUpdateDateDialog(final int type, final int id,
			String date, final String value) {
		// date must be "yyyy-MM-dd" or longer; "2013-04-09" splits into "2013", "04" and "09". A
		// null or shorter string throws, and the catch prints it, so no dialog appears. The catch
		// does not cover the click listeners, which run later.
		try {
			this.dataId = id;

			leftNumber = date.substring(0, 4);
			middleNumber = date.substring(5, 7);
			rightNumber = date.substring(8, 10);

			String message;
			String title = mContext.getString(R.string.datedialog_setting);
			message = mContext.getString(R.string.setting_textt);

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
			alertDialog.setCustomTitle(getDialogTitle(title));
			// true keeps the parsed parts in place of today's date.
			alertDialog.setView(dateDialogView(true));

			alertDialog.setPositiveButton(message,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							switch (type) {
							// update body temperature
							case IParameter.HISTORY_TEMPERATURE:
								// Temperature value as "dd.dd": "36.50" gives middle "36" and
								// right "50", and these preset the temperature pickers. The picked
								// date stays in strYear, strMonth and strDay for the save.
								middleNumber = value.substring(0, 2);
								rightNumber = value.substring(3, 5);
								openTemperatureDialog(type, true);
								break;
							// update body weight
							case IParameter.HISTORY_WEIGHT:
								// Weight value as two digits, separator, digit: "50.5" gives left
								// "5", middle "0" and right "5"; index 2 (the separator) is
								// skipped.
								leftNumber = value.substring(0, 1);
								middleNumber = value.substring(1, 2);
								rightNumber = value.substring(3, 4);
								openWeightDialog(type, true);
								break;
							// update physiological cycle
							case IParameter.HISTORY_PHYSIOLOGICAL:
								Calendar cal = Calendar.getInstance();
								// Both dates use the same year-month-day layout and are compared
								// as strings. With two-digit parts, picking 2013-11-21 when today
								// is 2013-11-20 gives a positive compareTo and shows the toast.
								String curDate = DateTimeFormat.format(cal.get(Calendar.YEAR))
								+ "-" + DateTimeFormat.format(cal.get(Calendar.MONTH) + 1) + "-" + DateTimeFormat.format(cal.get(Calendar.DATE));

								String strDate = DateTimeFormat.format(strYear) + "-" + DateTimeFormat.format(strMonth)
								+ "-" + DateTimeFormat.format(strDay);

								if(strDate.compareTo(curDate) <= 0) {
									// After the update, resetRecentPhysiological stores the newest
									// cycle date again, because the edited row may now be the
									// newest or no longer be.
									databaseHelper.updatePhysiologicalCycles(String.valueOf(id), strDate, "0");
									resetRecentPhysiological();
									if (mHandler != null) {
										mHandler
										.sendEmptyMessage(IParameter.HISTORY_PHYSIOLOGICAL);
									}
								} else {
									Toast.makeText(
											mContext,
											mContext.getString(R.string.datadialog_toast),
											Toast.LENGTH_SHORT).show();

								}
								break;
							}
						}
					});

			alertDialog.setNegativeButton(
					mContext.getString(R.string.openDialog_cancleButton),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the body temperature picker and saves the chosen value.
	 */
	public void openTemperatureDialog(final int type, final boolean hasData) {
		// With hasData true the pickers show middleNumber and rightNumber as set by the caller;
		// with false they start at 36 and 50. The date saved with the value is the static strYear,
		// strMonth and strDay from the date dialog before it.
		String message;
		String title = mContext.getString(R.string.datedialog_settingTem);
		message = mContext.getString(R.string.setting_textt);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setCustomTitle(getDialogTitle(title));
		alertDialog.setView(temperatureDialogView(hasData));

		alertDialog.setPositiveButton(message,
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {

						// HISTORY_TEMPERATURE updates row dataId and TAB_TEMPERATURE inserts a new
						// row. Any other type saves nothing but still sends the
						// HISTORY_TEMPERATURE message below.
						switch (type) {
						case IParameter.HISTORY_TEMPERATURE:
							// The stored value is degrees, separator text and hundredths. For 36,
							// the separator and 50 it is "36" + separator + formatted "50". Only
							// the right part goes through DateTimeFormat.format, since the middle
							// range 30 to 45 is always two digits.
							databaseHelper
									.updateBodyTemperature(
											String.valueOf(dataId),
											DateTimeFormat
													.format(strYear)
													+ "-"
													+ DateTimeFormat
															.format(strMonth)
													+ "-"
													+ DateTimeFormat
															.format(strDay),
											middleNumber + viewPoint.getText().toString()
													+ DateTimeFormat.format(rightNumber)
													);
							break;
						case IParameter.TAB_TEMPERATURE:
							databaseHelper.insertBodyTemperature(
									DateTimeFormat
											.format(strYear)
											+ "-"
											+ DateTimeFormat.format(strMonth)
											+ "-"
											+ DateTimeFormat.format(strDay),
											middleNumber
											+ viewPoint.getText().toString()
											+ DateTimeFormat.format(rightNumber));
							// An insert sends UPDATE_TAB_CHART first, so the outer handler gets
							// two messages in this order.
							if (mHandler != null)
								mHandler.sendEmptyMessage(IParameter.UPDATE_TAB_CHART);
							break;
						}
						if (mHandler != null)
							mHandler.sendEmptyMessage(IParameter.HISTORY_TEMPERATURE);
					}
				});

		alertDialog.setNegativeButton(
				mContext.getString(R.string.openDialog_cancleButton),
				new android.content.DialogInterface.OnClickListener() {
					// Cancelling a new entry goes back to the date picker with the same type code,
					// so the user can pick another day; cancelling an edit just closes.
					public void onClick(DialogInterface dialog, int whichButton) {
						if (!hasData)
							openInsertDateDialog(type);
					}
				});
		alertDialog.show();
	}

	/**
	 * Shows the body weight picker and saves the chosen value.
	 */
	public void openWeightDialog(final int type, final boolean hasData) {
		// Works like the temperature dialog. The value is leftNumber, middleNumber, the separator
		// text and rightNumber, with no formatting, so 5, 0 and 5 give "50" + separator + "5".
		String message;
		String title = mContext.getString(R.string.datedialog_settingWeight);
		message = mContext.getString(R.string.setting_textt);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setCustomTitle(getDialogTitle(title));
		alertDialog.setView(weightDialogView(hasData));

		alertDialog.setPositiveButton(message,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						switch (type) {
						// HISTORY_WEIGHT updates row dataId and TAB_WEIGHT inserts. Every type
						// then sends HISTORY_WEIGHT, and an insert sends UPDATE_TAB_CHART before
						// it.
						case IParameter.HISTORY_WEIGHT:
							databaseHelper
									.updateBodyWeight(String.valueOf(dataId),
											DateTimeFormat
													.format(strYear)
													+ "-"
													+ DateTimeFormat
															.format(strMonth)
													+ "-"
													+ DateTimeFormat
															.format(strDay),
											leftNumber + middleNumber
													+ viewPoint.getText()
													+ rightNumber);
							break;
						case IParameter.TAB_WEIGHT:
							databaseHelper.insertBodyWeight(
									DateTimeFormat
											.format(strYear)
											+ "-"
											+ DateTimeFormat.format(strMonth)
											+ "-"
											+ DateTimeFormat.format(strDay),
									leftNumber + middleNumber
											+ viewPoint.getText()
											+ rightNumber);
							if (mHandler != null)
								mHandler.sendEmptyMessage(IParameter.UPDATE_TAB_CHART);
							break;
						}
						if (mHandler != null)
							mHandler.sendEmptyMessage(IParameter.HISTORY_WEIGHT);
					}
				});

		alertDialog.setNegativeButton(
				mContext.getString(R.string.openDialog_cancleButton),
				new android.content.DialogInterface.OnClickListener() {
					// As for the temperature: only a new entry goes back to the date picker.
					public void onClick(DialogInterface dialog, int whichButton) {
						if (!hasData)
							openInsertDateDialog(type);
					}
				});
		alertDialog.show();
	}

	/**
	 * Asks for confirmation and deletes a record (physiological_cycles,
	 * body_temperature or body_weight).
	 */
	public void openDeleteDataDialog(final int type, final int id) {
		// On confirm the row with this id is deleted from the table chosen by type. The outer
		// handler then gets the type code itself, even for a type with no case, which deletes
		// nothing.
		AlertDialog.Builder deleteDialog = new AlertDialog.Builder(mContext)
				.setTitle(mContext.getString(R.string.memo_delete))
				.setMessage(mContext.getString(R.string.memo_suredelete))
				.setPositiveButton(
						mContext.getString(R.string.openDialog_sureButton),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								switch (type) {
								case IParameter.HISTORY_WEIGHT:
									databaseHelper.delete("body_weight",
											String.valueOf(id));
									break;
								case IParameter.HISTORY_TEMPERATURE:
									databaseHelper.delete("body_temperature",
											String.valueOf(id));
									break;
								case IParameter.HISTORY_PHYSIOLOGICAL:
									databaseHelper.delete("physiological_cycles",
											String.valueOf(id));

									// fall back to the latest remaining cycle, or the initial setting
									ArrayList groupList = (ArrayList) databaseHelper
											.query("physiological_cycles");
									int size = groupList.size();
									if (size != 0) {
										ArrayList<PhysiologicalInfo> phy = (ArrayList<PhysiologicalInfo>) groupList
												.get(0);
										PhysiologicalInfo phyInfo = phy.get(0);
										String[] dates = phyInfo.getTimeString().split(
												"-");
										strYear = dates[0];
										strMonth = dates[1];
										strDay = dates[2];
									} else {
										// With no cycles left, the date comes from the initial
										// settings preferences, and each stored value has its last
										// character cut off before use.
										SharedPreferences status = mContext
												.getSharedPreferences(
														"activity.InitialSettingActivity",
														Context.MODE_PRIVATE);
										strYear = status.getString("year", "");
										strYear = strYear.substring(0, strYear
												.length() - 1);
										strMonth = status.getString("month", "");
										strMonth = strMonth.substring(0,
												strMonth.length() - 1);
										strDay = status.getString("day", "");
										strDay = strDay.substring(0,
												strDay.length() - 1);
									}
									// Runs after strYear, strMonth and strDay are refilled, so an
									// empty table falls back to the initial date.
									resetRecentPhysiological();
									break;
								}
								if (mHandler != null)
									mHandler.sendEmptyMessage(type);
							}
						})
				.setNegativeButton(
						mContext.getString(R.string.openDialog_cancleButton),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						});
		deleteDialog.show();
	}

	/**
	 * First step of the year-month range flow. Confirm copies the picked year and month into the
	 * start fields and asks checkDateHandler to check them; a start date that passes opens
	 * openDateEndDialog.
	 */
	public void openDateStartDialog() {
		String message;
		String title = mContext.getString(R.string.datadialog_begin);
		message = mContext.getString(R.string.setting_textt);

		AlertDialog.Builder dateSelectDialog = new AlertDialog.Builder(mContext);
		dateSelectDialog.setCustomTitle(getDialogTitle(title));
		dateSelectDialog.setView(dateSelectDialogView(false));

		dateSelectDialog.setPositiveButton(message,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						startYear = strYear;
						startMonth = strMonth;
						checkDateHandler.sendEmptyMessage(CHECK_START_DATE);
					}
				});

		dateSelectDialog.setNegativeButton(
				mContext.getString(R.string.openDialog_cancleButton),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		dateSelectDialog.show();
	}

	/**
	 * Second step of the range flow. Cancel does not just close; it reopens the start dialog, so
	 * the range is picked again from the start.
	 */
	public void openDateEndDialog() {
		String message;
		String title = mContext.getString(R.string.datadialog_end);
		message = mContext.getString(R.string.setting_textt);

		AlertDialog.Builder dateSelectDialog = new AlertDialog.Builder(mContext);
		dateSelectDialog.setCustomTitle(getDialogTitle(title));
		dateSelectDialog.setView(dateSelectDialogView(false));

		dateSelectDialog.setPositiveButton(message,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						endYear = strYear;
						endMonth = strMonth;
						checkDateHandler.sendEmptyMessage(CHECK_END_DATE);
					}
				});

		dateSelectDialog.setNegativeButton(
				mContext.getString(R.string.openDialog_cancleButton),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						openDateStartDialog();
					}
				});
		dateSelectDialog.show();
	}

	/**
	 * Builds the year / month / day picker view.
	 */
	public View dateDialogView(boolean hasData) {
		// Year runs from 2000 to the current year and month from 1 to 12. The day range comes from
		// the year and month, so strYear and strMonth must be set before the day range call below.
		// With hasData false the parts come from today. A clock year before 2000 makes the year
		// 2011 and shows a toast.
		View datePickerView = LayoutInflater.from(mContext).inflate(
				R.layout.data_setting_picker, null);

		mPickerLeft = (NumberPicker) datePickerView
				.findViewById(R.id.dialog_data_left);
		mPickerMiddle = (NumberPicker) datePickerView
				.findViewById(R.id.dialog_data_middle);
		viewPoint = (TextView) datePickerView
				.findViewById(R.id.dialog_data_point);
		mPickerRight = (NumberPicker) datePickerView
				.findViewById(R.id.dialog_data_right);
		
		viewPoint.setVisibility(View.GONE);

		mPickerLeft.setRange(2000, Calendar.getInstance().get(Calendar.YEAR));
		mPickerMiddle.setRange(1, 12);

		Calendar calendar = Calendar.getInstance();
		if (!hasData) {
			// system clock outside the picker range: fall back to 2011
			if(calendar.get(Calendar.YEAR) < 2000){
				leftNumber = String.valueOf(2011);
				Toast.makeText(mContext, mContext.getString(R.string.datadialog_systemtime), Toast.LENGTH_SHORT).show();
			} else {
				leftNumber = String.valueOf(calendar.get(Calendar.YEAR));
			}
			middleNumber = String.valueOf(calendar.get(Calendar.MONTH) + 1);
			rightNumber = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		}
		// The shown values are copied into the static fields so that confirming without touching a
		// picker uses them.
		strYear = leftNumber;
		strMonth = middleNumber;
		strDay = rightNumber;

		mPickerRight.setRange(1, DateTimeFormat.getLastDayOfMonth(Integer
				.parseInt(strYear), Integer.parseInt(strMonth)));

		mPickerLeft.setCurrent(Integer.parseInt(leftNumber));
		mPickerMiddle.setCurrent(Integer.parseInt(middleNumber));
		mPickerRight.setCurrent(Integer.parseInt(rightNumber));

		// A change of year or month recomputes the last day and clamps the day to it. For example,
		// 31 March changed to month 2 in 2013 gives maxday 28, so strDay becomes "28" and the day
		// picker moves there.
		mPickerLeft.setOnChangeListener(new NumberPicker.OnChangedListener() {
			public void onChanged(NumberPicker picker, int oldVal, int newVal) {
				strYear = String.valueOf(newVal);
				int maxday = DateTimeFormat.getLastDayOfMonth(Integer
						.parseInt(strYear), Integer.parseInt(strMonth));
				mPickerRight.setRange(1, maxday);
				if (maxday < Integer.valueOf(strDay)) {
					strDay = String.valueOf(maxday);
				}
				mPickerRight.setCurrent(Integer.parseInt(strDay));
			}
		});

		mPickerMiddle.setOnChangeListener(new NumberPicker.OnChangedListener() {
			public void onChanged(NumberPicker picker, int oldVal, int newVal) {
				strMonth = String.valueOf(newVal);
				int maxday = DateTimeFormat.getLastDayOfMonth(Integer
						.parseInt(strYear), Integer.parseInt(strMonth));
				mPickerRight.setRange(1, maxday);
				if (maxday < Integer.valueOf(strDay)) {
					strDay = String.valueOf(maxday);
				}
				mPickerRight.setCurrent(Integer.parseInt(strDay));
			}
		});

		mPickerRight.setOnChangeListener(new NumberPicker.OnChangedListener() {
			public void onChanged(NumberPicker picker, int oldVal, int newVal) {
				strDay = String.valueOf(newVal);
			}
		});

		return datePickerView;
	}

	/**
	 * Builds the body weight picker view (digit, digit . digit).
	 * 
	 * @return
	 */
	public View weightDialogView(boolean hasData) {
		// Each digit picker has a fixed range, with the first digit from 1 to 9, so the weights
		// that can be entered run from 10.0 to 99.9. A new entry starts at 5, 0 and 0.
		View weightPickerView = LayoutInflater.from(mContext).inflate(
				R.layout.data_setting_picker, null);
		mPickerLeft = (NumberPicker) weightPickerView
				.findViewById(R.id.dialog_data_left);
		mPickerMiddle = (NumberPicker) weightPickerView
				.findViewById(R.id.dialog_data_middle);
		mPickerRight = (NumberPicker) weightPickerView
				.findViewById(R.id.dialog_data_right);
		viewPoint = (TextView) weightPickerView
				.findViewById(R.id.dialog_data_point);

		mPickerLeft.setRange(1, 9);
		mPickerMiddle.setRange(0, 9);
		mPickerRight.setRange(0, 9);

		if (!hasData) {
			leftNumber = "5";
			middleNumber = "0";
			rightNumber = "0";
		}
		mPickerLeft.setCurrent(Integer.parseInt(leftNumber));
		mPickerMiddle.setCurrent(Integer.parseInt(middleNumber));
		mPickerRight.setCurrent(Integer.parseInt(rightNumber));

		mPickerLeft.setOnChangeListener(new NumberPicker.OnChangedListener() {
			public void onChanged(NumberPicker picker, int oldVal, int newVal) {
				leftNumber = String.valueOf(newVal);
			}
		});
		mPickerMiddle.setOnChangeListener(new NumberPicker.OnChangedListener() {
			public void onChanged(NumberPicker picker, int oldval, int newval) {
				middleNumber = String.valueOf(newval);
			}
		});
		mPickerRight.setOnChangeListener(new NumberPicker.OnChangedListener() {
			public void onChanged(NumberPicker picker, int oldval, int newval) {
				rightNumber = String.valueOf(newval);
			}
		});
		return weightPickerView;
	}

	/**
	 * Builds the body temperature picker view (30-45 . 00-99).
	 * 
	 * @return
	 */
	public View temperatureDialogView(boolean hasData) {

		// The left picker is hidden. Degrees run from 30 to 45 and hundredths from 0 to 99, both
		// shown with two digits, and a new entry starts at 36.50. Only middleNumber and
		// rightNumber change here, so leftNumber keeps its last value.
		View temperaturePickerView = LayoutInflater.from(mContext).inflate(
				R.layout.data_setting_picker, null);
		mPickerLeft = (NumberPicker) temperaturePickerView
				.findViewById(R.id.dialog_data_left);
		mPickerMiddle = (NumberPicker) temperaturePickerView
				.findViewById(R.id.dialog_data_middle);
		mPickerRight = (NumberPicker) temperaturePickerView
				.findViewById(R.id.dialog_data_right);
		viewPoint = (TextView) temperaturePickerView
				.findViewById(R.id.dialog_data_point);

		mPickerLeft.setVisibility(View.GONE);
		mPickerMiddle.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		mPickerRight.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);

		mPickerMiddle.setRange(30, 45);
		mPickerRight.setRange(00, 99);

		if (!hasData) {
			middleNumber = "36";
			rightNumber = "50";
		}
		mPickerMiddle.setCurrent(Integer.parseInt(middleNumber));
		mPickerRight.setCurrent(Integer.parseInt(rightNumber));

		mPickerMiddle.setOnChangeListener(new NumberPicker.OnChangedListener() {
			public void onChanged(NumberPicker picker, int oldval, int newval) {
				middleNumber = String.valueOf(newval);
			}
		});
		mPickerRight.setOnChangeListener(new NumberPicker.OnChangedListener() {
			public void onChanged(NumberPicker picker, int oldval, int newval) {
				rightNumber = String.valueOf(newval);
			}
		});

		return temperaturePickerView;
	}

	/**
	 * The left picker and the separator are hidden. The middle picker holds the year (2000 to the
	 * current year) and the right one the month. strDay is not touched, and the day is never used
	 * by the range checks.
	 */
	public View dateSelectDialogView(boolean hasData) {
		View dateSelectDialogView = LayoutInflater.from(mContext).inflate(
				R.layout.data_setting_picker, null);

		mPickerLeft = (NumberPicker) dateSelectDialogView
				.findViewById(R.id.dialog_data_left);
		mPickerMiddle = (NumberPicker) dateSelectDialogView
				.findViewById(R.id.dialog_data_middle);
		mPickerRight = (NumberPicker) dateSelectDialogView
				.findViewById(R.id.dialog_data_right);
		viewPoint = (TextView) dateSelectDialogView
				.findViewById(R.id.dialog_data_point);

		mPickerLeft.setVisibility(View.GONE);
		viewPoint.setVisibility(View.GONE);

		mPickerMiddle.setRange(2000, Calendar.getInstance().get(Calendar.YEAR));
		mPickerRight.setRange(1, 12);

		Calendar calendar = Calendar.getInstance();
		if (!hasData) {
			if(calendar.get(Calendar.YEAR) < 2000) {
				middleNumber = String.valueOf(2011);
				Toast.makeText(mContext, mContext.getString(R.string.datadialog_systemtime), Toast.LENGTH_SHORT).show();
			} else {
				middleNumber = String.valueOf(calendar.get(Calendar.YEAR));
			}
			rightNumber = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		}
		// Copying the shown values makes a confirm without picker moves use the defaults, as in
		// dateDialogView.
		strYear = middleNumber;
		strMonth = rightNumber;

		mPickerMiddle.setCurrent(Integer.parseInt(middleNumber));
		mPickerRight.setCurrent(Integer.parseInt(rightNumber));

		mPickerMiddle.setOnChangeListener(new NumberPicker.OnChangedListener() {
			public void onChanged(NumberPicker picker, int oldVal, int newVal) {
				strYear = String.valueOf(newVal);
			}
		});

		mPickerRight.setOnChangeListener(new NumberPicker.OnChangedListener() {
			public void onChanged(NumberPicker picker, int oldVal, int newVal) {
				strMonth = String.valueOf(newVal);
			}
		});
		return dateSelectDialogView;
	}

	/**
	 * Validates the picked date (no future dates, optionally not older than
	 * 34 days) before acting on it.
	 */
	private Handler checkDateHandler = new Handler() {
		// Builds today's date in the same layout as the picked date so the two can be compared as
		// strings. For codes 1 to 4 a later picked date gets the datadialog_toast.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String curDay = "";
			String strDate = "";
			Calendar cal = Calendar.getInstance();
			curDay = DateTimeFormat.format(cal.get(Calendar.YEAR)) + "-"
					+ DateTimeFormat.format(cal.get(Calendar.MONTH) + 1) + "-"
					+ DateTimeFormat.format(cal.get(Calendar.DATE));

			// only the full-date checks use the picked day
			if (msg.what >= CHECK_PHYSIOLOGICAL_DATE && msg.what <= CHECK_WEIGHT_DATE_FORTURE) {
				strDate = DateTimeFormat.format(strYear) + "-"
						+ DateTimeFormat.format(strMonth) + "-"
						+ DateTimeFormat.format(strDay);
			}

			switch (msg.what) {
			case CHECK_PHYSIOLOGICAL_DATE:
				
				// The lower limit is today minus 34 days. If today is 2013-05-10 the limit is
				// 2013-04-06: 2013-04-06 passes, but 2013-04-05 is rejected while the check is on.
				// Dates that pass are inserted, the recent date is reset, and
				// HISTORY_PHYSIOLOGICAL is sent.
				if(strDate.compareTo(curDay) <= 0) {
					cal.add(Calendar.DATE, -34);
					String tmpDay = DateTimeFormat.format(cal.get(Calendar.YEAR)) + "-"
					+ DateTimeFormat.format(cal.get(Calendar.MONTH) + 1) + "-"
					+ DateTimeFormat.format(cal.get(Calendar.DATE));
					
					// reject dates older than 34 days unless checking is disabled
					if (strDate.compareTo(tmpDay) < 0 && mode != MODE_NOT_CHECK_BEFORE_DATE) {
						Toast.makeText(mContext, R.string.not_last_34_days_before, Toast.LENGTH_SHORT).show();
					} else {
						databaseHelper.insertPhysiologicalCycles(strDate, "0");
						resetRecentPhysiological();
						if (mHandler != null)
							mHandler.sendEmptyMessage(IParameter.HISTORY_PHYSIOLOGICAL);
					}
				} else {
					Toast.makeText(mContext, R.string.datadialog_toast, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case CHECK_INIT_DATE:
				
				// Same two checks as the physiological case but with no database write: a date
				// that passes only sends OTHERS_DATE_SETTING, and the caller reads it through the
				// getters.
				if(strDate.compareTo(curDay) <= 0) {
					cal.add(Calendar.DATE, -34);
					String tmpDay = DateTimeFormat.format(cal.get(Calendar.YEAR)) + "-"
					+ DateTimeFormat.format(cal.get(Calendar.MONTH) + 1) + "-"
					+ DateTimeFormat.format(cal.get(Calendar.DATE));
					
					if (strDate.compareTo(tmpDay) < 0 && mode != MODE_NOT_CHECK_BEFORE_DATE) {
						Toast.makeText(mContext, R.string.not_last_34_days_before, Toast.LENGTH_SHORT).show();
					} else {
						if (mHandler != null)
							mHandler.sendEmptyMessage(IParameter.OTHERS_DATE_SETTING);
					}
				} else {
					Toast.makeText(mContext, R.string.datadialog_toast, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case CHECK_TEMPERATURE_DATE_FORTURE:
				
				// Only future dates are rejected here. A date that passes opens the value dialog
				// in insert mode, whose Cancel returns to the date dialog.
				if(strDate.compareTo(curDay) <= 0) {
					openTemperatureDialog(IParameter.TAB_TEMPERATURE, false);
				} else {
					Toast.makeText(mContext, R.string.datadialog_toast, Toast.LENGTH_SHORT)
					.show();
				}
				break;
			case CHECK_WEIGHT_DATE_FORTURE:
				if(strDate.compareTo(curDay) <= 0) {
					openWeightDialog(IParameter.TAB_WEIGHT, false);
				}
				else {
					Toast.makeText(mContext, R.string.datadialog_toast, Toast.LENGTH_SHORT)
					.show();
				}
				break;
			case CHECK_START_DATE:
				
				// start month must not be in the future
				if(Integer.parseInt(startYear) < cal.get(Calendar.YEAR) || (Integer.parseInt(startYear) == cal.get(Calendar.YEAR)
						&& Integer.parseInt(startMonth) <= cal.get(Calendar.MONTH) + 1)) {
					openDateEndDialog();
				} else {
					Toast.makeText(mContext, R.string.not_enter_future_start_date, Toast.LENGTH_SHORT).show();
				}
				break;
			case CHECK_END_DATE:
				
				// end month must not be in the future
				if(Integer.parseInt(endYear) < cal.get(Calendar.YEAR) || (Integer.parseInt(endYear) == cal.get(Calendar.YEAR)
						&& Integer.parseInt(endMonth) <= cal.get(Calendar.MONTH) + 1)) {
					// Both months go into zero-padded "year-month" strings and are compared as text.
					strDate = startYear + "-" + DateTimeFormat.format(startMonth);
					String endDate = endYear + "-" + DateTimeFormat.format(endMonth);
					if (strDate.compareTo(endDate) > 0) {
						Toast.makeText(mContext, R.string.end_time_less_than_start_time, Toast.LENGTH_SHORT)
						.show();
						openDateEndDialog();
					} else {
						if (mHandler != null)
							mHandler.sendEmptyMessage(IParameter.DATE_SELECT_UPDATE);
					}
				} else {
					Toast.makeText(mContext, R.string.not_enter_future_end_date, Toast.LENGTH_SHORT).show();
					openDateStartDialog();
				}
				break;
			}
		}
	};

	/**
	 * The picked strYear, strMonth and strDay are the starting values. When the query returns a
	 * newest row whose date has three parts, those parts are written to the recent_ keys and used
	 * in their place. commit still runs when nothing was put. The cycle length read from the util
	 * is passed back unchanged.
	 */
	private void resetRecentPhysiological() {
		// store the latest physiological date and refresh the cycle calculation
		SharedPreferences status = mContext.getSharedPreferences(
				"activity.InitialSettingActivity", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = status.edit();
		String year = strYear, month = strMonth, day = strDay;
		List<ArrayList<PhysiologicalInfo>> physiologicalInfoGroupList = (List<ArrayList<PhysiologicalInfo>>) databaseHelper
				.query("physiological_cycles");
		if (physiologicalInfoGroupList.size() > 0) {
			ArrayList<PhysiologicalInfo> physiologicalInfoGroup = physiologicalInfoGroupList
					.get(0);
			String[] date = physiologicalInfoGroup.get(0).getTimeString().split(
					"-");
			if (date.length == 3) {
				editor.putString("recent_year", date[0]);
				editor.putString("recent_month", date[1]);
				editor.putString("recent_day", date[2]);
				year = date[0];
				month = date[1];
				day = date[2];
			}
		}
		editor.commit();
		// The cycle runs from the newest row just read; the picked strYear, strMonth and strDay
		// only where there is none. The month is passed 0-based, Calendar style, so "03" is sent
		// as 2.
		GestationPlanApplication.getPhysiologicalMonthUtil()
				.setPhysiological(Integer.valueOf(year),
						Integer.valueOf(month) - 1,
						Integer.valueOf(day),
						GestationPlanApplication.getPhysiologicalMonthUtil()
								.getPhysiologicalCycle());
	}
	
	/**
	 * Builds a centered white title view for the dialogs.
	 * 
	 * @param title
	 * @return
	 */
	public View getDialogTitle(String title) {
		// setTextSize with a plain float uses scaled pixels, so the 20 follows the user's font
		// size setting.
		TextView mTitle = new TextView(mContext);
		mTitle.setText(title);
		mTitle.setTextSize(20);
		mTitle.setGravity(android.view.Gravity.CENTER);
		mTitle.setTextColor(Color.WHITE);
		return mTitle;
	}
	
	
	/**
	 * Set this before showing a dialog, because messages are only sent when a handler exists at
	 * click time.
	 */
	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * These return the static fields, so they show the last date picked by any instance. Parts
	 * that come from a picker have no leading zero, while parts cut from a stored date keep
	 * theirs, such as "04".
	 */
	public String getStrYear() {
		return strYear;
	}
	
	public String getStrMonth() {
		return strMonth;
	}
	
	public String getStrDay() {
		return strDay;
	}
	
	/**
	 * The start and end values are set only when a range dialog is confirmed and stay empty until
	 * then.
	 */
	public String getStartYear() {
		return startYear;
	}
	
	public String getStartMonth() {
		return startMonth;
	}
	
	public String getEndYear() {
		return endYear;
	}

	public String getEndMonth() {
		return endMonth;
	}
}
