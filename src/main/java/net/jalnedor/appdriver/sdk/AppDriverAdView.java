package net.jalnedor.appdriver.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

/**
 * The banner view a host places in its layout: loads the campaigns for its size, shows their
 * images in turn, reports impressions and handles clicks (download or browser). The load starts
 * as soon as the view is made; the result goes to the AdViewListener.
 */
public class AppDriverAdView extends RelativeLayout implements LoadResultListener, AdEventListener {

	/**
	 * Time each banner is shown, in ms.
	 */
	static final int ROTATION_INTERVAL = 5000;

	Context context;
	AdLoader adController;
	private AdViewListener listener;
	private AdViewHandler handler;
	private AdFlipperView flipperView;
	/**
	 * The campaigns shown (SdkConstants.pointHolder when they were loaded; a later load replaces
	 * that) and, per flipper slot, the campaign's index in them.
	 */
	private PointHolder campaigns;
	private int[] slots;

	public AppDriverAdView(Activity activity, AdSize adSize) {
		super(activity);
		this.context = activity;
		// Page size and the image loader are shared SDK state; the offer wall sets the size too.
		if (SdkConstants.screenWidth < 1) {
			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			SdkConstants.screenWidth = dm.widthPixels;
			SdkConstants.screenHeight = dm.heightPixels;
		}
		if (SdkConstants.bitmapLoader == null)
			SdkConstants.bitmapLoader = new BitmapLoader(activity);
		adController = new AdLoader(activity, adSize);
		adController.setListener(this);
		handler = new AdViewHandler(this);
		// The load starts here, before a listener can be set; results reach the listener through
		// handler.post.
		handler.sendEmptyMessage(1);
	}

	public void setAdViewListener(AdViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Drops the banners shown and the loaded campaigns, so the next load fetches them anew.
	 */
	void refresh() {
		// Clearing the shared holder makes the next load fetch campaigns again; banners already
		// removed keep nothing.
		removeAllViews();
		SdkConstants.pointHolder = null;
	}

	/**
	 * Called by the loader on its worker thread; the view is built on the UI thread.
	 */
	public void onResult(final int result) {
		// The listener is read when the posted runnable runs, so one set after construction on the
		// UI thread still gets the result.
		handler.post(new Runnable() {
			public void run() {
				if (result == AdLoader.TASK_LOAD_IMAGES)
					show();
				else if (listener != null)
					listener.onAdFailed(AppDriverAdView.this);
			}
		});
	}

	private void show() {
		Bitmap[] bitmaps = adController.getBitmaps();
		// The holder is captured here so a later refresh, which nulls the shared holder, leaves
		// the slot mapping of the shown banners intact.
		campaigns = SdkConstants.pointHolder;
		int[] ids = new int[bitmaps.length];
		slots = new int[bitmaps.length];
		// The loader fills its slots with the campaigns of status "0", in list order.
		int j = 0;
		// The count of status "0" campaigns must equal bitmaps.length: more throws
		// ArrayIndexOutOfBoundsException, fewer leaves trailing slots at 0. Their campaign ids
		// must parse as int.
		for (int i = 0; i < campaigns.getAdCount(); i++) {
			if (!campaigns.getStatus(i).equals("0"))
				continue;
			ids[j] = Integer.parseInt(campaigns.getCampaignId(i));
			slots[j++] = i;
		}
		flipperView = new AdFlipperView(context);
		flipperView.initWithBitmaps(context, bitmaps, ids);
		flipperView.setListener(this);
		flipperView.setCurrentAd(adController);
		flipperView.setInterval(ROTATION_INTERVAL);
		flipperView.setInDuration(500);
		flipperView.setOutDuration(500);
		addView(flipperView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		flipperView.showStyle(AdTransitionAnimator.STYLE_SLIDE_SPIN);
		if (listener != null)
			listener.onAdLoaded(this);
	}

	/**
	 * Reports the impression of the campaign in the slot shown.
	 */
	public void onAdShown(int index, AdLoader loader) {
		// The index is the flipper slot; slots maps it to the campaign's place in the list.
		loader.sendTagData(campaigns.getCampaignId(slots[index]));
	}

	/**
	 * Opens the campaign in the slot clicked: an app is downloaded and installed, a web campaign
	 * opens in the browser.
	 */
	public void onAdClicked(int index, AdLoader loader) {
		// Clicks use the same slot mapping as impressions, so both report the same campaign.
		int i = slots[index];
		loader.sendEvent(campaigns.getClickUrl(i), campaigns.getPackageName(i), campaigns.getCampaignType(i));
	}
}
