/*
 * Runs the first-run setup form, where the user enters a nickname, the start date of the last
 * period, a cycle length, a gestation or contraception mode and a colour theme. onStart fills the
 * form from this activity's private preferences. The date and cycle dialogs and the theme buttons
 * then edit the fields. The login button checks the form, saves it through updateIntialData, may
 * start AutoAlarmService, and moves on to HomeActivity. The date is shared as strYear, strMonth
 * and strDay, each a number followed by a unit string, and the save code strips the last character
 * to get the number back. onStart must run before onResume, because onResume reads strTheme, which
 * onStart loads.
 */
package com.norvivel.gestation.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivel.gestation.BasicLayout;
import com.norvivel.gestation.GestationPlanApplication;
import com.norvivel.gestation.IParameter;
import com.norvivel.gestation.R;
import com.norvivel.gestation.database.DatabaseHelper;
import com.norvivel.gestation.dialog.DataSettingDialog;
import com.norvivel.gestation.notification.AutoAlarmService;
import com.norvivel.gestation.util.DateTimeFormat;
import com.norvivel.gestation.util.GestationPlanTheme;
import com.norvivel.gestation.util.NumberPicker;

import java.util.HashMap;
import java.util.Map;

public class InitialSettingActivity extends BasicLayout{
	
	private boolean isGestation;
	private String nickName;
	/**
	 * Date parts as shown on the date button, e.g. "3" plus the month unit; updateIntialData cuts
	 * the last character off each, so none may be empty when saving.
	 */
	private String strYear;
	private String strMonth;
	private String strDay;
	/**
	 * Cycle length in days as text, "30" by default; the picker keeps new values within 21 to 35.
	 */
	private String strCycle;
	/**
	 * Theme name: loaded in onStart, changed by the pink and orange buttons, read in onResume and
	 * saved under "theme".
	 */
	String strTheme;
	
	EditText editTextName;
	RadioButton radioButtonGestation;
	RadioButton radioButtonContraception;
	LinearLayout initialSettingLayout;
	Button buttonDate;
	Button buttonPhysiologicalCycle;
	Button buttonHelp,buttonLogin;
	TextView textVersion;
	TextView hintTextinit;
	
	DatabaseHelper databaseHelper;
	/**
	 * Divider views recoloured by initialViewsByTheme.
	 */
	TextView[] lines = new TextView[7];
	GestationPlanTheme theme = GestationPlanApplication.getGestationPlanTheme();
	/** The theme selection buttons. */
	RadioButton[] radioThemeSelect;
	/**
	 * Keys 0 to 3 map to the pink, orange, blue and green buttons, the same order onResume uses
	 * for the saved theme name.
	 */
	Map<Integer, RadioButton> radioMap = new HashMap<Integer, RadioButton>();
	/** Set while the help page is open; the form keeps what was entered and not saved yet. */
	private boolean helpShown;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		leftTopButton.setVisibility(View.GONE);
		centerTopText.setText(getString(R.string.setting_textt));
		rightTopButton.setVisibility(View.GONE);
		hintTextinit=new TextView(this);
		databaseHelper = GestationPlanApplication.getDatabaseHelper();
		
