/*
 * Builds a paged history table as one inflated view, with a header row and five data rows sized
 * from a width and row height given to the constructor. setTableView must run first: it calls
 * initTableView to inflate the layout and compute column widths for the chosen type, then fills
 * the per-row arrays that setOnImageClickListener and initImageView later use. The physiological
 * type shows four columns, while temperature and weight show three with type-specific header art
 * and divider colours. Clicks on a row's icon redraw all five icons and record the clicked row in
 * isIdSelected.
 */
package com.norvivel.gestation.util;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.norvivel.gestation.IParameter;
import com.norvivel.gestation.R;
import com.norvivel.gestation.database.DatabaseHelper;

public class HistoryTableUtil {
	Context mContext;
	TableLayout mContentTableLayout;
	public RelativeLayout mPrevPage;
	public RelativeLayout mNextPage;
	/**
	 * Per-row views, indexed 0 to 4 in row order; filled by setTableView and replaced on each call
	 * to it.
	 */
	public ImageView[] mImageView = new ImageView[5];
	public TextView[] mViewDataOne = new TextView[5];
	public TextView[] mViewDataTwo = new TextView[5];
	public TextView[] mViewDataThree = new TextView[5];
	
	/**
	 * Exactly one index is true after a row icon is clicked; the array object is replaced on each
	 * click, so read the field again rather than keeping an old reference.
	 */
	public boolean[] isIdSelected = new boolean[5];
	
	ImageView mTableRowTop00;
	TextView mTableRowTop01;
	TextView mTableRowTop02;
	TextView mTableRowTop03;
	
	View tableView;
	
	/**
	 * Total width in pixels that the column widths are derived from; only the four-argument
	 * constructor sets it.
	 */
	private int layoutWidth;
	private int colWidth00;
	private int colWidth01;
	private int colWidth02;
	private int colWidth03;
	private int colHeight;
	
	DatabaseHelper dbHelper;
	
	/**
	 * Leaves layoutWidth, colHeight and dbHelper at zero or null, so any widths computed later
	 * start from zero.
	 */
	public HistoryTableUtil(Context context) {
		mContext = context;
	}
	
	public HistoryTableUtil(Context context, int width, int height,DatabaseHelper db) {
		mContext = context;
		layoutWidth = width;
		colHeight = height;
		dbHelper = db;
	}
	
