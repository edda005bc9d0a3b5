/*
 * Stores and reads the app's records in a private SQLite database with five tables: test scores,
 * cycle start dates, body weight, body temperature and memos. Inserts into the dated tables first
 * look for a row with exactly the same time string and, if one is found, turn into an update; an
 * update that moves a row onto a time another row already holds deletes that other row first.
 * Every write or delete on the cycle table then recomputes the average cycle length and calls
 * GestationPlanApplication.reSetPhysiologicalDate. Readers return untyped Object values that
 * callers cast, and several group rows into pages of five. Score rows pack five values into one
 * text column joined by SEPARATOR, and the best score per type is also kept in SharedPreferences.
 */
package com.norvivel.gestation.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.norvivel.gestation.GestationPlanApplication;
import com.norvivel.gestation.R;
import com.norvivel.gestation.info.MemoInfo;
import com.norvivel.gestation.info.PhysiologicalInfo;
import com.norvivel.gestation.info.ScoreRecordInfo;
import com.norvivel.gestation.info.TemperatureInfo;
import com.norvivel.gestation.info.WeightInfo;
import com.norvivel.gestation.util.DateTimeFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Each instance opens its own database handle in the constructor and shares it across all methods
 * until close() is called.
 */
public class DatabaseHelper {

	private static final String TAG = "Gestation Plan";

	/**
	 * Public so callers can pass them to delete, query and queryById, which switch on the table
	 * name to decide what row type to build.
	 */
	public static final String TABLE_NAME_SCORE_RECORD = "score_record";
	public static final String TABLE_NAME_PHYSIOLOGICAL_CYCLES = "physiological_cycles";
	public static final String TABLE_NAME_BODY_WEIGHT = "body_weight";
	public static final String TABLE_NAME_BODY_TEMPERATURE = "body_temperature";
	public static final String TABLE_NAME_MEMO = "memo";

	/**
	 * Readers fetch columns by position (0 is _id, 1 is time, then the table's own columns in
	 * CREATE TABLE order), so reordering columns here breaks every cursor read below.
	 */
	private static final String FIELD_NAME_ID = "_id";
	private static final String FIELD_NAME_TIME = "time";
	private static final String FIELD_NAME_SCORE = "score";
	private static final String FIELD_NAME_INTERVAL = "interval";
	private static final String FIELD_NAME_IAMGE_PATH = "image_path";
	private static final String FIELD_NAME_TYPE = "type";
	private static final String FIELD_NAME_CYCLE = "cycle";
	private static final String FIELD_NAME_WEIGHT = "weight";
	private static final String FIELD_NAME_TEMPERATURE = "temperature";
	private static final String FIELD_NAME_TEXT = "text";
	private static final String FIELD_NAME_IMAGE = "image";
	/**
	 * Holds the text "true" or "false" written by String.valueOf(boolean).
	 */
	private static final String FIELD_NAME_ISTODO = "todo";

	private static final String SELECTION_ID = "_id = ?";
	private static final String SELECTION_TIME_EQUALS = "time = ?";
	/**
	 * Compares the stored time strings with the bound strings as text, so range queries only work
	 * while times share the same zero-padded year-month-day layout.
	 */
	private static final String SELECTION_TIME_BETWEEN = "time >= ? and time <= ?";
	private static final String SELECTION_TYPE = "type = ?";
	private static final String ORDER_BY_TIME_DESC = "time DESC";
	private static final String ORDER_BY_TIME_ASC = "time ASC";

	/**
	 * Same text as SELECTION_ID; used as the where clause for update and delete.
	 */
	private static final String WHERE_CLAUSE_ID = "_id = ?";

	private final static String DATABASE_NAME = "gestation_plan.db";

	// separator between the fields packed into the image_path column
	private final static String SEPARATOR = "com.norvivel.gestation";

	/**
	 * Opened in the constructor and used by every method; close() ends it and isOpen() reports its
	 * state.
	 */
	private SQLiteDatabase db;
	/**
	 * Needed for the SharedPreferences files and string resources read by the cycle and score
	 * code.
	 */
	private Context context;

	/**
	 * Opens (or creates) the file in app-private storage, then tries to create the tables on every
	 * construction.
	 */
	public DatabaseHelper(Context _context) {
		context = _context;
		db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		createTables();
	}

	/**
	 * CREATE TABLE has no IF NOT EXISTS, so on every run after the first the first statement
	 * throws and the empty catch swallows it. All five statements share one try, so a table
	 * appended at the end is only created on a fresh database.
	 */
	private void createTables() {
		try {
			db.execSQL("CREATE TABLE " + TABLE_NAME_SCORE_RECORD + 
					" (" + FIELD_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + 
					FIELD_NAME_TIME + " DATETIME," + 
					FIELD_NAME_SCORE + " INTEGER," + 
					FIELD_NAME_INTERVAL + " TEXT," + 
					FIELD_NAME_IAMGE_PATH + " TEXT," + 
					FIELD_NAME_TYPE + " INTEGER);");

			db.execSQL("CREATE TABLE " + TABLE_NAME_PHYSIOLOGICAL_CYCLES + 
					" (" + FIELD_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + 
					FIELD_NAME_TIME + " DATETIME," + 
					FIELD_NAME_CYCLE + " TEXT);");

			db.execSQL("CREATE TABLE " + TABLE_NAME_BODY_WEIGHT + 
					" (" + FIELD_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + 
					FIELD_NAME_TIME + " DATETIME," + 
					FIELD_NAME_WEIGHT + " TEXT);");

			db.execSQL("CREATE TABLE " + TABLE_NAME_BODY_TEMPERATURE + 
					" (" + FIELD_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + 
					FIELD_NAME_TIME + " DATETIME," + 
					FIELD_NAME_TEMPERATURE + " TEXT);");

			db.execSQL("CREATE TABLE " + TABLE_NAME_MEMO + 
					" (" + FIELD_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + 
					FIELD_NAME_TIME + " DATETIME," + 
					FIELD_NAME_TEXT + " TEXT," + 
					FIELD_NAME_IMAGE + " TEXT," + 
					FIELD_NAME_ISTODO + " TEXT);");

		} catch (Exception ex) {

		}
	}

