/*
 * Turns stored data into chart views. The overload with three ints returns a CycleView, which
 * draws an idealised cycle curve. The overload with a date range queries the temperature or weight
 * table and turns each record into a point of (days since start, value). It then wraps the points
 * in a LineView. Both views compute their geometry from display metrics when drawing. CycleView
 * reads the cycle length from the application's helper on every draw, while LineView gets all its
 * data at construction and only scales it.
 */
package com.norvivel.gestation.activity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.norvivel.gestation.GestationPlanApplication;
import com.norvivel.gestation.IParameter;
import com.norvivel.gestation.database.DatabaseHelper;
import com.norvivel.gestation.info.BasicInfo;
import com.norvivel.gestation.info.TemperatureInfo;
import com.norvivel.gestation.info.WeightInfo;

/**
 * Builds the app's charts: the cycle curve behind BasicLayout's markers, and the temperature and
 * weight lines of BasicTabActivity.
 */
public class ReportChartView {

	private Context context;

	private DatabaseHelper databaseHelper;

	/** 图例的颜色：月经期、经后期、排卵期、经前期（与 BasicLayout 的图例一致） */
	private static final int[] PHASE_COLORS = { Color.parseColor("#127096"),
			Color.parseColor("#ad8317"), Color.parseColor("#b11f20"),
			Color.parseColor("#618404") };

	public ReportChartView(Context context, DatabaseHelper databaseHelper) {
		this.context = context;
		this.databaseHelper = databaseHelper;
	}