	/**
	 * Must run before rows are added, because the widths it stores in the colWidth fields are read
	 * again by setTableView for every data row.
	 */
	private void initTableView(int type) {
		// Inflated without a parent, so setTableView returns this root for the caller to attach.
		tableView = LayoutInflater.from(mContext).inflate(R.layout.history_table, null);
		mContentTableLayout = (TableLayout)tableView.findViewById(R.id.tablelayout_content);
		mContentTableLayout.setBackgroundResource(R.drawable.table_content_setting_corner);
		mTableRowTop00 = (ImageView)tableView.findViewById(R.id.top00);
		mTableRowTop01 = (TextView)tableView.findViewById(R.id.top01);
		mTableRowTop02 = (TextView)tableView.findViewById(R.id.top02);
		mTableRowTop03 = (TextView)tableView.findViewById(R.id.top03);
		mPrevPage = (RelativeLayout) tableView.findViewById(R.id.prev_page);
		mNextPage = (RelativeLayout) tableView.findViewById(R.id.next_page);
		TextView tableTopLine01 = (TextView)tableView.findViewById(R.id.table_top_vertical_line01);
		TextView tableTopLine02 = (TextView)tableView.findViewById(R.id.table_top_vertical_line02);
		
		switch (type) {
		// Four columns: for layoutWidth 400, colWidth02 = (400 - 40 - 20) / 2 = 170 and columns 01
		// and 03 get 85 each, so 40 + 85 + 170 + 85 = 380, leaving 20 unused.
		case IParameter.HISTORY_PHYSIOLOGICAL:
			colWidth00 = 40;
			colWidth02 = (layoutWidth - colWidth00 - 20)/2;
			colWidth01 = colWidth02/2;
			colWidth03 = colWidth01;
			mTableRowTop00.setLayoutParams(new TableRow.LayoutParams(colWidth00, colHeight));
			mTableRowTop01.setLayoutParams(new TableRow.LayoutParams(colWidth01, colHeight));
			mTableRowTop02.setLayoutParams(new TableRow.LayoutParams(colWidth02, colHeight));
			mTableRowTop03.setLayoutParams(new TableRow.LayoutParams(colWidth03, colHeight));
			break;
		case IParameter.HISTORY_TEMPERATURE:
		case IParameter.HISTORY_WEIGHT:
			colWidth00 = 40;
			colWidth02 = (layoutWidth - colWidth00 - 20)/2;
			// Three columns: for layoutWidth 400, columns 01 and 02 both get 170, giving 40 + 170
			// + 170 = 380.
			colWidth01 = colWidth02;
			mTableRowTop00.setLayoutParams(new TableRow.LayoutParams(colWidth00, colHeight));
			mTableRowTop01.setLayoutParams(new TableRow.LayoutParams(colWidth01, colHeight));
			mTableRowTop02.setLayoutParams(new TableRow.LayoutParams(colWidth02, colHeight));
			// GONE rather than INVISIBLE, so the hidden fourth header cell takes no width.
			mTableRowTop03.setVisibility(View.GONE);
			mTableRowTop01.setText(mContext.getString(R.string.table_test));
			if (type == IParameter.HISTORY_TEMPERATURE) {
				mTableRowTop02.setText(mContext.getString(R.string.table_tem));
				mTableRowTop00.setBackgroundResource(R.drawable.table_history_top_temperature_left);
				mTableRowTop01.setBackgroundResource(R.drawable.table_history_top_temperature_middle);
				mTableRowTop02.setBackgroundResource(R.drawable.table_history_top_temperature_right);
				// The header dividers use the same colour as the data-row lines set in
				// setTableView, so the two places must change together.
				tableTopLine01.setBackgroundColor(Color.parseColor("#f8ce86"));
				tableTopLine02.setBackgroundColor(Color.parseColor("#f8ce86"));
			} else if (type == IParameter.HISTORY_WEIGHT) {
				mTableRowTop02.setText(mContext.getString(R.string.table_weight));
				mTableRowTop00.setBackgroundResource(R.drawable.table_history_top_weight_left);
				mTableRowTop01.setBackgroundResource(R.drawable.table_history_top_weight_middle);
				mTableRowTop02.setBackgroundResource(R.drawable.table_history_top_weight_right);
				tableTopLine01.setBackgroundColor(Color.parseColor("#bfe05d"));
				tableTopLine02.setBackgroundColor(Color.parseColor("#bfe05d"));
			}
			break;
		}
	}
	
