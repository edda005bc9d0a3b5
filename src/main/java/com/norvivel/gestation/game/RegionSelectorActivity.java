/*
 * Lets the user trace the face, right eye, left eye and mouth on a photo with a finger, one step
 * at a time, and stores each outline as a Region at index 0 to 3 of the inherited regions list.
 * The status enum drives the steps: the right button moves forward through changeToNextStatus, the
 * left button moves back through changeToLastStatus, and changeOperation updates the labels and
 * hint image for the current step. The inner SelectedFaceRegion view turns each touch gesture into
 * a closed path, saves it in the slot for the current step and repaints every stored outline.
 * Finishing the mouth step opens ModeSelectorActivity; going back from the first step opens
 * GameSelectActivity.
 */
package com.norvivel.gestation.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivel.gestation.R;
import com.norvivel.gestation.activity.GameSelectActivity;

public class RegionSelectorActivity extends BasicOperationActivity {

	private ImageView operationLeftIconLayer;
	private TextView operationLeftTextLayer;
	private ImageView operationRightIconLayer;
	private TextView operationRightTextLayer;
	private RelativeLayout operationLeftLayer;

	/**
	 * Steps in order; NONE is the preview before any tracing, and HEAD, RIGHT_EYE, LEFT_EYE and
	 * MOUTH own regions indices 0, 1, 2 and 3.
	 */
	enum Status {
		NONE, HEAD, RIGHT_EYE, LEFT_EYE, MOUTH
	};
	private RelativeLayout operationRightLayer;
	Bitmap bitmap;
	SelectedFaceRegion mSelectedFaceRegion;
	Status status = Status.NONE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adView.setVisibility(View.GONE);
		// Cleared so that outlines from an earlier run do not count toward the size checks in
		// changeToNextStatus.
		regions.clear();
		imagePath = getIntent().getStringExtra("com.norvivel.gestation.KEY_IMAGE_PATH");
		System.out.println(getClass().getName() + imagePath);