	/**
	 * Returns true once the insert call comes back without throwing; db.insert's returned row id
	 * is not checked.
	 */
	public boolean insertPhysiologicalCycles(String time, String cycle) {
		boolean isSucess = false;
		// An exact match on the time string makes this an update of that row instead of a second
		// row for the same time.
		int id = tryToGetIdByTabNameAndTime(TABLE_NAME_PHYSIOLOGICAL_CYCLES, time);
		if (id != -1) {
			isSucess = updatePhysiologicalCycles(String.valueOf(id), time, cycle);
		} else {
			try {
				ContentValues cv = new ContentValues();
				cv.put(FIELD_NAME_TIME, time);
				cv.put(FIELD_NAME_CYCLE, cycle);
				db.insert(TABLE_NAME_PHYSIOLOGICAL_CYCLES, null, cv);
				isSucess = true;
				// Must follow the insert, because the recompute reads the cycle table including
				// the new row.
				resetPhysiologicalCycle();
				GestationPlanApplication.reSetPhysiologicalDate();
			} catch (Exception ex) {
				ex.printStackTrace();
				isSucess = false;
			}
		}
		return isSucess;
	}

	/**
	 * Unlike insertPhysiologicalCycles, this targets the newest row by time, not a row at the same
	 * time: whenever the table has any row, that newest row is rewritten with the given time and
	 * cycle, so a row is inserted only into an empty table.
	 */
	public boolean insertOrUpdatePhysiologicalCycles(String time, String cycle) {
		boolean isSucess = false;
		int id = tryToGetNewestPhysiologicalRecordsId(TABLE_NAME_PHYSIOLOGICAL_CYCLES);
		if (id != -1) {
			isSucess = updatePhysiologicalCycles(String.valueOf(id), time, cycle);
		} else {
			try {
				ContentValues cv = new ContentValues();
				cv.put(FIELD_NAME_TIME, time);
				cv.put(FIELD_NAME_CYCLE, cycle);
				db.insert(TABLE_NAME_PHYSIOLOGICAL_CYCLES, null, cv);
				isSucess = true;
				resetPhysiologicalCycle();
				GestationPlanApplication.reSetPhysiologicalDate();
			} catch (Exception ex) {
				ex.printStackTrace();
				isSucess = false;
			}
		}
		return isSucess;
	}

	/**
	 * Returns false without writing when no row has the given id. The cycle column is written, but
	 * queryById does not read it back.
	 */
	public boolean updatePhysiologicalCycles(String id, String time, String cycle) {
		boolean isSucess = false;
		ArrayList<PhysiologicalInfo> list = (ArrayList<PhysiologicalInfo>) queryById(TABLE_NAME_PHYSIOLOGICAL_CYCLES, id);

		if (list != null && list.size() != 0) {
			PhysiologicalInfo info = list.get(0);
			// When the row's time changes and another row already has the target time, that row is
			// removed so two rows never end up sharing the time.
			if (!info.getTimeString().equals(time)) {
				int idd = tryToGetIdByTabNameAndTime(TABLE_NAME_PHYSIOLOGICAL_CYCLES, time);
				if (idd != -1) {
					// delete on this table already recomputes the cycle and resets the application
					// date; the update below does both again with the final data.
					delete(TABLE_NAME_PHYSIOLOGICAL_CYCLES, String.valueOf(idd));
				}
			}
			try {
				ContentValues cv = new ContentValues();
				cv.put(FIELD_NAME_TIME, time);
				cv.put(FIELD_NAME_CYCLE, cycle);
				db.update(TABLE_NAME_PHYSIOLOGICAL_CYCLES, cv, WHERE_CLAUSE_ID, new String[] { id });
				isSucess = true;
				resetPhysiologicalCycle();
				GestationPlanApplication.reSetPhysiologicalDate();
			} catch (Exception ex) {
				ex.printStackTrace();
				isSucess = false;
			}
		} else {
			isSucess = false;
		}
		return isSucess;
	}

	/**
	 * Derives the cycle length pushed to the application's month helper: the mean of recent gaps
	 * between start dates when enough of them look plausible, otherwise the user's stored setting.
	 * Example: newest-first gaps 28, 30, 40 give 28 and 30, then 40 stops the loop, so validCount
	 * is 2 and the cycle becomes 29.
	 */
	public void resetPhysiologicalCycle() {
		int cycle = 30;
		// The stored setting is a string; a missing key gives "30" and an unparsable value leaves
		// the default 30.
		SharedPreferences settingData = context.getSharedPreferences("activity.InitialSettingActivity", Context.MODE_PRIVATE);
		try {
			cycle = Integer.valueOf(settingData.getString("cycle", "30"));
		} catch (Exception ex) {
		}

		// query returns pages of five rows, newest first; setPhysiologicalCycles flattens them and
		// fills each entry's cycle with the gap to the next older date.
		ArrayList<Object> rawPhysiologicalCycles = (ArrayList<Object>) query(TABLE_NAME_PHYSIOLOGICAL_CYCLES);
		ArrayList<PhysiologicalInfo> physiologicalCyclesList = (ArrayList<PhysiologicalInfo>) setPhysiologicalCycles(rawPhysiologicalCycles);
		// Needs at least three dates, which gives at least two real gaps; the oldest entry's cycle
		// is "-", so the loop stops before it.
		if (physiologicalCyclesList.size() > 2) {
			float sum = 0;
			int validCount = 0;
			for (int i = 0; i < physiologicalCyclesList.size() - 1; i++) {
				// Caps the average at the four newest gaps.
				if(i == 4)
					break;
				float cycle_i = physiologicalCyclesList.get(i).getCycleInt();
				// A gap outside 21 to 35 days ends the scan rather than being skipped, so older
				// gaps behind it are never counted.
				if (cycle_i < 21 || cycle_i > 35) {
					break;
				}
				sum += cycle_i;
				validCount++;
			}
			if(validCount >= 2){
				// Math.rint rounds halves to the even neighbour: gaps 28 and 29 average 28.5 and
				// give 28, while 29 and 30 give 29.5 and then 30.
				float average = sum / validCount;
				GestationPlanApplication.getPhysiologicalMonthUtil().setPhysiologicalCycle((int) Math.rint(average));
			}else{
				GestationPlanApplication.getPhysiologicalMonthUtil().setPhysiologicalCycle(cycle);
			}
		} else {
			GestationPlanApplication.getPhysiologicalMonthUtil().setPhysiologicalCycle(cycle);
		}
	}