	/**
	 * Each call inflates a fresh table and overwrites the five row slots, so listeners set earlier
	 * stay on the old views; call setOnImageClickListener again afterwards.
	 */
	public View setTableView(int type) {
		initTableView(type);
		for (int i = 0; i < 5; i++) {
			TableRow tableRow = new TableRow(mContext);
			// Each row is its own inflated layout wrapped in a TableRow, so widths are applied
			// with LinearLayout params on the row's children, not TableRow params.
			View tableContent = LayoutInflater.from(mContext).inflate(R.layout.table_row, null);
			TextView tableContentLine01 = (TextView)tableContent.findViewById(R.id.data_vertical_line01);
			TextView tableContentLine02 = (TextView)tableContent.findViewById(R.id.data_vertical_line02);
			TextView tableHorizontalLine = (TextView)tableContent.findViewById(R.id.data_horizontal_line);
			
			mImageView[i] = (ImageView)tableContent.findViewById(R.id.data_zero);
			mViewDataOne[i] = (TextView)tableContent.findViewById(R.id.data_one);
			mViewDataTwo[i] = (TextView)tableContent.findViewById(R.id.data_two);
			mViewDataThree[i] = (TextView)tableContent.findViewById(R.id.data_three);
			
			// Data cells reuse the header widths so columns line up; for any type other than the
			// three handled, rows keep their layout-file sizes.
			switch (type) {
			case IParameter.HISTORY_PHYSIOLOGICAL:
				mImageView[i].setLayoutParams(new LinearLayout.LayoutParams(colWidth00, colHeight));
				mViewDataOne[i].setLayoutParams(new LinearLayout.LayoutParams(colWidth01, colHeight));
				mViewDataTwo[i].setLayoutParams(new LinearLayout.LayoutParams(colWidth02, colHeight));
				mViewDataThree[i].setLayoutParams(new LinearLayout.LayoutParams(colWidth03, colHeight));
				break;
			case IParameter.HISTORY_TEMPERATURE:
			case IParameter.HISTORY_WEIGHT:
				mImageView[i].setLayoutParams(new LinearLayout.LayoutParams(colWidth00, colHeight));
				mViewDataOne[i].setLayoutParams(new LinearLayout.LayoutParams(colWidth01, colHeight));
				mViewDataTwo[i].setLayoutParams(new LinearLayout.LayoutParams(colWidth02, colHeight));
				// Hides the third data cell in every row, matching the hidden fourth header cell.
				mViewDataThree[i].setVisibility(View.GONE);

				if (type == IParameter.HISTORY_TEMPERATURE) {
					mTableRowTop02.setText(mContext.getString(R.string.table_tem));
					tableContentLine01.setBackgroundColor(Color.parseColor("#f8ce86"));
					tableContentLine02.setBackgroundColor(Color.parseColor("#f8ce86"));
					tableHorizontalLine.setBackgroundColor(Color.parseColor("#f8ce86"));
				} else if (type == IParameter.HISTORY_WEIGHT) {
					mTableRowTop02.setText(mContext.getString(R.string.table_weight));
					tableContentLine01.setBackgroundColor(Color.parseColor("#bfe05d"));
					tableContentLine02.setBackgroundColor(Color.parseColor("#bfe05d"));
					tableHorizontalLine.setBackgroundColor(Color.parseColor("#bfe05d"));
				}
				break;
			}
			
			// Rows are appended in loop order, so array index i is the i-th row from the top.
			tableRow.addView(tableContent);
			mContentTableLayout.addView(tableRow);
		}
		return tableView;
	}
	
