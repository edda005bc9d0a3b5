/*
 * Renders the report chart for a 28-day cycle into a real bitmap and samples pixels on the curve
 * and just above it.
 */
package com.norvivel.gestation.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.norvivel.gestation.GestationPlanApplication;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportChartViewTest {

	@Test
	public void cycleCurveRunsWhereBasicLayoutPutsTheTodayMarker() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GestationPlanApplication.getPhysiologicalMonthUtil().setPhysiologicalCycle(28);
		View chart = new ReportChartView(activity, null).getViewByTab(0, 0, 0);
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = chart.getLayoutParams().height;
		chart.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		chart.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));

		// BasicLayout's geometry: width = screen - 40, curve height = 200 sp - 80, top at mid-cycle.
		int curveHeight = (int) (200 * activity.getResources().getDisplayMetrics().scaledDensity) - 80;
		int[] days = { 3, 10, 19, 25 };
		int[] colours = { 0xff127096, 0xffad8317, 0xffb11f20, 0xff618404 };
		for (int i = 0; i < days.length; i++) {
			// x scales the day over the 40-pixel-narrower width; with width - 40 = 1000, day 3
			// gives x = 107.
			int x = (width - 40) * days[i] / 28;
			int y = (int) (curveHeight - curveHeight / 2.0 * (1 - Math.cos(2 * Math.PI * days[i] / 28)));
			// y is clamped to two pixels above the bottom so the sample stays on the drawn line,
			// and the alpha byte is forced to opaque so only the colour is compared.
			assertEquals("day " + days[i], colours[i], bitmap.getPixel(x, Math.min(y, curveHeight - 2)) | 0xff000000);
			// Twelve pixels above the line must be empty, so the curve is a line and not a filled
			// area.
			assertEquals("above day " + days[i], Color.TRANSPARENT, bitmap.getPixel(x, y - 12));
		}
	}
}
