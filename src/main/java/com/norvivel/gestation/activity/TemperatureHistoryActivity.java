/*
 * Shows the stored body-temperature records five rows per page and lets the user add, edit or
 * delete one. onResume rebuilds the dialog helper, reloads the pages from the database, keeps the
 * page number in range and calls refresh, which fills the rows and sets the page buttons. Each
 * filled row records its id in dataId, so the edit/delete button can pair the selected row with
 * its record. When the dialog reports a temperature change through updateTemperatureHandler, the
 * screen restarts itself so the data is loaded again.
 */
package com.norvivel.gestation.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvivel.gestation.BasicLayout;
import com.norvivel.gestation.BasicTabActivity;
import com.norvivel.gestation.GestationPlanApplication;
import com.norvivel.gestation.IParameter;
import com.norvivel.gestation.R;
import com.norvivel.gestation.database.DatabaseHelper;
import com.norvivel.gestation.dialog.DataSettingDialog;
import com.norvivel.gestation.info.TemperatureInfo;
import com.norvivel.gestation.util.DateTimeFormat;
import com.norvivel.gestation.util.HistoryTableUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 体温履歴Activity
 *
 */
public class TemperatureHistoryActivity extends BasicLayout {
	
	/**
	 * Holds the five row views, the per-row selection flags and the page buttons that every
	 * handler here reads or rewrites.
	 */
	HistoryTableUtil historyTableUtil;
	DatabaseHelper databaseHelper;

	/** 「編集・削除」ボタンコンテンツ **/
	RelativeLayout mEditOrDeleteContent;
	
	/**
	 * 1-based page number; refresh reads temperatureResult.get(page - 1), and onResume clamps it
	 * to the page count.
	 */
	private int page = 1;
	
	/** 表示中の各行のレコードID **/
	private int[] dataId = { -1, -1, -1, -1, -1 };
	
	/** 『体温」 **/
    private String dataTemperature = new String();
    
    /** 体温の取得日付 **/
    private String dataTime = new String();
	
	/**
	 * One inner list per page, replaced on each onResume; refresh shows at most the first five
	 * entries of the current page.
	 */
	List<ArrayList<TemperatureInfo>> temperatureResult = new ArrayList<ArrayList<TemperatureInfo>>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		centerTopText.setText(getString(R.string.tem_list));
		// Gridデータベース用意
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Row height is 30 scaled pixels, so a scaledDensity of 2.0 gives 60 pixels.
		int height = (int)(30 * getResources().getDisplayMetrics().scaledDensity);
		this.databaseHelper = GestationPlanApplication.getDatabaseHelper();
		this.historyTableUtil = new HistoryTableUtil(this, width, height, this.databaseHelper);
		
		middleMiddleMiddleLayout.setBackgroundResource(R.drawable.basicmiddle_background);
		middleMiddleMiddleScrollLayout.setPadding(10, 50, 10, 10);
		middleMiddleMiddleScrollLayout.addView(this.historyTableUtil.setTableView(IParameter.HISTORY_TEMPERATURE));
		
		LayoutInflater inflater = getLayoutInflater();
		
		View mBrowseButtons = inflater.inflate(
                R.layout.history_browse_button, null);
		mEditOrDeleteContent = (RelativeLayout) mBrowseButtons.findViewById(R.id.edit_or_delete_content);

		// The page and edit/delete listeners are bound once here; refresh later changes only
		// whether the page buttons are enabled.
		this.historyTableUtil.mPrevPage.setOnClickListener(mOnPrevListener);
        this.historyTableUtil.mNextPage.setOnClickListener(mOnNextListener);
        mEditOrDeleteContent.setOnClickListener(mOnEditOrDelete);
		
