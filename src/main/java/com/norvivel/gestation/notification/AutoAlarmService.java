/*
 * Checks a notice server for a record and turns it into a status-bar notification that opens
 * HomeActivity with the record's fields. On each start, if any network is connected, onStart
 * fetches JSON through getRecordJsonString and parses it in parseRecordInfo. A start flagged
 * repeat by AutoAlarmReceiver shows the record directly. Otherwise a record whose id exceeds the
 * id stored in the init_status preferences is either shown within its dated window, after which
 * the weekly alarm is cancelled, or it schedules that alarm and is shown at once. After showing,
 * sendNotification reports receipt to the server with a device token from getAndroidId, and the
 * service stops itself at the end of every start.
 */
package com.norvivel.gestation.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.norvivel.gestation.IParameter;
import com.norvivel.gestation.R;
import com.norvivel.gestation.activity.HomeActivity;
import com.norvivel.gestation.info.RecordInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoAlarmService extends Service {

	/**
	 * Only started through startService, never bound, so there is no binder.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// 接続があるかチェック
		if (isNetworkAvailable()) {
			// 現在のIDを取得
			int id = getSharedPreferences("init_status", Context.MODE_PRIVATE).getInt("id", -1);
			// お知らせ記録の情報を取得
			RecordInfo recordInfo = parseRecordInfo();
			// A null record means the fetch failed or the JSON lacked a required key; the start
			// then does nothing but stop.
			if (recordInfo != null) {
				// Repeat starts skip the id check, so the same record is shown again each time the
				// weekly alarm fires.
				if (intent.getBooleanExtra("repeat", false)) {
					// 繰り返しお知らせ通知の送信
					sendNotification(recordInfo);
				} else {
					// With the default of -1, any non-negative record id passes when no id has
					// been stored yet.
					if (recordInfo.getId() > id) {
						if (recordInfo.getType() == 0) {
							// 期間指定
							long now = System.currentTimeMillis();
							// getTimeInMillis returns 0 for a null or unparsable time; a 0 end
							// time fails the end > now test, so nothing is shown.
							long startTimeInMillis = getTimeInMillis(recordInfo.getStartTime());
							long endTimeInMillis = getTimeInMillis(recordInfo.getEndTime());
							// Both bounds are strict: the notice is shown only when now lies
							// strictly between start and end.
							if (startTimeInMillis < now && endTimeInMillis > now) {
								sendNotification(recordInfo);
							}
							// Runs whether or not the notice was shown, removing any weekly alarm
							// left by an earlier repeating record.
							stopAutoAlarm();
						} else {
							// 繰り返しお知らせ通知の設定
							repeatAutoAlarm(getTimeInMillis(recordInfo.getRepeatTime()));
							// The alarm is registered first, and the notice is then also shown
							// immediately for this start.
							sendNotification(recordInfo);
						}
					}
				}
			}
		}
		// Stops after every start, including when there is no network or no record.
		stopSelf();
	}
	
	// 毎週のお知らせ通知の設定
	private void repeatAutoAlarm(long timeInMillis) {
		// A 0 time means repeat_time was missing or unparsable, so no alarm is registered.
		if (timeInMillis != 0) {
			Intent intent = new Intent(this, AutoAlarmReceiver.class);
			intent.putExtra("repeat", true);
			// Request code 1 and the AutoAlarmReceiver target match the PendingIntent in
			// stopAutoAlarm, and extras are ignored when PendingIntents are matched, so that
			// cancel removes this alarm; FLAG_UPDATE_CURRENT keeps the repeat extra current.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(timeInMillis);
			// Fires first at the repeat time and then every AUTO_ALARM_INTERVAL_7_DAYS
			// milliseconds, waking the device.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), IParameter.AUTO_ALARM_INTERVAL_7_DAYS, pendingIntent);
		}
	}
	
	// お知らせの停止
	private void stopAutoAlarm() {
		Intent intent = new Intent(this, AutoAlarmReceiver.class);
		// No extras and flags 0 still match the alarm's PendingIntent, because extras are not part
		// of the match.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}
	
	// ミリ秒に変換
	private long getTimeInMillis(String times) {
		// 0 serves as the "no time" result for null input or a parse failure.
		long timeInMillis = 0;
		if (times != null) {
			// Parsed in the device's default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
			    Date d = sdf.parse(times);
			    Calendar cal = Calendar.getInstance();
			    cal.setTime(d);
			    timeInMillis = cal.getTimeInMillis();
			} catch (ParseException e) {
				e.printStackTrace();
			};
		}
		return timeInMillis;
	}
	
	// 通知の設定
	private void sendNotification(RecordInfo recordInfo) {
		try {
			// Type 0 needs both window times and any other type needs the repeat time; an empty
			// string aborts, while a null throws and is swallowed by the outer catch.
			if (recordInfo.getType() == 0) {
				if (recordInfo.getStartTime().equals("") || recordInfo.getEndTime().equals("")) {
					return;
				}
			} else {
				if (recordInfo.getRepeatTime().equals("")) {
					return;
				}
			}
			// NotificationManagerを取得
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// Notificationを生成する
			Notification notification;
			// 通知アイコン
			int icon = R.drawable.ic_launcher;
			// 通知バーに表示するメッセージ
			CharSequence tickerText = null;
			// Notificationの時刻
			long when = System.currentTimeMillis();
			// A null ticker text means nothing scrolls in the status bar when the notice arrives.
			notification = new Notification(icon, tickerText, when);
			// Notificationのフラグ設定
			// クリックするとパネルから削除されるよう設定
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// デフォルトの通知音
			notification.defaults = Notification.DEFAULT_SOUND;
			// 通知回数をクリア
			notification.number = 0;
			// PendingIntentを作成するためのIntent
			Intent notificationIntent = new Intent(this, HomeActivity.class);
			// CLEAR_TOP lets the tap reuse an existing HomeActivity instance in the task instead
			// of stacking a new one on top.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notificationIntent.putExtra("notification", true);
			notificationIntent.putExtra("notification_title", recordInfo.getTitle());
			notificationIntent.putExtra("notification_content", recordInfo.getText());
			notificationIntent.putExtra("notification_detail_url", recordInfo.getDetailUrl());
			notificationIntent.putExtra("notification_type", recordInfo.getType());
			notificationIntent.putExtra("notification_start_time", recordInfo.getStartTime());
			notificationIntent.putExtra("notification_end_time", recordInfo.getEndTime());
			notificationIntent.putExtra("notification_repeat_time", recordInfo.getRepeatTime());
			// The PendingIntent below uses request code 0 with FLAG_UPDATE_CURRENT and notify uses
			// id 1, so a newer notice replaces both the visible notification and the extras of the
			// earlier one.
			notificationIntent.putExtra("id", recordInfo.getId());
			// PendingIntentの作成
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Notificationに通知時の詳細情報をセット。
			notification.setLatestEventInfo(getApplicationContext(), recordInfo.getTitle(), recordInfo.getText(), contentIntent);
			// Notificationの通知
			mNotificationManager.notify(1, notification);
			// カウント
			Map<String, String> parameters = new HashMap<String, String>();
			// Receipt report: record id, device token and type "receive".
			parameters.put("id", String.valueOf(recordInfo.getId()));
			parameters.put("token", getAndroidId());
			parameters.put("type", "receive");
			// Kept in its own try so that a failed report only prints a stack trace, after the
			// notification has already been posted.
			try {
				HomeActivity.sendGetRequest("http://notice-server.example/customized/notification/action/addJQnotificationcount.php", parameters, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			// Also catches the NullPointerException from a missing time field on the record.
			e.printStackTrace();
		}
	}
	
	/*
	 * デバイスのAndroid IDを取得する
	 */
	public String getAndroidId() {
        String info = null;
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // First choice is the telephony device id; only when it is null does the code fall back to
        // ANDROID_ID, then to a stored random value.
        info = manager.getDeviceId();
        if (info == null) {
        	String android_id = Settings.System.getString(super.getContentResolver(), Settings.System.ANDROID_ID);
        	if (android_id != null) {
        		info = android_id;
        	} else {
        		// Last fallback: a value stored under "androdID" in the device_id preferences, so
        		// the token stays stable across runs.
        		SharedPreferences preference = getSharedPreferences("device_id", MODE_PRIVATE);
        		info = preference.getString("androdID", "");
                if (info.length() == 0) {
                	Random r = new Random();
                	// "HH" plus the hex of a random long, for example "HH" + "1a2b" when the hex
                	// is "1a2b"; the prefix marks generated values.
                	info = "HH" + Long.toHexString(r.nextLong());
                    // commit writes synchronously, so the value is persisted before the token is
                    // used.
                    preference.edit().putString("androdID", info).commit();
                }
            }
        }
        return info;
    }
	
	// 接続があるかチェック
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
                	// Any single network in the CONNECTED state is enough; null manager or null
                	// array counts as offline.
                	if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                		return true;
                	}
				}
			}
		}
		return false;
	}
	
	// JSONデータを取得
	private RecordInfo parseRecordInfo() {
		RecordInfo recordInfo = null;
		// Blocking HTTP call; a null result means the fetch failed, and the method then returns
		// null.
		String jsonString = getRecordJsonString("http://notice-server.example/customized/notification/action/getJQnotification.php");
		try {
			if (jsonString != null) {
				recordInfo = new RecordInfo();
				JSONObject jObject = new JSONObject(jsonString);
				// Each getInt or getString throws JSONException when its key is missing or has the
				// wrong type, and the catch turns that into a null record.
				recordInfo.setType(jObject.getInt("type"));
				recordInfo.setTitle(jObject.getString("title"));
				recordInfo.setText(jObject.getString("text"));
				recordInfo.setDetailUrl(jObject.getString("detail_url"));
				// Only the time fields of the record's own type are read; the other type's fields
				// stay unset.
				if (recordInfo.getType() == 0) {
					recordInfo.setStartTime(jObject.getString("start_time"));
					recordInfo.setEndTime(jObject.getString("end_time"));
				} else {
					recordInfo.setRepeatTime(jObject.getString("repeat_time"));
				}
				// id is read last, so a record without it is discarded even when all other fields
				// parsed.
				recordInfo.setId(jObject.getInt("id"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return recordInfo;
	}
	
	// Http接続でJSONデータを取得
	private String getRecordJsonString(String address) {
		// Stays null on any exception or when the response has no entity.
		String recordSettingJson = null;
		try {
			StringBuilder builder = new StringBuilder();
			HttpClient httpClient= new DefaultHttpClient();
			HttpParams params = httpClient.getParams();
			// 接続タイムアウト時間=3000ミリ秒
			HttpConnectionParams.setConnectionTimeout(params, 3000);
			// ソケットタイムアウト時間=2000ミリ秒
			HttpConnectionParams.setSoTimeout(params, 2000);
			// String.format with no arguments returns the address unchanged as long as it contains
			// no % sequences.
			HttpGet httpGet = new HttpGet(String.format(address));
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"));
				String strLine;
				// readLine drops line breaks, which is harmless for JSON since they are only
				// whitespace there.
				while ((strLine = br.readLine()) != null) {
				    builder.append(strLine);
				}
				br.close();
				recordSettingJson = builder.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return recordSettingJson;
	}
	
}