		LinearLayout functionLayer = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.image_selector_function_area, null);

		gameOperationLayer.addView(functionLayer);

		operationLeftLayer = (RelativeLayout) findViewById(R.id.basic_operation_left);
		operationLeftIconLayer = (ImageView) findViewById(R.id.basic_operation_left_icon);
		operationLeftTextLayer = (TextView) findViewById(R.id.basic_operation_left_text);
		operationRightLayer = (RelativeLayout) findViewById(R.id.basic_operation_right);
		operationRightIconLayer = (ImageView) findViewById(R.id.basic_operation_right_icon);
		operationRightTextLayer = (TextView) findViewById(R.id.basic_operation_right_text);

		operationLeftLayer.setOnClickListener(this);
		operationRightLayer.setOnClickListener(this);

		changeOperation();

		bitmap = getBitmap(imagePath);
		imageOperationLayer.setBackgroundDrawable(getDrawable(bitmap));
		// Square sized to 30% of the display width; for example, a 1080 px wide display gives
		// (int)(1080*0.3) = 324 px per side.
		faceAreaImage.getLayoutParams().width = (int) (getWindowManager()
				.getDefaultDisplay().getWidth() * 0.3);
		faceAreaImage.getLayoutParams().height = (int) (getWindowManager()
				.getDefaultDisplay().getWidth() * 0.3);

		// If the photo failed to load, or building the drawing view throws (Errors included, such
		// as OutOfMemoryError from its screen-sized bitmap), the view stays null, the toast is
		// shown and the NONE step refuses to advance.
		if (bitmap != null) {
			try {
				mSelectedFaceRegion = new SelectedFaceRegion(
						RegionSelectorActivity.this, bitmap.getWidth(),
						bitmap.getHeight());
			} catch (Exception e) {
				e.printStackTrace();
				mSelectedFaceRegion = null;
			} catch (Error e) {
				e.printStackTrace();
				mSelectedFaceRegion = null;
			}
			if (mSelectedFaceRegion != null)
				imageOperationLayer.addView(mSelectedFaceRegion);
		}
		if (mSelectedFaceRegion == null)
			Toast.makeText(RegionSelectorActivity.this,
					getString(R.string.region_toast), Toast.LENGTH_SHORT)
					.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the photo and the overlay's drawing bitmap; the isRecycled checks keep a bitmap
		// from being recycled twice.
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
		}
		if (mSelectedFaceRegion != null && mSelectedFaceRegion.mBitmap != null) {
			if (!mSelectedFaceRegion.mBitmap.isRecycled()) {
				mSelectedFaceRegion.mBitmap.recycle();
				mSelectedFaceRegion.mBitmap = null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == operationLeftLayer) {
			changeToLastStatus();
		} else if (v == operationRightLayer) {
			changeToNextStatus();
		} else {
			super.onClick(v);
		}
	}

	/**
	 * Moves one step forward. HEAD needs exactly one region (the face) before it advances. The eye
	 * and mouth steps pad the list when nothing was drawn: at RIGHT_EYE with only the face stored,
	 * the size is 1, not 2, so a copy of the face region becomes index 1, and the list still
	 * reaches 4 entries by the end.
	 */
	private void changeToNextStatus() {
		switch (status) {
		case NONE:
			if (mSelectedFaceRegion == null) {
				Toast.makeText(RegionSelectorActivity.this,
						getString(R.string.region_toast), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			status = Status.HEAD;
			break;
		case HEAD:
			if (regions.size() != 1) {
				Toast.makeText(RegionSelectorActivity.this,
						getString(R.string.region_select), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			status = Status.RIGHT_EYE;
			break;
		case RIGHT_EYE:
			if (regions.size() != 2)
				regions.add(new Region(regions.get(regions.size() - 1)));
			status = Status.LEFT_EYE;
			break;
		case LEFT_EYE:
			if (regions.size() != 3)
				regions.add(new Region(regions.get(regions.size() - 1)));
			status = Status.MOUTH;
			break;
		case MOUTH:
			if (regions.size() != 4)
				regions.add(new Region(regions.get(regions.size() - 1)));
			// CLEAR_TOP with SINGLE_TOP brings an existing ModeSelectorActivity in the task to the
			// front instead of stacking a new one, and finish removes this screen.
			status = Status.MOUTH;
			Intent intent = new Intent(RegionSelectorActivity.this,
					ModeSelectorActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
		// Skipped on the early returns above, so the labels stay on the step that refused to
		// advance.
		changeOperation();
	}

	/**
	 * Moves one step back; from NONE it leaves for GameSelectActivity.
	 */
	private void changeToLastStatus() {
		switch (status) {
		case NONE:
			status = Status.NONE;
			Intent intent = new Intent(RegionSelectorActivity.this,
					GameSelectActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		case HEAD:
			status = Status.NONE;
			break;
		case RIGHT_EYE:
			status = Status.HEAD;
			break;
		case LEFT_EYE:
			status = Status.RIGHT_EYE;
			break;
		case MOUTH:
			status = Status.LEFT_EYE;
			break;
		default:
			break;
		}
		// refresh(true) drops the most recently stored region, whichever step it belonged to, and
		// redraws what remains.
		if (mSelectedFaceRegion != null)
			mSelectedFaceRegion.refresh(true);
		changeOperation();
	}

	/**
	 * Changes only labels, icons and visibility, never the regions. NONE shows the overlay and
	 * hides the hint bar; every other step does the reverse and sets a hint image and text for
	 * that step.
	 */
	private void changeOperation() {
		switch (status) {
		case NONE:
			operationLeftTextLayer.setText(getString(R.string.region_again));
			operationRightTextLayer.setText("OK");
			overlayLayer.setVisibility(View.VISIBLE);
			imageOperationTopAboveLayer.setVisibility(View.GONE);
			operationLeftIconLayer.setImageResource(R.drawable.camear);
			break;
		case HEAD:
			operationLeftTextLayer.setText(getString(R.string.region_back));
			operationRightTextLayer.setText(getString(R.string.region_next));
			overlayLayer.setVisibility(View.GONE);
			imageOperationTopAboveLayer.setVisibility(View.VISIBLE);
			imageOperationTopAboveimageview
					.setBackgroundResource(R.drawable.select_face);
			imageOperationTopAboveTextLayer
					.setText(getString(R.string.region_face));
			operationLeftIconLayer
					.setImageResource(R.drawable.image_selector_bottom_left_icon);
			break;
		case RIGHT_EYE:
			operationLeftTextLayer.setText(getString(R.string.region_back));
			operationRightTextLayer.setText(getString(R.string.region_next));
			overlayLayer.setVisibility(View.GONE);
			imageOperationTopAboveLayer.setVisibility(View.VISIBLE);
			imageOperationTopAboveimageview
					.setBackgroundResource(R.drawable.select_righteye);
			imageOperationTopAboveTextLayer
					.setText(getString(R.string.region_leftEye));
			operationLeftIconLayer
					.setImageResource(R.drawable.image_selector_bottom_left_icon);
			
			break;
		case LEFT_EYE:
			operationLeftTextLayer.setText(R.string.region_back);
			operationRightTextLayer.setText(getString(R.string.region_next));
			overlayLayer.setVisibility(View.GONE);
			imageOperationTopAboveLayer.setVisibility(View.VISIBLE);
			imageOperationTopAboveimageview
					.setBackgroundResource(R.drawable.select_lefteye);
			imageOperationTopAboveTextLayer
					.setText(getString(R.string.region_rightEye));
			operationLeftIconLayer
					.setImageResource(R.drawable.image_selector_bottom_left_icon);
			break;
		case MOUTH:
			operationLeftTextLayer.setText(getString(R.string.region_back));
			operationRightTextLayer.setText(getString(R.string.region_end));
			overlayLayer.setVisibility(View.GONE);
			imageOperationTopAboveLayer.setVisibility(View.VISIBLE);
			imageOperationTopAboveimageview
					.setBackgroundResource(R.drawable.select_export);
			imageOperationTopAboveTextLayer
					.setText(getString(R.string.region_mouth));
			operationLeftIconLayer
					.setImageResource(R.drawable.image_selector_bottom_left_icon);
			break;
		default:
			break;
		}
	}

	/**
	 * Drawing surface placed over the photo: mBitmap holds the committed outlines, mPath holds the
	 * stroke in progress, and onDraw paints the bitmap first and then the live stroke.
	 */
	class SelectedFaceRegion extends View {
		private Canvas mCanvas;
		private Path mPath;
		private Paint mPaint;
		private Bitmap mBitmap;
		/**
		 * A move smaller than 4 px on both axes is ignored, which thins out jittery touch points.
		 */
		private static final float TOUCH_TOLERANCE = 4;
		private float mX, mY;

		public SelectedFaceRegion(Context context, int width, int height) {
			super(context);

			setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));

			// Starts at display size; refresh later replaces it with a bitmap the size of the
			// view.
			mBitmap = Bitmap.createBitmap(getWindowManager().getDefaultDisplay().getWidth(), 
										  getWindowManager().getDefaultDisplay().getHeight() , Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);
			mPath = new Path();
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setDither(true);
			// Opaque red, 1 px wide, outline only.
			mPaint.setColor(0xFFFF0000);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeJoin(Paint.Join.ROUND);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setStrokeWidth(1);
			mRegion = new Region();
		}

		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			canvas.drawBitmap(mBitmap, 0, 0, mPaint);
			canvas.drawPath(mPath, mPaint);
		}

		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);

			// 分辨率がゼロの場合はここで処理をやめる。
			if (w == 0 || h == 0)
				return;

			// 画像の縦横比。1.0以上なら幅が画面に合うように拡大。1.0未満なら高さが画面に合うように拡大。
			if (((float) bitmap.getWidth()) / bitmap.getHeight() > ((float) w)
					/ h) {
				// 横幅を画面サイズと同じにし、拡大率から計算される高さにする。
				imageOperationLayer.getLayoutParams().width = w;
				// The photo is relatively wider than the view, so it fills the width. Example: a
				// 2000x1000 photo in a 1080x1600 view gives width 1080 and height 1080*1000/2000 =
				// 540; multiplying before dividing keeps integer precision.
				imageOperationLayer.getLayoutParams().height = w
						* bitmap.getHeight() / bitmap.getWidth();
			} else {
				// 縦幅を画面サイズと同じにし、拡大率から計算される横幅にする。
				imageOperationLayer.getLayoutParams().width = (bitmap
						.getWidth() * h)
						/ bitmap.getHeight();
				// Example: a 1000x2000 photo in a 1080x1600 view gives width 1000*1600/2000 = 800
				// and height 1600.
				imageOperationLayer.getLayoutParams().height = h;
			}

		}

		private void touchStart(float x, float y) {
			// Any unfinished earlier stroke is discarded when a new touch begins.
			mPath.reset();
			mPath.moveTo(x, y);
			mX = x;
			mY = y;
		}

		private void touchMove(float x, float y) {
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
				// Uses the previous point as the control point and the midpoint as the end point,
				// which smooths the stroke; from (10,10) to (20,14), the curve ends at (15,12).
				mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
				mX = x;
				mY = y;
			}
		}

		private Region mRegion;

		private void touchUp(float x, float y) {
			mPath.lineTo(mX, mY);
			// Closing joins the end back to the start, so the stroke encloses an area; it is also
			// drawn onto mCanvas, so it stays visible after mPath is reset.
			mPath.close();
			mCanvas.drawPath(mPath, mPaint);
			RectF r = new RectF();
			mPath.computeBounds(r, true);
			// The clip is the stroke's bounding box with each edge truncated to an int, so the
			// region covers the area inside the outline.
			mRegion.setPath(mPath, new Region((int)r.left, (int)r.top, (int)r.right, (int)r.bottom));

			saveRegion();
			mPath.reset();
		}

		/**
		 * Stores the finished outline in the slot for the current step; drawing during NONE
		 * discards every stored region instead.
		 */
		private void saveRegion() {
			switch (status) {
			case NONE:
				regions.clear();
				break;

			case HEAD:
				add(0,new Region(mRegion));
				
				// the face region must be at least 30% of the screen width on both sides
				Rect rect = mRegion.getBounds();
				// Both sides are compared with the display width. On a 1080 px display, each side
				// must be at least 324 px, so a 300x400 outline is rejected.
				if(Math.abs((rect.right - rect.left)) < getWindowManager()
						.getDefaultDisplay().getWidth() * 0.3 || Math.abs((rect.bottom - rect.top)) < getWindowManager()
						.getDefaultDisplay().getWidth() * 0.3){

					Toast.makeText(RegionSelectorActivity.this,
							getString(R.string.region_area), Toast.LENGTH_SHORT)
							.show();
					status = Status.HEAD;
					// add(0, ...) left exactly one entry, so this removal empties the list and
					// HEAD must be traced again.
					regions.remove(regions.size() -1);
				}
				
				break;

			case RIGHT_EYE:
				add(1,new Region(mRegion));
				break;

			case LEFT_EYE:
				add(2,new Region(mRegion));
				
				break;

			case MOUTH:
				add(3,new Region(mRegion));
				break;

			default:
				break;
			}
			// Redraws only the stored regions on a fresh bitmap, so a rejected or replaced outline
			// disappears.
			refresh(false);
		}

		// drops every region from index i onwards, then appends element
		private void add(int i, Region element) {
			// An index past the end stores nothing; for example, tracing at index 3 while only the
			// face (size 1) is stored is ignored. With size 3 and i = 1, entries 2 and 1 are
			// removed and the new one becomes index 1.
			if(i < 0 || i > regions.size())
				return;
			if(i != regions.size()){
				while(regions.size() > i){
					regions.remove(regions.size() - 1);
				}
				regions.add(element);
			}else{
				regions.add(element); 
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchStart(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				touchMove(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				touchUp(x, y);
				invalidate();
				break;
			}
			// Returning true claims the gesture, so MOVE and UP events keep arriving.
			return true;
		}

		/**
		 * The new bitmap matches the view size; when revoke is true, the last region is removed
		 * before the rest are drawn as outlines.
		 */
		public void refresh(boolean revoke) {
			mBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
			mCanvas.setBitmap(mBitmap);
			if (revoke && regions.size() > 0)
				regions.remove(regions.size() - 1);
			for (Region region : regions) {
				mCanvas.drawPath(region.getBoundaryPath(), mPaint);
			}
			invalidate();
		}
	}
}
