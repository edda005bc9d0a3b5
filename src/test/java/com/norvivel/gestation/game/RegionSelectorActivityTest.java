/*
 * Walks the region-tracing screen step by step. It checks the hint text of each step and the
 * static BasicOperationActivity.regions list, which each traced or skipped step extends and
 * stepping back trims. It also checks the hand-over to the mode screen after the mouth step, and
 * the refusal of a head traced too narrow. Every test begins with traceHead, which opens the
 * screen on a fresh photo, presses OK and traces the head rectangle.
 */
package com.norvivel.gestation.game;

import static com.norvivel.gestation.game.GameTestSupport.makePhoto;
import static com.norvivel.gestation.game.GameTestSupport.touchView;
import static com.norvivel.gestation.game.GameTestSupport.traceHead;
import static com.norvivel.gestation.game.GameTestSupport.traceRect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.widget.TextView;

import com.norvivel.gestation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegionSelectorActivityTest {

	private String hint(RegionSelectorActivity activity) {
		return ((TextView) activity.findViewById(R.id.basic_operation_center_text_big)).getText().toString();
	}

	@Test
	public void headAndRightEyeTracedStepBackThenModeSelector() throws Exception {
		RegionSelectorActivity activity = traceHead(makePhoto("face.jpg"), 30, 40, 200, 260);
		// After the trace the hint stays on the head step until OK is pressed.
		assertEquals(activity.getString(R.string.region_face), hint(activity));
		activity.findViewById(R.id.basic_operation_right).performClick();
		// An eye traced on the next step; the list now holds the head and this eye.
		traceRect(touchView(activity), 60, 100, 100, 130);
		assertEquals(2, BasicOperationActivity.regions.size());

		// back to the head step drops the eye just traced, keeps the head
		activity.findViewById(R.id.basic_operation_left).performClick();
		assertEquals(activity.getString(R.string.region_face), hint(activity));
		assertEquals(1, BasicOperationActivity.regions.size());
		// From the head step, three presses pass both eye steps and land on the mouth step, each
		// skipped step adding an entry.
		for (int i = 0; i < 3; i++) {
			activity.findViewById(R.id.basic_operation_right).performClick();
		}
		assertEquals(activity.getString(R.string.region_mouth), hint(activity));
		// OK on the mouth step starts the mode screen and finishes this one.
		activity.findViewById(R.id.basic_operation_right).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ModeSelectorActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// head, then the skipped eyes and mouth as copies of it
		assertEquals(4, BasicOperationActivity.regions.size());
		Rect head = BasicOperationActivity.regions.get(0).getBounds();
		// The traced 170x220 rectangle is checked only loosely, against 150x200, because the
		// stored shape comes from the stroke points.
		assertTrue(head.width() > 150 && head.height() > 200);
		// The skipped mouth, last in the list, has exactly the head's bounds.
		assertEquals(head, BasicOperationActivity.regions.get(3).getBounds());
	}

	@Test
	public void headNarrowerThanThirtyPercentOfTheScreenIsRefused() throws Exception {
		// 320-pixel screen: 90 pixels is under 30%
		RegionSelectorActivity activity = traceHead(makePhoto("face.jpg"), 50, 50, 140, 250);
		// The refused head is not stored: the area toast shows and the list stays empty.
		assertEquals(activity.getString(R.string.region_area), ShadowToast.getTextOfLatestToast());
		assertTrue(BasicOperationActivity.regions.isEmpty());

		// OK with no head stored shows the select toast and keeps the screen on the head step.
		activity.findViewById(R.id.basic_operation_right).performClick();
		assertEquals(activity.getString(R.string.region_select), ShadowToast.getTextOfLatestToast());
		assertEquals(activity.getString(R.string.region_face), hint(activity));
		assertFalse(activity.isFinishing());
	}
}
