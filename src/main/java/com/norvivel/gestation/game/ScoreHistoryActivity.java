/*
 * Shows the saved game score history for three game types, numbered 0, 1 and 2, as a three-tab
 * strip, a best-record area and up to ten record rows. onCreate binds the fixed ten row slots and
 * reads the starting type from the intent. Each onResume queries all three record lists, fetches
 * the highest record per type, then calls refresh. refresh styles the tabs, and
 * refreshScoreRecords blanks every slot with clearData before filling it from the selected list.
 * Tapping a tab switches type; tapping a filled image opens ScoreResultActivity for the record
 * stored in that view's tag, but only if one of its image files is on disk.
 */
package com.norvivel.gestation.game;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivel.gestation.BasicLayout;
import com.norvivel.gestation.GestationPlanApplication;
import com.norvivel.gestation.R;
import com.norvivel.gestation.info.ScoreRecordInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 游戏成绩历史界面
 */
public class ScoreHistoryActivity extends BasicLayout {
    /**
     * Row slots shared by index: slot i of each of the four arrays shows the same record, so all
     * four must stay ten long and in step with the ten-row loops below.
     */
    private ImageView[] gameImageview = new ImageView[10];
    private TextView[] gameTextDate = new TextView[10];
    private TextView cacaTextView, huahuaTextView, tutuTextView;
    private TextView bestGameDateText, bestGameScoreText;
    private ImageView bestGameImageView;
    private TextView[] gameTextScore = new TextView[10], gameTextTimeInterval = new TextView[10];
    /**
     * Selected type (0, 1 or 2); it is rewritten by refresh, so the next onResume shows the tab
     * last chosen.
     */
    private int mode;
    /**
     * Filled in onResume and set to null in onStop; refreshScoreRecords queries the list again if
     * it is null.
     */
    private ArrayList<ScoreRecordInfo> scoreRecordsCaca;
    private ArrayList<ScoreRecordInfo> scoreRecordsTantan;
    private ArrayList<ScoreRecordInfo> scoreRecordsTutu;
    /**
     * Start as empty instances and are replaced in onResume before refresh reads them.
     */
    private ScoreRecordInfo highestScoreRecordCaca = new ScoreRecordInfo();
    private ScoreRecordInfo highestScoreRecordTantan = new ScoreRecordInfo();
    private ScoreRecordInfo highestScoreRecordTutu = new ScoreRecordInfo();
    /**
     * Passed to every setImageBitmap call on a record.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen does not use the base layout's right-top button.
        rightTopButton.setVisibility(View.GONE);
        // Inflated with no parent and attached to the scroll layout a few lines below.
        LinearLayout gameTableLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.game_historypreview, null);
        cacaTextView = (TextView) gameTableLayout.findViewById(R.id.game_cacatext);
        huahuaTextView = (TextView) gameTableLayout.findViewById(R.id.game_huahuatext);
        tutuTextView = (TextView) gameTableLayout.findViewById(R.id.game_tututext);
        bestGameDateText = (TextView) gameTableLayout.findViewById(R.id.game_monthtext);
        bestGameScoreText = (TextView) gameTableLayout.findViewById(R.id.game_scoretext1);
        bestGameImageView = (ImageView) gameTableLayout.findViewById(R.id.game_highestimageview);

        gameImageview[0] = (ImageView) gameTableLayout.findViewById(R.id.imageview1);
        gameImageview[1] = (ImageView) gameTableLayout.findViewById(R.id.imageview2);
        gameImageview[2] = (ImageView) gameTableLayout.findViewById(R.id.imageview3);
        gameImageview[3] = (ImageView) gameTableLayout.findViewById(R.id.imageview4);
        gameImageview[4] = (ImageView) gameTableLayout.findViewById(R.id.imageview5);
        gameImageview[5] = (ImageView) gameTableLayout.findViewById(R.id.imageview6);
        gameImageview[6] = (ImageView) gameTableLayout.findViewById(R.id.imageview7);
        gameImageview[7] = (ImageView) gameTableLayout.findViewById(R.id.imageview8);
        gameImageview[8] = (ImageView) gameTableLayout.findViewById(R.id.imageview9);
        gameImageview[9] = (ImageView) gameTableLayout.findViewById(R.id.imageview10);

        gameTextDate[0] = (TextView) gameTableLayout.findViewById(R.id.tab1_textview1);
        gameTextDate[1] = (TextView) gameTableLayout.findViewById(R.id.tab2_textview1);
        gameTextDate[2] = (TextView) gameTableLayout.findViewById(R.id.tab3_textview1);
        gameTextDate[3] = (TextView) gameTableLayout.findViewById(R.id.tab4_textview1);
        gameTextDate[4] = (TextView) gameTableLayout.findViewById(R.id.tab5_textview1);
        gameTextDate[5] = (TextView) gameTableLayout.findViewById(R.id.tab6_textview1);
        gameTextDate[6] = (TextView) gameTableLayout.findViewById(R.id.tab7_textview1);
        gameTextDate[7] = (TextView) gameTableLayout.findViewById(R.id.tab8_textview1);
        gameTextDate[8] = (TextView) gameTableLayout.findViewById(R.id.tab9_textview1);
        gameTextDate[9] = (TextView) gameTableLayout.findViewById(R.id.tab10_textview1);

        gameTextTimeInterval[0] = (TextView) gameTableLayout.findViewById(R.id.tab1_textviewtime);
        gameTextTimeInterval[1] = (TextView) gameTableLayout.findViewById(R.id.tab2_textviewtime);
        gameTextTimeInterval[2] = (TextView) gameTableLayout.findViewById(R.id.tab3_textviewtime);
        gameTextTimeInterval[3] = (TextView) gameTableLayout.findViewById(R.id.tab4_textviewtime);
        gameTextTimeInterval[4] = (TextView) gameTableLayout.findViewById(R.id.tab5_textviewtime);
        gameTextTimeInterval[5] = (TextView) gameTableLayout.findViewById(R.id.tab6_textviewtime);
        gameTextTimeInterval[6] = (TextView) gameTableLayout.findViewById(R.id.tab7_textviewtime);
        gameTextTimeInterval[7] = (TextView) gameTableLayout.findViewById(R.id.tab8_textviewtime);
        gameTextTimeInterval[8] = (TextView) gameTableLayout.findViewById(R.id.tab9_textviewtime);
        gameTextTimeInterval[9] = (TextView) gameTableLayout.findViewById(R.id.tab10_textviewtime);

        gameTextScore[0] = (TextView) gameTableLayout.findViewById(R.id.tab1_textview2);
        gameTextScore[1] = (TextView) gameTableLayout.findViewById(R.id.tab2_textview2);
        gameTextScore[2] = (TextView) gameTableLayout.findViewById(R.id.tab3_textview2);
        gameTextScore[3] = (TextView) gameTableLayout.findViewById(R.id.tab4_textview2);
        gameTextScore[4] = (TextView) gameTableLayout.findViewById(R.id.tab5_textview2);
        gameTextScore[5] = (TextView) gameTableLayout.findViewById(R.id.tab6_textview2);
        gameTextScore[6] = (TextView) gameTableLayout.findViewById(R.id.tab7_textview2);
        gameTextScore[7] = (TextView) gameTableLayout.findViewById(R.id.tab8_textview2);
        gameTextScore[8] = (TextView) gameTableLayout.findViewById(R.id.tab9_textview2);
        gameTextScore[9] = (TextView) gameTableLayout.findViewById(R.id.tab10_textview2);
        // The padding values are in pixels, as setPadding takes them.
        middleMiddleMiddleScrollLayout.setPadding(10, 10, 10, 10);

        middleMiddleMiddleScrollLayout.addView(gameTableLayout);
        // Temporary title; refresh in onResume replaces it with the selected tab's label plus the
        // record suffix.
        centerTopText.setText(getString(R.string.history_record_caca));
        cacaTextView.setOnClickListener(this);
        huahuaTextView.setOnClickListener(this);
        tutuTextView.setOnClickListener(this);
        // Defaults to type 0 when the intent carries no MODE extra.
        mode = getIntent().getIntExtra("com.norvivel.gestation.MODE", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The arguments 0, 1 and 2 are the same type codes that refresh and refreshScoreRecords
        // switch on. The cast requires queryScoreRecord to return an ArrayList.
        scoreRecordsCaca = (ArrayList<ScoreRecordInfo>) GestationPlanApplication.getDatabaseHelper().queryScoreRecord(0);
        scoreRecordsTantan = (ArrayList<ScoreRecordInfo>) GestationPlanApplication.getDatabaseHelper().queryScoreRecord(1);
        scoreRecordsTutu = (ArrayList<ScoreRecordInfo>) GestationPlanApplication.getDatabaseHelper().queryScoreRecord(2);
        // Must run before refresh, because refreshScoreRecords reads the three highest-record
        // fields to fill the best-record area.
        setHighestScoreRecordAndBitmap();
        refresh(mode);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dropping the lists makes the next onResume load fresh rows from the database.
        scoreRecordsCaca = null;
        scoreRecordsTantan = null;
        scoreRecordsTutu = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each list is checked separately; recycle is called on every record that is still held,
        // and the field is then cleared.
        if (scoreRecordsCaca != null) {
            for (ScoreRecordInfo s : scoreRecordsCaca) {
                s.recycle();
            }
            scoreRecordsCaca = null;
        }
        if (scoreRecordsTantan != null) {
            for (ScoreRecordInfo s : scoreRecordsTantan) {
                s.recycle();
            }
            scoreRecordsTantan = null;
        }
        if (scoreRecordsTutu != null) {
            for (ScoreRecordInfo s : scoreRecordsTutu) {
                s.recycle();
            }
            scoreRecordsTutu = null;
        }
    }

    /**
     * Each call passes the same type code used for the matching list query.
     */
    private void setHighestScoreRecordAndBitmap() {
        highestScoreRecordCaca = getHighestRecord(0);
        highestScoreRecordTantan = getHighestRecord(1);
        highestScoreRecordTutu = getHighestRecord(2);
    }