	/**
	 * Same-time upsert as for cycles, but weight changes trigger no recompute.
	 */
	public boolean insertBodyWeight(String time, String weight) {
		boolean isSucess = false;
		int id = tryToGetIdByTabNameAndTime(TABLE_NAME_BODY_WEIGHT, time);
		if (id != -1) {
			isSucess = updateBodyWeight(String.valueOf(id), time, weight);
		} else {
			try {
				ContentValues cv = new ContentValues();
				cv.put(FIELD_NAME_TIME, time);
				cv.put(FIELD_NAME_WEIGHT, weight);
				db.insert(TABLE_NAME_BODY_WEIGHT, null, cv);
				isSucess = true;
			} catch (Exception ex) {
				ex.printStackTrace();
				isSucess = false;
			}
		}
		return isSucess;
	}

	/**
	 * Returns false when the id is not found; otherwise clears any other row already holding the
	 * new time before rewriting this one.
	 */
	public boolean updateBodyWeight(String id, String time, String weight) {
		boolean isSucess = false;
		ArrayList<WeightInfo> list = (ArrayList<WeightInfo>) queryById(TABLE_NAME_BODY_WEIGHT, id);

		if (list != null && list.size() != 0) {
			WeightInfo info = list.get(0);
			if (!info.getTimeString().equals(time)) {
				int idd = tryToGetIdByTabNameAndTime(TABLE_NAME_BODY_WEIGHT, time);
				if (idd != -1) {
					delete(TABLE_NAME_BODY_WEIGHT, String.valueOf(idd));
				}
			}
			try {
				ContentValues cv = new ContentValues();
				cv.put(FIELD_NAME_TIME, time);
				cv.put(FIELD_NAME_WEIGHT, weight);
				db.update(TABLE_NAME_BODY_WEIGHT, cv, WHERE_CLAUSE_ID, new String[] { id });
				isSucess = true;
			} catch (Exception ex) {
				ex.printStackTrace();
				isSucess = false;
			}
		} else {
			isSucess = false;
		}
		return isSucess;
	}

	/**
	 * Same-time upsert; an existing row at that time is rewritten through updateBodyTemperature.
	 */
	public boolean insertBodyTemperature(String time, String temperature) {
		boolean isSucess = false;
		int id = tryToGetIdByTabNameAndTime(TABLE_NAME_BODY_TEMPERATURE, time);
		if (id != -1) {
			isSucess = updateBodyTemperature(String.valueOf(id), time, temperature);
		} else {
			try {
				ContentValues cv = new ContentValues();
				cv.put(FIELD_NAME_TIME, time);
				cv.put(FIELD_NAME_TEMPERATURE, temperature);
				db.insert(TABLE_NAME_BODY_TEMPERATURE, null, cv);
				isSucess = true;
			} catch (Exception ex) {
				ex.printStackTrace();
				isSucess = false;
			}
		}
		return isSucess;
	}

	/**
	 * Same flow as updateBodyWeight for the temperature table.
	 */
	public boolean updateBodyTemperature(String id, String time, String temperature) {
		boolean isSucess = false;
		ArrayList<TemperatureInfo> list = (ArrayList<TemperatureInfo>) queryById(TABLE_NAME_BODY_TEMPERATURE, id);

		if (list != null && list.size() != 0) {
			TemperatureInfo info = list.get(0);
			if (!info.getTimeString().equals(time)) {
				int idd = tryToGetIdByTabNameAndTime(TABLE_NAME_BODY_TEMPERATURE, time);
				if (idd != -1) {
					delete(TABLE_NAME_BODY_TEMPERATURE, String.valueOf(idd));
				}
			}
			try {
				ContentValues cv = new ContentValues();
				cv.put(FIELD_NAME_TIME, time);
				cv.put(FIELD_NAME_TEMPERATURE, temperature);
				db.update(TABLE_NAME_BODY_TEMPERATURE, cv, WHERE_CLAUSE_ID, new String[] { id });
				isSucess = true;
			} catch (Exception ex) {
				ex.printStackTrace();
				isSucess = false;
			}
		} else {
			isSucess = false;
		}
		return isSucess;
	}

