/*
 * A ListView that adds a feedback button footer with a pull-up indicator under it. When the last
 * row is visible, dragging up grows the indicator's bottom margin, and releasing past
 * LOAD_THRESHOLD calls the LoadMoreListener. A Scroller then animates the margin back to zero
 * through computeScroll. The view registers itself as its own scroll listener to track
 * totalItemCount and forwards scroll events to the caller's listener. Callers end a load with
 * finishLoading.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class AdListView extends ListView implements android.widget.AbsListView.OnScrollListener {

	/**
	 * This is the indicator bottom margin, in pixels, that must be exceeded to arm a load and then
	 * trigger it.
	 */
	private static final int LOAD_THRESHOLD = 50;     
	/**
	 * Finger travel is divided by this value: an upward drag of 27 px adds 15 px of margin.
	 */
	private static final float PULL_RESISTANCE = 1.8f; 
	/**
	 * While scrollMode has this value, computeScroll copies the Scroller's position into the
	 * indicator margin.
	 */
	private static final int FLING_MODE = 1;
	private LoadingView pullIndicator;
	private boolean loading;
	private boolean refreshEnabled;
	private boolean footerAdded = false;
	ResultListener refreshListener;
	private Button footerButton;
	private LinearLayout footerLayout;
	private OnScrollListener externalScrollListener;
	/**
	 * The value is copied from onScroll. It counts footer views too, so the last position is the
	 * pull indicator.
	 */
	private int totalItemCount;
	/**
	 * -1 means no touch has been seen yet, and the first event only seeds the value.
	 */
	private float lastTouchY = -1.0f;
	private Scroller scroller;
	private LoadMoreListener loadMoreListener;
	private static final int FLING_DURATION = 400;
	private int scrollMode;
	private boolean adapterSet = false;
	private boolean touchDisabled;

	public AdListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupDivider();
		initScroller(context);
	}

	public AdListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupDivider();
		initScroller(context);
	}

	public AdListView(Context context) {
		super(context);
		setupDivider();
		initScroller(context);
	}

	/**
	 * The margin always moves, but the indicator mode only changes while refresh is enabled and no
	 * load is running. Example: a margin of 40 and delta 15 give 55, which is above 50, so mode 1.
	 */
	private void applyPullOffset(float delta) {
		int newMargin = pullIndicator.getBottomMargin() + (int) delta;
		if (refreshEnabled && !loading) {
			if (newMargin > LOAD_THRESHOLD ) { 
				pullIndicator.setMode(1); // pulled past the threshold
			} else {
				pullIndicator.setMode(0); // idle
			}
		}
		pullIndicator.setBottomMargin(newMargin);
	}
	
	/**
	 * This runs once, from the first setAdapter. A cache color hint of 0 (transparent) turns off
	 * the solid-color scrolling cache, so row backgrounds stay visible while scrolling.
	 */
	private void setupFooter(Context context) {
	
		setDividerHeight(2);
		setCacheColorHint(0);
		footerButton = new Button(context);
		footerLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
				new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);

		footerButton.setText(MediaSettings.getFeedbackLabel());
		footerButton.setTextSize(AppUtils.toTextSize(20));
		footerButton.setTextColor(Color.BLACK);
		footerButton.setGravity(Gravity.CENTER);

		AbsListView.LayoutParams buttonParams_weight = new AbsListView.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		footerLayout.setBackgroundDrawable(new BitmapDrawable(ResourceLoader.getListFooterBg()));
		footerButton.setBackgroundDrawable(new BitmapDrawable(ResourceLoader.getListFooterBg()));
		
		footerLayout.addView(footerButton, buttonParams_weight);
		footerLayout.setFocusable(true);
		// This footer is added before the pull indicator in setAdapter, so the button sits above
		// the indicator at the end of the list.
		addFooterView(footerLayout);

		footerAdded = true;
		
		footerButton.setOnClickListener(
			new FooterClickListener(AdListView.this)
		);
	}
	
	private void initScroller(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// super is called directly because this class overrides setOnScrollListener to store the
		// caller's listener. Without this call onScroll would never update totalItemCount.
		super.setOnScrollListener(this);
		pullIndicator = new LoadingView(context);
		touchDisabled = false;
	}

	private void setupDivider() {
		setDivider(ResourceLoader.getListLine().getDrawable());
	}

	/**
	 * Animates the margin from its current value down to 0 over FLING_DURATION ms; a margin of 0
	 * or less starts nothing.
	 */
	private void startSnapBack() {
		int dragAmount = pullIndicator.getBottomMargin();
		if(dragAmount > 0) {
			   scrollMode = FLING_MODE;
			   scroller.startScroll(0, dragAmount, 0, -dragAmount, FLING_DURATION);
			   invalidate();
		}
	}

	/**
	 * loading is set first so applyPullOffset stops changing the mode while the listener runs. The
	 * flag stays set until finishLoading.
	 */
	private void triggerLoad() {
		loading = true;
		pullIndicator.setMode(2); // loading
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
	}

	public void finishLoading() {
		// Nothing happens unless a load is running, so extra calls change nothing.
		if (loading) {
			loading = false;
			pullIndicator.hideContainer();
			pullIndicator.setMode(0);
		}
	}

	public void setLoadMoreListener(LoadMoreListener listener) {
		loadMoreListener = listener;
	}
	
	public void setRefreshListener(ResultListener listener) {
		refreshListener = listener;
	}

	public void setRefreshEnabled(boolean enabled) {
		refreshEnabled = enabled;
		// Enabling also clears any leftover loading flag and resets the indicator to idle.
		if (!refreshEnabled) {
			pullIndicator.hideContainer();
			pullIndicator.setOnClickListener(null);
		} else {
			loading = false;
			pullIndicator.showContainer();
			pullIndicator.setMode(0);
		}
	}

	public void setTouchDisabled(boolean disabled) {
		touchDisabled = disabled;
	}

	public boolean isTouchDisabled() {
		return touchDisabled;
	}
	
	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame copies its y value into the margin, and
		// postInvalidate schedules the next frame until computeScrollOffset returns false.
		if (scroller.computeScrollOffset()) {
			if(scrollMode == FLING_MODE)
			   pullIndicator.setBottomMargin(scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		if(externalScrollListener != null) {
			externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(externalScrollListener != null) {
			externalScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchDisabled) {
			if(lastTouchY == -1) {
				lastTouchY = event.getRawY();
			}
			
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastTouchY = event.getRawY();
					break;
	
				case MotionEvent.ACTION_MOVE:
					float delta = event.getRawY() - lastTouchY;
					lastTouchY = event.getRawY();
					// Pulling starts only at the end of the list. It continues while the indicator
					// is open, even if the finger moves down. A downward move with the indicator
					// closed is left to normal scrolling.
					if (getLastVisiblePosition() == (totalItemCount - 1) && (pullIndicator.getBottomMargin() > 0 || delta < 0)) {
						applyPullOffset(-delta / PULL_RESISTANCE);
						pullIndicator.showContainer();
					}
					break;
	
				// Every other action, including ACTION_UP and ACTION_CANCEL, counts as a release:
				// at the list end it may trigger a load and always starts the snap back.
				default:
					if (getLastVisiblePosition() == (totalItemCount - 1)) {
						if (refreshEnabled && pullIndicator.getBottomMargin() > LOAD_THRESHOLD) {
							triggerLoad();
						}
						startSnapBack();
					}
			}
		}
		// The list still receives every event, so normal scrolling and taps work alongside the
		// pull.
		return super.onTouchEvent(event);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {	
		// The footer is built on the first call and hidden whenever the adapter is null. Both
		// footers are added before super.setAdapter, which older Android versions require for
		// footer views.
		if(!footerAdded) {
			setupFooter(getContext());
		}
		if(adapter == null) {
			footerLayout.setVisibility(GONE);
		} else {
			footerLayout.setVisibility(VISIBLE);
		}
		
		if (!adapterSet) {
			adapterSet = true;
			// The indicator is added only once, after the button footer, and starts hidden.
			addFooterView(pullIndicator);
			pullIndicator.hideContainer();
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		// The caller's listener is kept for forwarding, and this view's own registration stays in
		// place.
		externalScrollListener = listener;
	}
}