    /**
     * Loads data first and then restyles the tabs. A type other than 0, 1 or 2 matches no case in
     * either switch, so mode changes but the views stay as they were.
     */
    private void refresh(int type) {
        mode = type;
        refreshScoreRecords(type);
        switch (type) {
        case 0:
            // Resource 0 removes the selected tab's background. The other two tabs keep their
            // left, middle or right drawable, and the selected label alone gets the 0xffa26805
            // text color.
            cacaTextView.setBackgroundResource(0);
            huahuaTextView.setBackgroundResource(R.drawable.gamehistory_middle);
            tutuTextView.setBackgroundResource(R.drawable.gamehistory_right);
            centerTopText.setText(cacaTextView.getText() + getString(R.string.history_record));
            cacaTextView.setTextColor(0xffa26805);
            huahuaTextView.setTextColor(0xffffffff);
            tutuTextView.setTextColor(0xffffffff);
            break;
        case 1:
            huahuaTextView.setBackgroundResource(0);
            cacaTextView.setBackgroundResource(R.drawable.gamehistory_left);
            tutuTextView.setBackgroundResource(R.drawable.gamehistory_right);
            centerTopText.setText(huahuaTextView.getText() + getString(R.string.history_record));
            huahuaTextView.setTextColor(0xffa26805);
            cacaTextView.setTextColor(0xffffffff);
            tutuTextView.setTextColor(0xffffffff);
            break;
        case 2:
            tutuTextView.setBackgroundResource(0);
            cacaTextView.setBackgroundResource(R.drawable.gamehistory_left);
            huahuaTextView.setBackgroundResource(R.drawable.gamehistory_middle);
            centerTopText.setText(tutuTextView.getText() + getString(R.string.history_record));
            tutuTextView.setTextColor(0xffa26805);
            cacaTextView.setTextColor(0xffffffff);
            huahuaTextView.setTextColor(0xffffffff);
            break;
        }
    }

