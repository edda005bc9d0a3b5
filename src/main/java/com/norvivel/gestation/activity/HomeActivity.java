/*
 * Drives the app's home screen: it builds the cycle summary from the shared DatabaseHelper, styles
 * the tabs by theme and opens other screens from the tab and game buttons. onCreate wires the
 * views, checks for updates and questionnaires, and handles a launch from a notification by
 * showing it and reporting it as read. onResume rebuilds the cycle panel and texts and registers
 * mUpdateView with the data dialog and MyReceiver. onPause unregisters it, so those messages reach
 * the handler only between onResume and onPause. openConfirmAlertDialog reads the bottom text that
 * setNextPhysiologicalDay has just written, so it must run after that call.
 */
package com.norvivel.gestation.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvimex.sdk.bugreport.BugReportHandler;
import com.lanvimex.sdk.questionnaire.QuestionnaireChecker;
import com.norvivel.gestation.BasicLayout;
import com.norvivel.gestation.BasicTabActivity;
import com.norvivel.gestation.GestationPlanApplication;
import com.norvivel.gestation.IParameter;
import com.norvivel.gestation.MyReceiver;
import com.norvivel.gestation.R;
import com.norvivel.gestation.database.DatabaseHelper;
import com.norvivel.gestation.dialog.DataSettingDialog;
import com.norvivel.gestation.util.CheckUpdateUtil;
import com.norvivel.gestation.util.DateTimeFormat;
import com.norvivel.gestation.util.GestationPlanTheme;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class HomeActivity extends BasicLayout
{
	/**
	 * The three images whose drawables onResume swaps for Taiwan and Hong Kong locales.
	 */
	ImageView ahil, ahim, ahir;
	ImageView centerImage;
	TextView centerTextBig, centerTextSmall, centerTextBottom;
	public DatabaseHelper databaseHelper;

	RelativeLayout tabPhysiological, tabTemperature, tabWeight, tabCalendar, gamebutton, gameButtonbig;
	LinearLayout tabContent, tabContentPhysiological, gamebackgroundLayout;

	AlertDialog physiologicalAlertDialog;

	RelativeLayout physiologicalButton;

	/**
	 * Preferences file "init_status", loaded in openNotificationDialog and then read by that
	 * dialog's checkbox listener.
	 */
	SharedPreferences status;

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the activity, which is the UI thread here.
	 */
	private Handler mUpdateView = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Same redraw sequence as in onResume: recompute the cycle, replace the panel's only
			// child, then refresh the date, image and next-day text.
			if (msg.what == IParameter.HISTORY_PHYSIOLOGICAL)
			{
				databaseHelper.resetPhysiologicalCycle();

				tabContentPhysiological.removeAllViews();
				tabContentPhysiological.addView(setPhysiologicalView());
				setTodayDate(centerTextBig);
				setPossibilityPregnancyImage(centerImage);
				setNextPhysiologicalDay(
						getString(R.string.setNextPhysiologicalDay), centerTextBottom,DateTimeFormat.FormatType.DD);
			}
			
			// Refreshes only when MyReceiver reports a time change or the application reports a
			// date change; otherwise the message is ignored.
			if(msg.what == IParameter.HOME_REFRESH&&(MyReceiver.isTimeSet()||GestationPlanApplication.isDateChange()))
			{
				MyReceiver.refreshTimeSet();
				databaseHelper.resetPhysiologicalCycle();

				tabContentPhysiological.removeAllViews();
				tabContentPhysiological.addView(setPhysiologicalView());
				setTodayDate(centerTextBig);
				setPossibilityPregnancyImage(centerImage);
				setNextPhysiologicalDay(
						getString(R.string.setNextPhysiologicalDay), centerTextBottom,DateTimeFormat.FormatType.DD);
				// Passing 1 lets the setup prompt appear even without the "loading" or
				// "buttonLogin" extras.
				openConfirmAlertDialog(1);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs before the layout is inflated, so a stored report dialog can show as soon as the
		// screen opens.
		crashHandler();
		LinearLayout content = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_home, null);
		middleTopLayout.addView(content);

		ahil = (ImageView) content.findViewById(R.id.ahil);
		ahim = (ImageView) content.findViewById(R.id.ahim);
		ahir = (ImageView) content.findViewById(R.id.ahir);
		
		centerTextBig = (TextView) content.findViewById(R.id.activity_home_top_center_text_big);
		centerTextSmall = (TextView) content.findViewById(R.id.activity_home_top_center_text_small);
		centerImage = (ImageView) content.findViewById(R.id.activity_home_top_center_image);
		centerTextBottom = (TextView) content.findViewById(R.id.activity_home_top_buttom_textview);

		databaseHelper = GestationPlanApplication.getDatabaseHelper();

		tabPhysiological = (RelativeLayout) content.findViewById(R.id.activity_home_middle_physiological_cycle);
		tabTemperature = (RelativeLayout) content.findViewById(R.id.activity_home_middle_temperature);
		tabWeight = (RelativeLayout) content.findViewById(R.id.activity_home_middle_weight);
		tabCalendar = (RelativeLayout) content.findViewById(R.id.activity_home_middle_calendar);
		tabContent = (LinearLayout) content.findViewById(R.id.activity_home_middle_tab_content);
		tabContentPhysiological = (LinearLayout) content
				.findViewById(R.id.activity_home_middle_tab_content_physiological_cycle);
		gamebackgroundLayout = (LinearLayout)content.findViewById(R.id.gamebackground_linearlayout);
		gameButtonbig = (RelativeLayout)content.findViewById(R.id.game_bigbutton_relativeLayout);
		
		physiologicalButton = (RelativeLayout) content.findViewById(R.id.activity_home_middle_tab_content_layout);
		gamebutton=(RelativeLayout)content.findViewById(R.id.gamebutton_relative);
		
		rightTopButton.setOnClickListener(this);
		rightTopButton.setText(R.string.setPrePhysiological);
		tabTemperature.setOnClickListener(this);
		tabWeight.setOnClickListener(this);
		tabCalendar.setOnClickListener(this);
		physiologicalButton.setOnClickListener(this);
		gamebutton.setOnClickListener(this);

		// Hides a part of the shared base layout that this screen does not use.
		middleMiddleMiddleLayout.setVisibility(View.GONE);

		setNextPhysiologicalDay(getString(R.string.setNextPhysiologicalDay),
				centerTextBottom,DateTimeFormat.FormatType.DD);

		// Needs the bottom text set on the line before, since the dialog checks its contents.
		openConfirmAlertDialog(1);
		
		
		Intent intent = getIntent();
		// Both branches check for updates and start a QuestionnaireChecker; only the notification
		// branch also shows the message and reports it as read.
		if (intent.getBooleanExtra("notification", false))
		{
			CheckUpdateUtil checkUpdateUtil = new CheckUpdateUtil(HomeActivity.this);

			// An update is offered only when the server version could be fetched and is strictly
			// newer than the installed one.
			if (checkUpdateUtil.getServerVersionCode())
			{
				if (checkUpdateUtil.getNewVersionCode() > checkUpdateUtil
						.getVersionCode(HomeActivity.this))
				{
					checkUpdateUtil.doNewVersionUpdate();
				}
			}
			new QuestionnaireChecker(HomeActivity.this, true);
			openNotificationDialog(intent.getStringExtra("notification_title"),
					intent.getStringExtra("notification_content"),
					intent.getStringExtra("notification_detail_url"),
					intent.getIntExtra("id", -1));
			// Removed so the same Intent does not show the notification again.
			intent.removeExtra("notification");
			Map<String, String> params = new HashMap<String, String>();
			// An id of -1 is sent when the extra is absent, matching the default used for the
			// dialog.
			params.put("id", String.valueOf(intent.getIntExtra("id", -1)));
			params.put("token", getAndroidId());
			params.put("type", "read");
			// Failures of the read report are printed and ignored, so they never stop the screen
			// from opening.
			try
			{
				sendGetRequest("http://www.notice-server.example/app/customized/notification/action/addJQnotificationcount.php",
						params,"UTF-8");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			new QuestionnaireChecker(HomeActivity.this, true);
			CheckUpdateUtil checkUpdateUtil = new CheckUpdateUtil(HomeActivity.this);
			
			if (checkUpdateUtil.getServerVersionCode())
			{
				if (checkUpdateUtil.getNewVersionCode() > checkUpdateUtil
						.getVersionCode(HomeActivity.this))
				{
					checkUpdateUtil.doNewVersionUpdate();
				}
			}
		}
	}
	
	//InstallationIDの作成
	//	shared_prefに記録する内容
	//  device_id.xml
	//	キー取得値
	//	1.imei:imei番号
	//	2.android_id:android_id
	//	3.HH:自作識別子
	public String getAndroidId()
	{
		//shared_prefsのプリファレンスキー値を設定する
		String SHARED_PREF_NAME = "device_id";
		// Key as spelled here; it must match any earlier stored value or a new id will be
		// generated.
		String key = "androdID";

		String id = null;
		//imei取得
		final TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		final String android_imei = tm.getDeviceId();
		if(android_imei == null)
		{

			//android_idの取得
			final String android_Id = Settings.System.getString(super.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			// The value is read through Settings.System with the Settings.Secure.ANDROID_ID key
			// name.
			if(android_Id != null)
			{
				id = android_Id;
			}
			else
			{
				//自作識別子の作成
				final SharedPreferences pref = this.getSharedPreferences(SHARED_PREF_NAME,
						Context.MODE_PRIVATE);
				String androidID = pref.getString(key, "");
				// An empty stored string counts as absent, so a new id is generated and saved. For
				// example, if nextLong returns -1, the id is "HHffffffffffffffff".
				if(androidID.length() == 0)
				{
					final String identeffer = "HH" + Long.toHexString(new Random().nextLong());
					// commit writes at once, so later calls read the same id rather than making a
					// new one.
					pref.edit().putString(key, identeffer).commit();
					androidID = identeffer;
				}

				id = androidID;
			}
		}
		else
		{
			id = android_imei;
		}
		return id;
	}
	
	private void crashHandler()
	{
		BugReportHandler bugReportHandler = new BugReportHandler(this);
		bugReportHandler
				.setBugReportURL("http://bugreport.example/bugreport.php");
		bugReportHandler.setAppName(getString(R.string.app_name));
		bugReportHandler.showBugReportDialogIfExist(this);
	}

	private void openNotificationDialog(String title, String text,
			final String url, final int id)
	{
		// -1 means no notification id was passed, so nothing is shown.
		if(id == -1)
		{
			return;
		}

		status = getSharedPreferences(
				"init_status", Context.MODE_PRIVATE);
		// Skips any notification whose id is at or below the stored id. With 7 stored, id 7 is
		// skipped and id 8 is shown.
		final int newestId = status.getInt("id", -1);
		if(newestId >= id){
			return;
		}
		
		LayoutInflater factory = LayoutInflater.from(this);
		final View entryView = factory.inflate(R.layout.dialog_notification,
				null);
		TextView titleView = (TextView) entryView.findViewById(R.id.title);
		titleView.setText(title);
		TextView textView = (TextView) entryView.findViewById(R.id.content);
		textView.setText(text);
		CheckBox neverCheck=(CheckBox) entryView.findViewById(R.id.dialog_notification_never_check);
		neverCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				// Checking the box stores this id, which hides this and all older notifications;
				// unchecking removes the key so the stored value falls back to -1.
				if(isChecked){
					status.edit().putInt("id", id).commit();
				}
				else{
					status.edit().remove("id").commit();
				}
			}
		});

		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setView(entryView);

		// A details button appears only for a non-empty URL; failures to open it are printed and
		// ignored.
		if (url != null && url.length() > 0)
		{
			dlg.setNeutralButton(R.string.checkQuestionnaire_detail,
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,
								int whichButton)
						{
							try
							{
								Intent i = new Intent(Intent.ACTION_VIEW,
										Uri.parse(url));
								startActivity(i);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					});
		}
		dlg.setNegativeButton(R.string.close, null);
		dlg.create().show();
	}

	public static boolean sendGetRequest(String path,
			Map<String, String> params, String enc) throws Exception
	{
		// String literals are interned, so every call of this method in the process locks the same
		// object and requests run one at a time.
		synchronized ("http")
		{

			// 使用StringBuilder对象
			StringBuilder sb = new StringBuilder(path);
			sb.append('?');
			// 迭代Map
			for (Map.Entry<String, String> entry : params.entrySet())
			{
				// Values are URL-encoded with the given charset, but keys are appended as they
				// are.
				sb.append(entry.getKey()).append('=')
						.append(URLEncoder.encode(entry.getValue(), enc))
						.append('&');
			}
			// Drops the trailing '&', or the '?' when params is empty. For {id=5, type=read} this
			// gives path?id=5&type=read, in HashMap iteration order.
			sb.deleteCharAt(sb.length() - 1);

			URL url = new URL(sb.toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// Only the connect timeout is set; reading the response uses the connection's default
			// timeout.
			conn.setConnectTimeout(2000);
			// Only status 200 counts as success; any other code returns false, while connection
			// and I/O failures are thrown to the caller. The connection is let go once answered.
			int code = conn.getResponseCode();
			conn.disconnect();
			if (code == 200)
			{
				return true;
			}
			return false;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// A new DataSettingDialog is built on each resume and given mUpdateView so it can post
		// refresh messages back here.
		dataSettingDialog = new DataSettingDialog(this, databaseHelper,
				0);
		dataSettingDialog.setHandler(mUpdateView);
		MyReceiver.setHomeHandler(mUpdateView);
		// Recomputes the cycle before the panel is rebuilt, so the view and the texts below show
		// the current data.
		databaseHelper.resetPhysiologicalCycle();

		tabContentPhysiological.removeAllViews();
		tabContentPhysiological.addView(setPhysiologicalView());
		setTodayDate(centerTextBig);
		setPossibilityPregnancyImage(centerImage);
		setNextPhysiologicalDay(getString(R.string.setNextPhysiologicalDay),
				centerTextBottom,DateTimeFormat.FormatType.DD);

		// With 0, the prompt shows only if a "loading" or "buttonLogin" extra is still on the
		// Intent.
		openConfirmAlertDialog(0);
		
		initialViewsByTheme(GestationPlanApplication.getGestationPlanTheme());
		//地域が台湾または香港の場合　ボタンを繁体字に切り替える
		   
		try
        {
	      String lang = this.getResources().getConfiguration().locale.getCountry();
	
	     // Only the country code is checked, so any language with region TW or HK gets the
	     // alternate icons.
	     if("TW".equals(lang) || "HK".equals(lang))//中国繁体
	     {
	    	 ahil.setImageResource(R.drawable.gamecaca_icon_fanti);
	    	 ahim.setImageResource(R.drawable.gametantan_icon_fanti);
	    	 ahir.setImageResource(R.drawable.gametutu_icon_fanti);
	     }
        }
        catch (Exception e)
        {
           e.printStackTrace();
        }
		new QuestionnaireChecker(HomeActivity.this, true);
	
	}

	
	@Override
	protected void onStop(){
		 super.onStop();
		 
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		// Clears the handler registered in onResume, so MyReceiver holds no handler while this
		// screen is paused.
		MyReceiver.setHomeHandler(null);
	}

	public void openConfirmAlertDialog(int tabNum)
	{
		// The prompt is considered only while the bottom text contains the marker string from
		// resources.
		if (centerTextBottom.getText().toString()
				.contains(getString(R.string.tabTopTextBottom_contains)))
		{
			boolean loadingIntentValue = getIntent().getBooleanExtra("loading",
					false);
			boolean buttonLoginValue = getIntent().getBooleanExtra(
					"buttonLogin", false);
			if (loadingIntentValue
					|| buttonLoginValue
					|| tabNum == 1)
			{
				// Stops a second prompt from stacking on one that is still showing.
				if (physiologicalAlertDialog == null
						|| !physiologicalAlertDialog.isShowing())
				{
					AlertDialog.Builder dlg = new AlertDialog.Builder(this);

					dlg.setMessage(getString(R.string.dialog_message));
					dlg.setPositiveButton(getString(R.string.dialog_login),
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int which)
								{
									Intent intent = new Intent(HomeActivity.this,
											InitialSettingActivity.class);
									// SINGLE_TOP reuses the setup activity if it is already on top
									// rather than adding a new copy.
									intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(intent);
								}
							});
					dlg.setNegativeButton(getString(R.string.dialog_nologin),
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int which)
								{

								}
							});
					physiologicalAlertDialog = dlg.show();

					// The extras are removed only after the prompt is shown, so a later resume
					// with tabNum 0 will not show it again.
					getIntent().removeExtra("loading");
					getIntent().removeExtra("buttonLogin");
				}
			}
		}

	}

	@Override
	public void onClick(View v)
	{
		if (v == rightTopButton)
		{
			dataSettingDialog
					.openInsertDateDialog(IParameter.TAB_PHYSIOLOGICAL);
		}
		else if (v == tabTemperature)
		{
			// Each tab sets the static current tab id before starting BasicTabActivity, which is
			// how the target tab is chosen.
			Intent intent = new Intent(this, BasicTabActivity.class);
			BasicTabActivity.setCurrentTabId(IParameter.TAB_TEMPERATURE);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		else if (v == tabWeight)
		{
			Intent intent = new Intent(this, BasicTabActivity.class);
			BasicTabActivity.setCurrentTabId(IParameter.TAB_WEIGHT);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		else if (v == tabCalendar)
		{
			Intent intent = new Intent(this, BasicTabActivity.class);
			BasicTabActivity.setCurrentTabId(IParameter.TAB_CALENDAR);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		else if (v == physiologicalButton)
		{
			Intent intent = new Intent(this, BasicTabActivity.class);
			BasicTabActivity.setCurrentTabId(IParameter.TAB_PHYSIOLOGICAL);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		//小游戏页面
		else if(v == gamebutton)
		{
			Intent intent = new Intent(this, GameSelectActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			
		}
		else
		{
			// Clicks not matched here, such as the base layout's own buttons, go to the
			// superclass.
			super.onClick(v);
		}
	}

	private void initialViewsByTheme(GestationPlanTheme gestationPlanTheme)
	{

		// The title text is set for every theme, including a null theme.
		centerTopText.setText(getString(R.string.centerTopText_homeActivity));

		if (gestationPlanTheme != null)
		{
			switch (gestationPlanTheme)
			{
			// The cycle tab gets the "on" background and the other three get "off", marking it as
			// the tab for this screen; both themes use the same text colour.
			case ORANGE:
				tabPhysiological.setBackgroundResource(R.drawable.click_on_orange);
				tabTemperature.setBackgroundResource(R.drawable.click_off_orange);
				tabWeight.setBackgroundResource(R.drawable.click_off_orange);
				tabCalendar.setBackgroundResource(R.drawable.click_off_orange);
				tabContent.setBackgroundResource(R.drawable.frame_orange);
				centerTextSmall.setTextColor(0xffD44563);
				gamebackgroundLayout.setBackgroundResource(R.drawable.frame_orange);
				gameButtonbig.setBackgroundResource(R.drawable.gamebutton_orange);
				gamebutton.setBackgroundResource(R.drawable.gamelittle_button_orange);
				break;
			case PINK:
				tabPhysiological.setBackgroundResource(R.drawable.click_on_pink);
				tabTemperature.setBackgroundResource(R.drawable.click_off_pink);
				tabWeight.setBackgroundResource(R.drawable.click_off_pink);
				tabCalendar.setBackgroundResource(R.drawable.click_off_pink);
				tabContent.setBackgroundResource(R.drawable.frame_pink);
				centerTextSmall.setTextColor(0xffD44563);
				gamebackgroundLayout.setBackgroundResource(R.drawable.frame_pink);
				gameButtonbig.setBackgroundResource(R.drawable.gamebutton_pink);
				gamebutton.setBackgroundResource(R.drawable.gamelittle_button_pink);
				// Themes other than ORANGE and PINK have no case, so those views keep the
				// drawables from the layout.
				break;
			}
		}

	}


}