	/**
	 * No time lookup here, so several memos can share one time.
	 */
	public boolean insertMemo(String time, String text, String image, boolean isToDo) {
		boolean isSucess = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put(FIELD_NAME_TIME, time);
			cv.put(FIELD_NAME_TEXT, text);
			cv.put(FIELD_NAME_IMAGE, image);
			cv.put(FIELD_NAME_ISTODO, String.valueOf(isToDo));
			db.insert(TABLE_NAME_MEMO, null, cv);
			isSucess = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			isSucess = false;
		}
		return isSucess;
	}

	/**
	 * There is no existence check; an id with no row updates nothing and still returns true.
	 */
	public boolean updateMemo(String id, String time, String text, String image, boolean isToDo) {
		boolean isSucess = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put(FIELD_NAME_TIME, time);
			cv.put(FIELD_NAME_TEXT, text);
			cv.put(FIELD_NAME_IMAGE, image);
			cv.put(FIELD_NAME_ISTODO, String.valueOf(isToDo));
			db.update(TABLE_NAME_MEMO, cv, WHERE_CLAUSE_ID, new String[] { id });
			isSucess = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			isSucess = false;
		}
		return isSucess;
	}

	/**
	 * Returns the new row id, or -1 if the insert threw. image_path packs five fields joined by
	 * SEPARATOR: saved path, source path, comma-joined indexes, comment title and suggestion.
	 * Readers split them back in that order.
	 */
	public int insertScoreRecore(String time, int score, String interval, String savedImagePath, String sourceImagePath, int indexes[], int type, String commentString, String suggestionString) {
		long insertValue = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put(FIELD_NAME_TIME, time);
			cv.put(FIELD_NAME_SCORE, score);
			cv.put(FIELD_NAME_INTERVAL, interval);
			// String concatenation writes a null argument as the text null. Values containing the
			// separator text would split into extra parts when read back.
			cv.put(FIELD_NAME_IAMGE_PATH, savedImagePath + SEPARATOR + sourceImagePath + SEPARATOR + getIndexes(indexes) + SEPARATOR + commentString + SEPARATOR + suggestionString);
			cv.put(FIELD_NAME_TYPE, type);
			insertValue = db.insert(TABLE_NAME_SCORE_RECORD, null, cv);
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}

		// Keeps the new row id to return after the ranking and pruning below.
		int id = (int) insertValue;

		// Read after the insert, so the list includes the new row, newest first.
		ArrayList<ScoreRecordInfo> list = (ArrayList<ScoreRecordInfo>) queryScoreRecord(type);
		// Only a strictly higher score replaces temp, so among equal best scores the one nearest
		// the front of the newest-first list wins.
		ScoreRecordInfo temp = new ScoreRecordInfo();
		if (list.size() > 0) {
			for (ScoreRecordInfo info : list) {
				if (info.getScore() > temp.getScore()) {
					temp = info;
				}
			}
			// One preferences file per type, for example type 2 uses "record2"; it keeps the best
			// record even after its row is pruned from the table.
			SharedPreferences topScorePreference = context.getSharedPreferences(new StringBuilder("record").append(type).toString(), Context.MODE_PRIVATE);
			int topScore = topScorePreference.getInt("score", 0);
			// A stored best above the table's best means that record was pruned; temp is rebuilt
			// from preferences so its id keeps its image file from deletion below. A tie or a
			// higher table score overwrites the stored best.
			if (temp.getScore() < topScore) {
				temp.setId(String.valueOf(topScorePreference.getInt("_id", 0)));
				temp.setTime(topScorePreference.getString("time", ""));
				temp.setScore(topScorePreference.getInt("score", 0));
				temp.setInterval(topScorePreference.getString("interval", ""));
				temp.setType(topScorePreference.getInt("type", 0));
				String temps = topScorePreference.getString("image_path", "");
				if (!TextUtils.isEmpty(temps)) {
					// Unpacked the same way as in queryScoreRecord.
					String[] strs = temps.split(SEPARATOR);
					if (strs.length > 0)
						temp.setSavedImagePath(strs[0]);
					if (strs.length > 1)
						temp.setSourceImagePath(strs[1]);
					if (strs.length > 2)
						temp.setEffectiveIndexes(strs[2]);
					if (strs.length > 3)
						temp.setCommentTitle(strs[3]);
					if (strs.length > 4)
						temp.setCommentContent(strs[4]);
				}
			} else {
				SharedPreferences.Editor topScoreEditor = topScorePreference.edit();
				topScoreEditor.putInt("_id", temp.getIdInt());
				topScoreEditor.putString("time", temp.getTimeString());
				topScoreEditor.putInt("score", temp.getScore());
				topScoreEditor.putString("interval", temp.getInterval());
				// Repacked in the same five-part order as the insert, so later reads can split it
				// again.
				topScoreEditor.putString("image_path", temp.getSavedImagePath() + SEPARATOR + temp.getSourceImagePath() + SEPARATOR + getIndexes(temp.getEffectiveIndexes()) + SEPARATOR + temp.getCommentTitle() + SEPARATOR + temp.getCommentContent());
				topScoreEditor.putInt("type", temp.getType());
				// commit writes synchronously, so the stored best is on disk before pruning
				// starts.
				topScoreEditor.commit();
			}
		}

		// keep only the 10 newest records; the top score's image is kept
		if (list.size() >= 10) {
			// Rows from index 10 on are removed, for example 12 records delete indexes 10 and 11.
			// The row is deleted even if it holds the top score.
			for (int i = 10; i < list.size(); i++) {
				String id_str = list.get(i).getIdString();
				// A missing id stops pruning at once and leaves any later surplus rows in place.
				if (id_str == null) {
					return id;
				}
				delete(TABLE_NAME_SCORE_RECORD, id_str);
				// Compares against temp's id, which may come from the preferences copy, so the
				// best record's image file survives its row.
				if (list.get(i).getIdInt() != temp.getIdInt()) {
					deleteFile(list.get(i).getSavedImagePath());
				}
			}
		}
		return id;
	}

	/**
	 * Joins with commas and drops the trailing one, so {3, 7, 9} becomes "3,7,9"; null or empty
	 * gives "".
	 */
	private String getIndexes(int[] indexes) {
		if (indexes == null || indexes.length == 0)
			return "";
		StringBuffer indexesStringBuffer = new StringBuffer();
		for (int index : indexes) {
			indexesStringBuffer.append(String.valueOf(index)).append(",");
		}
		return indexesStringBuffer.substring(0, indexesStringBuffer.length() - 1);
	}

	/**
	 * List form used when repacking the stored best; same output as the array form.
	 */
	private String getIndexes(ArrayList<Integer> indexes) {
		if (indexes == null || indexes.size() == 0)
			return "";
		StringBuffer indexesStringBuffer = new StringBuffer();
		for (int index : indexes) {
			indexesStringBuffer.append(String.valueOf(index)).append(",");
		}
		return indexesStringBuffer.substring(0, indexesStringBuffer.length() - 1);
	}

	/**
	 * Reports true even when no row had that id. Deleting a cycle row recomputes the cycle and
	 * resets the application date.
	 */
	public boolean delete(String tableName, String id) {
		boolean isSucess = false;
		try {
			db.delete(tableName, WHERE_CLAUSE_ID, new String[] { id });
			isSucess = true;
			if (TABLE_NAME_PHYSIOLOGICAL_CYCLES.equals(tableName)) {
				resetPhysiologicalCycle();
				GestationPlanApplication.reSetPhysiologicalDate();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			isSucess = false;
		}
		return isSucess;
	}

	/**
	 * Returns the rows of one month for the given table: memos newest first, cycles as a flat
	 * newest-first list with gaps, weight and temperature oldest first. Any other table gives
	 * null.
	 */
	public Object query(String tableName, int year, int month) {
		if (TABLE_NAME_MEMO.equals(tableName)) {// memo table
			// Memo bounds span from "-01 00:00:00" to the last day at " 23:59:59", so memos at any
			// time of day in the month match.
			Cursor cursor = db.query(tableName, null, SELECTION_TIME_BETWEEN, new String[] { new StringBuilder(String.valueOf(year)).append("-").append(DateTimeFormat.format(month)).append("-01 00:00:00").toString(),
					new StringBuilder(String.valueOf(year)).append("-").append(DateTimeFormat.format(month)).append("-").append(DateTimeFormat.getLastDayOfMonth(year, month)).append(" 23:59:59").toString() }, null, null, ORDER_BY_TIME_DESC);

			ArrayList<MemoInfo> list = new ArrayList<MemoInfo>();
			int i = 0;

			while (cursor.moveToNext()) {
				MemoInfo info = new MemoInfo();
				info.setId(String.valueOf(cursor.getInt(0)));
				info.setTime(cursor.getString(1));
				info.setText(cursor.getString(2));
				info.setImageId(cursor.getString(3));
				info.setIsToDo(cursor.getString(4));
				list.add(info);
				i++;
			}

			cursor.close();

			return list;
		} else if (TABLE_NAME_PHYSIOLOGICAL_CYCLES.equals(tableName)) {// PHYSIOLOGICAL_CYCLES table

			// Cycle, weight and temperature bounds are bare dates without a time of day.
			Cursor cursor = db.query(tableName, null, SELECTION_TIME_BETWEEN, new String[] { new StringBuilder(String.valueOf(year)).append("-").append(DateTimeFormat.format(month)).append("-01").toString(),
					new StringBuilder(String.valueOf(year)).append("-").append(DateTimeFormat.format(month)).append("-").append(DateTimeFormat.getLastDayOfMonth(year, month)).toString() }, null, null, ORDER_BY_TIME_DESC);

			ArrayList<Object> resultList = new ArrayList<Object>();
			ArrayList<PhysiologicalInfo> tempList = new ArrayList<PhysiologicalInfo>();
			int i = 0;

			while (cursor.moveToNext()) {
				PhysiologicalInfo physiologicalInfo = new PhysiologicalInfo();
				physiologicalInfo.setId(String.valueOf(cursor.getInt(0)));
				physiologicalInfo.setTime(cursor.getString(1));
				tempList.add(physiologicalInfo);
				// i counts rows in the current page; at the fifth row the page is stored, and i is
				// set to -1 so the increment below restarts it at 0.
				if ((i + 1) % 5 == 0) {
					resultList.add(tempList);
					tempList = new ArrayList<PhysiologicalInfo>();
					i = -1;
				}
				i++;
			}
			// Adds the partial last page only when rows remain: 12 rows give pages of 5, 5 and 2,
			// while exactly 10 rows add no empty page.
			if (resultList.size() * 5 < cursor.getCount()) {
				resultList.add(tempList);
			}
			cursor.close();
			// Flattening the pages again means the caller gets a single list; gaps are computed
			// only between dates in this month, and the oldest one gets "-".
			return setPhysiologicalCycles(resultList);

		} else {// TABLE_NAME_BODY_TEMPERATURE & TABLE_NAME_BODY_WEIGHT table
			Cursor cursor = db.query(tableName, null, SELECTION_TIME_BETWEEN, new String[] { new StringBuilder(String.valueOf(year)).append("-").append(DateTimeFormat.format(month)).append("-01").toString(),
					new StringBuilder(String.valueOf(year)).append("-").append(DateTimeFormat.format(month)).append("-").append(DateTimeFormat.getLastDayOfMonth(year, month)).toString() }, null, null, ORDER_BY_TIME_ASC);

			if (TABLE_NAME_BODY_TEMPERATURE.equals(tableName)) {
				ArrayList<TemperatureInfo> list = new ArrayList<TemperatureInfo>();
				int i = 0;

				while (cursor.moveToNext()) {
					TemperatureInfo info = new TemperatureInfo();
					info.setId(String.valueOf(cursor.getInt(0)));
					info.setTime(cursor.getString(1));
					info.setTemperature(cursor.getString(2));
					list.add(info);
					i++;
				}

				cursor.close();

				return list;
			} else if (TABLE_NAME_BODY_WEIGHT.equals(tableName)) {
				ArrayList<WeightInfo> list = new ArrayList<WeightInfo>();
				int i = 0;

				while (cursor.moveToNext()) {
					WeightInfo info = new WeightInfo();
					info.setId(String.valueOf(cursor.getInt(0)));
					info.setTime(cursor.getString(1));
					info.setWeight(cursor.getString(2));
					list.add(info);
					i++;
				}

				cursor.close();

				return list;
			}
		}
		return null;
	}

	/**
	 * Only weight and temperature with both bounds set are read; anything else returns null. Both
	 * bounds are inclusive dates and rows come back oldest first.
	 */
	public Object query(String tableName, Calendar dateFrom, Calendar dateTo) {
		if ((dateFrom != null && dateTo != null) && (TABLE_NAME_BODY_TEMPERATURE.equals(tableName) || TABLE_NAME_BODY_WEIGHT.equals(tableName))) {
			int yearFrom = dateFrom.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so one is added to match the stored month numbers.
			int monthFrom = dateFrom.get(Calendar.MONTH) + 1;
			int dateFromInt = dateFrom.get(Calendar.DATE);
			int yearTo = dateTo.get(Calendar.YEAR);
			int monthTo = dateTo.get(Calendar.MONTH) + 1;
			int dateToInt = dateTo.get(Calendar.DATE);
			Cursor cursor = db.query(tableName, null, SELECTION_TIME_BETWEEN, new String[] { new StringBuilder(String.valueOf(yearFrom)).append("-").append(DateTimeFormat.format(monthFrom)).append("-").append(DateTimeFormat.format(dateFromInt)).toString(),
					new StringBuilder(String.valueOf(yearTo)).append("-").append(DateTimeFormat.format(monthTo)).append("-").append(DateTimeFormat.format(dateToInt)).toString() }, null, null, ORDER_BY_TIME_ASC);

			if (TABLE_NAME_BODY_TEMPERATURE.equals(tableName)) {
				ArrayList<TemperatureInfo> list = new ArrayList<TemperatureInfo>();
				int i = 0;

				while (cursor.moveToNext()) {
					TemperatureInfo info = new TemperatureInfo();
					info.setId(String.valueOf(cursor.getInt(0)));
					info.setTime(cursor.getString(1));
					info.setTemperature(cursor.getString(2));
					list.add(info);
					i++;
				}

				cursor.close();

				return list;
			} else if (TABLE_NAME_BODY_WEIGHT.equals(tableName)) {
				ArrayList<WeightInfo> list = new ArrayList<WeightInfo>();
				int i = 0;

				while (cursor.moveToNext()) {
					WeightInfo info = new WeightInfo();
					info.setId(String.valueOf(cursor.getInt(0)));
					info.setTime(cursor.getString(1));
					info.setWeight(cursor.getString(2));
					list.add(info);
					i++;
				}

				cursor.close();

				return list;
			}
		}
		return null;
	}

	/**
	 * Reads one day's memos. The bare-date lower bound sorts before any time string on that day,
	 * and " 23:59:59" closes the day.
	 */
	public Object query(int year, int month, int date) {
		Cursor cursor = db.query(TABLE_NAME_MEMO, null, SELECTION_TIME_BETWEEN, new String[] { new StringBuilder(String.valueOf(year)).append("-").append(DateTimeFormat.format(month)).append("-").append(DateTimeFormat.format(date)).toString(),
				new StringBuilder(String.valueOf(year)).append("-").append(DateTimeFormat.format(month)).append("-").append(DateTimeFormat.format(date)).append(" 23:59:59").toString() }, null, null, ORDER_BY_TIME_DESC);

		ArrayList<MemoInfo> list = new ArrayList<MemoInfo>();
		ArrayList<MemoInfo> timeSetList = new ArrayList<MemoInfo>();

		while (cursor.moveToNext()) {
			MemoInfo item = new MemoInfo();
			item.setId(String.valueOf(cursor.getInt(0)));
			item.setTime(cursor.getString(1));
			item.setText(cursor.getString(2));
			item.setImageId(cursor.getString(3));
			item.setIsToDo(cursor.getString(4));
			// Items whose getIsToDo() is true keep the newest-first order at the front of the
			// result.
			if (item.getIsToDo())
				list.add(item);
			else
				timeSetList.add(item);
		}

		// The other memos are appended in reverse, so they run oldest first: 18:00 and 09:00 from
		// the cursor end up as 09:00 then 18:00.
		int size = timeSetList.size();
		for (int i = size - 1; i >= 0; i--) {
			MemoInfo item = timeSetList.get(i);
			list.add(item);
		}
		cursor.close();
		return list;
	}

	/**
	 * Returns an empty MemoInfo, not null, when no memo has that id.
	 */
	public MemoInfo query(int id) {
		Cursor cursor = db.query(TABLE_NAME_MEMO, null, SELECTION_ID, new String[] { String.valueOf(id) }, null, null, null);
		MemoInfo memoInfo = new MemoInfo();

		while (cursor.moveToNext()) {
			memoInfo.setId(String.valueOf(cursor.getInt(0)));
			memoInfo.setTime(cursor.getString(1));
			memoInfo.setText(cursor.getString(2));
			memoInfo.setImageId(cursor.getString(3));
			memoInfo.setIsToDo(cursor.getString(4));
		}

		cursor.close();

		return memoInfo;
	}

	/**
	 * Returns a list of at most one row for weight, temperature or cycle tables and null for other
	 * tables; the update methods cast the result and check for null and empty.
	 */
	public Object queryById(String tableNmae, String id) {

		Cursor cursor = db.query(tableNmae, null, SELECTION_ID, new String[] { id }, null, null, null);

		if (TABLE_NAME_BODY_WEIGHT.equals(tableNmae)) {
			ArrayList<WeightInfo> list = new ArrayList<WeightInfo>();
			int i = 0;

			while (cursor.moveToNext()) {
				WeightInfo info = new WeightInfo();
				info.setId(String.valueOf(cursor.getInt(0)));
				info.setTime(cursor.getString(1));
				info.setWeight(cursor.getString(2));
				list.add(info);
				i++;
			}

			cursor.close();

			return list;
		} else if (TABLE_NAME_BODY_TEMPERATURE.equals(tableNmae)) {
			ArrayList<TemperatureInfo> list = new ArrayList<TemperatureInfo>();
			int i = 0;

			while (cursor.moveToNext()) {
				TemperatureInfo info = new TemperatureInfo();
				info.setId(String.valueOf(cursor.getInt(0)));
				info.setTime(cursor.getString(1));
				info.setTemperature(cursor.getString(2));
				list.add(info);
				i++;
			}

			cursor.close();

			return list;

		} else if (TABLE_NAME_PHYSIOLOGICAL_CYCLES.equals(tableNmae)) {
			ArrayList<PhysiologicalInfo> list = new ArrayList<PhysiologicalInfo>();
			int i = 0;

			// Only id and time are read for cycle rows; the cycle column is left unread.
			while (cursor.moveToNext()) {
				PhysiologicalInfo info = new PhysiologicalInfo();
				info.setId(String.valueOf(cursor.getInt(0)));
				info.setTime(cursor.getString(1));
				list.add(info);
				i++;
			}

			cursor.close();

			return list;
		}
		return null;
	}

	/**
	 * Returns all rows of a table newest first as pages of five, each page an ArrayList. Memo and
	 * score tables fall through to null.
	 */
	public Object query(String tableName) {
		Cursor cursor = db.query(tableName, null, null, null, null, null, ORDER_BY_TIME_DESC);
		ArrayList<Object> list = new ArrayList<Object>();
		int i = 0;
		// z numbers the cycle rows from 1 across all pages, newest first.
		int z = 1;// order no.
		if (TABLE_NAME_PHYSIOLOGICAL_CYCLES.equals(tableName)) {
			ArrayList<PhysiologicalInfo> temp = new ArrayList<PhysiologicalInfo>();
			while (cursor.moveToNext()) {
				PhysiologicalInfo info = new PhysiologicalInfo();
				info.setId(String.valueOf(cursor.getInt(0)));
				info.setTime(cursor.getString(1));
				info.setOrder(z);
				temp.add(info);
				if ((i + 1) % 5 == 0) {
					list.add(temp);
					temp = new ArrayList<PhysiologicalInfo>();
					i = -1;
				}
				i++;
				z++;
			}
			if (list.size() * 5 < cursor.getCount()) {
				list.add(temp);
			}
			cursor.close();
			// The flattened result is discarded, but it holds the same info objects, so the pages
			// returned here carry the computed gaps.
			setPhysiologicalCycles(list);
			return list;

		} else if (TABLE_NAME_BODY_TEMPERATURE.equals(tableName)) {

			ArrayList<TemperatureInfo> temp = new ArrayList<TemperatureInfo>();
			while (cursor.moveToNext()) {
				TemperatureInfo info = new TemperatureInfo();
				info.setId(String.valueOf(cursor.getInt(0)));
				info.setTime(cursor.getString(1));
				info.setTemperature(cursor.getString(2));

				temp.add(info);

				if ((i + 1) % 5 == 0) {
					list.add(temp);
					temp = new ArrayList<TemperatureInfo>();
					i = -1;
				}
				i++;
			}

			if (list.size() * 5 < cursor.getCount()) {
				list.add(temp);
			}

			cursor.close();

			return list;
		} else if (TABLE_NAME_BODY_WEIGHT.equals(tableName)) {

			ArrayList<WeightInfo> temp = new ArrayList<WeightInfo>();
			while (cursor.moveToNext()) {
				WeightInfo info = new WeightInfo();
				info.setId(String.valueOf(cursor.getInt(0)));
				info.setTime(cursor.getString(1));
				info.setWeight(cursor.getString(2));

				temp.add(info);

				if ((i + 1) % 5 == 0) {
					list.add(temp);
					temp = new ArrayList<WeightInfo>();
					i = -1;
				}
				i++;
			}

			if (list.size() * 5 < cursor.getCount()) {
				list.add(temp);
			}

			cursor.close();

			return list;

		} else if (TABLE_NAME_MEMO.equals(tableName)) {

		} else if (TABLE_NAME_SCORE_RECORD.equals(tableName)) {

		}

		return null;
	}

	/**
	 * Returns all scores of one type, newest first, with image_path split back into its five
	 * values.
	 */
	public Object queryScoreRecord(int type) {
		Cursor cursor = db.query(TABLE_NAME_SCORE_RECORD, null, SELECTION_TYPE, new String[] { String.valueOf(type) }, null, null, ORDER_BY_TIME_DESC);
		ArrayList<ScoreRecordInfo> list = new ArrayList<ScoreRecordInfo>();
		int i = 0;
		while (cursor.moveToNext()) {
			ScoreRecordInfo info = new ScoreRecordInfo();
			info.setId(String.valueOf(cursor.getInt(0)));
			info.setTime(cursor.getString(1));
			info.setScore(cursor.getInt(2));
			info.setInterval(cursor.getString(3));
			String temp = cursor.getString(4);
			if (!TextUtils.isEmpty(temp)) {
				// String.split drops trailing empty parts, which is why each index is checked: an
				// empty suggestion at the end leaves four parts and the comment content unset.
				String[] strs = temp.split(SEPARATOR);
				if (strs.length > 0)
					info.setSavedImagePath(strs[0]);
				if (strs.length > 1)
					info.setSourceImagePath(strs[1]);
				if (strs.length > 2)
					info.setEffectiveIndexes(strs[2]);
				if (strs.length > 3)
					info.setCommentTitle(strs[3]);
				if (strs.length > 4)
					info.setCommentContent(strs[4]);
			}
			info.setType(cursor.getInt(5));
			list.add(info);
			i++;
		}

		cursor.close();

		return list;
	}

	/**
	 * Returns an empty ScoreRecordInfo when no row matches the id.
	 */
	public ScoreRecordInfo queryScoreRecordById(int id) {
		Cursor cursor = db.query(TABLE_NAME_SCORE_RECORD, null, SELECTION_ID, new String[] { String.valueOf(id) }, null, null, ORDER_BY_TIME_DESC);
		ScoreRecordInfo info = new ScoreRecordInfo();
		int i = 0;
		while (cursor.moveToNext()) {
			info.setId(String.valueOf(cursor.getInt(0)));
			info.setTime(cursor.getString(1));
			info.setScore(cursor.getInt(2));
			info.setInterval(cursor.getString(3));
			String temp = cursor.getString(4);
			if (!TextUtils.isEmpty(temp)) {
				String[] strs = temp.split(SEPARATOR);
				if (strs.length > 0)
					info.setSavedImagePath(strs[0]);
				if (strs.length > 1)
					info.setSourceImagePath(strs[1]);
				if (strs.length > 2)
					info.setEffectiveIndexes(strs[2]);
				if (strs.length > 3)
					info.setCommentTitle(strs[3]);
				if (strs.length > 4)
					info.setCommentContent(strs[4]);
			}
			info.setType(cursor.getInt(5));
			i++;
		}

		cursor.close();

		return info;
	}

	/**
	 * Same paging as the cycle branch of query(String), but returns the flattened list with gaps
	 * and order numbers, or null when setPhysiologicalCycles yields null.
	 */
	public Object queryPhysiologicalDate() {
		Cursor cursor = db.query(TABLE_NAME_PHYSIOLOGICAL_CYCLES, null, null, null, null, null, ORDER_BY_TIME_DESC);
		ArrayList<Object> list = new ArrayList<Object>();
		int i = 0;
		int z = 1;// order no.
		ArrayList<PhysiologicalInfo> temp = new ArrayList<PhysiologicalInfo>();
		while (cursor.moveToNext()) {
			PhysiologicalInfo info = new PhysiologicalInfo();
			info.setId(String.valueOf(cursor.getInt(0)));
			info.setTime(cursor.getString(1));
			info.setOrder(z);
			temp.add(info);
			if ((i + 1) % 5 == 0) {
				list.add(temp);
				temp = new ArrayList<PhysiologicalInfo>();
				i = -1;
			}
			i++;
			z++;

		}
		if (list.size() * 5 < cursor.getCount()) {
			list.add(temp);
		}
		cursor.close();
		return setPhysiologicalCycles(list);
	}

	/**
	 * Closes the shared handle; this class has no way to reopen it afterwards.
	 */
	public void close() {
		db.close();
	}

	public boolean isOpen() {
		return db.isOpen();
	}

	/**
	 * Exact text match on time; returns the first matching row's id, or -1 when none matches.
	 */
	private int tryToGetIdByTabNameAndTime(String tabName, String time) {
		int id = -1;
		Cursor cursor = db.query(tabName, null, SELECTION_TIME_EQUALS, new String[] { time }, null, null, null);
		if (cursor.moveToNext()) {
			id = cursor.getInt(0);
		}
		cursor.close();
		return id;
	}

	/**
	 * Always reads the cycle table through queryPhysiologicalDate, whatever tabName is; returns
	 * the newest row's id or -1 when the table is empty.
	 */
	private int tryToGetNewestPhysiologicalRecordsId(String tabName) {
		int id = -1;
		@SuppressWarnings("unchecked")
		ArrayList<PhysiologicalInfo> list = (ArrayList<PhysiologicalInfo>) queryPhysiologicalDate();
		if (list.size() > 0) {
			id = list.get(0).getIdInt();
		}
		return id;
	}

	/**
	 * Flattens pages of five into one list in their existing order and sets each entry's cycle to
	 * DateTimeFormat.getDifferenceOfDate between it and the next entry. For three newest-first
	 * dates the first two get gaps and the third gets "-".
	 */
	private Object setPhysiologicalCycles(ArrayList<Object> list) {
		ArrayList<PhysiologicalInfo> tempList = new ArrayList<PhysiologicalInfo>();
		for (int i = 0; i < list.size(); i++) {
			@SuppressWarnings("unchecked")
			ArrayList<PhysiologicalInfo> temps = (ArrayList<PhysiologicalInfo>) list.get(i);
			for (PhysiologicalInfo info : temps) {
				tempList.add(info);
			}
		}

		for (int i = 0; i < tempList.size() - 1; i++) {
			tempList.get(i).setCycle(String.valueOf(DateTimeFormat.getDifferenceOfDate(tempList.get(i).getTimeString(), tempList.get(i + 1).getTimeString())));
		}

		// Reads the initial-setting values, with string resources as defaults for missing keys.
		SharedPreferences setting = context.getSharedPreferences("activity.InitialSettingActivity", Context.MODE_PRIVATE);
		String year = setting.getString("year", context.getString(R.string.setYear));
		String month = setting.getString("month", context.getString(R.string.setTodayMonth));
		String date = setting.getString("day", context.getString(R.string.setTodayDate));

		if (year == null || month == null || date == null) {
			// If any of them is null the method returns null instead of a list.
			tempList = null;
		} else {
			if (tempList.size() > 0) {
				tempList.get(tempList.size() - 1).setCycle("-");
			}
		}
		return tempList;
	}

	/**
	 * Removes the file only when external storage is mounted and the NorvivelImages folder exists.
	 * The path itself is taken as given.
	 */
	private void deleteFile(String filePath) {
		// Only MEDIA_MOUNTED passes, so read-only storage skips deletion as well.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			FileOutputStream bos = null;
			boolean flag = false;
			try {
				File sdCardDir = Environment.getExternalStorageDirectory();
				File directory = new File(sdCardDir, "NorvivelImages");
				if (directory.exists()) {
					File file = new File(filePath);
					// The boolean from File.delete is ignored, so a failed delete goes unreported.
					if (file.exists())
						file.delete();
				}
			} catch (Exception ex) {
				if (flag && bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

}