    /**
     * Row i shows element i of the selected list, in the order the query returned. The three cases
     * differ only in which list and highest record they use.
     */
    private void refreshScoreRecords(int type) {
        switch (type) {
        case 0:
            // Blanking every slot first keeps leftovers off the screen: moving from a type with 7
            // records to one with 3 fills rows 0 to 2 and leaves rows 3 to 6 empty, with no
            // listener.
            clearData();
            // Null after onStop, or if onResume has not loaded it yet.
            if (scoreRecordsCaca == null) {
                scoreRecordsCaca = (ArrayList<ScoreRecordInfo>) GestationPlanApplication.getDatabaseHelper().queryScoreRecord(0);
            }
            bestGameDateText.setText(highestScoreRecordCaca.getTime());
            bestGameScoreText.setText(String.valueOf(highestScoreRecordCaca.getScore()));
            highestScoreRecordCaca.setImageBitmap(bestGameImageView, handler);
            // The listener is set again here because clearData removed it just before.
            bestGameImageView.setOnClickListener(this);
            // The tag is what onClick reads to build the ScoreResultActivity intent.
            bestGameImageView.setTag(highestScoreRecordCaca);// 为了点击以后查看
            final int SIZE_CACA = scoreRecordsCaca.size();
            // Only ten slots exist: 13 records fill rows 0 to 9 and drop the rest, while 4 records
            // fill rows 0 to 3.
            int sizeCaca = SIZE_CACA > 10 ? 10 : SIZE_CACA;
            for (int i = 0; i < sizeCaca; i++) {
                scoreRecordsCaca.get(i).setImageBitmap(gameImageview[i], handler);
                gameImageview[i].setOnClickListener(this);
                gameImageview[i].setTag(scoreRecordsCaca.get(i));
                gameTextDate[i].setText(scoreRecordsCaca.get(i).getTime());
                // The interval is shown with the seconds suffix string appended.
                gameTextTimeInterval[i].setText(scoreRecordsCaca.get(i).getInterval() + getString(R.string.seconds));
                // A score of 0 is shown as "-". Any other score is the number followed by the
                // beauty string, for example 85 becomes "85" plus that suffix.
                gameTextScore[i].setText(scoreRecordsCaca.get(i).getScore() == 0 ? "-" : scoreRecordsCaca.get(i).getScore() + getString(R.string.beauty));
            }
            break;
        // Same steps as case 0, using the type-1 list and highest record.
        case 1:
            clearData();
            if (scoreRecordsTantan == null) {
                scoreRecordsTantan = (ArrayList<ScoreRecordInfo>) GestationPlanApplication.getDatabaseHelper().queryScoreRecord(1);
            }
            bestGameDateText.setText(highestScoreRecordTantan.getTime());
            bestGameScoreText.setText(String.valueOf(highestScoreRecordTantan.getScore()));
            highestScoreRecordTantan.setImageBitmap(bestGameImageView, handler);
            bestGameImageView.setOnClickListener(this);
            bestGameImageView.setTag(highestScoreRecordTantan);// 为了点击以后查看
            final int SIZE_HUAHUA = scoreRecordsTantan.size();
            int sizeHuaHua = SIZE_HUAHUA > 10 ? 10 : SIZE_HUAHUA;
            for (int i = 0; i < sizeHuaHua; i++) {
                scoreRecordsTantan.get(i).setImageBitmap(gameImageview[i], handler);
                gameImageview[i].setOnClickListener(this);
                gameImageview[i].setTag(scoreRecordsTantan.get(i));
                gameTextDate[i].setText(scoreRecordsTantan.get(i).getTime());
                gameTextTimeInterval[i].setText(scoreRecordsTantan.get(i).getInterval() + getString(R.string.seconds));
                gameTextScore[i].setText(scoreRecordsTantan.get(i).getScore() == 0 ? "-" : scoreRecordsTantan.get(i).getScore() + getString(R.string.beauty));
            }
            break;
        // Same steps as case 0, using the type-2 list and highest record.
        case 2:
            clearData();
            if (scoreRecordsTutu == null) {
                scoreRecordsTutu = (ArrayList<ScoreRecordInfo>) GestationPlanApplication.getDatabaseHelper().queryScoreRecord(2);
            }
            bestGameDateText.setText(highestScoreRecordTutu.getTime());
            bestGameScoreText.setText(String.valueOf(highestScoreRecordTutu.getScore()));
            highestScoreRecordTutu.setImageBitmap(bestGameImageView, handler);
            bestGameImageView.setOnClickListener(this);
            bestGameImageView.setTag(highestScoreRecordTutu);// 为了点击以后查看
            final int SIZE_TUTU = scoreRecordsTutu.size();
            int sizeTutu = SIZE_TUTU > 10 ? 10 : SIZE_TUTU;
            for (int i = 0; i < sizeTutu; i++) {
                scoreRecordsTutu.get(i).setImageBitmap(gameImageview[i], handler);
                gameImageview[i].setOnClickListener(this);
                gameImageview[i].setTag(scoreRecordsTutu.get(i));
                gameTextDate[i].setText(scoreRecordsTutu.get(i).getTime());
                gameTextTimeInterval[i].setText(scoreRecordsTutu.get(i).getInterval() + getString(R.string.seconds));
                gameTextScore[i].setText(scoreRecordsTutu.get(i).getScore() == 0 ? "-" : scoreRecordsTutu.get(i).getScore() + getString(R.string.beauty));
            }
            break;
        }
    }

