/*
 * Shows the stored physiological cycle history as a paged table of five rows, laid out by
 * HistoryTableUtil. onResume loads the records as one list per page, clamps the current page and
 * calls refresh, which fills the rows, records each row's database id in dataId and sets the
 * prev/next buttons. The edit/delete button opens a choice dialog for the first selected row, and
 * the update or delete itself is handed to dataSettingDialog. When that dialog posts
 * HISTORY_PHYSIOLOGICAL to updateSERHandler, the activity restarts itself with isRefreshing set,
 * which lets openConfirmAlertDialog offer a move to the initial settings screen.
 */
package com.norvivel.gestation.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivel.gestation.BasicLayout;
import com.norvivel.gestation.BasicTabActivity;
import com.norvivel.gestation.GestationPlanApplication;
import com.norvivel.gestation.IParameter;
import com.norvivel.gestation.R;
import com.norvivel.gestation.database.DatabaseHelper;
import com.norvivel.gestation.dialog.DataSettingDialog;
import com.norvivel.gestation.info.PhysiologicalInfo;
import com.norvivel.gestation.util.DateTimeFormat;
import com.norvivel.gestation.util.HistoryTableUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 生理周期履歴画面Activity
 * 
 */
public class PhysiologicalHistoryActivity extends BasicLayout {

	// パラメータ
	DatabaseHelper databaseHelper;

	/**
	 * Receives the text from setNextPhysiologicalDay so that openConfirmAlertDialog can inspect
	 * it.
	 */
	TextView hintText;

	// 整数型
	/** 画表の高さ */
	int tableHeight;
	/** 画表の幅 */
	int tableWidth;

	/** 現在のPage */
	private int page = 1;

	/**
	 * Database id for each of the five rows, written by refresh. openEditOrDeleteDialog treats -1
	 * as a row with no record.
	 */
	private int[] dataId = { -1, -1, -1, -1, -1 };
	/**
	 * Date text of the selected row, copied from the second column and passed to the update
	 * dialog.
	 */
	private String dataTime = new String();

	HistoryTableUtil historyTableUtil;

	/** テーブルの生理一覧情報List */
	List<ArrayList<PhysiologicalInfo>> physiologicalResult = new ArrayList<ArrayList<PhysiologicalInfo>>();

	/** 編集・削除 Button */
	RelativeLayout mEditOrDeleteContent;

