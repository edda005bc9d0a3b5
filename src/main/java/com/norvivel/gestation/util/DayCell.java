/*
 * Draws one focusable calendar day cell: its background, day number, memo icons and cycle icons
 * (period tint, ovulation, last and next period start). setData must run first; it stores the
 * date, today and weekend flags and the memo list, and asks the application's cycle helper for the
 * day's flags, message and pregnancy possibility. onDraw fills rect, then paints the background in
 * drawDayView and everything else in drawDayNumber, which draws only for the active month. Touch
 * and key input set the pressed state and call itemClick, which reports to the listener only for
 * active-month cells.
 */
package com.norvivel.gestation.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.norvivel.gestation.GestationPlanApplication;
import com.norvivel.gestation.R;
import com.norvivel.gestation.info.MemoInfo;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * カレンダーセルです.
 */
public class DayCell extends View {
    /**
     * Static, so every cell shares it, and each constructor overwrites it with the display's
     * scaledDensity; text sizes are multiplied by it, e.g. 12 * 2.0 gives 24 px.
     */
    private static float scaleDensity = (float)1.0; //フォントサイズ
    /** マージン. */
    private static final int iMargin = 1;
    /**
     * Base text sizes before density scaling; the smaller one is used when the cell has memos.
     */
    private static final float fTextSize = 12;
    private static final float fTextSizeSmall = 10;
    
    /** 生理日アイコンリソースID */
    static final int[] iconIds = {R.drawable.icon_last_physical_day,
    	R.drawable.icon_last_physical_day,
    	R.drawable.icon_ovulation
    };
    
    /**
     * Listener callback that receives the clicked cell; it is only reached through itemClick.
     */
    public interface OnItemClick {
        public void OnClick(DayCell item);
    }
    private Context mContext;
    
    /** 日付 年. */
    private int iDateYear = 0;
    /** 日付 月. */
    private int iDateMonth = 0;
    /** 日付 日. */
    private int iDateDay = 0;
    