		// Built without a parent; it is added to the inherited scroll layout at the end of
		// onCreate.
		initialSettingLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.activity_initial_setting, null);
		editTextName = (EditText)initialSettingLayout.findViewById(R.id.initial_setting_name);
		// keyCode is tested without the action, so both the down and up events of Enter are
		// consumed and no line break reaches the name.
		editTextName.setOnKeyListener(new View.OnKeyListener() {
			
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				if(keyCode == KeyEvent.KEYCODE_ENTER) {//按键的keyCode是回车键
					InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(INPUT_METHOD_SERVICE);  
					if(imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);//隐藏软键盘  
					}
					ret = true;//消费掉事件
				}
				
				return ret;
			}
		});//编辑昵称时，只允许10个字符

		editTextName.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectStart;
			private int selectEnd;
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
				// Text longer than 11 characters, such as a paste, is cut to 11 here; setText
				// re-enters this watcher, and afterTextChanged then brings the text down to 10.
				if(s.length()>11){
					editTextName.setText(s.subSequence(0, 11));
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			public void afterTextChanged(Editable s) {
				selectStart = editTextName.getSelectionStart();
				selectEnd = editTextName.getSelectionEnd();
				//在此设置字数限制
				if(temp.length()<=10){
					return;
				}
				// The character before the cursor, normally the one just typed, is removed and the
				// cursor put back; if the delete or the cursor placement throws, the text falls
				// back to its first 10 characters.
				if(temp.length()>10){
					try{
					s.delete(selectStart-1, selectEnd);
					int tempSelection = selectStart;
					editTextName.setText(s);
					editTextName.setSelection(tempSelection);
					}catch(Exception ex){
						editTextName.setText(temp.subSequence(0, 10));
					}
				Toast.makeText(InitialSettingActivity.this, getString(R.string.edit_init), 
							Toast.LENGTH_SHORT).show(); 
				}

			}
		});
		buttonDate = (Button)initialSettingLayout.findViewById(R.id.initial_setting_button_date);
		buttonPhysiologicalCycle = (Button)initialSettingLayout.findViewById(R.id.initial_setting_button_physiological_cycle);
		radioButtonGestation = (RadioButton)initialSettingLayout.findViewById(R.id.initial_setting_radio_gestation);
		radioButtonContraception = (RadioButton)initialSettingLayout.findViewById(R.id.initial_setting_radio_contraception);
		buttonHelp = (Button)initialSettingLayout.findViewById(R.id.initial_setting_help);
		buttonLogin=(Button)initialSettingLayout.findViewById(R.id.initial_setting_login);
		textVersion = (TextView)initialSettingLayout.findViewById(R.id.initial_setting_version);
		// Shows the package version name, or nothing if it cannot be read.
		textVersion.setText(this.getVersionName());
		lines[0]=(TextView)initialSettingLayout.findViewById(R.id.initial_setting_line_1);
		lines[1]=(TextView)initialSettingLayout.findViewById(R.id.initial_setting_line_2);
		lines[2]=(TextView)initialSettingLayout.findViewById(R.id.initial_setting_line_3);
		lines[3]=(TextView)initialSettingLayout.findViewById(R.id.initial_setting_line_4);
		lines[4]=(TextView)initialSettingLayout.findViewById(R.id.initial_setting_line_5);
		lines[5]=(TextView)initialSettingLayout.findViewById(R.id.initial_setting_line_6);
		lines[6]=(TextView)initialSettingLayout.findViewById(R.id.initial_setting_line_7);
		
		radioThemeSelect = new RadioButton[4];
		radioThemeSelect[0] =(RadioButton) initialSettingLayout.findViewById(R.id.app_theme_pink);
		radioThemeSelect[1] =(RadioButton) initialSettingLayout.findViewById(R.id.app_theme_orange);
		radioThemeSelect[2] =(RadioButton) initialSettingLayout.findViewById(R.id.app_theme_blue);
		radioThemeSelect[3] =(RadioButton) initialSettingLayout.findViewById(R.id.app_theme_green);
		
		// Theme clicks reach the last branch of onClick, which matches the view id against
		// radioMap.
		for (int i = 0; i < radioThemeSelect.length; i++) {
			radioThemeSelect[i].setOnClickListener(this);
			radioMap.put(i, radioThemeSelect[i]);
		}
		
		buttonDate.setOnClickListener(this);
		buttonPhysiologicalCycle.setOnClickListener(this);
		buttonHelp.setOnClickListener(this);
		buttonLogin.setOnClickListener(this);
		
		middleMiddleMiddleScrollLayout.setPadding(0, 10, 0, 0);
		middleMiddleMiddleScrollLayout.addView(initialSettingLayout);
		

	}
	/**
	 * @return the app's version name, or an empty string if it cannot be read
	 */
	private CharSequence getVersionName() {
		String str = "";
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info =manager.getPackageInfo(this.getPackageName(),0);
			str = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}

		return str;
	}
	protected void onResume() {
		super.onResume();
		// Only these four names check a button; any other stored value leaves all four unchecked.
		if(strTheme.equals("pink")){
			radioMap.get(0).setChecked(true);
		}else if(strTheme.equals("orange")){
			radioMap.get(1).setChecked(true);
		}else if(strTheme.equals("blue")){
			radioMap.get(2).setChecked(true);
		}else if(strTheme.equals("green")){
			radioMap.get(3).setChecked(true);
		}
		initialViewsByTheme(GestationPlanApplication.getGestationPlanTheme());
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The flag is cleared here, so only the first start after the help page skips the reload.
		if (helpShown) {
			helpShown = false;
			return;
		}
		
		SharedPreferences status = getPreferences(MODE_PRIVATE);
		
		nickName = status.getString("nickname", "");
		strYear = status.getString("year", getString(R.string.setYear));
		strMonth = status.getString("month", getString(R.string.setTodayMonth));
		strDay = status.getString("day", getString(R.string.setTodayDate));
		// Defaults when nothing is saved: empty nickname, unit strings alone for the date, cycle
		// "30", gestation mode and the pink theme.
		strCycle = status.getString("cycle", "30");
		isGestation = status.getBoolean("isGestation", true);
		strTheme = status.getString("theme", "pink");
		
		//如果是新安装软件，则所有的功能都不允许进行操作
		if(status.getBoolean("isFirstStart", true)){
			homeLayout.setEnabled(false);
			scheduleLayout.setEnabled(false);
			gameLayout.setEnabled(false);
			settingLayout.setEnabled(false);
		}else{
			// After the first save, the recent_* numbers rebuild the date strings with the current
			// unit resources, replacing the saved year, month and day.
			if(!status.getString("recent_year", "").equals("")){
				strYear = (status.getString("recent_year", "")+getString(R.string.setYear));
				strMonth = (status.getString("recent_month", "")+getString(R.string.setTodayMonth));
				strDay = (status.getString("recent_day", "")+getString(R.string.setTodayDate));
			}
		}
		
		if(!"".equals(nickName)){
			editTextName.setText(nickName);
		}
		buttonDate.setText(strYear + strMonth + strDay);
		buttonPhysiologicalCycle.setText(strCycle);
		
		if(isGestation){
			radioButtonGestation.setChecked(true);
		}else{
			radioButtonContraception.setChecked(true);
		}
		// All theme buttons are cleared here; onResume, which follows, checks the one for
		// strTheme.
		for (int i = 0; i < radioMap.size(); i++) {
			radioMap.get(i).setChecked(false);
		}

		// A new dialog is made on every start but the return from the help page; mUpdateDate
		// receives its picked date as message 7.
		dataSettingDialog = new DataSettingDialog(this, null, 1);
		dataSettingDialog.setHandler(mUpdateDate);
	}
	
	/**
	 * Reads the form into the fields, writes all of them plus isFirstStart=false to preferences,
	 * then passes the date and cycle to the cycle util and records the date in the database with
	 * "0" as the second argument.
	 */
	private void updateIntialData(){
		nickName = editTextName.getText().toString();
		strCycle = buttonPhysiologicalCycle.getText().toString();
		if(radioButtonGestation.isChecked()){
			isGestation = true;
		}else{
			isGestation = false;
		}
		SharedPreferences status = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor edit = status.edit();
		edit.putString("nickname", nickName);
		edit.putString("year", strYear);
		edit.putString("month", strMonth);
		edit.putString("day", strDay);
		// Numbers without their unit, e.g. month "3"+unit becomes "3"; onStart uses these on later
		// starts.
		edit.putString("recent_year", strYear.substring(0, strYear.length()-1));
		edit.putString("recent_month", strMonth.substring(0, strMonth.length()-1));
		edit.putString("recent_day", strDay.substring(0, strDay.length()-1));
		edit.putString("cycle", strCycle);
		edit.putBoolean("isGestation", isGestation);
		edit.putString("theme", strTheme);
		edit.putBoolean("isFirstStart", false);
		edit.commit();
		
		//设置经期时间
		try{
		// The date is the one on the date button, saved above; its month is 1-based, so it is
		// reduced by 1 to the 0-based month this call takes. If no date dialog was opened yet,
		// nothing is set here.
		if(dataSettingDialog.getStrYear()!=null){
			GestationPlanApplication.getPhysiologicalMonthUtil().setPhysiological(Integer.valueOf(strYear.substring(0, strYear.length()-1)),
				Integer.valueOf(strMonth.substring(0, strMonth.length()-1))-1, Integer.valueOf(strDay.substring(0, strDay.length()-1)),Integer.valueOf(strCycle));
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		//将用户输入经期的时间记录，标注为实际日期
		databaseHelper.insertOrUpdatePhysiologicalCycles
			(DateTimeFormat.format(strYear.substring(0, strYear.length()-1))+"-"
				+DateTimeFormat.format(strMonth.substring(0, strMonth.length()-1))+"-"
				+DateTimeFormat.format(strDay.substring(0, strDay.length()-1))
				, "0");
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		// The four buttons are handled first; any other click is treated as a theme button.
		if( v == buttonDate ) {
			dataSettingDialog.openInsertDateDialog(IParameter.INIT_DATE_SETTING);
		}else if( v == buttonPhysiologicalCycle ) {
			setPhysiologicalCycleDate();
		}else if( v == buttonHelp) {
			openHelpConfirmDialog();
		}else if( v == buttonLogin) {
			// An empty nickname stops login with a toast.
			if(editTextName.getText().length()==0){
				Toast.makeText(InitialSettingActivity.this, getString(R.string.input_nickname),
						Toast.LENGTH_SHORT).show();
			}else if(buttonDate.getText().length()<4){
				Toast.makeText(InitialSettingActivity.this, getString(R.string.setting_time),
						Toast.LENGTH_SHORT).show();
			}else{
			    // When GestationPlanApplication.isChecked() is false, AutoAlarmService is started
			    // from a background thread about two seconds later, and saving and navigation go
			    // on without waiting.
			    boolean flag=GestationPlanApplication.isChecked();
			    if(!flag){//判断程序是否在内存中 
			      new Thread(new Runnable() {// 后台线程 
			            @Override 
			            public void run() { 
			                System.out.println("Application:sleep."); 
			               try { 
			                    Thread.sleep(2000); //休眠2秒钟，然后开辟服务
			                } catch (InterruptedException e) { 
			                   e.printStackTrace(); 
			                } 
			                System.out.println("Application:check activities."); 
			                Intent i = new Intent(getApplicationContext(),AutoAlarmService.class); 
			                startService(i); 
			            } 
			        }).start(); 
			    }
			    // Saving happens before HomeActivity starts; finish then takes the setup screen
			    // off the back stack.
			    updateIntialData();
			    Intent pintent=new Intent(InitialSettingActivity.this,HomeActivity.class);
			    pintent.putExtra("buttonLogin", true);
			    pintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			    startActivity(pintent);
			    this.finish();
		    }
		}else{
			for(int i =0; i<radioMap.size(); i++){
				if(radioMap.get(i).getId() == v.getId()){
					radioMap.get(i).setChecked(true);
					
					// Only the pink and orange ids change theme and strTheme; for blue and green,
					// the current theme is passed to setGestationPlanTheme again.
					if(v.getId()==R.id.app_theme_pink){
						theme = GestationPlanTheme.PINK;
						strTheme = "pink";
					}else if(v.getId()==R.id.app_theme_orange){
						theme = GestationPlanTheme.ORANGE;
						strTheme = "orange";
					}
					GestationPlanApplication.setGestationPlanTheme(theme);
				}else{
					radioMap.get(i).setChecked(false);
				}
			}
		}
	}	
	/**
	 * 设置经期长度
	 */
	private void setPhysiologicalCycleDate() {
		// The picker listener updates strCycle; only the OK button copies it to the button text
		// and the cycle util, so Cancel leaves both as they were.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setCustomTitle(dataSettingDialog.getDialogTitle(getString(R.string.init_dialog_title)));
		alertDialog.setView(getPhysiologicalCycleSettingView());
		alertDialog.setPositiveButton(getString(R.string.setting_textt), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				buttonPhysiologicalCycle.setText(strCycle);
				GestationPlanApplication.getPhysiologicalMonthUtil().setPhysiologicalCycle(Integer.valueOf(strCycle));
			}
		});
		alertDialog.setNegativeButton(getString(R.string.openDialog_cancleButton), null);
		alertDialog.show();
	}
	
	NumberPicker mPickerMiddle;
	
	/**
	 * Reuses the three-column date picker layout with only the middle picker left visible, so it
	 * picks a single number.
	 */
	private View getPhysiologicalCycleSettingView() {
		View view = LayoutInflater.from(this).inflate(R.layout.data_setting_picker, null);
		
		view.findViewById(R.id.dialog_data_left).setVisibility(View.GONE);
		mPickerMiddle = (NumberPicker)view.findViewById(R.id.dialog_data_middle);
		view.findViewById(R.id.dialog_data_right).setVisibility(View.GONE);
		view.findViewById(R.id.dialog_data_point).setVisibility(View.GONE);
		
		// setCurrent takes the current strCycle, so the picker opens at the value last chosen, or
		// at "30".
		mPickerMiddle.setRange(21, 35);
		mPickerMiddle.setCurrent(Integer.valueOf(strCycle));
		mPickerMiddle.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		mPickerMiddle.setSpeed(100L);
		
		mPickerMiddle.setOnChangeListener(new NumberPicker.OnChangedListener() {
			
			public void onChanged(NumberPicker picker, int oldVal,
					int newVal) {
				strCycle = String.valueOf(newVal);
			}
		});
		
		return view;
	}	
	
	/**
	 * Only PINK and ORANGE restyle the frame, help button and dividers; any other theme, or null,
	 * leaves the views as they are. The divider colour is read from the application theme, not
	 * from the argument.
	 */
	private void initialViewsByTheme(GestationPlanTheme theme){
		if(theme!=null){
			switch (theme) {
				case PINK:
					for(TextView line:lines){
						line.setBackgroundColor(GestationPlanApplication.getGestationPlanTheme().getLineColor());
					}
					initialSettingLayout.setBackgroundResource(R.drawable.frame_pink);
					buttonHelp.setBackgroundResource(R.drawable.help_pink);
					break;
				case ORANGE:
					for(TextView line:lines){
						line.setBackgroundColor(GestationPlanApplication.getGestationPlanTheme().getLineColor());
					}
					initialSettingLayout.setBackgroundResource(R.drawable.frame_orange);
					buttonHelp.setBackgroundResource(R.drawable.help_orange);
					break;
				default:
					break;
			}
		}
	}

	private void openHelpConfirmDialog() {
		AlertDialog.Builder helpDialog = new AlertDialog.Builder(this)
			.setTitle(getString(R.string.init_helptext))
			.setMessage(getString(R.string.init_message))
			.setPositiveButton(getString(R.string.openDialog_sureButton), new DialogInterface.OnClickListener(){

				// helpShown is set only after startActivity returns, so if no app can open the
				// page, the flag stays false and the next onStart reloads the form.
				public void onClick(DialogInterface dialog, int which) {
					try {
						final Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						String url = "http://support.example/help_jingqi_app.html";
						Uri u = Uri.parse(url);
						intent.setData(u);
						startActivity(intent);
						helpShown = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			})
			.setNegativeButton(getString(R.string.openDialog_cancleButton), new DialogInterface.OnClickListener(){

				public void onClick(DialogInterface dialog, int which) {
				}
			});
		helpDialog.show();
	}
	
	// Receives the date picked in dataSettingDialog (message 7)
	private Handler mUpdateDate = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case IParameter.OTHERS_DATE_SETTING:
				// Rebuilds each part as the picked number plus its unit resource, the form that
				// updateIntialData strips again.
				strYear = dataSettingDialog.getStrYear() + getString(R.string.setYear);
				strMonth = dataSettingDialog.getStrMonth() + getString(R.string.setTodayMonth);
				strDay = dataSettingDialog.getStrDay() + getString(R.string.setTodayDate);
				buttonDate.setText(strYear + strMonth + strDay);
				break;
			default:
				break;
			}
		};
	};
}
