/*
 * Decides whether to offer a questionnaire and shows the prompt for it. The constructor checks
 * connectivity first, then fetches a JSON description of the survey through getQuestionnaireFlags,
 * copies its link, window and timestamp into fields, and checks the current time against that
 * window. Only then does it read the saved "never" flag and post showPrompt to the UI thread. The
 * dialog and the toast flag are static, so every instance shares them, and dismiss closes
 * whichever prompt is open.
 */
package com.lanvimex.sdk.questionnaire;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Shows a one-time questionnaire prompt when the server reports an active survey window. All the
 * work, including a blocking HTTP fetch, runs inside the constructor, so it must not be built on
 * the main thread; the toast and the dialog are shown on the main thread.
 */
public class QuestionnaireChecker {

	/**
	 * The field is public and non-final, so callers can point it elsewhere before constructing;
	 * each fetch reads it at that moment.
	 */
	public static String QUESTIONNAIRE_URL = "http://www.survey-host.example/customized/action/getJQByTime.php";

	/**
	 * Static, so at most one tracked prompt exists across instances; dismiss() resets it to null.
	 */
	private static Dialog dialog;
	/**
	 * Assigned only when the survey window applies; the checkbox listener in showPrompt writes
	 * through it.
	 */
	private SharedPreferences status;
	private String detailUrl = null;
	private String startTime = null;
	private String endTime = null;
	/**
	 * Comes from the server's "times" key and ties the stored "never" flag to one questionnaire.
	 */
	private String timeStamp = null;
	/**
	 * Each construction overwrites this, and the positive button reads it later, so the latest
	 * instance's choice wins.
	 */
	public static boolean isToast = false;

