/*
 * Lets the user create, edit or delete a dated memo with an icon and text of at most 140
 * characters, stored through DatabaseHelper. onCreate builds the form and, depending on the
 * "update" extra, either wires edit and delete buttons for the row given by "id" or immediately
 * opens the icon picker for a new memo; onResume then refills the form from the stored memo or
 * from "year", "month" and "day" extras. The strYear to strMinute fields and isToDo are shared
 * state: the date dialog's Handler, the time picker and the stored memo all write them, and insert
 * or update read them to build a "year-month-day hour:minute:10" timestamp. After saving, a dialog
 * offers to open MemoListActivity for the memo's day, and either of its buttons ends this
 * activity.
 */
package com.norvivel.gestation.activity;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.norvivel.gestation.BasicLayout;
import com.norvivel.gestation.GestationPlanApplication;
import com.norvivel.gestation.IParameter;
import com.norvivel.gestation.R;
import com.norvivel.gestation.database.DatabaseHelper;
import com.norvivel.gestation.dialog.DataSettingDialog;
import com.norvivel.gestation.info.MemoInfo;
import com.norvivel.gestation.util.DateTimeFormat;
import com.norvivel.gestation.util.GestationPlanTheme;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MemoActivity extends BasicLayout implements View.OnTouchListener {

    /**
     * Drawable ids offered in the icon grid; setMemoIconDialog pairs each entry by index with
     * iconDialogText, and the chosen id is what gets stored with the memo.
     */
    private static int[] iconIds;

    private static String[] iconDialogText;

    LinearLayout activityMemoLayout;

    TextView memoSplit1;

    TextView memoSplit2;

    TextView memoSplit3;

    Spinner memoDate;

    Spinner memoTime;

    ImageView memoIcon;

    AlertDialog memoIconDialog;

    GridView iconGrid;

    EditText memoText;

    Button memoSubmit;

    Button editButton;

    Button deleteButton;

    LinearLayout memoEditDeleteLayout;

    /**
     * Single-entry backing list for the date spinner; it is cleared and refilled whenever the date
     * changes, then the adapter is reattached so the spinner shows the new text.
     */
    List<String> dataDate = new ArrayList<String>();

    List<String> dataTime = new ArrayList<String>();

    ArrayAdapter<String> adapterDate;

    ArrayAdapter<String> adapterTime;

    DatabaseHelper databaseHelper;

    /**
     * The strYear to strMinute fields hold the chosen date and time as unpadded or two-digit
     * strings; every save path passes them through DateTimeFormat.format before joining them into
     * the stored timestamp.
     */
    String strYear;

    String strMonth;

    String strDay;

    String strHour;

    String strMinute;

    /**
     * Icon id saved with the memo unless an icon is picked in the grid or, in edit mode, onResume
     * replaces it with the stored memo's image id.
     */
    String memoIconId = "2130837633";

    private int updateId;

    /**
     * Set only when a grid icon is clicked; onWindowFocusChanged reads it to end a new memo that
     * never received an icon.
     */
    private boolean isSelectedIcon;

    private boolean isUpdate;

    /**
     * True while neither a date nor a time has been picked, in which case the time spinner shows a
     * placeholder instead of an hour and minute; it is saved with the memo and read back in edit
     * mode.
     */
    boolean isToDo = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt on every onCreate because the labels come from getString, which needs this
        // activity as a Context; both arrays hold 20 entries so index i of one matches index i of
        // the other.
        iconIds = new int[] {
                R.drawable.icon_1, R.drawable.icon_2, R.drawable.icon_3, R.drawable.icon_4,
                R.drawable.icon_5, R.drawable.icon_6, R.drawable.icon_7, R.drawable.icon_8,
                R.drawable.icon_9, R.drawable.icon_10, R.drawable.icon_11, R.drawable.icon_12,
                R.drawable.icon_13, R.drawable.icon_14, R.drawable.icon_15, R.drawable.icon_16,
                R.drawable.icon_17, R.drawable.icon_18, R.drawable.icon_19, R.drawable.icon_20
        };

        iconDialogText = new String[] {
                getString(R.string.icon1), getString(R.string.icon2), getString(R.string.icon3),
                getString(R.string.icon4), getString(R.string.icon5), getString(R.string.icon6),
                getString(R.string.icon7), getString(R.string.icon8), getString(R.string.icon9),
                getString(R.string.icon10), getString(R.string.icon11), getString(R.string.icon12),
                getString(R.string.icon13), getString(R.string.icon14), getString(R.string.icon15),
                getString(R.string.icon16), getString(R.string.icon17), getString(R.string.icon18),
                getString(R.string.icon19), getString(R.string.icon20)
        };

        rightTopButton.setVisibility(View.GONE);

        Calendar todayTime = Calendar.getInstance();

        int year = todayTime.get(Calendar.YEAR);

        int month = todayTime.get(Calendar.MONTH) + 1;

        int day = todayTime.get(Calendar.DAY_OF_MONTH);

        int hour = todayTime.get(Calendar.HOUR_OF_DAY);

        int minute = todayTime.get(Calendar.MINUTE);

        // The current hour and minute are stored even though the time spinner shows only a
        // placeholder, so a memo saved without picking a time still gets the current time, with
        // isToDo left true.
        strYear = String.valueOf(year);
        strMonth = String.valueOf(month);
        strDay = String.valueOf(day);
        strHour = String.valueOf(hour);
        strMinute = String.valueOf(minute);

        dataDate.add(year + getString(R.string.setYear) + month + getString(R.string.setTodayMonth)
                + day + getString(R.string.setTodayDate));

        dataTime.add(getString(R.string.memo_hourm));

        databaseHelper = GestationPlanApplication.getDatabaseHelper();

        LinearLayout memoContext = (LinearLayout)getLayoutInflater().inflate(R.layout.activity_memo, null);

        activityMemoLayout = (LinearLayout)memoContext.findViewById(R.id.activity_memolayout);

        memoSplit1 = (TextView)memoContext.findViewById(R.id.memo_split_1);

        memoSplit2 = (TextView)memoContext.findViewById(R.id.memo_split_2);

        memoSplit3 = (TextView)memoContext.findViewById(R.id.memo_split_3);

        memoIcon = (ImageView)memoContext.findViewById(R.id.memo_icon);

        memoText = (EditText)memoContext.findViewById(R.id.memo_text);

        // Caps the memo at 140 characters: onTextChanged cuts anything longer than 141 down to
        // 141, and afterTextChanged then removes the character just before the cursor, so typing a
        // 141st character at the end (cursor 141) deletes range 140 to 141 and leaves 140.
        memoText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            private int memoSelectStart;

            private int memoSelectEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
                if (s.length() > 141) {
                    memoText.setText(s.subSequence(0, 141));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                memoSelectStart = memoText.getSelectionStart();
                memoSelectEnd = memoText.getSelectionEnd();
                // temp is the text seen by the last onTextChanged, so this branch runs only once
                // the text has passed 140 characters.
                if (temp.length() > 140) {
                    try {
                        // If the cursor sits at position 0 the start index would be -1 and delete
                        // throws; the catch then falls back to keeping the first 140 characters.
                        s.delete(memoSelectStart - 1, memoSelectEnd);
                        int tempSelection = memoSelectStart;
                        memoText.setText(s);
                        // setText moves the cursor to the start, so the saved position is restored
                        // to keep typing at the same place.
                        memoText.setSelection(tempSelection);
                    } catch (Exception e) {
                        memoText.setText(temp.subSequence(0, 140));
                    }
                    Toast.makeText(MemoActivity.this, getString(R.string.edit_memo),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        memoDate = (Spinner)memoContext.findViewById(R.id.memo_date);

        memoTime = (Spinner)memoContext.findViewById(R.id.memo_time);

        memoSubmit = (Button)memoContext.findViewById(R.id.memo_submit);

        memoEditDeleteLayout = (LinearLayout)memoContext.findViewById(R.id.memo_edit_delete_layout);
        memoEditDeleteLayout.setVisibility(View.GONE);

        editButton = (Button)memoContext.findViewById(R.id.memo_edit_button);

        deleteButton = (Button)memoContext.findViewById(R.id.memo_delete_button);

        memoIcon.setOnClickListener(this);
        memoSubmit.setOnClickListener(this);

        // The spinners are not opened by clicks; onTouch shows a date or time dialog instead and
        // writes the result back into the single spinner entry.
        memoDate.setClickable(false);
        memoTime.setClickable(false);

        memoDate.setOnTouchListener(this);
        memoTime.setOnTouchListener(this);

        adapterDate = new ArrayAdapter<String>(this, R.layout.spinner_date, dataDate);

        adapterTime = new ArrayAdapter<String>(this, R.layout.spinner_date, dataTime);

        memoDate.setAdapter(adapterDate);

        memoTime.setAdapter(adapterTime);

        middleMiddleMiddleScrollLayout.setPadding(0, 10, 0, 0);
        middleMiddleMiddleScrollLayout.addView(memoContext);

        Bundle bundle = getIntent().getExtras();

        // Edit mode needs both the "update" flag and a non-null extras bundle; otherwise the
        // activity acts as a new-memo form and opens the icon picker at once.
        isUpdate = getIntent().getBooleanExtra("update", false);

        if (bundle != null && isUpdate) {
            updateId = bundle.getInt("id");
            memoSubmit.setVisibility(View.GONE);
            memoEditDeleteLayout.setVisibility(View.VISIBLE);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An empty memo text is refused with a toast before any confirmation dialog is
                    // shown.
                    if (memoText.getText().toString().length() == 0) {
                        Toast.makeText(
                                MemoActivity.this, getString(R.string.input_memo),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        new AlertDialog.Builder(MemoActivity.this)
                                .setMessage(getString(R.string.memo_sureupdate)).setPositiveButton(
                                        getString(R.string.memo_update),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Overwrites the row identified by updateId with the
                                                // current date, time, text, icon and isToDo; the
                                                // seconds are always written as 10.
                                                databaseHelper.updateMemo(
                                                        String.valueOf(updateId), strYear + "-"
                                                                + DateTimeFormat.format(strMonth)
                                                                + "-" + DateTimeFormat.format(strDay)
                                                                + " " + DateTimeFormat.format(strHour)
                                                                + ":" + DateTimeFormat.format(strMinute)
                                                                + ":10",
                                                        memoText.getText().toString(), memoIconId,
                                                        isToDo);
                                                showMemoListDialog();
                                            }
                                        })
                                .setNegativeButton(getString(R.string.openDialog_cancleButton),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }).show();
                    }

                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(MemoActivity.this)
                            .setMessage(getString(R.string.memo_suredelete)).setPositiveButton(
                                    getString(R.string.memo_delete),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Removes the memo row by its id in the "memo" table
                                            // and closes the form without showing the list dialog.
                                            databaseHelper.delete("memo",
                                                    String.valueOf(updateId));
                                            finish();
                                        }
                                    })
                            .setNegativeButton(getString(R.string.openDialog_cancleButton),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();
                }
            });
        } else {
            setMemoIconDialog();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh DataSettingDialog is made on every resume and given mUpdateMemoDate, so the date
        // picked in it comes back through that Handler.
        dataSettingDialog = new DataSettingDialog(this, null, 0);
        dataSettingDialog.setHandler(mUpdateMemoDate);

        // Every resume in edit mode reloads the memo from the database and overwrites the text,
        // icon, isToDo and date and time fields.
        if (isUpdate) {
            MemoInfo memoEdit = databaseHelper.query(updateId);

            memoIconId = String.valueOf(memoEdit.getImageId());
            memoIcon.setBackgroundResource(memoEdit.getImageId());
            memoText.setText(memoEdit.getText());
            isToDo = memoEdit.getIsToDo();

            // The substrings rely on fixed positions in the stored timestamp: year at 0 to 4,
            // month 5 to 7, day 8 to 10, hour 11 to 13 and minute 14 to 16, which matches the
            // zero-padded form written by insert and update.
            strYear = memoEdit.getTimeString().substring(0, 4);
            strMonth = memoEdit.getTimeString().substring(5, 7);
            strDay = memoEdit.getTimeString().substring(8, 10);
            dataDate.clear();
            dataDate.add(strYear + getString(R.string.setYear) + strMonth
                    + getString(R.string.setTodayMonth) + strDay
                    + getString(R.string.setTodayDate));
            memoDate.setAdapter(adapterDate);

            strHour = memoEdit.getTimeString().substring(11, 13);
            strMinute = memoEdit.getTimeString().substring(14, 16);
            dataTime.clear();
            // A to-do memo shows the placeholder rather than its stored hour and minute.
            dataTime.add((isToDo) ? getString(R.string.memo_hourm)
                    : (strHour + getString(R.string.memo_hour) + strMinute
                            + getString(R.string.memo_minute)));
            memoTime.setAdapter(adapterTime);

        }
        // Runs after the edit-mode block, so a date passed in by the caller replaces the stored
        // memo's date; the month and day are the raw ints, without padding.
        if (getIntent().getBooleanExtra("selected_date", false)) {
            Bundle bundle = getIntent().getExtras();
            strYear = bundle.getInt("year") + "";
            strMonth = bundle.getInt("month") + "";
            strDay = bundle.getInt("day") + "";

            dataDate.clear();
            dataDate.add(strYear + getString(R.string.setYear) + strMonth
                    + getString(R.string.setTodayMonth) + strDay
                    + getString(R.string.setTodayDate));
            memoDate.setAdapter(adapterDate);
        }
        // Applied last so the title and themed backgrounds are set after the form content is
        // filled.
        initialViewsByTheme(GestationPlanApplication.getGestationPlanTheme());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A new memo is abandoned when the icon dialog is closed without a choice
        if (hasFocus && !isSelectedIcon && !isUpdate) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == memoIcon) {
            setMemoIconDialog();
        } else if (v == memoSubmit) {
            if (memoText.getText().toString().length() == 0) {
                Toast.makeText(this, getString(R.string.input_memo), Toast.LENGTH_SHORT).show();
            } else {
                // Inserts a new row with a "year-month-day hour:minute:10" timestamp built from
                // the shared date and time fields, then offers the list dialog.
                databaseHelper.insertMemo(strYear + "-" + DateTimeFormat.format(strMonth) + "-"
                        + DateTimeFormat.format(strDay) + " " + DateTimeFormat.format(strHour)
                        + ":" + DateTimeFormat.format(strMinute) + ":10",
                        memoText.getText().toString(), memoIconId, isToDo);
                showMemoListDialog();
            }
        } else {
            // Any other clicked view falls through to the parent layout's handling.
            super.onClick(v);
        }

    }

    /**
     * Shown after a save; the title names the memo's month and day from strMonth and strDay.
     */
    private void showMemoListDialog() {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
        alertdialog.setIcon(0);
        alertdialog.setTitle(strMonth + getString(R.string.setTodayMonth) + strDay
                + getString(R.string.memo_day));
        alertdialog.setMessage(getString(R.string.memo_dialogmessage));
        alertdialog.setPositiveButton(getString(R.string.memo_viewlist),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(MemoActivity.this, MemoListActivity.class);
                        Bundle bundle = new Bundle();
                        // Integer.valueOf accepts the zero-padded parts read from a stored memo,
                        // so "03" becomes 3; the list activity receives plain ints.
                        bundle.putInt("year", Integer.valueOf(strYear));
                        bundle.putInt("month", Integer.valueOf(strMonth));
                        bundle.putInt("day", Integer.valueOf(strDay));
                        intent.putExtras(bundle);
                        // FLAG_ACTIVITY_SINGLE_TOP lets an already running list on top of the task
                        // be reused instead of stacking a second one; this activity then finishes.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
        // Cancel still closes the form, because the memo has already been saved at this point.
        alertdialog.setNegativeButton(getString(R.string.openDialog_cancleButton),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                        dialog.dismiss();
                    }
                });
        alertdialog.show();
    }

    /**
     * Touches on the date spinner open the shared date dialog and on the time spinner open a time
     * picker; returning false leaves the event unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == memoDate) {
            dataSettingDialog.openInsertDateDialog(IParameter.OTHERS_DATE_SETTING);
        }
        if (v == memoTime) {
            setTimeToSpinner();
        }
        return false;
    }

    private void setTimeToSpinner() {
        Calendar todayTime = Calendar.getInstance();

        int hour = todayTime.get(Calendar.HOUR_OF_DAY);

        int minute = todayTime.get(Calendar.MINUTE);

        // The picker opens at the current time; the memo's hour and minute change only when a
        // time is set.
        TimePickerDialog timePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                // The picked values are stored unpadded; DateTimeFormat.format is applied to them
                // only when the timestamp is built for saving.
                strHour = String.valueOf(hourOfDay);
                strMinute = String.valueOf(minute);

                dataTime.clear();
                dataTime.add(strHour + getString(R.string.memo_hour) + strMinute
                        + getString(R.string.memo_minute));

                memoTime.setAdapter(adapterTime);

                // Choosing a time makes the memo a timed entry, so the spinner shows the hour and
                // minute instead of the placeholder.
                isToDo = false;
            }
        }, hour, minute, true);
        timePicker.setTitle(getString(R.string.memo_settingTime));
        timePicker.show();
    }

    /**
     * Besides returning the inflated layout, this assigns the iconGrid field, so it must run
     * before setMemoIconDialog sets the grid's adapter and click listener.
     */
    public View getMemoIconLayout() {
        LinearLayout iconGridLayout = (LinearLayout)LayoutInflater.from(this).inflate(
                R.layout.icon_dialog, null);
        iconGrid = (GridView)iconGridLayout.findViewById(R.id.icon_dialog_grid);
        return iconGridLayout;
    }

    /**
     * Builds a fresh grid dialog on each call, whether from onCreate or from a tap on memoIcon.
     */
    public void setMemoIconDialog() {
        AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
        alertdialog.setIcon(0);
        alertdialog.setTitle(getString(R.string.memo_settingIcon));
        alertdialog.setView(getMemoIconLayout());

        ArrayList<HashMap<String, Object>> imageItems = new ArrayList<HashMap<String, Object>>();

        // Both arrays hold 20 entries, so the loop builds 20 grid cells, each pairing an icon with
        // its label by index.
        for (int i = 0; i < (iconIds.length & iconDialogText.length); ++i) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("icon", iconIds[i]);
            map.put("iconDialogText", iconDialogText[i]);
            imageItems.add(map);
        }

        // The "icon" and "iconDialogText" keys are mapped to the cell's image and text views in
        // that order.
        SimpleAdapter simple = new SimpleAdapter(this, imageItems, R.layout.icon_cell,
                new String[] {
                        "icon", "iconDialogText"
                }, new int[] {
                        R.id.icon_dialog_cell, R.id.icon_dialog_text
                });

        iconGrid.setAdapter(simple);

        iconGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows the chosen icon, stores its drawable id as the memo's icon id, closes the
                // dialog and records that a choice was made.
                memoIcon.setBackgroundResource(iconIds[position]);
                memoIconId = String.valueOf(iconIds[position]);
                memoIconDialog.dismiss();
                isSelectedIcon = true;
            }
        });
        // memoIconDialog is assigned only here, so the grid listener can dismiss it; clicks can
        // arrive only after show has returned it.
        memoIconDialog = alertdialog.show();
    }

    /**
     * Receives the result of the date dialog; only OTHERS_DATE_SETTING messages are handled, and
     * the chosen year, month and day are read back from dataSettingDialog.
     */
    private Handler mUpdateMemoDate = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == IParameter.OTHERS_DATE_SETTING) {
                strYear = dataSettingDialog.getStrYear();
                strMonth = dataSettingDialog.getStrMonth();
                strDay = dataSettingDialog.getStrDay();
                dataDate.clear();
                dataDate.add(strYear + getString(R.string.setYear) + strMonth
                        + getString(R.string.setTodayMonth) + strDay
                        + getString(R.string.setTodayDate));
                memoDate.setAdapter(adapterDate);
                // Picking a date also clears the to-do state, though the time spinner text is left
                // unchanged until a time is chosen.
                isToDo = false;
            }
        }
    };

    /**
     * Sets the screen title and, for ORANGE and PINK, the frame and divider backgrounds; a null or
     * other theme keeps the layout's own backgrounds.
     */
    private void initialViewsByTheme(GestationPlanTheme theme) {
        centerTopText.setText(getString(R.string.memo_settingPlan));
        if(theme != null) {
            switch (theme) {
            case ORANGE:
                activityMemoLayout.setBackgroundResource(R.drawable.frame_orange);
                memoSplit1.setBackgroundResource(R.drawable.activity_memoline_orange);
                memoSplit2.setBackgroundResource(R.drawable.activity_memoline_orange);
                memoSplit3.setBackgroundResource(R.drawable.activity_memoline_orange);
                break;
            case PINK:
                activityMemoLayout.setBackgroundResource(R.drawable.frame_pink);
                memoSplit1.setBackgroundResource(R.drawable.activity_memoline_pink);
                memoSplit2.setBackgroundResource(R.drawable.activity_memoline_pink);
                memoSplit3.setBackgroundResource(R.drawable.activity_memoline_pink);
                break;
            default:
                break;
            }
        }
    }

}