        mBrowseButtons.setPadding(0, 10, 0, 20);
		middleMiddleMiddleScrollLayout.addView(mBrowseButtons);
		rightTopButton.setText(this.getString(R.string.temperaturesetting));
		rightTopButton.setOnClickListener(addTemperatureListener);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The dialog is rebuilt on each resume and wired to updateTemperatureHandler, so an
		// insert, update or delete made through it comes back here.
		dataSettingDialog = new DataSettingDialog(this, this.databaseHelper, 0);
		dataSettingDialog.setHandler(updateTemperatureHandler);
		// Reloaded on every resume, so records changed while this screen was hidden show up.
		temperatureResult = (List) this.databaseHelper.query("body_temperature");
		// Rows deleted meanwhile may leave fewer pages than the one shown.
		page = Math.max(1, Math.min(page, temperatureResult.size()));
		refresh();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		 // BasicTabActivityでどのタブにフォーカスする
		BasicTabActivity.setCurrentTabId(IParameter.TAB_TEMPERATURE);
	}

	/**
	 * 前のページ
	 */
	private View.OnClickListener mOnPrevListener = new View.OnClickListener() {
		public void onClick(View v) {
			// There is no lower bound check; this relies on refresh disabling the previous button
			// on page 1.
			page--;
			refresh();
			middleMiddleMiddleNormalLayout.invalidate();
		}
	};

	/**
	 * 次ページ
	 */
	private View.OnClickListener mOnNextListener = new View.OnClickListener() {
		public void onClick(View v) {
			page++;

			// 前ページのデータクリック事件を無効にする
			for (int i = 0; i < 5; i++) {
				// Removes the old row listeners so rows left blank on the next page stop
				// responding; refresh sets them again only on filled rows.
				historyTableUtil.mImageView[i].setOnClickListener(null);
			}

			refresh();
			middleMiddleMiddleNormalLayout.invalidate();
		}
	};

	/**
	 * 編集・削除
	 */
	private View.OnClickListener mOnEditOrDelete = new View.OnClickListener() {
		public void onClick(View v) {
			for (int i = 0; i < 5; i++) {
				// The first selected row wins; the flags were all reset to false by the last
				// refresh.
				if (historyTableUtil.isIdSelected[i]) {
					// Captures the row's displayed text, which is the formatted date label rather
					// than the raw stored time string.
					dataTime = historyTableUtil.mViewDataOne[i].getText().toString();
	            	dataTemperature = historyTableUtil.mViewDataTwo[i].getText().toString();
	            	
					openEditOrDeleteDialog(dataId[i]);
					return;
				}
			}

			// Reached when no row is selected on the current page.
			Toast.makeText(TemperatureHistoryActivity.this,
					getString(R.string.phy_updatedelete),
					Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * 体温追加ボタン
	 */
	View.OnClickListener addTemperatureListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dataSettingDialog.openInsertDateDialog(IParameter.TAB_TEMPERATURE);
		}
	};
	
	/**
	 * 編集・削除ダイアログを出す
	 */
	private void openEditOrDeleteDialog(final int id) {
		
		// -1 is the starting value in dataId, so it marks a row that has never shown a record.
		if (id == -1) {
			Toast.makeText(TemperatureHistoryActivity.this,
					getString(R.string.phy_updatedelete),
					Toast.LENGTH_SHORT).show();
		} else {
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setMessage(getString(R.string.phy_message));
			
			// Update passes the record id together with the date and temperature text captured by
			// mOnEditOrDelete.
			dlg.setPositiveButton(getString(R.string.phy_update),
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog,
	                            int which) {
	                        // Type 5 is the code for temperature here; it must match the msg.what
	                        // value that updateTemperatureHandler checks.
	                        dataSettingDialog.openUpdateDateDialog(IParameter.HISTORY_TEMPERATURE, id, dataTime, dataTemperature);
	                    }
	                });
			dlg.setNegativeButton(getString(R.string.memo_delete),
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog,
	                            int which) {
	                        dataSettingDialog.openDeleteDataDialog(IParameter.HISTORY_TEMPERATURE, id);
	                    }
	                });
			dlg.show();
		}

	
	}
	
	/**
	 * データ更新コールバック関数
	 */
	public Handler updateTemperatureHandler = new Handler() {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			
			// Only messages carrying the temperature history code trigger a reload; any other
			// message is ignored.
			if (msg.what == IParameter.HISTORY_TEMPERATURE) {
				// 画面を更新する
				finish();
				// The activity finishes and starts itself again, so the table is rebuilt and the
				// records are queried again in onResume.
				Intent intent = new Intent(TemperatureHistoryActivity.this, TemperatureHistoryActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}

		}
		
	};
	
    /**
     * Redraws all five rows from the current page, blanks the unused rows, and sets the page
     * buttons from page and the page count.
     */
    public void refresh() {
    	// A selection belongs to the page it was made on.
    	historyTableUtil.isIdSelected = new boolean[5];
    	for (int i = 0; i < 5; i++) {
    		
    		try {
    			
    			// With no pages at all this throws, and the catch below blanks the row instead.
    			ArrayList<TemperatureInfo> temperatureList = temperatureResult.get(page - 1);
    			
    			int item = temperatureList.size();
    			
    			if (i < item) {
    				
    				TemperatureInfo temperatureInfo = temperatureList.get(i);
    				
					historyTableUtil.mImageView[i]
							.setImageDrawable(getResources().getDrawable(
									R.drawable.table_history_temperature_off));
					
					// データクリック事件設定
					historyTableUtil.setOnImageClickListener(i, item, IParameter.HISTORY_TEMPERATURE);

					dataId[i] = temperatureInfo.getIdInt();
					
					// Expects the stored time to be year, month and day joined by hyphens; the
					// month and day parts go through DateTimeFormat before the unit labels are
					// appended.
					String timeArray[] = temperatureInfo.getTimeString().split("-");
					
					historyTableUtil.mViewDataOne[i].setText(timeArray[0] 
							+ getString(R.string.setYear)
					        + DateTimeFormat.format(timeArray[1]) 
					        + getString(R.string.setTodayMonth)
					        + DateTimeFormat.format(timeArray[2])
					        + getString(R.string.setTodayDate));
					
					historyTableUtil.mViewDataTwo[i].setText(temperatureInfo.getTemperatureString());
				
				} else {

					// A page with three entries fills rows 0 to 2 and clears rows 3 and 4.
					historyTableUtil.mImageView[i].setImageDrawable(null);
					historyTableUtil.mViewDataOne[i].setText("");
					historyTableUtil.mViewDataTwo[i].setText("");

				}	
    			

    		} catch (IndexOutOfBoundsException e) {
    			// For an empty result, page is 1, so get(0) throws for each of the five rows and
    			// every row ends up blank.
    			e.printStackTrace();
    			
				historyTableUtil.mImageView[i].setImageDrawable(null);
				historyTableUtil.mViewDataOne[i].setText("");
				historyTableUtil.mViewDataTwo[i].setText("");
    			
    		}
    		
    		// ページ送りボタンの状態設定
			if (temperatureResult.size() <= 1) {
				// With zero or one page, both buttons are disabled.
				historyTableUtil.mPrevPage.setEnabled(false);
				historyTableUtil.mPrevPage.setBackgroundResource(R.drawable.history_prev_page_background_disable);

				historyTableUtil.mNextPage.setEnabled(false);
				historyTableUtil.mNextPage.setBackgroundResource(R.drawable.history_next_page_background_disable);
			} else if (page == 1) {
				// For example, with 3 pages, page 1 enables only the next button.
				historyTableUtil.mPrevPage.setEnabled(false);
				historyTableUtil.mPrevPage.setBackgroundResource(R.drawable.history_prev_page_background_disable);

				historyTableUtil.mNextPage.setEnabled(true);
				historyTableUtil.mNextPage.setBackgroundResource(R.drawable.history_next_page_background);
			} else if (page == temperatureResult.size()) {
				// With 3 pages, page 3 enables only the previous button.
				historyTableUtil.mPrevPage.setEnabled(true);
				historyTableUtil.mPrevPage.setBackgroundResource(R.drawable.history_prev_page_background);

				historyTableUtil.mNextPage.setEnabled(false);
				historyTableUtil.mNextPage.setBackgroundResource(R.drawable.history_next_page_background_disable);
			} else if (1 < page && page < temperatureResult.size()) {
				// With 3 pages, page 2 enables both buttons.
				historyTableUtil.mPrevPage.setEnabled(true);
				historyTableUtil.mPrevPage.setBackgroundResource(R.drawable.history_prev_page_background);

				historyTableUtil.mNextPage.setEnabled(true);
				historyTableUtil.mNextPage.setBackgroundResource(R.drawable.history_next_page_background);
			}
    	}
    }
	
}
