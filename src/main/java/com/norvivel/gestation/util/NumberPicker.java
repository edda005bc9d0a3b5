/*
 * Inflates R.layout.number_picker and keeps the value in mCurrent, which updateView copies into
 * the text field. Taps step by one. A long press sets a direction flag and starts mRunnable, which
 * reposts itself through mHandler until dispatchTouchEvent clears both flags on release. Typed
 * text is taken only through validateInput, when focus leaves the field or a button is tapped.
 */
package com.norvivel.gestation.util;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norvivel.gestation.R;

/**
 * 数字选择控件：上下两个按钮加一个输入框，数值在 setRange 给出的范围内循环增减，
 * 长按按钮时按 setSpeed 给出的间隔连续变化。
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener,
		View.OnLongClickListener, View.OnFocusChangeListener {

	/**
	 * 数值变化时的回调
	 */
	public interface OnChangedListener {
		void onChanged(NumberPicker picker, int oldVal, int newVal);
	}

	/**
	 * 把数值转换成显示的文字
	 */
	public interface Formatter {
		String toString(int value);
	}

	/**
	 * 两位数显示，例如 5 显示为 "05"
	 */
	public static final NumberPicker.Formatter TWO_DIGIT_FORMATTER = new NumberPicker.Formatter() {
		public String toString(int value) {
			return String.format("%02d", value);
		}
	};

	private final Handler mHandler = new Handler();
	private final EditText mText;
	private final Button mIncrementButton;
	private final Button mDecrementButton;

	private int mStart;
	private int mEnd;
	private int mCurrent;
	/**
	 * Used only to pass the old value to the listener.
	 */
	private int mPrevious;
	private OnChangedListener mListener;
	private Formatter mFormatter;
	private long mSpeed = 300;
	private boolean mIncrement;
	private boolean mDecrement;

	/**
	 * Reposts itself while a flag is set; once both flags are false it simply does not repost,
	 * which ends the repeat.
	 */
	private final Runnable mRunnable = new Runnable() {
		public void run() {
			if (mIncrement) {
				changeCurrent(mCurrent + 1);
				mHandler.postDelayed(this, mSpeed);
			} else if (mDecrement) {
				changeCurrent(mCurrent - 1);
				mHandler.postDelayed(this, mSpeed);
			}
		}
	};

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);
		mIncrementButton = (Button) findViewById(R.id.increment);
		mDecrementButton = (Button) findViewById(R.id.decrement);
		mText = (EditText) findViewById(R.id.timepicker_input);
		mIncrementButton.setOnClickListener(this);
		mIncrementButton.setOnLongClickListener(this);
		mDecrementButton.setOnClickListener(this);
		mDecrementButton.setOnLongClickListener(this);
		mText.setOnFocusChangeListener(this);
		updateView();
	}

	public void setOnChangeListener(OnChangedListener listener) {
		mListener = listener;
	}

	public void setFormatter(Formatter formatter) {
		mFormatter = formatter;
		updateView();
	}

	/**
	 * 设置数值范围（含两端），当前值回到起始值
	 */
	public void setRange(int start, int end) {
		mStart = start;
		mEnd = end;
		// setRange resets the value to start. setCurrent does no range check, so set the range
		// first.
		mCurrent = start;
		updateView();
	}

	public void setCurrent(int current) {
		mCurrent = current;
		updateView();
	}

	/**
	 * 长按时连续变化的间隔（毫秒）
	 */
	public void setSpeed(long speed) {
		mSpeed = speed;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mIncrementButton.setEnabled(enabled);
		mDecrementButton.setEnabled(enabled);
		mText.setEnabled(enabled);
	}

	public void onClick(View v) {
		// A typed value is taken before stepping: with 7 typed, tapping increment gives 8.
		validateInput();
		if (!mText.hasFocus()) {
			mText.requestFocus();
		}
		if (v == mIncrementButton) {
			changeCurrent(mCurrent + 1);
		} else if (v == mDecrementButton) {
			changeCurrent(mCurrent - 1);
		}
	}

	public boolean onLongClick(View v) {
		// Dropping focus runs onFocusChange, which takes any typed value before the repeat starts.
		mText.clearFocus();
		mIncrement = v == mIncrementButton;
		mDecrement = v == mDecrementButton;
		mHandler.post(mRunnable);
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(android.view.MotionEvent event) {
		int action = event.getActionMasked();
		// The picker is the buttons' parent, so it sees their release events and the repeat stops
		// however the touch ends.
		if (action == android.view.MotionEvent.ACTION_UP || action == android.view.MotionEvent.ACTION_CANCEL) {
			mIncrement = false;
			mDecrement = false;
		}
		return super.dispatchTouchEvent(event);
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			validateInput();
		}
	}

	/**
	 * 超出范围时循环到另一端
	 */
	private void changeCurrent(int current) {
		// The value wraps: in range 1 to 12, stepping to 13 gives 1 and stepping to 0 gives 12.
		if (current > mEnd) {
			current = mStart;
		} else if (current < mStart) {
			current = mEnd;
		}
		mPrevious = mCurrent;
		mCurrent = current;
		if (mListener != null) {
			mListener.onChanged(this, mPrevious, mCurrent);
		}
		updateView();
	}

	/**
	 * 输入框的文字在范围内时采用，否则恢复显示当前值
	 */
	private void validateInput() {
		String str = mText.getText().toString();
		try {
			int value = Integer.parseInt(str);
			// A value equal to the current one, out of range or not a number is not taken;
			// updateView restores the display.
			if (value >= mStart && value <= mEnd && value != mCurrent) {
				changeCurrent(value);
				return;
			}
		} catch (NumberFormatException e) {
		}
		updateView();
	}

	private void updateView() {
		mText.setText(mFormatter == null ? String.valueOf(mCurrent) : mFormatter.toString(mCurrent));
		// Puts the cursor at the end of the text.
		mText.setSelection(mText.getText().length());
	}
}
