/*
 * Shows a campaign list and its detail pages inside one vertical layout, fetching lists over HTTP
 * and reporting on a chosen item by id. readConfig reads the app's manifest metadata and builds
 * the RequestUrlBuilder that every fetch here uses, so show, setUrlAndShow or openWithContext must
 * run before any load. Two lists in SdkConstants hold state shared across instances: cachedAppList
 * backs LIST_TYPE_AD, and pendingAppList backs the promo and search types. Network work runs on
 * separate threads or runnables and reports back through the handler with MSG_ codes. setViewMode
 * then switches which child views are visible for each MODE_ value.
 */
package net.jalnedor.appdriver.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ZoomControls;

import java.io.IOException;

/**
 * The view is its own listener for list item clicks, its own clicks, load-more and refresh from
 * the list view, and the downloader's callbacks, since ApkDownloader is constructed with this in
 * both listener slots.
 */
class AppDriverView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
		LoadMoreListener, ResultListener, ResponseListener, ErrorListener
{
	/**
	 * handleAction treats MSG_OPEN_MAIN specially by loading lists on the calling thread; any
	 * other code it receives is handed to an ActionRunnable.
	 */
	public static final int MSG_OPEN_MAIN = 88888828;
	public static final int MSG_SELECT_ITEM = 88888829;
	/**
	 * loadData sends MSG_ERROR_NOTIFY when a page fetch yields no merge, and MSG_ERROR_CLOSE when
	 * the whole load throws.
	 */
	public static final int MSG_ERROR_NOTIFY = 88888830;
	public static final int MSG_ERROR_CLOSE = -88888830;
	/**
	 * View modes applied by setViewMode and stepped back through by handleBack; MODE_LIST_PROMO
	 * and MODE_SEARCH are the only modes that show the search bar.
	 */
	public static final int MODE_HIDDEN = 0;
	public static final int MODE_LIST = 1;
	public static final int MODE_DETAIL = 2;
	public static final int MODE_PROMO = 3;
	public static final int MODE_INFO = 4;
	public static final int MODE_WEB = 5;
	public static final int MODE_LIST_PROMO = 6;
	public static final int MODE_SEARCH = 7;
	/**
	 * LIST_TYPE_PROMO and LIST_TYPE_SEARCH read and write SdkConstants.pendingAppList, while
	 * LIST_TYPE_AD uses cachedAppList. Their values equal MODE_LIST, MODE_LIST_PROMO and
	 * MODE_SEARCH, but listType and viewMode are separate fields.
	 */
	public static final int LIST_TYPE_AD = 1;
	public static final int LIST_TYPE_PROMO = 6;
	public static final int LIST_TYPE_SEARCH = 7;
	/**
	 * Created in setupTabs together with the list view, so it stays null until initLayout has run;
	 * loadListData and refreshAdapter both fill it.
	 */
	AdListAdapter adapter;
	Context context;
	RequestUrlBuilder apiClient;
	ApkDownloader downloader;
	ProgressDialog progressDialog;
	View overlayView;
	WebView webView;
	ImageLoader imageLoader;
	ImageView expandImage;
	ImageView zoomIcon;
	/**
	 * Compared with the keyword passed to onCodeEntered and replaced after the first match, so the
	 * same keyword is accepted only once.
	 */
	String secretCode;
	ZoomControls zoomControls;
	/**
	 * Index of the item shown on the detail page, set by setCurrentIndex and read by onClick and
	 * onResponse; selectedIndex is set separately by selectIndex.
	 */
	int currentIndex;
	int selectedIndex;
	AppDriverCheckListener checkListener;
	/**
	 * Set true when handleAction starts a non-main action, and set false on open, on finishing the
	 * host activity, and when consumeBack leaves a back press unhandled.
	 */
	Boolean pendingShow;
	int viewMode;
	TextView countText;
	ImageView bannerImage;
	private LayoutFactory layoutFactory;
	private AdBrowserView footerView;
	ImageView prevButton;
	ImageView nextButton;
	/**
	 * Chooses which shared list the views read. Note that bindDetail, selectIndex and onClick
	 * treat every value other than promo and search as the cached list, while downloadItem and
	 * onResponse use the cached list only for LIST_TYPE_AD.
	 */
	int listType;
	EditText searchInput;
	/**
	 * Value of the RETURN_IMMEDIATELY metadata; "1" shows the point header in setViewMode and lets
	 * fetchAd post MSG_AD_LOADED when the report already carries points.
	 */
	private String returnImmediately;
	private String siteId;
	private String siteKey;
	private String mediaId;

	/**
	 * Created once by initHandler and handed to ImageLoader and AdListAdapter; every MSG_ code in
	 * this class is sent to it.
	 */
	Handler handler;
	private Button searchButton;
	private android.widget.LinearLayout.LayoutParams matchParams;
	private AdListView listView;
	private RelativeLayout searchBar;
	private TextView titleText;
	private LinearLayout promoContent;
	private TextView subtitleText;

	private LinearLayout footerBar;
	private RelativeLayout titleBar;
	private TextView footerText;
	private RelativeLayout zoomBar;
	private LinearLayout listContainer;
	private ImageButton backButton;
	private ImageView infoImage;
	private TextView titleLabel;
	private TextView rowSubtitle;
	private TextView rowTitle;
	private TextView headerTitle;
	private TextView descriptionText;
	private RelativeLayout countBar;
	private TextView detailText;
	private TextView statusText;
	private ImageView tabIcon;
	private ImageButton actionButton;
	private TextView actionLabel;

	private ImageView closeImage;
	private LinearLayout tabBar;
	private RelativeLayout headerLayout;
	private ScrollView scrollView;
	private LinearLayout detailContent;

	/**
	 * Read by applyLayoutType: 1 hides the header, 2 hides the tab bar, 3 hides both. Changes take
	 * effect at the next setViewMode, which calls applyLayoutType last.
	 */
	private int layoutType;
	/**
	 * When true, handleBack does nothing at list level and consumeBack reports a back press in
	 * MODE_LIST as handled.
	 */
	private boolean backAllowed = false;
	/**
	 * Private handler codes; the positive ones sit next to the public MSG_ codes, and the negative
	 * ones mark failures.
	 */
	private final int MSG_SHOW_PROGRESS = 88888823;
	private final int MSG_CONTENT_START = 88888824;
	private final int MSG_REFRESH_PROMO = 88888825;
	private final int MSG_DONE = 88888826;
	private final int MSG_AD_LOADED = 88888827;
	private final int MSG_INIT_START = 88888832;
	private final int MSG_INIT_END = 88888833;
	
	private final int MSG_AD_FAILED = -88888827;
	private final int MSG_LOG_ERROR = -88888823;
	/**
	 * firstRun is cleared at the end of prepareHtml. listLoaded is passed to each ListFetchThread,
	 * and releaseResources drops pendingAppList only when it is true.
	 */
	boolean firstRun = true;
	boolean listLoaded = false;
	/**
	 * Set by prepareHtml when the first list response is longer than 20 characters; MODE_LIST and
	 * loadData(LIST_TYPE_AD) then post listHtml through ResponseApplyRunnable instead of fetching
	 * again.
	 */
	boolean htmlMode = false;
	private String listHtml = "";
	/**
	 * Preference key under which fetchAd stores the ad id of a report in progress; it is reset to
	 * "" on completion, and loadFromPrefs resumes any id still stored.
	 */
	private final String prefKey = "429254999";
	private String baseUrl = "";
	/**
	 * Passed to RequestUrlBuilder when readConfig or getApiClient first creates it.
	 */
	private final String pageSize = "20";
	private final int defaultPage = 1;
	private final int backgroundColor = -5395027;
	private final int defaultFlags = 0;
	private final int defaultCount = 1;

	/**
	 * initialize must run before buildViews, because the handler it creates is needed by
	 * ImageLoader. Child views are not added here: initLayout, buildHeader, addAllViews and
	 * showContent build and attach them later.
	 */
	public AppDriverView(Context context)
	{
		super(context);
		initialize(context);
		buildViews(context);
	}

	/**
	 * Creates the layout factory and progress dialog, and configures this view itself as a
	 * vertical, fill-both layout with the fixed background colour.
	 */
	private void buildViews(Context context)
	{
		layoutFactory = new LayoutFactory(context);
		progressDialog = layoutFactory.createProgressDialog();
		// Cancelling the dialog calls back into this view through DialogCancelListener.
		progressDialog.setOnCancelListener(new DialogCancelListener(this));
		matchParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		android.widget.LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams.gravity = Gravity.CENTER;
		setOrientation(VERTICAL);
		setLayoutParams(matchParams);
		setBackgroundColor(backgroundColor);
	}

	/**
	 * Unlike the other two constructors, this one loads no resources and creates no image loader
	 * or layout factory, and it leaves listType at 0. The defStyle argument is not passed on.
	 */
	public AppDriverView(Context context, int defStyle)
	{
		super(context);
		initWithContext(context);
	}

	public AppDriverView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialize(context);
		buildViews(context);
	}

	/**
	 * Ends the list view's loading state and re-enables touch, undoing the setTouchDisabled(true)
	 * done in onLoadMore.
	 */
	final void resetList()
	{
		listView.finishLoading();
		listView.setTouchDisabled(false);
	}

	/**
	 * Scales a value by SdkConstants.screenWidth: 480 or more gives 1.5x, and 240 to 319 gives 0.75x.
	 * For example, 20 becomes 30 or 15; every other range is unchanged.
	 */
	public static float scaleDp(float value)
	{
		if (SdkConstants.screenWidth >= 480)
		{
			value = value * 1.5f;
		}
		else if (SdkConstants.screenWidth < 320 && SdkConstants.screenWidth >= 240)
			value = value * 0.75f;
		return value;
	}

	/**
	 * Synchronized so that load-more tasks and other background loads do not interleave page
	 * counters. The adapter is left to refreshItems, on the main thread.
	 */
	synchronized void loadData(int mode, boolean sendDone, int page)
	{
		try
		{
			// The type field of pendingAppList serves as the last page loaded: with type 2, page 3
			// is requested, and type becomes 3 only if the merge succeeds. A failed merge leaves
			// it at 2, so the next load-more asks for page 3 again.
			if (mode == LIST_TYPE_PROMO)
			{
				String url = apiClient.buildPagedUrlDefault("ls", SdkConstants.pendingAppList.getType() + 1);
				if (!parseInto(url, SdkConstants.pendingAppList))
				{
					if (sendDone)
						handler.sendEmptyMessage(MSG_ERROR_NOTIFY);
				}
				else
				{
					SdkConstants.pendingAppList.setType(SdkConstants.pendingAppList.getType() + 1);
				}
			}
			else if (mode == LIST_TYPE_SEARCH)
			{
				// Search uses the same page counter as promo but adds the current search text to
				// the URL.
				String url = apiClient.buildPagedUrlByKey("ls", SdkConstants.pendingAppList.getType() + 1, searchInput.getText().toString());
				if (!parseInto(url, SdkConstants.pendingAppList))
				{
					if (sendDone)
						handler.sendEmptyMessage(MSG_ERROR_NOTIFY);
				}
				else
				{
					SdkConstants.pendingAppList.setType(SdkConstants.pendingAppList.getType() + 1);
				}
			}
			else if (mode == LIST_TYPE_AD)
			{
				// A positive page argument overrides the stored counter. For example, page 0 with
				// counter 4 fetches page 5 and stores 5, while page 2 fetches page 3 and stores 3.
				int cachedMode = SdkConstants.cachedAppList.getType();
				int resolvedPage = page;
				if (resolvedPage <= 0)
				{
					resolvedPage = cachedMode;
				}
				// With stored HTML, the list is applied from listHtml on the handler's thread, and
				// the method returns before MSG_DONE is sent.
				if (htmlMode)
				{
					handler.post(new ResponseApplyRunnable(this, listHtml, 1));
					return;
				}
				else
				{
					String url = apiClient.buildPagedUrlDefault("l", resolvedPage + 1);
					if (!parseInto(url, SdkConstants.cachedAppList))
					{
						if (sendDone)
							handler.sendEmptyMessage(MSG_ERROR_NOTIFY);
					}
					else
					{
						SdkConstants.cachedAppList.setType(resolvedPage + 1);
					}
				}
			}
			// MSG_DONE follows even after MSG_ERROR_NOTIFY, so the handler receives both codes for
			// a failed page.
			if (sendDone)
				handler.sendEmptyMessage(MSG_DONE);
		}
		catch (Exception e)
		{
			logError(MediaSettings.getNetworkErrorText()
					+ "8022");
			if (sendDone)
				handler.sendEmptyMessage(MSG_ERROR_CLOSE);
		}
	}

	public static boolean isEnabled(Context context)
	{
		return true;
	}

	/**
	 * Fetches url, parses the text as an app list and merges it into list; the result is true only
	 * when mergeFrom returns true. Fetch failures and parse failures are logged with different
	 * codes and give false.
	 */
	private boolean parseInto(String url, AppCampaignList list)
	{
		String raw = null;
		boolean success = false;
		try
		{
			// keeps the IOException handler reachable for the compiler
			if (false)
				throw (IOException) null;
			raw = HttpUtil.fetch(url);
		}
		catch (IOException e)
		{
			logError(MediaSettings.getNetworkErrorText()
					+ "8020");
			return success;
		}
		// A failed fetch (null) and responses shorter than 10 characters are treated as empty and
		// not parsed; success then stays false.
		if (raw != null && raw.length() >= 10)
		{
			try
			{
				if (list.mergeFrom(AppListParser.parseAppList(raw)))
					success = true;
			}
			catch (Exception e)
			{
				logError(MediaSettings.getNetworkErrorText()
						+ "8021");
			}
		}
		return success;
	}

	/**
	 * Calls fetchAd up to five times and stops at the first true. For example, false, false, true
	 * makes three calls and returns true. An exception stops the loop at once, and each failed
	 * attempt with sendDone set may send its own MSG_DONE.
	 */
	boolean loadWithRetry(String adId, boolean sendDone)
	{
		int attempt = 0;
		boolean result = false;
		while (attempt < 5)
		{
			try
			{
				if (fetchAd(adId, sendDone))
				{
					result = true;
					break;
				}
				attempt++;
			}
			catch (Exception e)
			{
				logError(MediaSettings.getNetworkErrorText()
						+ "8017");
				break;
			}
		}
		return result;
	}

	/**
	 * Stores adId under prefKey before any network call, so an interrupted report stays in
	 * preferences for loadFromPrefs; every path that ends in true resets it to "".
	 */
	private boolean fetchAd(String adId, boolean sendDone)
	{
		AppUtils.savePreference(context, prefKey, adId);
		if (isEnabled(context))
		{
			String reportUrl = apiClient
					.buildReportUrl("a", adId);
			String html;
			try
			{
				// keeps the IOException handler reachable for the compiler
				if (false)
					throw (IOException) null;
				html = HttpUtil.fetch(reportUrl);
			}
			catch (IOException e)
			{
				logError(MediaSettings.getNetworkErrorText()
						+ "8018");
				// A fetch IOException returns false without sending MSG_DONE, unlike the
				// null-response and parse-failure paths below.
				return false;
			}
			if (html == null)
			{
				sendDone(sendDone);
				return false;
			}
			AdCountInfo countInfo = AdParser.parse(html);
			if (countInfo == null)
			{
				sendDone(sendDone);
				return false;
			}
			// The item is marked with status "1" in cachedAppList, looked up by id rather than by
			// index.
			int itemIndex = SdkConstants.cachedAppList
					.indexOfId(adId);
			SdkConstants.cachedAppList.setStatusAt(itemIndex,
					"1");
			// If the parsed report already has points, MSG_AD_LOADED is posted only when
			// RETURN_IMMEDIATELY is "1". Otherwise the points are read separately and the message
			// is always posted.
			if (countInfo.hasPoints())
			{
				if (returnImmediately.equals("1"))
				{
					Message msg = handler
							.obtainMessage(MSG_AD_LOADED);
					msg.obj = countInfo;
					handler.sendMessage(msg);
				}
			}
			else
			{
				AdPointReader pointReader = new AdPointReader(
						apiClient);
				String pointsStr = pointReader
						.getPoints(context);
				// A points string ending in "-1" counts as a failed attempt. Any other text goes
				// to Integer.parseInt, whose NumberFormatException reaches loadWithRetry and ends
				// the retries.
				if (pointsStr.endsWith("-1"))
				{
					sendDone(sendDone);
					return false;
				}
				int points = Integer.parseInt(pointsStr);
				countInfo.setPoints(points);
				Message msg = handler
						.obtainMessage(MSG_AD_LOADED);
				msg.obj = countInfo;
				handler.sendMessage(msg);
			}
			sendDone(sendDone);
			AppUtils.savePreference(context, prefKey, "");
			return true;
		}
		sendDone(sendDone);
		AppUtils.savePreference(context, prefKey, "");
		return true;
	}

	/**
	 * Does a subset of initialize: it keeps the context, creates the downloader and the handler,
	 * and leaves resources, the image loader and the mode defaults alone.
	 */
	private void initWithContext(Context context)
	{
		this.context = context;
		this.pendingShow = false;
		downloader = new ApkDownloader(context,
				this, this);
		initHandler();
	}

	/**
	 * Loads list data on the calling thread first and stops, logging 8023, if cachedAppList is
	 * still null. It then shows progress and either runs RefreshRunnable on a new thread or calls
	 * prepareHtml inline; tryInit uses the inline path.
	 */
	void startLoading(boolean background)
	{
		loadListData(context);
		if (SdkConstants.cachedAppList == null)
		{
			logError(MediaSettings.getNetworkErrorText()
					+ "8023");
			return;
		}
		handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
		if (background)
			new Thread(new RefreshRunnable(this))
					.start();
		else
			prepareHtml();
	}

	private void setCurrentIndex(int index)
	{
		currentIndex = index;
		bindDetail(index);
	}

	/**
	 * Resources are loaded first so that later bitmap lookups succeed, and the handler exists
	 * before ImageLoader receives it. viewMode starts at MODE_HIDDEN and listType at LIST_TYPE_AD.
	 */
	private void initialize(Context context)
	{
		ResourceLoader.loadResources(context);
		this.context = context;
		this.pendingShow = false;
		downloader = new ApkDownloader(context,
				this, this);
		viewMode = MODE_HIDDEN;
		listType = LIST_TYPE_AD;
		initHandler();
		imageLoader = new ImageLoader(handler,
				context);
	}

	private void sendDone(boolean sendDone)
	{
		if (sendDone)
			handler.sendEmptyMessage(MSG_DONE);
	}

	/**
	 * Passes the item's detail title, id and campaign type to the downloader from the list that
	 * listType selects. Any exception, such as an index outside the list, is logged as 8011.
	 */
	void downloadItem(int index)
	{
		try
		{
			if (downloader == null)
				return;
			if (listType == LIST_TYPE_AD)
				downloader.startDownload(
						SdkConstants.cachedAppList
								.getDetailTitle(index),
						SdkConstants.cachedAppList.getId(index),
						SdkConstants.cachedAppList
								.getCampaignType(index));
			else
				downloader.startDownload(
						SdkConstants.pendingAppList
								.getDetailTitle(index),
						SdkConstants.pendingAppList.getId(index),
						SdkConstants.pendingAppList
								.getCampaignType(index));
		}
		catch (Exception e)
		{
			logError(MediaSettings.getNetworkErrorText()
					+ "8011");
		}
	}

	/**
	 * Runs one PageLoadTask for this view; onLoadMore calls it with sendDone true.
	 */
	private void startFetchTask(boolean sendDone)
	{
		new PageLoadTask(this, sendDone)
				.execute(new Void[0]);
	}

	/**
	 * Sends code 0 first, the same code changeListType and showProgress send before starting work.
	 * MSG_OPEN_MAIN loads both lists synchronously. Any other code (MSG_INIT_START from show,
	 * MSG_SELECT_ITEM from selectIndex) sets pendingShow and runs an ActionRunnable.
	 */
	private void handleAction(int actionType)
	{
		handler.sendEmptyMessage(0);
		if (actionType == MSG_OPEN_MAIN)
		{
			loadMainList(context);
		}
		else
		{
			pendingShow = true;
			new ActionRunnable(this, actionType)
					.start();
		}
	}

	/**
	 * The three builders create scrollView, zoomBar and footerView, which are then stacked in that
	 * order below whatever was added before.
	 */
	void addAllViews(Context context)
	{
		buildMainArea();
		buildZoomArea();
		buildBanner();
		addView(scrollView);
		addView(zoomBar);
		addView(footerView);
	}

	/**
	 * Sends the text to the handler as MSG_LOG_ERROR and also writes it to the Android log under
	 * the tag "AppDriver"; it needs a handler, which both initialize paths create.
	 */
	void logError(String msg)
	{
		Message errorMsg = handler.obtainMessage();
		errorMsg.what = MSG_LOG_ERROR;
		errorMsg.obj = msg;
		handler.sendMessage(errorMsg);
		Log.e("AppDriver", msg);
	}

	/**
	 * Fills the detail page for one item of the list chosen by listType. A negative index only
	 * replaces the intro text and leaves the other fields showing the previous item.
	 */
	private void bindDetail(int index)
	{
		AppCampaignList list = null;
		if (listType != LIST_TYPE_SEARCH && listType != LIST_TYPE_PROMO)
			list = SdkConstants.cachedAppList;
		else
			list = SdkConstants.pendingAppList;
		if (index < 0)
		{
			statusText.setText(MediaSettings.getNoIntroMessage());
			return;
		}
		// The default icon is shown at once and replaced when IconLoadCallback receives the bitmap
		// loaded for this index.
		bannerImage.setImageBitmap(ResourceLoader.getIconDefault());
		imageLoader.loadAsync(Integer.valueOf(index), list.getIconUrl(index), new IconLoadCallback(this));
		titleLabel.setText(list.getName(index));
		int nameLength = list
				.getName(index).length();
		// Names of 12 to 15 characters drop to size 14 and longer names to size 10. For example, a
		// 13-character name is shown at 14 and a 20-character name at 10. Shorter names get the
		// label's own size 16 back.
		if (nameLength <= 11)
			titleLabel.setTextSize(
					AppUtils.toTextSize(16));
		if (nameLength > 11 && nameLength <= 15)
			titleLabel.setTextSize(
					AppUtils.toTextSize(14));
		if (nameLength > 15)
			titleLabel.setTextSize(
					AppUtils.toTextSize(10));
		// Campaign types "0" to "3" get the download label and all other types the open label.
		if (list
				.getCampaignType(index)
				.equals("0")
				|| list.getCampaignType(index)
						.equals("1")
				|| list.getCampaignType(index)
						.equals("2")
				|| list.getCampaignType(index)
						.equals("3"))
			actionLabel.setText(MediaSettings.getDownloadText());
		else
			actionLabel.setText(MediaSettings.getOpenLabel());
		rowTitle.setText(list
				.getConfirmPoint(index));
		if (list
				.getCampaignType(index)
				.equals("5"))
			detailText
					.setText(MediaSettings.getDetailsLabel());
		else
			detailText.setText(list
					.getSubInfo(index));
		descriptionText.setText(Html.fromHtml(list
				.getCondition(index)));
		statusText.setText(Html.fromHtml(list
				.getDetail(index)));
		// The detail image loads only when its URL contains a dot; otherwise the expand image is
		// hidden, and an image shown for an earlier item disappears.
		if (list.getDetailImg(index) != null
				&& list.getDetailImg(index)
						.indexOf(".") > -1)
		{
			zoomControls.setIsZoomInEnabled(true);
			zoomControls.setIsZoomOutEnabled(true);
			imageLoader.loadAsync(Integer.valueOf(index),
					list.getDetailImg(index),
					new BannerLoadCallback(this));
			expandImage.setVisibility(VISIBLE);
		}
		else
		{
			expandImage.setVisibility(GONE);
		}
	}

	/**
	 * Requires initLayout to have created listContainer, because the web view is added to it below
	 * the list. applyTheme must follow buildTopBar, since it styles the back button, info image
	 * and header that buildTopBar creates.
	 */
	void buildHeader(Context context)
	{
		buildTopBar();
		addView(headerLayout);
		listContainer.addView(webView,
				matchParams);
		applyTheme(context);
	}

	/**
	 * The argument shadows the field and picks the source list: promo and search use display mode
	 * 1 and pendingAppList, anything else mode 0 and cachedAppList. Unlike refreshAdapter, this
	 * does not sort the list first.
	 */
	void refreshItems(int listType)
	{
		adapter.clearItems();
		if (listType == LIST_TYPE_PROMO
				|| listType == LIST_TYPE_SEARCH)
		{
			adapter.setDisplayMode(1);
			for (int i = 0; i < SdkConstants.pendingAppList.getCount(); i++)
				adapter.addItem(SdkConstants.pendingAppList.getRecord(i));
			adapter.notifyDataSetChanged();
		}
		else
		{
			adapter.setDisplayMode(0);
			for (int i = 0; i < SdkConstants.cachedAppList.getCount(); i++)
				adapter.addItem(SdkConstants.cachedAppList.getRecord(i));
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * When SdkConstants.initialized is set, the back button starts hidden; setViewMode shows it
	 * again only in the detail and promo modes.
	 */
	private void applyTheme(Context context)
	{
		infoImage.setImageBitmap(ResourceLoader.getIconPointBlue());
		backButton
				.setBackgroundDrawable(DrawableFactory
						.createBitmapStateDrawable(
								ResourceLoader.getButtonBack01(),
								ResourceLoader.getButtonBack02(),
								ResourceLoader.getButtonBack02()));
		if (SdkConstants.initialized)
			backButton.setVisibility(GONE);
		headerLayout.setBackgroundDrawable(ResourceLoader.getMenuBg().getDrawable());
	}

	private void initLayout(Context context)
	{
		setupTabs(context);
	}

	/**
	 * Keeps an existing handler, so a second call cannot replace the one that ImageLoader and the
	 * adapter already hold.
	 */
	private void initHandler()
	{
		if (handler != null)
			return;
		handler = new MessageHandler(this);
	}

	/**
	 * Resets the list type before attaching listContainer, so the tabs start with the cached list
	 * selected.
	 */
	final void showContent(Context context)
	{
		resetMode();
		addView(listContainer);
	}

	/**
	 * Passing 998 matches no list type, so changeListType enables only the next button, sends no
	 * message, sets no view mode, and finally forces listType back to LIST_TYPE_AD. For example,
	 * coming from listType 6, it leaves prevButton disabled, nextButton enabled and listType 1.
	 */
	private void resetMode()
	{
		changeListType(998, null);
	}

	private boolean loadListData(Context context)
	{
		boolean success = false;
		long startTime = System.currentTimeMillis();
		try
		{
			// With a valid cache, the cached list is used and only the user's point text is
			// refreshed from the network. If the cache load yields null, the list is fetched by
			// the fallback below, with its own point text.
			if (AppListCache.isCacheValid(this.context))
			{
				SdkConstants.cachedAppList = AppListCache.loadCache(this.context);
				String response = HttpUtil.fetch(apiClient
						.buildUserUrl("p"));
				if (response != null && SdkConstants.cachedAppList != null)
				{
					AdInfo pointInfo = AppListParser
							.parseNotification(response);
					SdkConstants.cachedAppList.setCode(pointInfo.getDescription());
				}
				if (SdkConstants.cachedAppList == null)
				{
					SdkConstants.cachedAppList = AppListParser.parseAppList(HttpUtil
							.fetch(apiClient
									.buildPagedUrlDefault("l",
											1)));
				}
			}
			else
			{
				SdkConstants.cachedAppList = AppListParser.parseAppList(HttpUtil
						.fetch(apiClient
								.buildPagedUrlDefault("l",
										1)));
			}
		}
		catch (Exception e)
		{
			logError(MediaSettings.getNetworkErrorText()
					+ "8005");
			return success;
		}
		// Per-request timings are added to AdState.totalRequestTime and appended to AdState.statusText as
		// a diagnostic log. The loop below adds items to the adapter without clearing it first.
		long elapsed = System.currentTimeMillis() - startTime;
		AdState.totalRequestTime += elapsed;
		AdState.statusText += (new StringBuilder("url:\n"))
				.append(apiClient
						.buildPagedUrlDefault("l", 1))
				.append("\n\n")
				.append("\u6D88\u8017\u65F6\u95F4\uFF1A")
				.append(elapsed)
				.append("\u6BEB\u79D2\u3002\n\n").toString();
		// A second timing entry covers the loadEi request, and a failure there ends the method
		// with false before any items are added.
		long startTime2 = System.currentTimeMillis();
		String url2 = null;
		try
		{
			url2 = loadEi();
		}
		catch (Exception e)
		{
			logError(MediaSettings.getNetworkErrorText()
					+ "8006");
			return success;
		}
		elapsed = System.currentTimeMillis() - startTime2;
		AdState.totalRequestTime += elapsed;
		AdState.statusText += (new StringBuilder("url:\n"))
				.append(url2).append("\n\n")
				.append("\u6D88\u8017\u65F6\u95F4\uFF1A")
				.append(elapsed)
				.append("\u6BEB\u79D2\u3002\n")
				.toString();
		// The list is sorted before its records are copied to the adapter, so adapter order
		// follows the sorted order.
		if (SdkConstants.cachedAppList != null)
		{
			SdkConstants.cachedAppList.sortAndRebuild();
			int i = 0;
			while (i < SdkConstants.cachedAppList.getCount())
			{
				adapter.addItem(SdkConstants.cachedAppList.getRecord(i));
				i++;
			}
		}
		success = true;
		return success;
	}

	/**
	 * Sends the "ei" request and returns text for the timing log: the built URL itself, or a fixed
	 * message when that URL is shorter than 10 characters.
	 */
	private String loadEi()
	{
		String eiUrl = apiClient
				.buildCampaignsUrl("ei");
		HttpUtil.fetch(eiUrl);
		if (eiUrl != null && eiUrl.length() < 10)
		{
			return "\u6CA1\u6709ei\u53EF\u4EE5\u53D1\u9001";
		}
		else
		{
			return eiUrl;
		}
	}

	/**
	 * Builds the tab bar, search bar and list view into listContainer, in that order; buildHeader
	 * later appends the web view. applyLayoutType runs here while headerLayout may still be null,
	 * which is why it checks each view for null.
	 */
	private void setupTabs(Context context)
	{
		prevButton = layoutFactory.createLeftImageView();
		nextButton = layoutFactory.createRightImageView();
		prevButton
				.setBackgroundDrawable(DrawableFactory
						.createBitmapStateDrawable(ResourceLoader
								.getAppListType01B(), ResourceLoader
								.getAppListType01A(), ResourceLoader
								.getAppListType01A()));
		nextButton
				.setBackgroundDrawable(DrawableFactory
						.createBitmapStateDrawable(ResourceLoader
								.getAppListType02B(), ResourceLoader
								.getAppListType02A(), ResourceLoader
								.getAppListType02A()));
		prevButton.setOnClickListener(new RetryClickListener(this, context));
		nextButton.setOnClickListener(new StartClickListener(this, context));
		listContainer = layoutFactory.createWrapColumnLayout();
		tabBar = layoutFactory.createRowContainer();
		applyLayoutType();
		tabBar.setPadding(0, AppUtils.toPixels(10), 0, AppUtils.toPixels(10));
		tabBar.addView(prevButton);
		tabBar.addView(nextButton);
		
		// The view registers itself for refresh, item clicks and load-more, and the adapter
		// receives the handler and the list view.
		listView = layoutFactory.createListView();
		listView.setRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setLoadMoreListener(this);
		adapter = new AdListAdapter(context, handler, listView);
		// The search bar starts hidden; only MODE_LIST_PROMO and MODE_SEARCH make it visible.
		searchBar = layoutFactory.createHiddenLayout();
		searchInput = layoutFactory.createSearchField();
		searchButton = layoutFactory.createSearchButton();
		searchButton.setOnClickListener(new SubmitClickListener(this, context));
		searchBar.addView(searchInput);
		searchBar.addView(searchButton);
		listContainer.addView(tabBar);
		listContainer.addView(searchBar);
		listContainer.addView(listView, matchParams);
	}

	/**
	 * Builds the header: a back area, a centred title, a column with the point label and count,
	 * and a refresh button. applyLayoutType runs right after the header is created, so layoutType
	 * 1 or 3 hides it before its children are added.
	 */
	private void buildTopBar()
	{
		headerLayout = layoutFactory.createLayoutPanel();
		applyLayoutType();
		RelativeLayout backArea = layoutFactory.createMatchRelativeLayout();
		headerLayout.addView(backArea);
		backButton = layoutFactory.createBackButton();
		backButton.setOnClickListener(new MenuClickListener(this));
		backArea.addView(backButton);
		RelativeLayout titleArea = layoutFactory.createFillRelativeLayoutInRelative();
		headerLayout.addView(titleArea);
		titleText = layoutFactory.createCenteredLabel();
		titleText.setText(MediaSettings.getBlank());
		titleArea.addView(titleText);
		LinearLayout headerContainer = layoutFactory.createVerticalContainer();
		headerLayout.addView(headerContainer);
		// The web view is created here but placed into listContainer by buildHeader.
		webView = layoutFactory.createWebView();
		RelativeLayout topRow = layoutFactory.createWeightedContainer();
		headerContainer.addView(topRow);
		RelativeLayout bottomRow = layoutFactory.createWeightedPanel();
		headerContainer.addView(bottomRow);
		subtitleText = layoutFactory.createHiddenErrorText();
		topRow.addView(subtitleText);
		countText = layoutFactory.createRightLabel();
		bottomRow.addView(countText);
		infoImage = layoutFactory.createTopImageView();
		// With SdkConstants.initialized set, the whole count row is hidden here as well as by
		// setViewMode.
		if (SdkConstants.initialized)
			bottomRow.setVisibility(GONE);
		bottomRow.addView(infoImage);
		RelativeLayout refreshArea = layoutFactory.createMatchRelativeLayout();
		headerLayout.addView(refreshArea);
		overlayView = layoutFactory.createHiddenButton();
		refreshArea.addView(overlayView);
		overlayView.setOnClickListener(new RefreshClickListener(this));
		overlayView
				.setBackgroundDrawable(DrawableFactory
						.createBitmapStateDrawable(ResourceLoader
								.getRefreshButton01(), ResourceLoader
								.getRefreshButton02(), ResourceLoader
								.getRefreshButton02()));
	}

	/**
	 * Replaces pendingAppList with page 1 of the "ls" list, then loads the cached list through
	 * loadListData; both fetches run on the calling thread. A fetch IOException is logged as 8012
	 * and returns false before the cached list loads.
	 */
	final boolean loadMainList(Context context)
	{
		String response;
		try
		{
			// keeps the IOException handler reachable for the compiler
			if (false)
				throw (IOException) null;
			response = HttpUtil.fetch(apiClient
					.buildPagedUrlDefault("ls", 1));
			SdkConstants.pendingAppList = AppListParser.parseAppList(response);
		}
		catch (IOException e1)
		{
			logError(MediaSettings.getNetworkErrorText()
					+ "8012");
			return false;
		}
		return loadListData(context);
	}

	/**
	 * The detail page stacks the promo row, the action button area and the condition and intro
	 * sections inside one scroll view.
	 */
	private void buildMainArea()
	{
		scrollView = layoutFactory.createScrollView();
		detailContent = layoutFactory.createColumnLayout();
		scrollView.addView(detailContent);
		buildPromoArea();
		buildFooterArea();
		buildDetailArea();
	}

	final boolean initIfReady(Context context)
	{
		boolean success = tryInit(context);
		return success;
	}

	/**
	 * closeImage reports its clicks to onClick on this view, which acts only for campaign type
	 * "5".
	 */
	private void buildPromoArea()
	{
		promoContent = layoutFactory.createRowLayout();
		RelativeLayout bannerArea = layoutFactory.createPaddedRelativeLayout();
		promoContent.addView(bannerArea);
		bannerImage = layoutFactory.createIconView();
		bannerArea.addView(bannerImage);
		LinearLayout promoMainArea = layoutFactory.createMatchColumnLayout();
		promoContent.addView(promoMainArea);
		RelativeLayout promoTopBar = layoutFactory.createWeightedRelativeLayout();
		promoMainArea.addView(promoTopBar);
		titleLabel = layoutFactory.createLabelView();
		promoTopBar.addView(titleLabel);
		RelativeLayout promoNavRow = layoutFactory.createLowWeightLayout();
		promoMainArea.addView(promoNavRow);
		LinearLayout navContainer = layoutFactory.createHorizontalRelativeRow();
		promoNavRow.addView(navContainer);
		RelativeLayout promoBanner = layoutFactory.createHeavyWeightLayout();
		navContainer.addView(promoBanner);
		closeImage = layoutFactory.createLeftIconView();
		closeImage.setOnClickListener(this);
		promoBanner.addView(closeImage);
		detailText = layoutFactory.createSubtitleView();
		promoBanner.addView(detailText);
		RelativeLayout promoBannerContainer = layoutFactory.createDefaultWeightLayout();
		navContainer.addView(promoBannerContainer);
		rowSubtitle = layoutFactory.createBadgeView();
		promoBannerContainer.addView(rowSubtitle);
		rowTitle = layoutFactory.createPrimaryTextView();
		promoBannerContainer.addView(rowTitle);
		tabIcon = layoutFactory.createThumbnailView();
		promoBannerContainer.addView(tabIcon);
		detailContent.addView(promoContent);
	}

	/**
	 * Sends MSG_INIT_START and MSG_INIT_END around initLayout, then calls startLoading(false), so
	 * list and HTML fetches run on the calling thread. Any exception is logged as 8013 and gives
	 * false.
	 */
	private boolean tryInit(Context context)
	{
		try
		{
			if (!isEnabled(context))
				return false;
			handler.sendEmptyMessage(MSG_INIT_START);
			initLayout(context);
			handler.sendEmptyMessage(MSG_INIT_END);
			// AdState.configReadTime holds the timestamp set in readConfig, so this measures setup time
			// from reading the config to the end of initLayout. statusText is reset here and
			// extended later by loadListData.
			long elapsed = System.currentTimeMillis() - AdState.configReadTime;
			AdState.totalRequestTime += elapsed;
			AdState.statusText = (new StringBuilder(
					"\u521D\u59CB\u5316\u64CD\u4F5C\u65F6\u95F4:\n"))
					.append(
							"\u6D88\u8017\u65F6\u95F4\uFF1A")
					.append(elapsed)
					.append("\u6BEB\u79D2\u3002\n\n").toString();
			startLoading(false);
			return true;
		}
		catch (Exception e)
		{
			logError(MediaSettings.getNetworkErrorText()
					+ "8013");
			return false;
		}
	}

	/**
	 * The action label sits on top of the action button in one relative layout; clicks go to
	 * ReloadClickListener.
	 */
	private void buildFooterArea()
	{
		RelativeLayout footerArea = layoutFactory.createCenteredLayout();
		actionButton = layoutFactory.createCloseButton();
		actionLabel = layoutFactory.createCenteredTextView();
		actionButton.setBackgroundDrawable(DrawableFactory
				.createBitmapStateDrawable(
						ResourceLoader.getDownloadButton01(),
						ResourceLoader.getDownloadButton02(),
						ResourceLoader.getDownloadButton02()));
		actionButton.setOnClickListener(new ReloadClickListener(this));
		footerArea.addView(actionButton);
		footerArea.addView(actionLabel);
		detailContent.addView(footerArea);
	}

	/**
	 * Adds the reward-condition title, the condition text, the intro title, and the intro text
	 * with its expand image to the detail column. bindDetail fills them and shows the expand image
	 * only when a detail image URL exists.
	 */
	private void buildDetailArea()
	{
		titleBar = layoutFactory.createCenteredRowLayout();
		headerTitle = layoutFactory.createLeftTextView();
		headerTitle.setText(MediaSettings.getRewardConditionPrefix());
		titleBar.addView(headerTitle);
		detailContent.addView(titleBar);
		descriptionText = layoutFactory.createDescriptionView();
		RelativeLayout descriptionArea = layoutFactory.createFooterLayout();
		descriptionArea.addView(descriptionText);
		detailContent.addView(descriptionArea);
		countBar = layoutFactory.createCenteredContainer();
		footerText = layoutFactory.createLeftTitleView();
		footerText.setText(MediaSettings.getAppIntroLabel());
		countBar.addView(footerText);
		detailContent.addView(countBar);
		footerBar = layoutFactory.createWhiteColumn();
		statusText = layoutFactory.createPaddedTextView();
		footerBar.addView(statusText);
		expandImage = layoutFactory.createBottomImageView();
		expandImage.setOnClickListener(new ImageLoadClickListener(this));
		footerBar.addView(expandImage);
		detailContent.addView(footerBar);
	}

	/**
	 * Only zoomIcon is added to zoomBar, which is what MODE_PROMO shows. The second pair of zoom
	 * listener calls replaces the first, so both zoom buttons end with ImageRefreshClickListener.
	 */
	private void buildZoomArea()
	{
		zoomBar = layoutFactory.createFillRelativeLayout();
		secretCode = "1313111515155555";
		zoomIcon = layoutFactory.createScaledImageView();
		zoomControls = new ZoomControls(context);
		zoomIcon.setOnClickListener(new ClearBackgroundClickListener(this));
		zoomControls.setOnZoomInClickListener(new ZoomResetClickListener(this));
		zoomControls.setOnZoomOutClickListener(new ZoomInClickListener(this));
		android.widget.LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		localLayoutParams.gravity = Gravity.CENTER;
		zoomBar.addView(zoomIcon);
		zoomControls.setOnZoomInClickListener(new ImageRefreshClickListener(this));
		zoomControls
				.setOnZoomOutClickListener(new ImageRefreshClickListener(this));
	}

	/**
	 * The browser view gets a copy of the fill-both parameters and is shown only in MODE_INFO.
	 */
	private void buildBanner()
	{
		footerView = new AdBrowserView(context);
		android.widget.LinearLayout.LayoutParams bannerLayout = new LinearLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) matchParams);
		footerView.setLayoutParams(bannerLayout);
	}

	/**
	 * Stores page 1 of the "l" list as listHtml; an IOException resets it to "". Text longer than
	 * 20 characters turns htmlMode on, while shorter text leaves htmlMode unchanged. It then sorts
	 * the cached list, resumes a pending report from preferences and clears firstRun.
	 */
	final void prepareHtml()
	{
		String response = null;
		try
		{
			// keeps the IOException handler reachable for the compiler
			if (false)
				throw (IOException) null;
			response = HttpUtil.fetch(apiClient
					.buildPagedUrlDefault("l", 1));
			listHtml = response;
		}
		catch (IOException e)
		{
			listHtml = "";
		}
		if (listHtml != null && listHtml.length() > 20)
			htmlMode = true;
		if (SdkConstants.cachedAppList != null)
			SdkConstants.cachedAppList.sortAndRebuild();
		loadFromPrefs();
		firstRun = false;
	}

	/**
	 * Back steps: promo and info go back to detail, and detail and web go back to the list
	 * matching listType. Any other mode closes the screen unless backAllowed is set, finishing the
	 * host only when it is an AdActivity and hiding this view otherwise.
	 */
	final void handleBack()
	{
		if (viewMode == MODE_PROMO)
		{
			setViewMode(MODE_DETAIL);
		}
		else if (viewMode == MODE_DETAIL)
		{
			if (listType == LIST_TYPE_AD)
				setViewMode(MODE_LIST);
			else
				setViewMode(MODE_LIST_PROMO);
		}
		else if (viewMode == MODE_INFO)
		{
			setViewMode(MODE_DETAIL);
		}
		else if (viewMode == MODE_WEB)
		{
			if (listType == LIST_TYPE_AD)
				setViewMode(MODE_LIST);
			else
				setViewMode(MODE_LIST_PROMO);
		}
		else if (!backAllowed)
		{
			if (context instanceof AdActivity)
			{
				pendingShow = false;
				((Activity) context).finish();
			}
			else
			{
				hide();
			}
		}
	}

	/**
	 * Only ids longer than one character are resumed, so the "" that fetchAd leaves after a
	 * finished report is skipped. A null preference throws inside the try and is logged as 8014.
	 */
	private boolean loadFromPrefs()
	{
		String adId = AppUtils.loadPreference(context, prefKey);
		try
		{
			if (adId.length() > 1)
				return loadWithRetry(adId, true);
		}
		catch (Exception e)
		{
			logError(MediaSettings.getNetworkErrorText()
					+ "8014");
		}
		return false;
	}

	/**
	 * Needs a non-null cachedAppList for the count and title, applies the header and banner
	 * backgrounds, then rebuilds the adapter.
	 */
	final void refreshViews()
	{
		countText.setText(AppUtils
				.formatText(SdkConstants.cachedAppList.getCode(), 1));
		subtitleText.setText(MediaSettings.getPointsLabel());
		titleText.setText(SdkConstants.cachedAppList.getTitle());
		countBar.setBackgroundDrawable(ResourceLoader.getBannerBg().getDrawable());
		titleBar.setBackgroundDrawable(ResourceLoader.getBannerBg().getDrawable());
		closeImage.setImageBitmap(ResourceLoader.getFreeLabel());
		promoContent.setBackgroundDrawable(ResourceLoader.getSingleItemBg()
				.getDrawable());
		refreshAdapter();
	}

	/**
	 * Attaches the adapter on every call, then sorts, clears and refills it from the list chosen
	 * by listType. A null list throws and is logged as 8019.
	 */
	final void refreshAdapter()
	{
		try
		{
			if (listView != null)
				listView.setAdapter(adapter);
			if (listType == LIST_TYPE_AD)
			{
				if (adapter == null)
					return;
				SdkConstants.cachedAppList.sortAndRebuild();
				adapter.setDisplayMode(0);
				adapter.clearItems();
				for (int i = 0; i < SdkConstants.cachedAppList.getCount(); i++)
					adapter.addItem(SdkConstants.cachedAppList.getRecord(i));
				adapter.notifyDataSetChanged();
			}
			else
			{
				if (adapter == null)
					return;
				SdkConstants.pendingAppList.sortAndRebuild();
				adapter.setDisplayMode(1);
				adapter.clearItems();
				for (int i = 0; i < SdkConstants.pendingAppList.getCount(); i++)
					adapter.addItem(SdkConstants.pendingAppList.getRecord(i));
				adapter.notifyDataSetChanged();
			}
		}
		catch (Exception e)
		{
			logError(MediaSettings.getNetworkErrorText()
					+ "8019");
		}
	}

	/**
	 * Only ever hides views, so it must run after the VISIBLE settings in setViewMode to override
	 * them; layoutType 0 or any other value leaves visibility unchanged.
	 */
	private void applyLayoutType()
	{
		switch (layoutType)
		{
			case 1:
				if (headerLayout != null)
					headerLayout.setVisibility(GONE);
				break;
			case 2:
				if (tabBar != null)
					tabBar.setVisibility(GONE);
				break;
			case 3:
				if (headerLayout != null)
					headerLayout.setVisibility(GONE);
				if (tabBar != null)
					tabBar.setVisibility(GONE);
				break;
		}
	}

	/**
	 * Runs BackgroundTask on a new thread; releaseResources calls this as its last step before
	 * requesting garbage collection.
	 */
	private void runInBackground()
	{
		new Thread(new BackgroundTask(this)).start();
	}

	/**
	 * Touch stays disabled until resetList re-enables it; the page fetch runs in a PageLoadTask
	 * with sendDone set.
	 */
	@Override
	public void onLoadMore()
	{
		listView.setTouchDisabled(true);
		startFetchTask(true);
	}

	/**
	 * Takes effect on the next applyLayoutType call, either while the views are built or at the
	 * end of setViewMode.
	 */
	public void setLayoutType(int layoutType)
	{
		this.layoutType = layoutType;
	}

	/**
	 * pageType 0 merges an "l" page into cachedAppList and pageType LIST_TYPE_AD (1) merges an
	 * "ls" page into pendingAppList; other values do nothing. Unlike loadData, no page counter
	 * advances and no handler message is sent.
	 */
	public void loadPage(int pageType, int type, int reserved)
	{
		if (pageType == 0)
		{
			try
			{
				String page = HttpUtil.fetch(apiClient
						.buildPagedUrl("l", type, reserved));
				SdkConstants.cachedAppList.mergeFrom(AppListParser
						.parseAppList(page));
			}
			catch (Exception e)
			{
				logError(MediaSettings.getNetworkErrorText()
						+ "8001");
			}
		}
		else if (LIST_TYPE_AD == pageType)
		{
			try
			{
				String page = HttpUtil.fetch(apiClient
						.buildPagedUrl("ls", type, reserved));
				SdkConstants.pendingAppList.mergeFrom(AppListParser
						.parseAppList(page));
			}
			catch (Exception e)
			{
				logError(MediaSettings.getNetworkErrorText()
						+ "8002");
			}
		}
	}

	// switch list
	public void changeListType(int targetType, Context context)
	{
		// Re-selecting the current list type is a no-op, except for LIST_TYPE_SEARCH, which always
		// refetches because it depends on the current search text.
		if (listType == targetType && listType != LIST_TYPE_SEARCH)
			return;
		listType = targetType;
		// The tab buttons mirror the selection: on the cached list only next is enabled, and on
		// promo or search only prev is enabled.
		if (listType == LIST_TYPE_AD)
		{
			prevButton.setEnabled(false);
			nextButton.setEnabled(true);
			handler.sendEmptyMessage(MSG_DONE);
		}
		else if (listType == LIST_TYPE_PROMO)
		{
			prevButton.setEnabled(true);
			nextButton.setEnabled(false);
			// The promo list is fetched only once; after that it is shown from memory.
			if (SdkConstants.pendingAppList != null)
			{
				handler.sendEmptyMessage(MSG_DONE);
			}
			else
			{
				// With no promo list in memory, code 0 is sent and a fetch thread starts without a
				// keyword.
				handler.sendEmptyMessage(0);
				ListFetchThread fetchThread = new ListFetchThread(this, null, listLoaded);
				fetchThread.start();
			}
		}
		else if (listType == LIST_TYPE_SEARCH)
		{
			prevButton.setEnabled(true);
			nextButton.setEnabled(false);
			handler.sendEmptyMessage(0);
			// The search fetch always sends the current search text.
			ListFetchThread fetchThread = new ListFetchThread(this, searchInput.getText().toString(), listLoaded);
			fetchThread.start();
		}
		else
		{
			prevButton.setEnabled(false);
			nextButton.setEnabled(true);
		}

		// Only the three real list types change the view mode, so the 998 reset from resetMode
		// leaves it as it was.
		if (targetType == LIST_TYPE_AD)
		{
			setViewMode(MODE_LIST);
		}
		else if (targetType == LIST_TYPE_SEARCH || targetType == LIST_TYPE_PROMO)
		{
			setViewMode(MODE_LIST_PROMO);
		}
		if (targetType == 998)
		{
			listType = LIST_TYPE_AD;
		}
	}

	/**
	 * The index is stored and the select action started only when the list matching listType
	 * exists; a null list makes the call a no-op.
	 */
	public void selectIndex(Context context, int index)
	{
		AppCampaignList list = null;
		if (listType == LIST_TYPE_SEARCH || listType == LIST_TYPE_PROMO)
			list = SdkConstants.pendingAppList;
		else
			list = SdkConstants.cachedAppList;
		if (list != null)
		{
			selectedIndex = index;
			handleAction(MSG_SELECT_ITEM);
		}
	}

	public void showAnimated(Animation animation)
	{
		show();
		startAnimation(animation);
	}

	public void setBaseUrl(String url)
	{
		this.baseUrl = url;
	}

	public void setCheckListener(AppDriverCheckListener listener)
	{
		checkListener = listener;
	}

	/**
	 * Switches to web mode and loads the timestamped "q" URL into the web view; the result flag is
	 * not read.
	 */
	@Override
	public void onResult(boolean result)
	{
		viewMode = MODE_WEB;
		setViewMode(MODE_WEB);
		webView.loadUrl(apiClient.buildTimestampUrl("q"));
	}

	/**
	 * Notifies the check listener with 0 and records the time that tryInit later measures from. It
	 * reads the manifest metadata and builds apiClient only once, so baseUrl must be set before
	 * the first call; later baseUrl changes do not reach an existing apiClient. A missing package
	 * is logged as 8008.
	 */
	public void readConfig()
	{
		if (checkListener != null)
			checkListener.onCheck(0);
		AdState.configReadTime = System.currentTimeMillis();
		PackageManager packageManager = null;
		ApplicationInfo appInfo = null;
		try
		{
			packageManager = context.getPackageManager();
			// Without GET_META_DATA, metaData would be null and the lookups below would throw.
			appInfo = packageManager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			appInfo.metaData.getBoolean("TEST_MODE");
			Boolean testMode = Boolean.valueOf(appInfo.metaData
					.getBoolean("TEST_MODE"));
			AppUtils.setTestMode(testMode);
			siteKey = AppUtils.getMetaDataString(appInfo,
					"SITE_KEY");
			siteId = AppUtils.getMetaDataString(appInfo, "SITE_ID");
			mediaId = AppUtils.getMetaDataString(appInfo,
					"MEDIA_ID");
			returnImmediately = AppUtils.getMetaDataString(appInfo,
					"RETURN_IMMEDIATELY");
			String languageData = AppUtils.getMetaDataString(appInfo,
					"LANGUAGEDATA");
			MediaSettings.setRegion(languageData);
			if (apiClient == null)
			{
				apiClient = new RequestUrlBuilder(context, baseUrl, mediaId,
						siteKey, siteId, pageSize);
			}
			return;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			logError(MediaSettings.getNetworkErrorText()
					+ "8008");
		}
	}

	public void setListType(int listType)
	{
		this.listType = listType;
	}

	/**
	 * Reads config, then runs MSG_OPEN_MAIN, which loads both lists on the calling thread; ctx is
	 * not used.
	 */
	public void openWithContext(Context ctx)
	{
		pendingShow = false;
		readConfig();
		handleAction(MSG_OPEN_MAIN);
	}

	public void hideAnimated(Animation animation)
	{
		hide();
		startAnimation(animation);
	}

	/**
	 * baseUrl is set before readConfig, so it is used only if apiClient does not exist yet.
	 */
	public void setUrlAndShow(String url)
	{
		super.setVisibility(VISIBLE);
		baseUrl = url;
		readConfig();
		handleAction(MSG_INIT_START);
	}

	public void setBackAllowed(boolean allowed)
	{
		backAllowed = allowed;
	}

	/**
	 * Reads the same metadata as readConfig but skips the check listener and the timing stamp. A
	 * missing package is logged as 8009, and apiClient is returned as it stands, which may still
	 * be null.
	 */
	public RequestUrlBuilder getApiClient()
	{
		PackageManager packageManager = null;
		ApplicationInfo appInfo = null;
		try
		{
			packageManager = context.getPackageManager();
			appInfo = packageManager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			appInfo.metaData.getBoolean("TEST_MODE");
			Boolean testMode = Boolean.valueOf(appInfo.metaData
					.getBoolean("TEST_MODE"));
			AppUtils.setTestMode(testMode);
			siteKey = AppUtils.getMetaDataString(appInfo,
					"SITE_KEY");
			siteId = AppUtils.getMetaDataString(appInfo, "SITE_ID");
			mediaId = AppUtils.getMetaDataString(appInfo,
					"MEDIA_ID");
			returnImmediately = AppUtils.getMetaDataString(appInfo,
					"RETURN_IMMEDIATELY");
			String languageData = AppUtils.getMetaDataString(appInfo,
					"LANGUAGEDATA");
			MediaSettings.setRegion(languageData);
			if (apiClient == null)
			{
				apiClient = new RequestUrlBuilder(context, baseUrl, mediaId,
						siteKey, siteId, pageSize);
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			logError(MediaSettings.getNetworkErrorText()
					+ "8009");
		}
		return apiClient;
	}

	/**
	 * Each mode shows one content area: list modes show the tabs and list, detail shows the scroll
	 * view, promo the zoom bar, info the browser, and web the web view. Every mode except MODE_WEB
	 * reads the title from cachedAppList, so that list must be non-null. Codes without a branch
	 * are shown like MODE_LIST.
	 */
	public void setViewMode(int mode)
	{
		this.viewMode = mode;
		if (returnImmediately.equals("1"))
		{
			countText.setVisibility(VISIBLE);
			subtitleText.setVisibility(VISIBLE);
			infoImage.setVisibility(VISIBLE);
		}
		else
		{
			countText.setVisibility(GONE);
			subtitleText.setVisibility(GONE);
			infoImage.setVisibility(GONE);
		}

		// When SdkConstants.initialized is set, the point header stays hidden whatever
		// RETURN_IMMEDIATELY says, and the back button shows only in the detail and promo modes.
		if (SdkConstants.initialized)
		{
			countText.setVisibility(GONE);
			subtitleText.setVisibility(GONE);
			infoImage.setVisibility(GONE);
		}
		if (viewMode == MODE_HIDDEN)
		{
			headerLayout.setVisibility(GONE);

			titleText.setText(SdkConstants.cachedAppList.getTitle());
			tabBar.setVisibility(GONE);
			listView.setVisibility(GONE);
			detailContent.setVisibility(GONE);
			zoomBar.setVisibility(GONE);
			footerView.setVisibility(GONE);
			webView.setVisibility(GONE);
			searchBar.setVisibility(GONE);
			if (SdkConstants.initialized)
				backButton.setVisibility(GONE);
		}
		else if (viewMode == MODE_LIST)
		{
			headerLayout.setVisibility(VISIBLE);
			titleText.setText(SdkConstants.cachedAppList.getTitle());
			tabBar.setVisibility(VISIBLE);
			listView.setVisibility(VISIBLE);
			detailContent.setVisibility(GONE);
			zoomBar.setVisibility(GONE);
			footerView.setVisibility(GONE);
			webView.setVisibility(GONE);
			searchBar.setVisibility(GONE);
			if (SdkConstants.initialized)
				backButton.setVisibility(GONE);
			// With stored HTML, the list is applied from it and the method returns early, which
			// skips applyLayoutType for this call.
			if (htmlMode)
			{
				handler.post(new ResponseApplyRunnable(this, listHtml, 1));
				return;
			}
		}
		else if (viewMode == MODE_LIST_PROMO)
		{
			headerLayout.setVisibility(VISIBLE);
			titleText.setText(SdkConstants.cachedAppList.getTitle());
			tabBar.setVisibility(VISIBLE);
			listView.setVisibility(VISIBLE);
			detailContent.setVisibility(GONE);
			zoomBar.setVisibility(GONE);
			footerView.setVisibility(GONE);
			webView.setVisibility(GONE);
			searchBar.setVisibility(VISIBLE);
			if (SdkConstants.initialized)
				backButton.setVisibility(GONE);
		}
		else if (viewMode == MODE_SEARCH)
		{
			headerLayout.setVisibility(VISIBLE);
			titleText.setText(SdkConstants.cachedAppList.getTitle());
			tabBar.setVisibility(VISIBLE);
			listView.setVisibility(VISIBLE);
			detailContent.setVisibility(GONE);
			zoomBar.setVisibility(GONE);
			footerView.setVisibility(GONE);
			webView.setVisibility(GONE);
			searchBar.setVisibility(VISIBLE);
			if (SdkConstants.initialized)
				backButton.setVisibility(GONE);
		}
		else if (viewMode == MODE_DETAIL)
		{
			headerLayout.setVisibility(VISIBLE);
			titleText.setText(SdkConstants.cachedAppList.getTitle());
			tabBar.setVisibility(GONE);
			listView.setVisibility(GONE);
			detailContent.setVisibility(VISIBLE);
			zoomBar.setVisibility(View.GONE);
			footerView.setVisibility(GONE);
			webView.setVisibility(GONE);
			searchBar.setVisibility(GONE);
			if (SdkConstants.initialized)
				backButton.setVisibility(VISIBLE);
		}
		else if (viewMode == MODE_PROMO)
		{
			headerLayout.setVisibility(VISIBLE);
			titleText.setText(SdkConstants.cachedAppList.getTitle());
			tabBar.setVisibility(GONE);
			listView.setVisibility(GONE);
			detailContent.setVisibility(GONE);
			zoomBar.setVisibility(VISIBLE);
			footerView.setVisibility(GONE);
			webView.setVisibility(GONE);
			searchBar.setVisibility(GONE);
			if (SdkConstants.initialized)
				backButton.setVisibility(VISIBLE);
		}
		else if (viewMode == MODE_INFO)
		{
			headerLayout.setVisibility(VISIBLE);
			titleText.setText(SdkConstants.cachedAppList.getTitle());
			tabBar.setVisibility(GONE);
			listView.setVisibility(GONE);
			detailContent.setVisibility(GONE);
			zoomBar.setVisibility(GONE);
			footerView.setVisibility(VISIBLE);
			webView.setVisibility(GONE);
			searchBar.setVisibility(GONE);
		}
		else if (viewMode == MODE_WEB)
		{
			titleText.setText(MediaSettings.getFeedbackLabel());
			headerLayout.setVisibility(VISIBLE);
			tabBar.setVisibility(GONE);
			listView.setVisibility(GONE);
			detailContent.setVisibility(GONE);
			zoomBar.setVisibility(GONE);
			footerView.setVisibility(GONE);
			webView.setVisibility(VISIBLE);
			searchBar.setVisibility(GONE);
		}
		else
		{
			headerLayout.setVisibility(VISIBLE);
			titleText.setText(SdkConstants.cachedAppList.getTitle());
			tabBar.setVisibility(VISIBLE);
			listView.setVisibility(VISIBLE);
			detailContent.setVisibility(GONE);
			zoomBar.setVisibility(GONE);
			footerView.setVisibility(GONE);
			webView.setVisibility(GONE);
			searchBar.setVisibility(GONE);
			if (SdkConstants.initialized)
				backButton.setVisibility(GONE);
		}
		applyLayoutType();
	}

	/**
	 * Acts only for campaign types "0" to "2" of the current item. When the id is among the
	 * installed packages and active in the list, it leaves the detail page and runs LoadAdRunnable
	 * on a new thread.
	 */
	@Override
	public void onResponse(String adId)
	{
		AppCampaignList list = null;
		if (listType == LIST_TYPE_AD)
			list = SdkConstants.cachedAppList;
		else
			list = SdkConstants.pendingAppList;
		if (list
				.getCampaignType(currentIndex)
				.equals("0")
				|| list.getCampaignType(currentIndex)
						.equals("1")
				|| list.getCampaignType(currentIndex)
						.equals("2"))
		{
			if (PackageAddedReceiver.containsPackage(PackageAddedReceiver
					.getInstalledApps(context), adId)
					&& list.isActiveId(adId))
			{
				if (viewMode == MODE_DETAIL)
					consumeBack();
				try
				{
					LoadAdRunnable loadAdThread = new LoadAdRunnable(
							this, adId);
					new Thread(loadAdThread).start();
				}
				catch (Exception e)
				{
					logError(MediaSettings.getNetworkErrorText()
							+ "8016");
				}
			}
		}
	}

	/**
	 * Does the same as setUrlAndShow but keeps the current baseUrl.
	 */
	public void show()
	{
		super.setVisibility(VISIBLE);
		readConfig();
		handleAction(MSG_INIT_START);
	}

	/**
	 * Error callbacks are received but not acted on.
	 */
	@Override
	public void onError(String errorMessage)
	{
	}

	/**
	 * Replaces the progress dialog with a new one, sends code 0, then starts a RefreshThread.
	 */
	public void showProgress()
	{
		progressDialog = layoutFactory.createProgressDialog();
		handler.sendEmptyMessage(0);
		new RefreshThread(this).start();
	}

	/**
	 * Matches only in MODE_PROMO; after a match the code is replaced, so repeating the keyword
	 * sends no second MSG_REFRESH_PROMO.
	 */
	public void onCodeEntered(String keyword)
	{
		if (secretCode.equals(keyword) && viewMode == MODE_PROMO)
		{
			secretCode = "13131412";
			handler.sendEmptyMessage(MSG_REFRESH_PROMO);
		}
	}

	public void hide()
	{
		super.setVisibility(GONE);
	}

	public int getViewMode()
	{
		return viewMode;
	}

	/**
	 * Returns false only in MODE_LIST without backAllowed, leaving the back press to the caller.
	 * In MODE_INFO the browser's history is used first: with history it goes back and returns
	 * true, and without history handleBack returns to detail.
	 */
	public boolean consumeBack()
	{
		boolean handled = true;
		if (viewMode != MODE_LIST)
		{
			if (viewMode == MODE_INFO)
			{
				if (footerView.canGoBack())
					footerView.goBack();
				else
					handleBack();
			}
			else
			{
				handleBack();
			}
		}
		else
		{
			if (!backAllowed)
			{
				pendingShow = false;
				handled = false;
			}
		}
		return handled;
	}

	/**
	 * After this, the list view has no adapter until refreshAdapter attaches it again, and the
	 * HTML list is dropped, so the next MODE_LIST does not use it.
	 */
	protected void releaseResources()
	{
		if (backButton != null)
			backButton.setBackgroundDrawable(null);
		if (infoImage != null)
			infoImage.setBackgroundDrawable(null);
		if (prevButton != null)
			prevButton.setBackgroundDrawable(null);
		if (nextButton != null)
			nextButton.setBackgroundDrawable(null);
		if (bannerImage != null)
			bannerImage.setBackgroundDrawable(null);
		if (closeImage != null)
			closeImage.setBackgroundDrawable(null);
		if (tabIcon != null)
			tabIcon.setBackgroundDrawable(null);
		if (actionButton != null)
			actionButton.setBackgroundDrawable(null);
		if (expandImage != null)
			expandImage.setBackgroundDrawable(null);
		if (zoomIcon != null)
			zoomIcon.setBackgroundDrawable(null);
		if (listView != null)
			listView.setAdapter(null);
		if (progressDialog != null)
			progressDialog.dismiss();
		if (progressDialog != null)
			progressDialog.dismiss();
		// Dropping pendingAppList makes the next promo selection in changeListType fetch it again
		// instead of showing it from memory.
		if (listLoaded)
		{
			SdkConstants.pendingAppList.clear();
			SdkConstants.pendingAppList = null;
		}
		listHtml = "";
		htmlMode = false;
		listLoaded = false;
		runInBackground();
		System.gc();
	}

	// opens the campaign page of a type "5" item in the browser view
	@Override
	public void onClick(View view)
	{
		AppCampaignList list = null;
		if (listType == LIST_TYPE_SEARCH || listType == LIST_TYPE_PROMO)
			list = SdkConstants.pendingAppList;
		else
			list = SdkConstants.cachedAppList;
		// Clicks on any other view are ignored, and only type "5" items open their "cd" detail URL
		// in the browser view. There, back first walks the browser's history.
		if (view.equals(closeImage))
			if (list
					.getCampaignType(currentIndex)
					.equals("5"))
			{
				footerView.loadUrl(apiClient.buildDetailUrl("cd", list.getCampaignId(currentIndex)));
				setViewMode(MODE_INFO);
			}
	}

	// click item to detail
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long rowId)
	{
		// The reward text colour and point icon follow the list type before the item is bound, and
		// the row position is used directly as the list index.
		if (listType == LIST_TYPE_SEARCH || listType == LIST_TYPE_PROMO)
		{
			rowTitle.setTextColor(-11316397);
			tabIcon.setImageBitmap(ResourceLoader.getPoint());
		}
		else
		{
			rowTitle.setTextColor(-12483084);
			tabIcon.setImageBitmap(ResourceLoader.getIconPointBlue());
		}
		setCurrentIndex(position);
		setViewMode(MODE_DETAIL);
	}

}