	/**
	 * tab 0：生理周期曲线（BasicLayout 在上面放标记）
	 */
	public View getViewByTab(int tab, int unused1, int unused2) {
		// All three arguments are ignored, and every call returns a new cycle view.
		View view = new CycleView(context);
		view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				(int) (200 * context.getResources().getDisplayMetrics().scaledDensity)));
		return view;
	}

	/**
	 * tab 1：体温曲线，tab 2：体重曲线，数据为 start 到 end（含）之间的记录
	 * 
	 * @param userRange true 为用户选择的月份范围（按月标注日期），false 为默认的约 30 天（按周标注）
	 */
	public View getViewByTab(int tab, Calendar start, Calendar end, boolean userRange) {
		List<float[]> points = new ArrayList<float[]>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Cloned so the caller's Calendar is not changed; clearing the time puts from at midnight,
		// so offsets count whole days.
		Calendar from = (Calendar) start.clone();
		clearTime(from);
		// Any tab other than TAB_TEMPERATURE reads the weight table. The query itself gets the
		// original start and end, with their times.
		Object data = databaseHelper.query(tab == IParameter.TAB_TEMPERATURE ? DatabaseHelper.TABLE_NAME_BODY_TEMPERATURE
				: DatabaseHelper.TABLE_NAME_BODY_WEIGHT, start, end);
		if (data != null) {
			for (Object item : (List<?>) data) {
				// Anything that is not a TemperatureInfo is cast to WeightInfo.
				float value = item instanceof TemperatureInfo ? ((TemperatureInfo) item)
						.getTemperatureFloat() : ((WeightInfo) item).getWeightFloat();
				try {
					// The record's date string parses to midnight, so a record dated six days
					// after start gets x = 6.
					long time = format.parse(((BasicInfo) item).getTimeString())
							.getTime();
					// Values of zero or less are skipped, and records whose date cannot be parsed
					// are logged and skipped.
					if (value > 0) {
						points.add(new float[] { dayBetween(from.getTimeInMillis(), time), value });
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		// end keeps its time of day, so rounding decides the span: 18:00 on the 30th day after
		// start is 30.75 days, which counts as 31.
		View view = new LineView(context, tab, from, dayBetween(from.getTimeInMillis(),
				end.getTimeInMillis()), points, userRange);
		view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				(int) (200 * context.getResources().getDisplayMetrics().density)));
		return view;
	}

	private static void clearTime(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * Rounds rather than truncates, so a 23- or 25-hour day still counts as one: 23 h is 0.958
	 * days, which rounds to 1.
	 */
	private static int dayBetween(long from, long to) {
		return (int) Math.round((to - from) / (24 * 60 * 60 * 1000.0));
	}

	/**
	 * 周期曲线：高度 windowHeight 内画 (1-cos)/2 的曲线，周期开始和结束在底部，周期中间在顶部，
	 * 宽度为屏幕宽度减 40，与 BasicLayout 计算标记位置的方法相同。
	 */
	private class CycleView extends View {

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		CycleView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float density = getResources().getDisplayMetrics().density;
			int width = getResources().getDisplayMetrics().widthPixels - 40;
			// The curve spans from y = 0 down to this height, so the lowest 80 pixels of the view
			// stay empty.
			int height = (int) (200 * getResources().getDisplayMetrics().scaledDensity) - 80;
			// The cycle length in days; every x position and the cosine are divided by it.
			int cycle = GestationPlanApplication.getPhysiologicalMonthUtil().getPhysiologicalCycle();

			// 坐标轴
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(density);
			paint.setColor(Color.parseColor("#EBB3BF"));
			canvas.drawLine(0, height, width, height, paint);
			canvas.drawLine(0, 0, 0, height, paint);
			// Tick marks every seven days. A 28-day cycle gets ticks at 7, 14 and 21.
			for (int day = 7; day < cycle; day += 7) {
				float x = (float) width * day / cycle;
				canvas.drawLine(x, height - 4 * density, x, height, paint);
			}

			// 曲线，按时期分段着色：月经期 1-5 天，排卵期为下次经期前 14-7 天，易孕期为前 6-1 天
			paint.setStrokeWidth(3 * density);
			// For a 28-day cycle the bounds are 0, 6, 14, 22 and 28, giving four coloured
			// segments.
			int[] bounds = { 0, 6, cycle - 14, cycle - 6, cycle };
			for (int phase = 0; phase < 4; phase++) {
				Path path = new Path();
				// Uses quarter-day steps. Each segment's first point is the previous segment's
				// last one, so the coloured pieces join without gaps.
				for (int step = bounds[phase] * 4; step <= bounds[phase + 1] * 4; step++) {
					float day = step / 4f;
					float x = width * day / cycle;
					// For a 28-day cycle, day 7 gives cos(π/2) = 0, so y = height/2; day 14 gives
					// y = 0, the top.
					float y = (float) (height - height / 2.0 * (1 - Math.cos(2 * Math.PI * day / cycle)));
					// The first point of each segment starts a new subpath instead of joining the
					// previous one.
					if (step == bounds[phase] * 4) {
						path.moveTo(x, y);
					} else {
						path.lineTo(x, y);
					}
				}
				paint.setColor(PHASE_COLORS[phase]);
				canvas.drawPath(path, paint);
			}
		}
	}

	/**
	 * 体温/体重的折线图
	 */
	private class LineView extends View {

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final int tab;
		private final Calendar from;
		private final int days;
		private final List<float[]> points;
		private final boolean userRange;

		LineView(Context context, int tab, Calendar from, int days, List<float[]> points,
				boolean userRange) {
			super(context);
			this.tab = tab;
			this.from = from;
			// Kept at least 1 so the x scaling never divides by zero when start and end fall on
			// the same day.
			this.days = Math.max(days, 1);
			this.points = points;
			this.userRange = userRange;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float density = getResources().getDisplayMetrics().density;
			float left = 40 * density;
			float top = 12 * density;
			float right = getWidth() - 12 * density;
			float bottom = getHeight() - 24 * density;

			// 纵轴范围：体温 35.5-37.5，体重 45-55，数据超出时扩大
			float min = tab == IParameter.TAB_TEMPERATURE ? 35.5f : 45f;
			float max = tab == IParameter.TAB_TEMPERATURE ? 37.5f : 55f;
			for (float[] point : points) {
				min = Math.min(min, (float) Math.floor(point[1]));
				max = Math.max(max, (float) Math.ceil(point[1]));
			}
			// Temperature uses 0.5 steps. Weight uses about a fifth of the range, at least 1: 45
			// to 59 gives 14/5 = 2.8, which rounds to 3.
			float step = tab == IParameter.TAB_TEMPERATURE ? 0.5f : Math.max(1, Math.round((max - min) / 5));

			paint.setTextSize(10 * density);
			paint.setStrokeWidth(density);
			// The 0.001 allows for float drift, so the top grid line at max is still drawn when
			// step divides the range.
			for (float value = min; value <= max + 0.001f; value += step) {
				float y = bottom - (bottom - top) * (value - min) / (max - min);
				paint.setColor(Color.parseColor("#EBB3BF"));
				canvas.drawLine(left, y, right, y, paint);
				paint.setColor(Color.parseColor("#530C0C"));
				// Labels sit at the left edge, with the baseline 4 dp below the line so the text
				// is roughly centred on it.
				canvas.drawText(tab == IParameter.TAB_TEMPERATURE ? String.format("%.1f", value) : String.valueOf((int) value),
						2 * density, y + 4 * density, paint);
			}

			// 横轴日期：默认范围每 7 天标一次，用户选择的范围标每月 1 日
			Calendar day = (Calendar) from.clone();
			for (int i = 0; i <= days; i++) {
				// In a user range, a label goes on the 1st of each month. Otherwise labels go on
				// days 0, 7, 14 and so on from the start.
				if (userRange ? day.get(Calendar.DATE) == 1 : i % 7 == 0) {
					float x = left + (right - left) * i / days;
					paint.setColor(Color.parseColor("#EBB3BF"));
					canvas.drawLine(x, top, x, bottom, paint);
					paint.setColor(Color.parseColor("#530C0C"));
					canvas.drawText((day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.DATE),
							x - 8 * density, bottom + 14 * density, paint);
				}
				// Advanced on every pass, so day always equals from plus i.
				day.add(Calendar.DATE, 1);
			}

			// 折线和数据点
			paint.setColor(Color.parseColor("#F45E7B"));
			paint.setStrokeWidth(2 * density);
			float lastX = 0;
			float lastY = 0;
			// Points are joined in list order, which is the order the query returned.
			for (int i = 0; i < points.size(); i++) {
				float x = left + (right - left) * points.get(i)[0] / days;
				float y = bottom - (bottom - top) * (points.get(i)[1] - min) / (max - min);
				if (i > 0) {
					canvas.drawLine(lastX, lastY, x, y, paint);
				}
				canvas.drawCircle(x, y, 3 * density, paint);
				lastX = x;
				lastY = y;
			}
		}
	}
}
