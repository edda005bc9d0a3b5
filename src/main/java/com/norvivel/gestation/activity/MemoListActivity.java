/*
 * Shows the memos stored for one day as a list, with a button to add a memo and row taps that open
 * a memo for editing. onResume passes the year, month and day extras of the launching intent to
 * refresh, which queries the database and rebuilds memoData in place; the SimpleAdapter and its
 * ViewBinder draw each row from that list. refresh also parses the first memo's date into
 * iYear/iMonth/iDay, which onClick forwards to MemoActivity when a memo is added. The title line's
 * background follows the application theme.
 */
package com.norvivel.gestation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norvivel.gestation.BasicLayout;
import com.norvivel.gestation.GestationPlanApplication;
import com.norvivel.gestation.R;
import com.norvivel.gestation.database.DatabaseHelper;
import com.norvivel.gestation.info.MemoInfo;
import com.norvivel.gestation.util.GestationPlanTheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日記画面Activity
 * 
 */
public class MemoListActivity extends BasicLayout implements AdapterView.OnItemClickListener {

    /**
     * Inflated title and list layouts, both appended to normalLayout in onCreate.
     */
    LinearLayout memoTitleViews;
    LinearLayout memoListViews;
    /** "日記" TextView */
    TextView memoListTitleText;
    /** "日記"下の線 TextView */
    TextView memoListTitleLine;
    /** 日記一覧 ListView */
    ListView memoListView;
    /** 日記Adapter */
    SimpleAdapter memoAdapter;
    /** 日記DATA */
    List<Map<String, Object>> memoData = new ArrayList<Map<String, Object>>();
    /** 日記一覧情報ArrayList */
    ArrayList<MemoInfo> memoList;
    /** 日記追加 Button */
    Button addMemo;
    /** 年月日 */
    int iYear = -1, iMonth = -1, iDay = -1;

    /**
     * Shared helper taken from the application object; refresh reads memos through it.
     */
    DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rightTopButton.setVisibility(View.GONE);

        // ヘッダ部の初期化
        {
            // The list replaces the scrolling middle area: normalLayout is shown and the
            // ScrollView wrapping basicMiddleLayout is hidden. The cast throws ClassCastException
            // if that parent is not a ScrollView.
            normalLayout.setVisibility(View.VISIBLE);

            View middleView = basicMiddleLayout;
            ScrollView middleScrollView = (ScrollView) middleView.getParent();
            middleScrollView.setVisibility(View.GONE);
        }
        databaseHelper = GestationPlanApplication.getDatabaseHelper();
        // タイトル
        {
            memoTitleViews = (LinearLayout) getLayoutInflater().inflate(R.layout.memo_list_title, null);
            memoListTitleText = (TextView) memoTitleViews.findViewById(R.id.memo_list_title_text);
            memoListTitleLine = (TextView) memoTitleViews.findViewById(R.id.memo_list_title_line);

            normalLayout.addView(memoTitleViews);
        }

        // 部品の初期化
        {
            memoListViews = (LinearLayout) getLayoutInflater().inflate(R.layout.memo_list, null);

            memoListView = (ListView) memoListViews.findViewById(R.id.memo_list_list_view);
            // A divider height of 0 draws no lines between rows.
            memoListView.setDividerHeight(0);
            addMemo = (Button) memoListViews.findViewById(R.id.memo_list_add);

            normalLayout.addView(memoListViews);

        }

        // The adapter keeps this memoData list, so refresh must clear and refill the same list and
        // then notify; assigning a new list would leave the adapter showing old rows.
        memoAdapter = new SimpleAdapter(this, memoData, R.layout.memo_list_item, new String[] { "memoImage",
                "memoText" }, new int[] { R.id.memo_list_item_image, R.id.memo_list_item_text });
        memoListView.setAdapter(memoAdapter);
        memoListView.setOnItemClickListener(this);
        // The add button goes to this class's onClick, which passes every other view on to
        // BasicLayout.
        addMemo.setOnClickListener(this);

        memoAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                // The binder returns true only when it filled the view itself; false lets
                // SimpleAdapter use its default binding.
                boolean state = false;
                if (data != null) {
                    if (view.getId() == R.id.memo_list_item_image) {
                        ImageView memoImageView = (ImageView) view;
                        // The image resource id is kept as a decimal string in the row map, so it
                        // is parsed back here; a non-numeric value throws NumberFormatException.
                        int id = Integer.valueOf((String) data);
                        memoImageView.setImageResource(id);
                        state = true;
                    } else if (view.getId() == R.id.memo_list_item_text) {
                        TextView memoTextView = (TextView) view;
                        memoTextView.setText((String) data);
                        state = true;
                    }
                }
                return state;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent i = getIntent();
        Bundle bundle = i.getExtras();
        // Without extras, nothing is queried and the list keeps its earlier content, which is
        // empty on first launch.
        if (bundle != null) {
            refresh(bundle.getInt("year"), bundle.getInt("month"), bundle.getInt("day"));
        }
        initialViewsByTheme(GestationPlanApplication.getGestationPlanTheme());
    }

    /**
     * 引数の条件の日記一覧を取得
     * 
     * @param year
     *            年(選ばれた)
     * @param month
     *            月(選ばれた)
     * @param day
     *            日(選ばれた)
     */
    private void refresh(int year, int month, int day) {

        // The cast needs the query to return an ArrayList at runtime. With no memos, the title and
        // iYear keep their earlier values.
        memoList = (ArrayList<MemoInfo>) databaseHelper.query(year, month, day);
        ArrayList<MemoInfo> timedMemoList = new ArrayList<MemoInfo>();

        if (memoList.size() > 0) {
            // For a time string starting "yyyy-MM-dd", the first ten characters split into three
            // parts, giving the year, month and day for the add button.
            String[] items = memoList.get(0).getTimeString().substring(0, 10).split("-");

            if (items.length == 3) {
                try {
                    iYear = Integer.valueOf(items[0]);
                    iMonth = Integer.valueOf(items[1]);
                    iDay = Integer.valueOf(items[2]);
                } catch (Exception e) {
                    // Only iYear is reset, because -1 in iYear is the only value onClick checks;
                    // month and day are then ignored.
                    iYear = -1;
                }
            }

            // Takes characters 5 to 10 of the formatted time, so that string must be at least 11
            // characters long.
            memoListTitleText.setText(memoList.get(0).getFormatTimeString(getApplicationContext()).substring(5, 11)
                    + getString(R.string.memolist));
        }

        memoData.clear();
        for (MemoInfo info : memoList) {
            if (info.getIsToDo()) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                // Text over 10 characters is cut to its first 10 plus "···". A 12-character text
                // loses its last 2; a 10-character text is shown whole.
                if (info.getText().length() > 10) {
                    String memoString = info.getText().substring(0, 10) + "···";
                    item.put("memoText", "ToDo " + memoString);
                } else {
                    item.put("memoText", "ToDo " + info.getText());
                }
                // The id is stored as a string; onItemClick turns it back into an int.
                item.put("id", info.getIdString());
                item.put("memoImage", String.valueOf(info.getImageId()));

                memoData.add(item);
            } else {
                timedMemoList.add(info);
            }
        }
        for (MemoInfo info : timedMemoList) {
            HashMap<String, Object> item = new HashMap<String, Object>();

            if (info.getText().length() > 10) {
                String memoString = info.getText().substring(0, 10) + "···";
                // Characters 10 to 15 of a "yyyy-MM-dd HH:mm" string are " HH:mm", separator
                // included. A time string shorter than 16 characters throws
                // StringIndexOutOfBoundsException.
                item.put("memoText", info.getTimeString().substring(10, 16) + " " + memoString);
            } else {
                item.put("memoText", info.getTimeString().substring(10, 16) + " " + info.getText());
            }
            item.put("id", info.getIdString());
            item.put("memoImage", String.valueOf(info.getImageId()));

            memoData.add(item);
        }

        memoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // When a date was parsed, it goes with the intent so the new memo is preset to that day.
        // The list then finishes, so it is not left on the back stack.
        if (v == addMemo) {
            Intent intent = new Intent(this, MemoActivity.class);
            if (iYear != -1) {
                intent.putExtra("selected_date", true);
                Bundle bundle = new Bundle();
                bundle.putInt("year", iYear);
                bundle.putInt("month", iMonth);
                bundle.putInt("day", iDay);
                intent.putExtras(bundle);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onClick(v);
        }
    }

    /*
     * ListViewのItemがクリックされた時
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The item is the row map at that position in memoData; the cast holds because refresh
        // only adds HashMaps.
        HashMap<String, Object> item = (HashMap<String, Object>) memoAdapter.getItem(position);

        Intent intent = new Intent(this, MemoActivity.class);
        intent.putExtra("update", true);
        Bundle bundle = new Bundle();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        bundle.putInt("id", Integer.valueOf((String) item.get("id")));
        intent.putExtras(bundle);
        // setFlags replaces the earlier value, so SINGLE_TOP alone is in effect. Unlike the add
        // button, this screen stays open underneath.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // クリックした時のMemoActivityのフラグ
        startActivity(intent);
    }

    /**
     * テーマにより 、一部の画像を設定する
     * 
     * @param theme
     *            テーマ
     */
    private void initialViewsByTheme(GestationPlanTheme theme) {
        centerTopText.setText(getString(R.string.memolist));
        // With a null theme, or a theme other than PINK or ORANGE, the title line keeps its layout
        // background.
        if (theme != null) {
            switch (theme) {
            case PINK:
                memoListTitleLine.setBackgroundResource(R.drawable.memoline_pink);
                break;
            case ORANGE:
                memoListTitleLine.setBackgroundResource(R.drawable.memoline_orange);
                break;
            }
        }
    }
}
