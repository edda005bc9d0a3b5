/*
 * A base activity that inflates a shared frame (top bar, middle area, bottom menu), wires the bar
 * and menu clicks to navigation, puts an ad banner in the bottom bar, and reapplies the stored
 * theme on each resume. The rest of the class is helpers built on one stored value, the most
 * recent period start date that getRecentPhyCalendar reads from shared preferences. The period and
 * ovulation text helpers, the remaining-day count and the cycle chart in setPhysiologicalView all
 * derive their dates from it, using the cycle length from the application's month util. Views are
 * looked up in onCreate, so the public view fields and the helpers that use them work only after
 * onCreate has run.
 */
package com.norvivel.gestation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivel.gestation.activity.HomeActivity;
import com.norvivel.gestation.activity.InitialSettingActivity;
import com.norvivel.gestation.activity.ReportChartView;
import com.norvivel.gestation.dialog.DataSettingDialog;
import com.norvivel.gestation.info.ScoreRecordInfo;
import com.norvivel.gestation.util.DateTimeFormat;
import com.norvivel.gestation.util.DateTimeFormat.FormatType;
import com.norvivel.gestation.util.GestationPlanTheme;
import com.norvivel.gestation.util.PhysiologicalMonthUtil.PossibilityPregnancy;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BasicLayout extends Activity implements View.OnClickListener {
	/**
	 * The view fields stay null until onCreate runs findViewById, and they are public so code that
	 * fills the frame can reach them.
	 */
	public RelativeLayout basicTopLayout;
	public Button leftTopButton;
	public TextView centerTopText;
	public Button rightTopButton;
	public LinearLayout basicMiddleLayout;
	public LinearLayout middleTopLayout;
	public LinearLayout middleMiddleMiddleLayout;
	public LinearLayout middleMiddleMiddleNormalLayout;
	public LinearLayout middleMiddleMiddleScrollLayout;
	public LinearLayout middleBottomLayout;
	public LinearLayout basicBottomLayout;
	public LinearLayout homeLayout;
	public LinearLayout scheduleLayout;
	public LinearLayout gameLayout;
	public LinearLayout settingLayout;
	
	//自定义布局使用的控件
	public DataSettingDialog dataSettingDialog;
	/**
	 * Holds a calendar that setTodayDate and getTodayPossibilityPregnancy each replace on every
	 * call, so its value reflects whichever of them ran last.
	 */
	private Calendar mCalendar;
	
	//广告条
	public AdView adView;
	
	public LinearLayout normalLayout;

	@Override
	protected void onDestroy() {
		// The banner is created in onCreate, so this check only matters if onCreate never got that
		// far; it is destroyed before the activity's own teardown.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.basic_layout);
		basicTopLayout = (RelativeLayout) findViewById(R.id.basic_top);
		leftTopButton = (Button) findViewById(R.id.basic_top_left_button);
		centerTopText = (TextView) findViewById(R.id.basic_top_center_text);
		rightTopButton = (Button) findViewById(R.id.basic_top_right_button);
		normalLayout = (LinearLayout) findViewById(R.id.nomalLayout);
		basicMiddleLayout = (LinearLayout) findViewById(R.id.basic_middle);
		middleTopLayout = (LinearLayout) findViewById(R.id.basic_middle_top);
		middleMiddleMiddleLayout = (LinearLayout) findViewById(R.id.basic_middle_middle);
		middleMiddleMiddleNormalLayout = (LinearLayout)findViewById(R.id.basic_middle_middle_normal);
		middleMiddleMiddleScrollLayout = (LinearLayout)findViewById(R.id.basic_middle_middle_scroll);
		middleBottomLayout = (LinearLayout) findViewById(R.id.basic_middle_bottom);
		basicBottomLayout = (LinearLayout) findViewById(R.id.basic_bottom);
		homeLayout = (LinearLayout) findViewById(R.id.home);
		scheduleLayout = (LinearLayout) findViewById(R.id.schedule);
		gameLayout = (LinearLayout) findViewById(R.id.game);
		settingLayout = (LinearLayout) findViewById(R.id.setting);

		leftTopButton.setOnClickListener(this);
		rightTopButton.setOnClickListener(this);
		homeLayout.setOnClickListener(this);
		scheduleLayout.setOnClickListener(this);
		gameLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);

		// 创建一个AdView插入到布局中
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		// Index 0 makes the banner the first child of the bottom bar, ahead of the menu items
		// declared in the layout.
		basicBottomLayout.addView(adView, 0);

		// 开始向Google请求广告
		AdRequest request = new AdRequest();
		adView.loadAd(request);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 根据theme改变页面的背景图片
		initialViewsByTheme(GestationPlanApplication.getGestationPlanTheme());
	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference against the stored fields, so only the six views
		// registered in onCreate reach a branch.
		if (v == leftTopButton) {
			// 点击左上角按钮（即微博按钮），弹出确认框
			openWeiboConfirmDialog();
		} else if (v == rightTopButton) {
			// 点击右上角按钮时不做处理

		} else if (v == homeLayout) {
			// 点击底部菜单栏的home按钮
			Intent intent = new Intent(BasicLayout.this, HomeActivity.class);
			// SINGLE_TOP reuses the target activity when it is already on top of the stack instead
			// of stacking a second copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		} else if (v == scheduleLayout) {
			// 点击底部菜单栏的schedule按钮
			Intent intent = new Intent(BasicLayout.this, BasicTabActivity.class);
			// tab页
			BasicTabActivity
					.setCurrentTabId(IParameter.TAB_CALENDAR);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		} else if (v == gameLayout) {
			// 点击底部菜单栏的game按钮
			try {
				Intent browserIntent = new Intent(
						"android.intent.action.VIEW",
						Uri.parse("http://count.chanet.com.cn/click.cgi?a=YOUR_AD_ID&d=YOUR_SITE_ID&u=&e="));
				startActivity(browserIntent);
			} catch (Exception e) {
				// Starting an external VIEW intent can fail, for example when no app handles it;
				// the exception is only printed, so the tap does nothing.
				e.printStackTrace();
			}
		} else if (v == settingLayout) {
			// 点击底部菜单栏的setting按钮
			Intent intent = new Intent(BasicLayout.this,
					InitialSettingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}

	/**
	 * 获取当前日期
	 * 
	 * @param tv
	 *            设置当前日期的TextView
	 */
	public void setTodayDate(TextView tv) {
		// Replaces the shared calendar with the current time; month is zero-based in Calendar,
		// hence the +1 before formatting.
		mCalendar = Calendar.getInstance();
		tv.setText((DateTimeFormat.format(mCalendar.get(Calendar.MONTH) + 1)
				+ getString(R.string.setTodayMonth) + DateTimeFormat
					.format(mCalendar.get(Calendar.DATE))
				+ getString(R.string.setTodayDate) + "(" + getWeekString(mCalendar
					.get(Calendar.DAY_OF_WEEK)) + ")"));
	}

	/**
	 * 上次生理日
	 * @param description 控件上显示的描述
	 * @param tv
	 * @param format
	 */
	public void setPrePhysiologicalDay(String description, TextView tv, 
			FormatType format) {
		// last=true keeps the stored recent period date itself; no cycle length is added.
		tv.setText(description + getPhysiologicalDay(format, true, false));
	}
	
	/**
	 * 下次生理日
	 * @param description 控件上显示的描述
	 * @param tv
	 * @param format
	 */
	public void setNextPhysiologicalDay(String description, TextView tv, 
			FormatType format) {
		tv.setText(description + getPhysiologicalDay(format, false, false));
	}
	
	/**
	 * 下次排卵日
	 * @param tv
	 * @param format
	 */
	public void setNextOvulationDay(TextView tv, FormatType format) {
		// The format argument has no effect here because the ovulation branch of
		// getPhysiologicalDay always builds a month-day string.
		tv.setText(getPhysiologicalDay(format, false, true));
	}
	
	/**
	 * 获取生理日
	 * @param format 显示格式
	 * @param last 是否为上一个生理日
	 * @param isOvulation true为排卵日，false为生理日
	 */
	public String getPhysiologicalDay(FormatType format,
			boolean last, boolean isOvulation) {
		String strPhysiologicalDay = "";
		Calendar physiologicalCalendar = null;
		
		if (last) {
			// Each call to getRecentPhyCalendar builds a new Calendar, so the add calls below
			// never change the stored date or another caller's result.
			physiologicalCalendar = getRecentPhyCalendar();
		} else {
			physiologicalCalendar = getRecentPhyCalendar();
			// For example, a recent start on day D with a 28-day cycle gives a next start on day
			// D+28.
			physiologicalCalendar.add(Calendar.DATE, 
					GestationPlanApplication.getPhysiologicalMonthUtil().getPhysiologicalCycle());
		}
		
		if (isOvulation) {
			// The ovulation day is taken as 14 days before the chosen period date: D+28 becomes
			// D+14. With last=true it is D-14, before the stored date.
			physiologicalCalendar.add(Calendar.DATE, -14);
			strPhysiologicalDay = DateTimeFormat.format(physiologicalCalendar
							.get(Calendar.MONTH) + 1)
							+ getString(R.string.setTodayMonth)
							+ DateTimeFormat.format(physiologicalCalendar
							.get(Calendar.DATE)) + getString(R.string.setTodayDate);
		} else {
			switch (format) {
			case YYYYMMDD:
				strPhysiologicalDay = physiologicalCalendar.get(Calendar.YEAR)
						+ getString(R.string.setYear)
						+ DateTimeFormat.format(physiologicalCalendar
								.get(Calendar.MONTH) + 1)
						+ getString(R.string.setTodayMonth)
						+ DateTimeFormat.format(physiologicalCalendar
								.get(Calendar.DATE)) + getString(R.string.setTodayDate);
				break;
			case MMDD:
				strPhysiologicalDay = DateTimeFormat.format(physiologicalCalendar
						.get(Calendar.MONTH) + 1)
						+ getString(R.string.setTodayMonth)
						+ DateTimeFormat.format(physiologicalCalendar
						.get(Calendar.DATE)) + getString(R.string.setTodayDate);
				break;
			case DD:
				Calendar nowCalendar = Calendar.getInstance();
				// The parsed period date has time 00:00 while now carries the current time, and
				// the division truncates toward zero. A target 2.5 days ahead gives 2+1=3; one
				// half a day behind gives 0+1=1.
				long remainDays = (physiologicalCalendar.getTimeInMillis() - nowCalendar
						.getTimeInMillis()) / 24 / 60 / 60 / 1000+1;
				// A date more than a day in the past would give a negative count; it is shown as 0
				// days.
				if (remainDays < 0) {
					remainDays = 0;
				}
				strPhysiologicalDay = remainDays + getString(R.string.setDay);
				break;
			// Any other format value leaves the empty string, so the caller shows only its
			// description.
			default:
				break;
			}
		}

		return strPhysiologicalDay;
	}
	
	/**
	 * 获取游戏最高记录（包括分数和图片）
	 * @param type 游戏类型
	 * @return 返回游戏记录
	 */
	public ScoreRecordInfo getHighestRecord(int type) {
		ScoreRecordInfo infoRecord = new ScoreRecordInfo();
		//获取最高记录（包括图片）
    	SharedPreferences prefRecord = getSharedPreferences("record"+type, MODE_PRIVATE);
    	infoRecord.setId(String.valueOf(prefRecord.getInt("_id",  0)));
    	infoRecord.setTime(prefRecord.getString("time",  ""));
    	infoRecord.setScore(prefRecord.getInt("score",  0));
    	infoRecord.setInterval(prefRecord.getString("interval", ""));
    	infoRecord.setType(prefRecord.getInt("type", 0));
    	
    	//获取保存的图片路径和对应的数据
    	String strImagePath = prefRecord.getString("image_path", "");
    	if (!TextUtils.isEmpty(strImagePath)) {
    		// The stored image_path packs up to five fields joined by the package name: saved
    		// image path, source paths, effective indexes, comment title and comment content. Each
    		// field is set only if its piece exists, so a shorter string leaves the later fields
    		// unset.
    		String strPath[] = strImagePath.split("com.norvivel.gestation");
        	
        	if (strPath.length>0) {
        		infoRecord.setSavedImagePath(strPath[0]);
        	}
        	
        	if (strPath.length>1) {
        		String strSourcePaths = strPath[1];
        		infoRecord.setSourceImagePath(strSourcePaths);
        	}
        	
        	if (strPath.length>2) {
        		String strIndexes = strPath[2];
        		infoRecord.setEffectiveIndexes(strIndexes);
        	}
        	
        	if (strPath.length>3) {
        		String strCommentTitle = strPath[3];
        		infoRecord.setCommentTitle(strCommentTitle);
        	}
        	
        	if (strPath.length>4) {
        		String strCommentContent = strPath[4];
        		infoRecord.setCommentContent(strCommentContent);
        	}
    	}
    	
		return infoRecord;
	}
	
	/**
	 * 获取指定星期的符号表现
	 * 
	 * @param week
	 *            Calendar.DAY_OF_WEEK
	 * @return
	 */
	private String getWeekString(int week) {
		// Values follow Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday; anything else
		// yields an empty string.
		switch (week) {
		case 1:
			return getString(R.string.sunday);
		case 2:
			return getString(R.string.monday);
		case 3:
			return getString(R.string.tuesday);
		case 4:
			return getString(R.string.wednesday);
		case 5:
			return getString(R.string.thursday);
		case 6:
			return getString(R.string.friday);
		case 7:
			return getString(R.string.saturday);
		default:
			return "";
		}
	}
	
	/**
	 * 根据当前时间，获取怀孕的可能
	 * @return 返回怀孕的可能
	 */
	public PossibilityPregnancy getTodayPossibilityPregnancy() {
		//获取前一天
		mCalendar = Calendar.getInstance();
		// The likelihood is looked up for yesterday at 00:00:01, not for the current moment, and
		// the result replaces the shared calendar field.
		mCalendar.add(Calendar.DATE, -1);
		mCalendar.set(Calendar.HOUR_OF_DAY, 0);
		mCalendar.set(Calendar.MINUTE, 0);
		mCalendar.set(Calendar.SECOND, 1);
		PossibilityPregnancy possibilityPregnancy = GestationPlanApplication
				.getPhysiologicalMonthUtil()
				.getPhysiologicalMessagePossibilityPregnancy(mCalendar.getTimeInMillis());

		return possibilityPregnancy;
	}
	
	public void setPossibilityPregnancyImage(ImageView ImageCenter) {
		PossibilityPregnancy possibilityPregnancy = getTodayPossibilityPregnancy();
		// Only these four likelihood values change the image; any other value leaves its current
		// background in place.
		switch (possibilityPregnancy) {
		case HIGHTER:
			ImageCenter.setBackgroundResource(R.drawable.centerslightlyhigher);
			break;
		case HIGHT:
			ImageCenter.setBackgroundResource(R.drawable.centerimage_height);
			break;
		case MIDDLE:
			ImageCenter.setBackgroundResource(R.drawable.centermiddle);
			break;
		case LOW:
			ImageCenter.setBackgroundResource(R.drawable.centerlow);
			break;
		default:
			break;
		}
	}

	/**
	 * 根据不同的主题，动态的设置页面中的一些背景图片
	 * 
	 * @param theme
	 */
	private void initialViewsByTheme(GestationPlanTheme theme) {
		// With no theme, or a theme other than the two handled below, the backgrounds declared in
		// the XML layout stay as they are.
		if (null == theme) {
			return;
		}

		switch (theme) {
		case ORANGE:
			basicTopLayout.setBackgroundResource(R.drawable.basictop_layout_orange);
			leftTopButton.setBackgroundResource(R.drawable.lefttop_button_orange);
			rightTopButton.setBackgroundResource(R.drawable.righttop_button_orange);
			homeLayout.setBackgroundResource(R.drawable.home_layout_orange);
			scheduleLayout.setBackgroundResource(R.drawable.home_layout_orange);
			gameLayout.setBackgroundResource(R.drawable.home_layout_orange);
			settingLayout.setBackgroundResource(R.drawable.home_layout_orange);
			break;
		case PINK:
			basicTopLayout.setBackgroundResource(R.drawable.basictop_layout_pink);
			leftTopButton.setBackgroundResource(R.drawable.lefttop_button_pink);
			rightTopButton.setBackgroundResource(R.drawable.righttop_button_pink);
			homeLayout.setBackgroundResource(R.drawable.home_layout_pink);
			scheduleLayout.setBackgroundResource(R.drawable.home_layout_pink);
			gameLayout.setBackgroundResource(R.drawable.home_layout_pink);
			settingLayout.setBackgroundResource(R.drawable.home_layout_pink);
			break;
		}
	}
	
	protected RelativeLayout setPhysiologicalView()
	{
		//生理日
		ReportChartView reportChartViewAxisView = new ReportChartView(BasicLayout.this,null);
		// The chart axis view is added first, so the markers and labels added afterwards are drawn
		// over it.
		View chartAxisView = reportChartViewAxisView.getViewByTab(0,0,0);
		
		ImageView ivPrevPhysiological = new ImageView(BasicLayout.this);
		ivPrevPhysiological.setBackgroundResource(R.drawable.prev_physiological);
		
		ImageView ivNextOvulation = new ImageView(BasicLayout.this);
		ivNextOvulation.setBackgroundResource(R.drawable.next_ovulation);
		
		ImageView ivNextPhysiological = new ImageView(BasicLayout.this);
		ivNextPhysiological.setBackgroundResource(R.drawable.next_physiological);
		
		RelativeLayout rl = new RelativeLayout(BasicLayout.this);
		android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rl.setLayoutParams(layoutParams);
		rl.addView(chartAxisView);
		
		RelativeLayout.LayoutParams lbl = new RelativeLayout.LayoutParams(
        		LayoutParams.WRAP_CONTENT,
        		LayoutParams.WRAP_CONTENT);
		
		// Marker positions are in pixels: the usable width is the display width minus 40, and the
		// height is 200 scaled pixels minus 80. For example, width 480 gives 440, and density 1.5
		// gives 300-80=220.
		int windowWidth = this.getWindowManager().getDefaultDisplay()
				.getWidth()-40;
        int windowHeight = (int) (200*getResources().getDisplayMetrics().scaledDensity)-80;
        Calendar calNow = Calendar.getInstance();
        Calendar calRecentPhysio = getRecentPhyCalendar();
        // Whole days since the stored period start; the int cast drops any part day.
        long pastDays = (int) ((calNow.getTimeInMillis()-calRecentPhysio.getTimeInMillis())/(1000*60*60*24));
        int physiologicalCycle = GestationPlanApplication.getPhysiologicalMonthUtil().getPhysiologicalCycle();
        // Capped at cycle-2 so the marker stays before the right edge when the cycle is over or
        // nearly over.
        if (pastDays >= physiologicalCycle-2) {
        	pastDays = physiologicalCycle-2;
        }
        // The marker follows one cosine period across the cycle, from the bottom at day 0 to the
        // top at mid-cycle. With cycle 28 and pastDays 10: 360/28 is 12 in integer math, giving
        // 120 degrees. Then left = 440/28*10 = 150, top offset = 110*|cos120°-1| = 165, and
        // distanceTop = 220-165 = 55.
        double radian = Math.toRadians(360/physiologicalCycle*pastDays);
        int introduceLeft = (int)(windowWidth/physiologicalCycle*pastDays);
        int introduceTop = (int) (windowHeight/2*(Math.abs(Math.cos(radian)-1)));
        int distanceTop = windowHeight-introduceTop;
        
        ImageView physiologicalToday = new ImageView(BasicLayout.this);
        // Past mid-cycle a different drawable is used, moved 20 px left and 10 px down. Up to
        // mid-cycle the left-facing image is used without any shift.
        if (pastDays > physiologicalCycle/2) {
        	physiologicalToday.setBackgroundResource(R.drawable.physiological_today);
        	introduceLeft -= 20;
        	distanceTop += 10;
        } else {
        	physiologicalToday.setBackgroundResource(R.drawable.physiological_today_left);
        }
        
        lbl.leftMargin = introduceLeft;
        lbl.topMargin = distanceTop;
        physiologicalToday.setLayoutParams(lbl);
        
        RelativeLayout.LayoutParams LLParams2 = new RelativeLayout.LayoutParams(
        		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        RelativeLayout.LayoutParams LLParams3 = new RelativeLayout.LayoutParams(
        		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        RelativeLayout.LayoutParams LLParams4 = new RelativeLayout.LayoutParams(
        		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        // The three label images share one row, windowHeight-20 from the top, placed at the left
        // edge, the horizontal centre and the right edge. The -1 passed to addRule means the rule
        // is set to true.
        LLParams2.leftMargin = 8;
        LLParams2.topMargin = windowHeight - 20;
        ivPrevPhysiological.setLayoutParams(LLParams2);
        
        LLParams3.topMargin = windowHeight - 20;
        LLParams3.leftMargin = 12;
        LLParams3.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        ivNextOvulation.setLayoutParams(LLParams3);
        
        LLParams4.rightMargin = 8;
        LLParams4.topMargin = windowHeight - 20;
        LLParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        ivNextPhysiological.setLayoutParams(LLParams4);
        
        rl.addView(ivPrevPhysiological);
        rl.addView(ivNextOvulation);
        rl.addView(ivNextPhysiological);
        
        TextView t1 = new TextView(BasicLayout.this);
        TextView t2 = new TextView(BasicLayout.this);
        TextView t3 = new TextView(BasicLayout.this);
        TextView t4 = new TextView(BasicLayout.this);
        
        LinearLayout sLinear = new LinearLayout(BasicLayout.this);
        // Equal weight 1 spreads the four legend texts evenly across the row.
        LinearLayout.LayoutParams sLLParams1 = new LinearLayout.LayoutParams(
        		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        
        LinearLayout.LayoutParams sLLParams2 = new LinearLayout.LayoutParams(
        		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        
        LinearLayout.LayoutParams sLLParams3 = new LinearLayout.LayoutParams(
        		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        
        LinearLayout.LayoutParams sLLParams4 = new LinearLayout.LayoutParams(
        		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        
        t1.setLayoutParams(sLLParams1);
        t2.setLayoutParams(sLLParams2);
        t3.setLayoutParams(sLLParams3);
        t4.setLayoutParams(sLLParams4);
        
        t1.setText(R.string.t1);
        t2.setText(R.string.t2);
        t3.setText(R.string.t3);
        t4.setText(R.string.t4);
        
        t1.setTextColor(Color.parseColor("#127096"));
        t2.setTextColor(Color.parseColor("#ad8317"));
        t3.setTextColor(Color.parseColor("#b11f20"));
        t4.setTextColor(Color.parseColor("#618404"));
        
        t1.setTextSize(12);
        t2.setTextSize(12);
        t3.setTextSize(12);
        t4.setTextSize(12);
        
        sLinear.addView(t1);
        sLinear.addView(t2);
        sLinear.addView(t3);
        sLinear.addView(t4);
        
        RelativeLayout.LayoutParams sLLParams = new RelativeLayout.LayoutParams(
        		LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        
        sLLParams.topMargin = 20;
        sLLParams.leftMargin = 40;
        
        sLinear.setLayoutParams(sLLParams);
        
        rl.addView(sLinear);
        
        // Added last so the today marker is drawn above every other child of the chart.
        rl.addView(physiologicalToday);
        
        return rl;
	}
	
	protected Calendar getRecentPhyCalendar()
	{
		// The date is stored as three separate strings, and this method joins them back into
		// yyyy-MM-dd to parse.
		SimpleDateFormat isFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        
        SharedPreferences pref = this.getSharedPreferences("activity.InitialSettingActivity", MODE_PRIVATE);
        String year = pref.getString("recent_year", "");
        String month = pref.getString("recent_month", "");
        String day = pref.getString("recent_day", "");
        
        Date date = new Date();
        
        // If the settings are missing or unparseable, the ParseException is printed and date keeps
        // its new Date() value. The result is then the current moment rather than midnight of a
        // stored day.
        try {
			date = isFormat.parse(year+"-"+(DateTimeFormat.format(month))+"-"+(DateTimeFormat.format(day)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
        
		calendar.setTime(date);
		
		return calendar;
	}
	
	/**
	 * 微博按钮，点击时弹出确认框，确认后打开外部浏览器中的新浪微博页面
	 */
	private void openWeiboConfirmDialog() {
		// The positive button opens the page in an external app through a VIEW intent, and any
		// launch failure is only printed.
		AlertDialog.Builder weiboDialog = new AlertDialog.Builder(this)
        .setTitle("Weibo")
        .setMessage(R.string.openDialog_message)
        .setPositiveButton(R.string.openDialog_sureButton,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                            int whichButton) {
                    	try {
        					Intent i = new Intent("android.intent.action.VIEW",Uri.parse("http://www.weibo.com/example_account"));
							startActivity(i);
						} catch (Exception e) {
							e.printStackTrace();
						}
                    }
                }).setNegativeButton(R.string.openDialog_cancleButton,new DialogInterface.OnClickListener() {

				// The empty handler still gives the dialog a cancel button; tapping it only closes
				// the dialog.
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
        	});

		weiboDialog.show();
	}
}