	/**
	 * itemId picks which of the five row icons gets a listener; values outside 0 to 4 do nothing.
	 * item and type are captured for use when the icon is clicked.
	 */
	public void setOnImageClickListener(int itemId, final int item, final int type) {
		switch (itemId) {
		case 0:
			mImageView[0].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Redraws every icon first so only the clicked one ends up in the "on" state.
					// Example with item 3: rows 0 to 2 get the "off" icon, rows 3 and 4 are
					// cleared, then this row gets the "on" icon.
					initImageView(item, type);
					if (type == IParameter.HISTORY_PHYSIOLOGICAL) {
						mImageView[0].setImageDrawable(mContext.getResources().getDrawable(R.drawable.table_history_physiological_on));
					} else if (type == IParameter.HISTORY_TEMPERATURE) {
						mImageView[0].setImageDrawable(mContext.getResources().getDrawable(R.drawable.table_history_temperature_on));
					} else {
						mImageView[0].setImageDrawable(mContext.getResources().getDrawable(R.drawable.table_history_weight_on));
					}
					// A new array clears any earlier selection before marking this row.
					isIdSelected = new boolean[5];
					isIdSelected[0] = true;
				}
			});
			break;
		case 1:
			mImageView[1].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					initImageView(item, type);
					if (type == IParameter.HISTORY_PHYSIOLOGICAL) {
						mImageView[1].setImageDrawable(mContext.getResources().getDrawable(R.drawable.table_history_physiological_on));
					} else if (type == IParameter.HISTORY_TEMPERATURE) {
						mImageView[1].setImageDrawable(mContext.getResources().getDrawable(R.drawable.table_history_temperature_on));
					} else {
						mImageView[1].setImageDrawable(mContext.getResources().getDrawable(R.drawable.table_history_weight_on));
					}
					isIdSelected = new boolean[5];
					isIdSelected[1] = true;
				}
			});
			break;
		case 2:
			mImageView[2].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					initImageView(item, type);
					if (type == IParameter.HISTORY_PHYSIOLOGICAL) {
						mImageView[2].setImageDrawable(mContext.getResources().getDrawable(R.drawable.table_history_physiological_on));
					} else if (type == IParameter.HISTORY_TEMPERATURE) {
						mImageView[2].setImageDrawable(mContext.getResources().getDrawable(R.drawable.table_history_temperature_on));
					} else {
						mImageView[2].setImageDrawable(mContext.getResources().getDrawable(R.drawable.table_history_weight_on));
					}
					isIdSelected = new boolean[5];
					isIdSelected[2] = true;
				}
			});
			break;
		case 3:
			mImageView[3].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					initImageView(item, type);
					if (type == IParameter.HISTORY_PHYSIOLOGICAL) {
						mImageView[3].setImageDrawable(mContext.getResources().getDrawable(R.drawable.table_history_physiological_on));
					} else if (type == IParameter.HISTORY_TEMPERATURE) {
						mImageView[3].setImageDrawable(mContext.getResources().getDrawable(R.drawable.table_history_temperature_on));
					} else {
						mImageView[3].setImageDrawable(mContext.getResources().getDrawable(R.drawable.table_history_weight_on));
					}
					isIdSelected = new boolean[5];
					isIdSelected[3] = true;
				}
			});
			break;
		case 4:
			mImageView[4].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					initImageView(item, type);
					if (type == IParameter.HISTORY_PHYSIOLOGICAL) {
						mImageView[4].setImageDrawable(mContext.getResources().getDrawable(R.drawable.table_history_physiological_on));
					} else if (type == IParameter.HISTORY_TEMPERATURE) {
						mImageView[4].setImageDrawable(mContext.getResources().getDrawable(R.drawable.table_history_temperature_on));
					} else {
						mImageView[4].setImageDrawable(mContext.getResources().getDrawable(R.drawable.table_history_weight_on));
					}
					isIdSelected = new boolean[5];
					isIdSelected[4] = true;
				}
			});
			break;
		}
	}
	
	/**
	 * Icons for rows with index below item get the "off" drawable and the rest are cleared; item 0
	 * or less clears all five, and item 5 or more marks all five. An unknown type leaves the icons
	 * unchanged.
	 */
	private void initImageView(int item, int type) {
		switch (type) {
		case IParameter.HISTORY_PHYSIOLOGICAL:
			for (int i = 0; i < 5; i++) {
				if (i < item) {
					mImageView[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.table_history_physiological_off));
				} else {
					mImageView[i].setImageDrawable(null);
				}
			}
			break;
		case IParameter.HISTORY_TEMPERATURE:
			for (int i = 0; i < 5; i++) {
				if (i < item) {
					mImageView[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.table_history_temperature_off));
				} else {
					mImageView[i].setImageDrawable(null);
				}
			}
			break;
		case IParameter.HISTORY_WEIGHT:
			for (int i = 0; i < 5; i++) {
				if (i < item) {
					mImageView[i].setImageDrawable(mContext.getResources().getDrawable(R.drawable.table_history_weight_off));
				} else {
					mImageView[i].setImageDrawable(null);
				}
			}
			break;
		}
	}
}