    /**
     * Removes listeners and tags as well as images and text, so a slot left empty ignores taps;
     * onClick skips views whose tag is null.
     */
    private void clearData() {
        bestGameDateText.setText("");
        bestGameScoreText.setText("");
        bestGameImageView.setImageBitmap(null);
        bestGameImageView.setOnClickListener(null);
        bestGameImageView.setTag(null);
        for (int i = 0; i < 10; i++) {
            gameImageview[i].setImageBitmap(null);
            gameImageview[i].setOnClickListener(null);
            gameImageview[i].setTag(null);
            gameTextDate[i].setText("");
            gameTextTimeInterval[i].setText("");
            gameTextScore[i].setText("");
        }
    }

    /**
     * Null or empty paths return false before a File is built, since new File(null) throws a
     * NullPointerException.
     */
    private boolean isExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    @Override
    public void onClick(View v) {
        // The base layout handles its own controls first; the checks below then match this
        // screen's views by identity.
        super.onClick(v);
        if (v == cacaTextView) {
            refresh(0);
        } else if (v == huahuaTextView) {
            refresh(1);
        } else if (v == tutuTextView) {
            refresh(2);
            
            //做数据进入到ScoreResultActivity页面
        } else if (v.getTag() != null) {
            ScoreRecordInfo scoreRecord = (ScoreRecordInfo) v.getTag();
            // If neither the saved image nor the source image file exists, the tap does nothing.
            if (isExist(scoreRecord.getSavedImagePath()) || isExist(scoreRecord.getSourceImagePath())) {
                Intent intent = new Intent(this, ScoreResultActivity.class);
                // IS_HISTORY is always true from this screen. Only the saved image path is sent,
                // even when the source image file was the one that passed the check.
                intent.putExtra("com.norvivel.gestation.IS_HISTORY", true);
                intent.putExtra("com.norvivel.gestation.MODE", scoreRecord.getType());
                intent.putExtra("com.norvivel.gestation.SAVED_IMAGE_PATH", scoreRecord.getSavedImagePath());
                intent.putExtra("com.norvivel.gestation.SCORE", scoreRecord.getScore());
                intent.putExtra("com.norvivel.gestation.INTERVAL", scoreRecord.getInterval());
                intent.putExtra("com.norvivel.gestation.INDEXE", scoreRecord.getIdString());
                intent.putExtra("com.norvivel.gestation.COMMENT_TITLE", scoreRecord.getCommentTitle());
                intent.putExtra("com.norvivel.gestation.COMMENT_CONTENT", scoreRecord.getCommentContent());
                startActivity(intent);
                // Runs after startActivity has been called, on the same record that was passed in
                // the intent.
                scoreRecord.print();
            }

        }
    }
}