	/** OnPage prev */
	private View.OnClickListener mOnPrevListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// refresh disables this button on page 1, so page does not drop below 1 through it.
			page--;
			refresh();
			middleMiddleMiddleNormalLayout.invalidate();
		}
	};

	/** OnPage next */
	private View.OnClickListener mOnNextListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			page++;
			for (int i = 0; i < 5; i++) {
				// Image click listeners are cleared first; refresh sets them again only for rows
				// that hold data.
				historyTableUtil.mImageView[i].setOnClickListener(null);
			}
			refresh();
			middleMiddleMiddleNormalLayout.invalidate();
		}
	};

	/** OnPage update or delete Button */
	private View.OnClickListener mOnEditOrDelete = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			for (int i = 0; i < 5; i++) {
				// The first selected row wins, and its id and date feed the dialog.
				if (historyTableUtil.isIdSelected[i]) {
					dataTime = historyTableUtil.mViewDataTwo[i].getText().toString();
					openEditOrDeleteDialog(dataId[i]); // update or
														// delete Dialog
					return;
				}
			}
			Toast.makeText(PhysiologicalHistoryActivity.this, getString(R.string.phy_updatedelete),
					Toast.LENGTH_SHORT).show(); // いずれも選択されていない時
		}
	};

	/**
	 * 生理日を追加 Button クリックする時
	 */
	View.OnClickListener addPhysiologicalListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			dataSettingDialog.openInsertDateDialog(IParameter.TAB_PHYSIOLOGICAL);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		hintText = new TextView(PhysiologicalHistoryActivity.this);
		centerTopText.setText(getString(R.string.phy_list));

		tableWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		final float scale = getResources().getDisplayMetrics().scaledDensity;
		// The row height is 30 scaled pixels; with a scaledDensity of 2.0 that is 60 px.
		tableHeight = (int) (30 * scale);

		databaseHelper = GestationPlanApplication.getDatabaseHelper();

		historyTableUtil = new HistoryTableUtil(this, tableWidth, tableHeight, databaseHelper);

		// 画面真ん中の設定
		{
			middleMiddleMiddleLayout.setBackgroundResource(R.drawable.basicmiddle_background);
			middleMiddleMiddleScrollLayout.setPadding(10, 50, 10, 10);
			// The table is added before the button area, so it appears above the edit/delete
			// control.
			middleMiddleMiddleScrollLayout.addView(historyTableUtil
					.setTableView(IParameter.HISTORY_PHYSIOLOGICAL));

			//生理周期履歴の編集・削除
			View middleMiddleBottom = getLayoutInflater().inflate(R.layout.history_browse_button, null);

			mEditOrDeleteContent = (RelativeLayout) middleMiddleBottom.findViewById(R.id.edit_or_delete_content);

			// 表内の"Page"とボタン全般
			historyTableUtil.mPrevPage.setOnClickListener(mOnPrevListener);
			historyTableUtil.mNextPage.setOnClickListener(mOnNextListener);

			// 編集・削除
			mEditOrDeleteContent.setOnClickListener(mOnEditOrDelete);

			// ボタン部の余白
			middleMiddleBottom.setPadding(0, 10, 0, 20);
			middleMiddleMiddleScrollLayout.addView(middleMiddleBottom);
		}

		// 生理日を追加リスナー
		rightTopButton.setText(R.string.setPrePhysiological);
		rightTopButton.setOnClickListener(addPhysiologicalListener);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The dialog is rebuilt on each resume and reports back through updateSERHandler.
		dataSettingDialog = new DataSettingDialog(PhysiologicalHistoryActivity.this, databaseHelper, 0);

		dataSettingDialog.setHandler(updateSERHandler);

		// Each element is one page of records, so size() is the page count.
		physiologicalResult = (List) databaseHelper.query("physiological_cycles");
		// Rows deleted meanwhile may leave fewer pages than the one shown.
		page = Math.max(1, Math.min(page, physiologicalResult.size()));
		refresh();
		// Runs after refresh, so the table is filled before any dialog appears.
		openConfirmAlertDialog();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen records the physiological tab as the current tab.
		BasicTabActivity.setCurrentTabId(IParameter.TAB_PHYSIOLOGICAL);
	}

	/**
	 * 生理編集or削除Dialog
	 * 
	 * @param id
	 *            Row
	 */
	private void openEditOrDeleteDialog(final int id) {

		// -1 marks a slot with no record behind it: the toast asks for a selection and no dialog opens.
		if (id == -1) {
			Toast.makeText(PhysiologicalHistoryActivity.this, getString(R.string.phy_updatedelete), Toast.LENGTH_SHORT)
					.show();
			return;
		}

		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setMessage(getString(R.string.phy_message));
		// The positive button opens the update dialog with the row's id and date; the negative
		// button opens the delete dialog for that id.
		dlg.setPositiveButton(getString(R.string.phy_update), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dataSettingDialog.openUpdateDateDialog(IParameter.HISTORY_PHYSIOLOGICAL, id, dataTime, null);
			}
		});
		dlg.setNegativeButton(getString(R.string.memo_delete), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dataSettingDialog.openDeleteDataDialog(IParameter.HISTORY_PHYSIOLOGICAL, id);
			}
		});
		dlg.show();
	}

	/**
	 * テーブルを更新
	 */
	public void refresh() {
		// A selection belongs to the page it was made on.
		historyTableUtil.isIdSelected = new boolean[5];
		for (int i = 0; i < 5; i++) {
			try {
				// With no pages, get(0) throws, and the catch below blanks the row, so an empty
				// history shows five empty rows.
				ArrayList<PhysiologicalInfo> pArrayList = physiologicalResult.get(page - 1);

				PhysiologicalInfo physiologicalInfo;

				int item = pArrayList.size();

				// Rows past the page's record count are blanked.
				if (i < item) {
					physiologicalInfo = pArrayList.get(i);

					historyTableUtil.mImageView[i]
							.setImageDrawable(getResources().getDrawable(R.drawable.table_history_physiological_off));

					historyTableUtil.setOnImageClickListener(i, item, IParameter.HISTORY_PHYSIOLOGICAL);

					dataId[i] = physiologicalInfo.getIdInt();

					// The time string is expected to have three "-"-separated parts. With fewer,
					// data[2] throws ArrayIndexOutOfBoundsException, a subclass that the catch
					// below also handles.
					String[] data = physiologicalInfo.getTimeString().split("-");

					historyTableUtil.mViewDataOne[i].setText(getString(R.string.phy_front) + physiologicalInfo.getOrder()
							+ getString(R.string.phy_times)); // Input 生理順番

					// Builds the year, then the month and day formatted by DateTimeFormat, each
					// followed by its unit string.
					historyTableUtil.mViewDataTwo[i].setText(data[0] + getString(R.string.setYear)
							+ DateTimeFormat.format(data[1]) + getString(R.string.setTodayMonth)
							+ DateTimeFormat.format(data[2]) + getString(R.string.setTodayDate)); // Input
																									// 生理日

					historyTableUtil.mViewDataThree[i].setText(physiologicalInfo.getCycleString()); // Input
																									// 周期

				} else {
					historyTableUtil.mImageView[i].setImageDrawable(null);

					historyTableUtil.mViewDataOne[i].setText("");// Input 生理順番
					historyTableUtil.mViewDataTwo[i].setText("");// Input 生理日
					historyTableUtil.mViewDataThree[i].setText("");// Input 周期

				}
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
				historyTableUtil.mImageView[i].setImageDrawable(null);

				historyTableUtil.mViewDataOne[i].setText("");// Input 生理順番
				historyTableUtil.mViewDataTwo[i].setText("");// Input 生理日
				historyTableUtil.mViewDataThree[i].setText("");// Input 周期
			}
		}

		// With zero or one page, both buttons are disabled. With three pages, page 1 enables only
		// next, page 3 only prev, and page 2 both.
		if (physiologicalResult.size() <= 1) {
			historyTableUtil.mPrevPage.setEnabled(false);
			historyTableUtil.mPrevPage.setBackgroundResource(R.drawable.history_prev_page_background_disable);

			historyTableUtil.mNextPage.setEnabled(false);
			historyTableUtil.mNextPage.setBackgroundResource(R.drawable.history_next_page_background_disable);

		} else {

			if (page == 1) {
				historyTableUtil.mPrevPage.setEnabled(false);
				historyTableUtil.mPrevPage.setBackgroundResource(R.drawable.history_prev_page_background_disable);

				historyTableUtil.mNextPage.setEnabled(true);
				historyTableUtil.mNextPage.setBackgroundResource(R.drawable.history_next_page_background);
			} else if (page == physiologicalResult.size()) {
				historyTableUtil.mPrevPage.setEnabled(true);
				historyTableUtil.mPrevPage.setBackgroundResource(R.drawable.history_prev_page_background);

				historyTableUtil.mNextPage.setEnabled(false);
				historyTableUtil.mNextPage.setBackgroundResource(R.drawable.history_next_page_background_disable);
			} else if (1 < page && page < physiologicalResult.size()) {
				historyTableUtil.mPrevPage.setEnabled(true);
				historyTableUtil.mPrevPage.setBackgroundResource(R.drawable.history_prev_page_background);

				historyTableUtil.mNextPage.setEnabled(true);
				historyTableUtil.mNextPage.setBackgroundResource(R.drawable.history_next_page_background);
			}
		}
	}

	/**
	 * 初期設定画面への遷移を確認Dialog
	 */
	public void openConfirmAlertDialog() {

		// Fills hintText with the next-day text that the check below searches.
		setNextPhysiologicalDay(getString(R.string.setNextPhysiologicalDay),
				hintText, DateTimeFormat.FormatType.DD);

		// The dialog appears only when that text contains the marker string and the intent carries
		// isRefreshing, which updateSERHandler sets.
		if (hintText.getText().toString().contains(getString(R.string.tabTopTextBottom_contains))
				&& getIntent().getBooleanExtra("isRefreshing", false)) { // isRefreshing
																			// =
																			// true
			AlertDialog.Builder dlg = new AlertDialog.Builder(PhysiologicalHistoryActivity.this);
			dlg.setMessage(getString(R.string.dialog_message));
			dlg.setPositiveButton(getString(R.string.dialog_login), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(PhysiologicalHistoryActivity.this, InitialSettingActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
			});
			dlg.setNegativeButton(getString(R.string.dialog_nologin), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dlg.show();
			// Removing the extra from the activity's own intent stops later resumes from showing
			// the dialog again.
			getIntent().removeExtra("isRefreshing");
		}

	}

	/**
	 * SET 表の更新
	 */
	public Handler updateSERHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// After an update or delete, this instance finishes and a fresh one starts with
			// isRefreshing. CLEAR_TOP and SINGLE_TOP keep a single copy of the screen on the
			// stack.
			if (msg.what == IParameter.HISTORY_PHYSIOLOGICAL) {
				finish();
				Intent intent = new Intent(PhysiologicalHistoryActivity.this, PhysiologicalHistoryActivity.class);
				/*
				 * how to deal with the dialog when the physiological history is
				 * updated or the period setting interval is expired.
				 */
				intent.putExtra("isRefreshing", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
	};

}