	public QuestionnaireChecker(final Context context, boolean isToast) {
		QuestionnaireChecker.isToast = isToast;
		if(!isNetworkAvailable(context)){
			if(QuestionnaireChecker.isToast){
				// A toast needs a looper, so it is posted to the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(context, "请检查网络状态！", 1000).show();
					}
				});
			}

		}else if(initialQuestionnaireFlags() && isInSurveyPeriod()){
			status = context.getSharedPreferences("init_status", Context.MODE_PRIVATE);
			// Defaults to false, so the prompt appears on first run.
			boolean hasBeenSent = status.getBoolean("questionnaire", false);
			// a new questionnaire (different timestamp) resets the "never show" flag
			if(!status.getString("timestamp", "").equals(timeStamp)){
				hasBeenSent = false;
			}
			// Skips showing while a prompt from any instance is still open.
			if(!hasBeenSent && (dialog == null || !dialog.isShowing())){
				// Built and shown on the activity's main thread, whichever thread runs this.
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						showPrompt(context);
					}
				});
			}
		}

	}

	/** Builds and shows the prompt; runs on the main thread. */
	private void showPrompt(final Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);  
		// Resources are looked up by name at runtime, so the host app must ship this layout and
		// the checkbox id.
		View entryView = inflater.inflate(context.getResources().getIdentifier("dialog_questionnaire", "layout", context.getPackageName()), null);   
		CheckBox neverCheck = (CheckBox)entryView.findViewById(context.getResources().getIdentifier("dialog_questionnaire_never_check", "id", context.getPackageName()));
		neverCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				try {
					// Both values are written on every toggle, so the constructor can later match
					// the flag against the server timestamp.
					status.edit().putBoolean("questionnaire", isChecked).commit();
					status.edit().putString("timestamp", timeStamp).commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});


		// Positive opens QuestionnaireActivity with the timestamp, neutral opens the detail link,
		// negative only closes; the result is kept in the static field.
		dialog = new AlertDialog.Builder(context).setTitle("是否回答问卷调查，报名参加有奖宣传活动？")
				.setView(entryView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int whichButton) {
						// Connectivity is checked again at click time because it may have changed
						// since the prompt appeared.
						if(isNetworkAvailable(context)){
							try {
								Intent it = new Intent(context, QuestionnaireActivity.class);
								it.putExtra("timestamp", timeStamp);
								context.startActivity(it);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							if(QuestionnaireChecker.isToast){
								Toast.makeText(context, "请检查网络状态！", 1000).show();
							}
						}

					}  
				}).setNeutralButton("查看详细", new DialogInterface.OnClickListener() {  
					public void onClick(DialogInterface dialog, int whichButton) {
						try {
							if(detailUrl != null && detailUrl.length() > 0){  
								Uri detailUri = Uri.parse(detailUrl);
								// Links with other schemes from the server are ignored without
								// feedback.
								if(isWebUri(detailUri)){
									Intent i = new Intent("android.intent.action.VIEW", detailUri);  					
									context.startActivity(i);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}  
				}).setNegativeButton("取消", null).create();     
		dialog.show();
	}

	public static void dismiss(){
		try {
			// Clearing the field lets a later constructor show the prompt again.
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean isWebUri(Uri uri){
		String scheme = uri.getScheme();
		// Case-insensitive, so "HTTPS" passes; a URI with no scheme gives null and returns false.
		return scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
	}

	private boolean isInSurveyPeriod(){
		try {
			// Times are parsed in the device's default time zone and the window is inclusive at
			// both ends; a null or malformed value throws and returns false.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date startd = formatter.parse(startTime);
			long starttime = startd.getTime();
			long currenttime = System.currentTimeMillis();
			Date endd = formatter.parse(endTime);
			long endtime = endd.getTime();
			if(currenttime >= starttime && currenttime <= endtime){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private boolean initialQuestionnaireFlags(){
		boolean rtn = false;
		try {
			// A null response fails parsing and lands in the catch; any missing key throws too, so
			// rtn stays false.
			JSONObject jo = new JSONObject(getQuestionnaireFlags(QUESTIONNAIRE_URL));
			detailUrl = jo.getString("url");
			startTime = jo.getString("starttime");
			endTime = jo.getString("endtime");
			timeStamp = jo.getString("times");
			rtn = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtn;
	}

	private String getQuestionnaireFlags(String url) {  
		String responseText = null;  
		if (url == null) {  
			return null;  
		}else{
			// Locks on an interned string literal, so every fetch through this method in the
			// process runs one at a time.
			synchronized ("http get") {  
				HttpClient httpClient = null;
				try {  
					HttpParams httpParams = new BasicHttpParams();  
					HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);   
					HttpProtocolParams.setContentCharset(httpParams, "utf-8");     
					// A 3000 ms connect limit and a 2000 ms read limit bound how long the
					// constructor blocks.
					HttpConnectionParams.setConnectionTimeout(httpParams, 3000);  
					HttpConnectionParams.setSoTimeout(httpParams, 2000);  
					// Turns off the Expect: 100-continue handshake.
					httpParams.setBooleanParameter("http.protocol.expect-continue",  
							false);  

					httpClient = new DefaultHttpClient(httpParams);  
					HttpGet httpGet = new HttpGet(url);  

					HttpResponse httpResponse = httpClient.execute(httpGet);  
					HttpEntity httpEntity = httpResponse.getEntity();  
					if (httpEntity != null) {  
						// The body is returned whatever the status code; a failed request or
						// missing entity leaves null.
						responseText = EntityUtils.toString(httpEntity, "UTF-8");  
					}  

				} catch (Exception e) {  
					e.printStackTrace();  
				} finally {
					// A new client is built for each call, so its connection manager is shut down
					// every time.
					if (httpClient != null) httpClient.getConnectionManager().shutdown();
				}  
			}  
			return responseText;  
		}
	}  

	private boolean isNetworkAvailable(Context context) { 
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
			if (cm == null) {  	   
				return false;  
			} else {   
				NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);   
				NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
				// Only Wi-Fi and mobile networks count; any other transport returns false.
				if ((info != null && info.isConnected()) || (mobNetInfo != null && mobNetInfo.isConnected())) {    	   
					if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {    
						return true;   
					}    
					if (mobNetInfo != null && mobNetInfo.getState() == NetworkInfo.State.CONNECTED) {     
						return true;   
					}  
				}   
			}  
		} catch (Exception e) {
			// A failure such as a missing permission reads as offline.
			return false;
		}  
		return false; 
	}

}