    /**
     * While null, clicks and Enter presses do nothing beyond the redraw.
     */
    private OnItemClick itemClick = null;
    /**
     * One Paint is reused for every draw step, so shader, color and text size are reset before
     * each use because they carry over.
     */
    private Paint pt = new Paint();
    private Rect rect = new Rect();
    private String	sDate = "";
    /**
     * Set by setData from a month-index comparison; it gates clicks and all drawing in
     * drawDayNumber.
     */
    private boolean	bIsActiveMonth	= false;	/** アクティブな月かどうか */
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; isViewFocused counts it as focus, so
     * a pressed cell is drawn highlighted.
     */
    private boolean	bTouchedDown	= false;	/** タッチされているかどうか */
    private boolean bSaturday = false; /** 土曜日 */
    private boolean bSunday	  = false;	/** 日曜日 */
    private boolean	bSelected		= false;	/** 選択中 */
    private boolean	bToday			= false;	/** 今日 */
    /**
     * True when memoList is non-empty; it picks the smaller, top-left day number and the memo
     * icons.
     */
    private boolean	bMemo           = false;  //メモ有無フラグ
    private String physiologicalMessage = "";	/** 生理メッセージ */
    private PhysiologicalMonthUtil.PossibilityPregnancy	possibilityPregnancy = PhysiologicalMonthUtil.PossibilityPregnancy.MIDDLE;	/** 妊娠の可能性 */
    ArrayList<MemoInfo> memoList = new ArrayList<MemoInfo>();	    //メモ情報をリスト
    /**
     * Filled from the cycle helper in setData; drawDayNumber uses indices 0 to 4 as tint layers
     * and the last index for the ovulation icon.
     */
    private boolean[] physiologicalFlags = new boolean[8];	/** 生理フラグ */
    /**
     * コンストラクタ.
     * @param context		coontext
     * @param iWidth		幅
     * @param iHeight		高さ
     */
    public DayCell(Context context, int iWidth, int iHeight) {
        super(context);
        // The cast on the next line needs an Activity context; any other Context type throws
        // ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        scaleDensity = dm.scaledDensity;
        // Focusable so D-pad navigation reaches the cell and onKeyDown and onFocusChanged apply.
        setFocusable(true);
        // Weight 1.0 makes sibling cells in a LinearLayout row share the spare space equally.
        setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight, 1.0f));
    }
    

	/**
	 * Returns the list object held by the cell, the same reference passed to setData.
	 */
	public ArrayList<MemoInfo> getMemoList() {
		return memoList;
	}

	/**
     * 選択状態を取得する
     */
    public boolean getSelected() {
    	return bSelected;
    }
    
    /**
     * 選択状態を設定する
     */
    @Override
    public void setSelected( final boolean bEnable) {
    	// Redraws only when the value really changes.
    	if(bSelected != bEnable) {
    		bSelected = bEnable;
    		invalidate();
    	}
    }
    
    /**
     * データを設定します.
     * @param iYear		年
     * @param iMonth	月(この引数は０〜１１)
     * @param iDay		日
     * @param bToday    今日
     * @param bSaturday 土曜日
     * @param bSunday   日曜日
     * @param iActiveMonth	アクティブな月
     * @param memoList		メモ情報リスト
     */
    public void setData(final int iYear, final int iMonth, final int iDay, final boolean bToday, final boolean bSaturday, 
    		final boolean bSunday, final int iActiveMonth, ArrayList<MemoInfo> memoList) {
        
    	iDateYear  = iYear;
        iDateMonth = iMonth;
        iDateDay   = iDay;
        sDate = Integer.toString(iDateDay);
        // Only month indices are compared, so a leading cell from the previous month (iMonth 3
        // with iActiveMonth 4) is inactive, ignores clicks and gets only a background.
        bIsActiveMonth = (iDateMonth == iActiveMonth);
        this.bToday = bToday;
        this.bSaturday= bSaturday;
        this.bSunday= bSunday;
        this.memoList = memoList;
        // A null memoList throws NullPointerException here, so callers pass an empty list when
        // there are no memos.
        this.bMemo          = !memoList.isEmpty();
        // The day's 00:00:01 timestamp from getDate; the three lookups below all use this same
        // instant, and the flag array is passed in for drawDayNumber to read later.
        long now = getDate().getTimeInMillis();
        GestationPlanApplication.getPhysiologicalMonthUtil().getPhysiologicalTypeFlags(now, physiologicalFlags);
        possibilityPregnancy = GestationPlanApplication.getPhysiologicalMonthUtil().getPhysiologicalMessagePossibilityPregnancy(now);
        physiologicalMessage = GestationPlanApplication.getPhysiologicalMonthUtil().getPhysiologicalMessage(now);
    }
    
    /**
     * 何もしません.
     */
    public void doIt() {
    }
    
    /**
     * 日時を表示用の文字列にする
     * @param c 日時
     * @return 表示用文字列
     */
    private String getPrintMessage(final Calendar c) {
        // Returns a tab-prefixed debug string, "\tNULL" for null; the 0-based month is shown as 1
        // to 12 and the epoch milliseconds are appended at the end.
        String sRet = null;
        
        if(c == null) sRet = "\tNULL";
        else {
            sRet = ("\t" + c.get(Calendar.YEAR) 							+ mContext.getString(R.string.setYear)
                    + (c.get(Calendar.MONTH) + 1) 							+ mContext.getString(R.string.setTodayMonth) 
                    + c.get(Calendar.DAY_OF_MONTH) 	+ mContext.getString(R.string.setTodayDate) 
                    + c.get(Calendar.HOUR_OF_DAY) + mContext.getString(R.string.hour) 
                    + c.get(Calendar.MINUTE) 	+ mContext.getString(R.string.minute) + c.get(Calendar.SECOND) 				+ mContext.getString(R.string.seconds)
                    + c.getTimeInMillis());
        }
        
        return sRet;
    }
    
    /**
     * 生理メッセージ取得
     * @return 生理メッセージ
     */
    public String getPhysiologicalMessage() {
    	return physiologicalMessage;
    }
    
    /**
     * 	妊娠可能性取得
     * @return 妊娠可能性
     */
    public PhysiologicalMonthUtil.PossibilityPregnancy getPossibilityPregnancy() {
    	return possibilityPregnancy;
    }

    /**
     * クリックリスナを設定します.
     * @param itemClick クリックリスナ
     */
    public void setItemClick(final OnItemClick itemClick) {
        this.itemClick = itemClick;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Center and Enter act like a tap; the event still goes to super so default key handling
        // continues.
        if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            itemClick();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }
    
    /**
     * Item クリック.
     */
    public void itemClick() {
        // Inactive-month cells stay silent even with a listener set.
        if(itemClick != null && bIsActiveMonth) itemClick.OnClick(this);
    }
    
    @Override
    protected void onFocusChanged(final boolean gainFocus, final int direction, final Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Redraw because focus switches the background highlight in drawDayView.
        invalidate();
    }
    
    @SuppressWarnings("deprecation")
    public Calendar getDate() {
        // clear() zeroes every field, milliseconds included, so cells of the same date give equal
        // instants; seconds are set to 1 to match the start times in isDrawBackground and
        // isDrawNextPhysicalDay.
        Calendar calDate = Calendar.getInstance();
        
        calDate.clear();
        calDate.set(Calendar.YEAR, iDateYear);
        calDate.set(Calendar.MONTH, iDateMonth);
        calDate.set(Calendar.DAY_OF_MONTH, iDateDay);
        calDate.set(Calendar.HOUR_OF_DAY, 0);
        calDate.set(Calendar.MINUTE, 0);
        calDate.set(Calendar.SECOND, 1);
        
        return calDate;
    }
    
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        
        rect.set(0, 0, getWidth(), getHeight());
        // The full view bounds are shifted 1 px right and down; a 100x80 cell gives
        // (1,1)-(101,81), and later code uses rect.right and rect.bottom as width and height.
        rect.offset(iMargin, iMargin);
        
        // A pressed cell counts as focused here.
        final	boolean	bFocused	= isViewFocused();
        
        drawDayView( canvas, bFocused);
        drawDayNumber( canvas, bFocused);
    }
    
    /**
     * 日付表示処理
     * @param canvas		canvas
     * @param bFocused		フォーカスがあるかどうか
     */
    private	void	drawDayView( final Canvas canvas, final boolean bFocused) {
        //選択アイテムの表示処理
    	LinearGradient	lGradBkg;
    	// When both selected and focused, the focus color wins because it is assigned second.
    	if( (bSelected || bFocused) && bIsActiveMonth) {
    		lGradBkg = null;
    		if( bSelected)	lGradBkg = new LinearGradient( rect.left, 0, rect.right, 0, 0xFF225599, 0xFF225599, Shader.TileMode.CLAMP);
    		if( bFocused)	lGradBkg = new LinearGradient( rect.left, 0, rect.right, 0, 0xFFAA5500, 0xFFAA5500, Shader.TileMode.CLAMP);
    		
    		if( lGradBkg != null)
    		{
	    		pt.setShader( lGradBkg);
	    		canvas.drawRect( rect, pt);
    		}
    		// Clear the shader so later setColor calls take effect; a set shader overrides the
    		// paint color.
    		pt.setShader( null);
    	} else {
    		//色背景表示
    		pt.setColor(DayStyle.getColorBkg(false, false, bToday));
	   		// Reached by every inactive-month cell, even a selected or focused one, and by plain
	   		// cells of the active month.
	   		canvas.drawRect( rect, pt);
	    }
    }
    
    /**
     * 日付描画処理
     * @param canvas		canvas
     * @param bFocused		フォーカスがあるかどうか
     */
    @SuppressWarnings("deprecation")
	private	void	drawDayNumber( final Canvas canvas, final boolean bFocused) {
        //数字の表示処理
        if(bIsActiveMonth){/** アクティブな月のみ描画する */
            /** 生理周期内の場合は生理日中のセル背景を描画する。 */
            if(isDrawBackground(GestationPlanApplication.getLastPhysiologicalDate())) {
            	// Period tint is only drawn on plain cells; each of the first five flags that is
            	// set paints the whole rect in its color, later ones over earlier ones.
            	if ((!bSelected) && (!bFocused) && (!bToday)) {
            		for (int i = 0; i < 5; i++) {
            			if (physiologicalFlags[i] == true) {
            				pt.setColor(DayStyle.getPhysiologicalLineColor(i));
		        			canvas.drawRect( rect, pt);
	            		}
            		}
            	}
            }
            // Undo state left by the background step before drawing text.
            pt.setTypeface(null);
            boolean	bAntiAlias = true;
            pt.setAntiAlias(bAntiAlias);
            pt.setShader( null);
        	// With density 2.0 this is 24 px without memos and 20 px with them.
        	pt.setTextSize( bMemo ? fTextSizeSmall * scaleDensity : fTextSize * scaleDensity);  //メモ有りは小さいサイズ
            // Horizontal centering: (rect.right - text width) / 2, e.g. (101 - 21) / 2 = 40.
            final int iTextPosX = (rect.right -  (int) pt.measureText(sDate)) / 2;
            // Baseline that centers the text vertically; ascent is negative, e.g. bottom 81,
            // descent 5, ascent -18 gives (81 - 5 + 18) / 2 = 47.
            final int iTextPosY = (int)(((rect.bottom - pt.descent() - pt.ascent())) / 2f);
            if((!bSelected) && (!bFocused))
            	pt.setColor(DayStyle.getTextColor(bToday, bSaturday, bSunday));
            else{
            	// Selected or focused cells get white text over the dark highlight.
            	if( bSelected) pt.setColor( Color.WHITE);
            	if( bFocused) pt.setColor( Color.WHITE);
            }
            Bitmap bitmap = null,dstbmp = null;
            //アイコンの表示位置
            float fSite = rect.bottom * (float)0.8/2;
            float yBitmap = rect.bottom * (float)0.2/2;
            float xBitmap = yBitmap + rect.right/3;
            float bitmapScalewidth =0;
            float bitmapScaleheight =0;
            Matrix matrix;
            
            //メモの有無により処理分岐
			if (bMemo) {
				// メモ有りの場合
				// 左寄せ
				float xText = (rect.right /3 - pt.measureText(sDate))/2;
				// The day number sits in the top-left square with a side of a third of the width,
				// nudged 2 px in.
				float yText = ((rect.right/3) - pt.descent() - pt.ascent()) / 2;
				canvas.drawText(sDate, xText + 2, yText + 2, pt);
				// With one memo, its icon goes midway between the two slots used for two memos.
				if (memoList.size() == 1) {
				// メモが１件の場合、１件のメモ画像アイコンを表示する
					//メモイメージリソース取得
					if(memoList.size() > 0 && !String.valueOf(memoList.get(0).getImageId()).equals("-1")){
						bitmap = BitmapFactory.decodeResource(this.getResources(), memoList.get(0).getImageId());
					}else{
						// Used when the memo's image id is -1.
						bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_1);
					}
					// Every icon is scaled to 40% of cell height on each axis (0.8 halved),
					// ignoring aspect ratio; height 81 with a 64 px bitmap gives a scale near
					// 0.506, about 32 px.
					bitmapScalewidth = (float) ((rect.bottom * 0.8) / bitmap.getWidth());
					bitmapScaleheight = (float) ((rect.bottom * 0.8) / bitmap.getHeight());
					matrix = new Matrix();
					matrix.postScale(bitmapScalewidth / 2, bitmapScaleheight / 2);
					dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
					canvas.drawBitmap(dstbmp , ((fSite / 2) + xBitmap), ((fSite / 2) + yBitmap), pt);

				} else if (memoList.size() >= 2) {
				// メモが２件以上の場合、先頭２件のメモアイコンのみ表示する
					//１件目のメモ画像アイコンを表示する
					//メモイメージリソース取得
					if(memoList.size() > 0 && !String.valueOf(memoList.get(0).getImageId()).equals("-1")){
						bitmap = BitmapFactory.decodeResource(this.getResources(), memoList.get(0).getImageId());
					}else{
						bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_1);
					}
					bitmapScalewidth =(float) ((rect.bottom * 0.8) / bitmap.getWidth());
					bitmapScaleheight =(float) ((rect.bottom * 0.8) / bitmap.getHeight());
					matrix = new Matrix();
					matrix.postScale(bitmapScalewidth / 2, bitmapScaleheight / 2);
					dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
					// First memo icon in the upper slot; only the first two memos are ever drawn.
					canvas.drawBitmap(dstbmp , xBitmap, yBitmap, pt);

					//右下に２件目のメモ画像アイコンを表示する
					//メモイメージリソース取得
					if(memoList.size() > 0 && !String.valueOf(memoList.get(1).getImageId()).equals("-1")){
						bitmap = BitmapFactory.decodeResource(this.getResources(), memoList.get(1).getImageId());
					}else{
						bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_1);
					}
					bitmapScalewidth =(float) ((rect.bottom * 0.8) / bitmap.getWidth());
					bitmapScaleheight =(float) ((rect.bottom * 0.8) / bitmap.getHeight());
					matrix = new Matrix();
					matrix.postScale(bitmapScalewidth / 2, bitmapScaleheight / 2);
					dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
					// Second memo icon is offset by fSite on both axes, diagonally down-right of
					// the first.
					canvas.drawBitmap(dstbmp , xBitmap + fSite, yBitmap + fSite, pt);		
				}
			} else {
				// メモ無しの場合
				// 中央寄せ
				canvas.drawText(sDate, iTextPosX + 0, iTextPosY + 1, pt);
			}
	        
            //排卵日アイコン表示
            if(isDrawBackground(GestationPlanApplication.getLastPhysiologicalDate())&&physiologicalFlags[(physiologicalFlags.length - 1)]) {

	    	// The ovulation icon needs the last flag and a date inside the current cycle; it goes
	    	// in the lower-left slot, e.g. (41.1 - 32.4, 8.1 + 32.4) = (8.7, 40.5).
	    	bitmap = BitmapFactory.decodeResource(this.getResources(), iconIds[2]);	    	
	    	if( bitmap != null)
	    	{
    			bitmapScalewidth =(float) ((rect.bottom * 0.8) / bitmap.getWidth());
    			bitmapScaleheight =(float) ((rect.bottom * 0.8) / bitmap.getHeight());
    			matrix = new Matrix();
    			matrix.postScale(bitmapScalewidth / 2, bitmapScaleheight / 2);
    			dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    			canvas.drawBitmap(dstbmp , xBitmap - fSite, yBitmap + fSite, pt);
	    	}
        }
            //前回生理日の1日目のアイコンを乗せる
			if(GestationPlanApplication.isPhysiologicalDate(DateTimeFormat.format(iDateYear)+"-"+DateTimeFormat.format((iDateMonth+1))+"-"+DateTimeFormat.format(iDateDay))){
				//アイコン表示
				
				bitmap = BitmapFactory.decodeResource(this.getResources(), iconIds[0]);
				// The date key on the line above turns the 0-based month into 1 to 12; this icon
				// uses the same lower-left slot as the ovulation icon and covers it when both
				// apply.
				if(bitmap != null){
					bitmapScalewidth =(float) ((rect.bottom * 0.8) / bitmap.getWidth());
					bitmapScaleheight =(float) ((rect.bottom * 0.8) / bitmap.getHeight());
					matrix = new Matrix();
					matrix.postScale(bitmapScalewidth / 2, bitmapScaleheight / 2);
					dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
			    	canvas.drawBitmap(dstbmp , xBitmap - fSite, yBitmap + fSite, pt);
				}
				
			}
			//次回生理日の1日目のアイコンを乗せる
			if(isDrawNextPhysicalDay(GestationPlanApplication.getLastPhysiologicalDate())){
					// Next period start icon, also in the lower-left slot and drawn last, so it
					// goes on top.
					bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_next_physical_day);
					if(bitmap != null){
						bitmapScalewidth =(float) ((rect.bottom * 0.8) / bitmap.getWidth());
					    bitmapScaleheight =(float) ((rect.bottom * 0.8) / bitmap.getHeight());
					    matrix = new Matrix();
				        matrix.postScale(bitmapScalewidth / 2, bitmapScaleheight / 2);
				        dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
						canvas.drawBitmap(dstbmp , xBitmap - fSite, yBitmap + fSite, pt);
					}
			}

			// Frees the native memory of the bitmaps the two variables point to now; both stay
			// null when no icon was drawn.
			if(bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
			if(dstbmp != null && !dstbmp.isRecycled()) dstbmp.recycle();
        }
        
    }
    /**
     * Expects {year, month 1-12, day}. With a 28-day cycle, start becomes the day before the
     * period and end is start + 27, so that day is tinted and start + 28 is not; null or a wrong
     * length gives false.
     */
    private boolean	isDrawBackground(int[] lastPhysiologicalDate) {
        boolean result = true;
        
        if(lastPhysiologicalDate != null && lastPhysiologicalDate.length == 3) {
            Calendar start = Calendar.getInstance();
            // Milliseconds are zeroed so start lines up with getDate() at 00:00:01.000. Stepping
            // start back one day makes it the day before the period, which fails after(start).
            start.set(lastPhysiologicalDate[0], lastPhysiologicalDate[1] - 1, lastPhysiologicalDate[2], 0, 0, 1);
            start.set(Calendar.MILLISECOND, 0);
            start.add(Calendar.DAY_OF_YEAR, -1);
            
            Calendar end = (Calendar)start.clone();
            // The range runs from the last period start through end, the last day of that cycle
            // (period start + cycle - 1); end itself passes !after(end).
            end.add(Calendar.DAY_OF_YEAR, GestationPlanApplication.getPhysiologicalMonthUtil().getPhysiologicalCycle());
            
            // getDate also uses 00:00:01.000, so these comparisons work in whole days.
            Calendar today = getDate();
            
            if(today.after(start) && !today.after(end)) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        
        return result;
    }

    /**
     * 次回生理開始日背景を表示するか.
     * @param lastPhysiologicalDate 前回生理開始日
     * @return	次回生理開始日背景を表示するか
     */
    private boolean	isDrawNextPhysicalDay(int[] lastPhysiologicalDate) {
        // True only on the exact day last start + cycle, e.g. 28 days later for a 28-day cycle;
        // compareTo needs equal milliseconds, which is why the time is set to match getDate.
        boolean result = true;
        
        if(lastPhysiologicalDate != null && lastPhysiologicalDate.length == 3) {
            Calendar start = Calendar.getInstance();
            start.set(lastPhysiologicalDate[0], lastPhysiologicalDate[1] - 1, lastPhysiologicalDate[2], 0, 0, 1);
            start.set(Calendar.MILLISECOND, 0);
            start.add(Calendar.DAY_OF_YEAR, GestationPlanApplication.getPhysiologicalMonthUtil().getPhysiologicalCycle());
            
            Calendar today = getDate();
            
            if(today.compareTo(start) == 0) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        
        return result;
    }
    
    /** メモがあるかどうかを返す
     */
    public boolean isMemo() {
        
        return this.bMemo;
    }
    
    /**
     * フォーカスまたはタッチ中かどうかを取得
     */
	public boolean isViewFocused()
	{
		return isFocused() || bTouchedDown;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean	bHandled	= false;
		// Returning true on ACTION_DOWN makes the view receive the rest of the gesture; other
		// actions, such as MOVE, return false.
		if( event.getAction() == MotionEvent.ACTION_DOWN)
		{
			bHandled		= true;
			bTouchedDown	= true;
			invalidate();
		}

		if( event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			bHandled		= true;
			bTouchedDown	= false;
			invalidate();
		}

		if( event.getAction() == MotionEvent.ACTION_UP)
		{
			bHandled		= true;
			bTouchedDown	= false;
			invalidate();
			// The click fires after the pressed state is cleared and a redraw is queued.
			itemClick();
		}

		return	bHandled;
	}
}
