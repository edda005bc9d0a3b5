/*
 * Builds the SDK's Android views and their layout parameters in code, sizing them from the screen
 * width and height in SdkConstants and from drawable sizes supplied by ResourceLoader. The
 * constructor reads display density, builds four template LayoutParams and derives scale and
 * horizontalMargin once. Each create method then returns a new view with no parent, for the caller
 * to add. Some methods set view ids and others set RelativeLayout rules that point at those ids,
 * so the badge, primary text and thumbnail views, the search field and button, and the right label
 * and top image only line up when each group shares one RelativeLayout. Text comes from
 * MediaSettings, and sizes pass through AppUtils.toPixels and AppUtils.toTextSize.
 */
package net.jalnedor.appdriver.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class LayoutFactory {

	Context context;
	/**
	 * Fixed view ids: containerId is set on the view from createContainerLayout, and searchFieldId
	 * on the search button so that the search field can be placed LEFT_OF it.
	 */
	int containerId = 0x0DCF;
	int searchFieldId = 0x0DCD;
	int secondaryId = 0x0DCE;

	/**
	 * Templates built in the constructor. Methods that change margins, rules, gravity or weight
	 * first pass a template to a LayoutParams copy constructor, so those changes never reach the
	 * templates or other views.
	 */
	LayoutParams wrapParams;
	LayoutParams matchParams;
	LayoutParams fullWidthParams;
	LayoutParams fullHeightParams;

	/**
	 * Ids for the primary text and badge views. The primary text sits LEFT_OF the badge and the
	 * thumbnail sits LEFT_OF the primary text, forming a right-to-left chain along the bottom
	 * edge.
	 */
	private final static int primaryTextId = 0x12A7;
	private final static int secondaryTextId = 0x12A8;
	/**
	 * Ratio of screenWidth to a 480-pixel reference width, set in the constructor and read only by
	 * computeHorizontalMargin.
	 */
	private float scale = 1F;

	// Scales a size by the screen width class.
	public static float scaleForScreen(float orginSize) {
		// For example, 16 becomes 24 at a width of 480 or more and 12 at a width from 240 to 319.
		// Widths from 320 to 479, and widths below 240, keep the size as given.
		if (SdkConstants.screenWidth >= 480) {
			return orginSize * 1.5f;
		} else if (SdkConstants.screenWidth < 320 && SdkConstants.screenWidth >= 240) {
			return orginSize * 0.75f;
		} else {
			return orginSize;
		}
	}

	/**
	 * Set once by the constructor from the screen width and the AppListType01A drawable; later
	 * changes to SdkConstants.screenWidth do not update it.
	 */
	int horizontalMargin;
	/**
	 * Display density from the context's resources, read once at construction; readDensity queries
	 * the window's display instead, on each call.
	 */
	float density;
	/**
	 * Base spacing in the units that AppUtils.toPixels converts. getContentWidth removes it from
	 * both sides, and many views use it for margins and text padding.
	 */
	int padding;

	public LayoutFactory(Context c) {
		this.context = c;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		density = dm.density;

		wrapParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		matchParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		fullWidthParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		fullHeightParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT);

		// Float division keeps the fraction: 720 gives 1.5 and 320 gives about 0.667. This line
		// must run before computeHorizontalMargin, which reads scale.
		scale = SdkConstants.screenWidth / 480.0F;

		// computeHorizontalMargin already stores the value in the field itself, so this assignment
		// writes the same number again.
		horizontalMargin = computeHorizontalMargin();

		padding = 18;
	}

	/**
	 * The drawable width is multiplied by scale directly instead of going through
	 * AppUtils.toPixels, unlike the other drawable-based sizes in this class.
	 */
	private int computeHorizontalMargin() {
		// Twice the scaled icon width. With screenWidth 720, scale 1.5 and a 100-wide drawable,
		// leftIconWidth is 300 and the margin is (720 - 300) / 2 = 210. Integer division drops an
		// odd pixel, and the result is negative when the icons are wider than the page.
		int leftIconWidth = (int) (scale
				* ResourceLoader.getAppListType01A().getWidth() * 2.0F);
		horizontalMargin = (SdkConstants.screenWidth - leftIconWidth) / 2;

		return horizontalMargin;
	}

	/**
	 * Screen width minus padding on both sides, converted with AppUtils.toPixels. Rows, buttons
	 * and white panels use it so they share the same inset from the screen edges.
	 */
	public int getContentWidth() {
		return SdkConstants.screenWidth - AppUtils.toPixels(padding * 2);
	}

	/**
	 * setFillViewport stretches the child to the scroll view's height when the content is shorter
	 * than the viewport.
	 */
	public ScrollView createScrollView() {
		ScrollView scrollView = new ScrollView(this.context);
		scrollView.setFillViewport(true);
		return scrollView;
	}

	public LinearLayout createColumnLayout() {
		LinearLayout rlContainer = new LinearLayout(this.context);
		// FrameLayout params fit a direct child of a FrameLayout or ScrollView, such as the view
		// from createScrollView; the match-parent template supplies the width and height.
		rlContainer.setLayoutParams(new FrameLayout.LayoutParams(matchParams));
		rlContainer.setOrientation(LinearLayout.VERTICAL);

		return rlContainer;
	}


	public int getCenterOffset() {

		// Left offset that centers the single-item background on the page. It is negative when the
		// drawable is wider than screenWidth.
		int singleItemDrawableWidth = AppUtils.toPixels(ResourceLoader
				.getSingleItemBg().getWidth());
		return (SdkConstants.screenWidth - singleItemDrawableWidth) / 2;
	}


	/**
	 * Horizontal row as wide as getContentWidth and as tall as the single-item background
	 * drawable. It is centered and has a top margin of padding, which spaces stacked rows apart.
	 */
	public LinearLayout createRowLayout() {

		LinearLayout rlContainer = new LinearLayout(this.context);

		rlContainer.setOrientation(LinearLayout.HORIZONTAL);

		rlContainer.setBackgroundColor(0xFFFF0000);

		int width = getContentWidth();

		int height = AppUtils.toPixels(ResourceLoader.getSingleItemBg()
				.getHeight());
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				new LinearLayout.LayoutParams(width, height));
		// Gravity and margins only take effect when the row's parent is a LinearLayout.
		param.gravity = Gravity.CENTER;

		param.setMargins(0, AppUtils.toPixels(padding), 0, 0);

		rlContainer.setLayoutParams(param);

		return rlContainer;
	}

	public RelativeLayout createPaddedRelativeLayout() {
		RelativeLayout rlPadding = new RelativeLayout(this.context);
		// Copy of the wrap-width, full-height template, with 20 units of left and right padding
		// converted by AppUtils.toPixels.
		rlPadding.setLayoutParams(new LayoutParams(fullHeightParams));
		rlPadding.setPadding(AppUtils.toPixels(20), 0,
				AppUtils.toPixels(20), 0);
		return rlPadding;
	}

	public ImageView createIconView() {
		ImageView ivIcon = new ImageView(this.context);

		// Square icon 84 units on each side, pinned to the parent's top with a 12-unit gap; the
		// alignment rule needs a RelativeLayout parent.
		int iconSize = AppUtils.toPixels(84);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				new LinearLayout.LayoutParams(iconSize, iconSize));
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
		lp.setMargins(0, AppUtils.toPixels(12), 0, 0);
		ivIcon.setLayoutParams(lp);
		return ivIcon;
	}

	public LinearLayout createMatchColumnLayout() {
		LinearLayout ll = new LinearLayout(this.context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new LinearLayout.LayoutParams(matchParams));
		return ll;
	}

	public RelativeLayout createWeightedRelativeLayout() {

		RelativeLayout rightRl = new RelativeLayout(this.context);
		LinearLayout.LayoutParams weightFullParam = new LinearLayout.LayoutParams(
				matchParams);
		weightFullParam.setMargins(0, AppUtils.toPixels(15), 0, 0);

		// The weighted children use 1.8 here, 1.2 in createLowWeightLayout, 1 in
		// createDefaultWeightLayout and 2.0 in createHeavyWeightLayout. Each starts from
		// match-parent width and height, and weights apply only inside a LinearLayout parent.
		weightFullParam.weight = 1.8f;
		rightRl.setLayoutParams(weightFullParam);

		return rightRl;
	}

	public TextView createLabelView() {
		TextView tvLabel = new TextView(this.context);
		RelativeLayout.LayoutParams labelParam = new RelativeLayout.LayoutParams(
				wrapParams);
		labelParam.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		tvLabel.setLayoutParams(labelParam);
		// Black label, centered vertically within its RelativeLayout parent, with its size
		// converted through AppUtils.toTextSize.
		tvLabel.setTextSize(AppUtils.toTextSize(16));
		tvLabel.setTextColor(0xFF000000);
		return tvLabel;
	}

	public RelativeLayout createLowWeightLayout() {
		RelativeLayout topRl = new RelativeLayout(this.context);
		LinearLayout.LayoutParams weightParam = new LinearLayout.LayoutParams(
				matchParams);

		weightParam.weight = 1.2F;

		topRl.setLayoutParams(weightParam);

		return topRl;
	}

	public LinearLayout createHorizontalRelativeRow() {
		LinearLayout rightLl = new LinearLayout(this.context);
		// RelativeLayout params, so this row fills a RelativeLayout parent while placing its own
		// children side by side.
		RelativeLayout.LayoutParams fillFillParam = new RelativeLayout.LayoutParams(
				matchParams);

		rightLl.setOrientation(LinearLayout.HORIZONTAL);
		rightLl.setLayoutParams(fillFillParam);
		return rightLl;
	}

	public RelativeLayout createHeavyWeightLayout() {
		RelativeLayout bottomRl = new RelativeLayout(this.context);
		LinearLayout.LayoutParams weightParam = new LinearLayout.LayoutParams(
				matchParams);

		weightParam.weight = 2.0F;
		bottomRl.setLayoutParams(weightParam);
		return bottomRl;
	}

	public ImageView createLeftIconView() {
		ImageView ivLeftIcon = new ImageView(this.context);

		// Sized to the free-label drawable and placed at the parent's left edge, centered
		// vertically.
		int width = AppUtils.toPixels(ResourceLoader.getFreeLabel()
				.getWidth());
		int height = AppUtils.toPixels(ResourceLoader.getFreeLabel()
				.getHeight());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				new LinearLayout.LayoutParams(width, height));
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		ivLeftIcon.setLayoutParams(lp);
		return ivLeftIcon;
	}

	public TextView createSubtitleView() {
		TextView tvSubtitle = new TextView(this.context);
		RelativeLayout.LayoutParams subtitleParam = new RelativeLayout.LayoutParams(
				wrapParams);
		subtitleParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
		subtitleParam.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		// 25-unit left margin and 10-unit bottom margin, both converted with AppUtils.toPixels.
		subtitleParam.setMargins(AppUtils.toPixels(25), 0, 0,
				AppUtils.toPixels(10));
		tvSubtitle.setLayoutParams(subtitleParam);
		tvSubtitle.setTextSize(AppUtils.toTextSize(12));
		return tvSubtitle;
	}

	public RelativeLayout createDefaultWeightLayout() {
		RelativeLayout centerRl = new RelativeLayout(this.context);
		LinearLayout.LayoutParams weightParam = new LinearLayout.LayoutParams(
				matchParams);

		weightParam.weight = 1f;

		centerRl.setLayoutParams(weightParam);

		return centerRl;
	}

	/**
	 * Bottom-right badge whose text is the points name from MediaSettings. Its id anchors
	 * createPrimaryTextView, so both views must be added to the same RelativeLayout for the chain
	 * to hold.
	 */
	public TextView createBadgeView() {
		RelativeLayout.LayoutParams bottomTvParam = new RelativeLayout.LayoutParams(
				wrapParams);
		bottomTvParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		bottomTvParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
		bottomTvParam.setMargins(0, 0, AppUtils.toPixels(8),
				AppUtils.toPixels(22));
		TextView tvRewardLabel = new TextView(this.context);
		tvRewardLabel.setId(secondaryTextId);
		tvRewardLabel.setTextColor(0xFF4185F4);
		tvRewardLabel.setTextSize(AppUtils.toTextSize(10));
		// Fake bold thickens the stroke through the paint; it does not select a bold typeface.
		tvRewardLabel.getPaint().setFakeBoldText(true);
		tvRewardLabel.setText(MediaSettings.getPointsName());

		tvRewardLabel.setLayoutParams(bottomTvParam);
		return tvRewardLabel;
	}

	public TextView createPrimaryTextView() {

		RelativeLayout.LayoutParams subParam = new RelativeLayout.LayoutParams(
				wrapParams);
		// Placed LEFT_OF the badge and on the bottom edge, 5 units from the badge and 16 units up.
		// No text is set here, and its own id anchors createThumbnailView.
		subParam.addRule(RelativeLayout.LEFT_OF, secondaryTextId);
		subParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
		subParam.setMargins(0, 0, AppUtils.toPixels(5),
				AppUtils.toPixels(16));
		TextView rewardsLabel = new TextView(this.context);
		rewardsLabel.setId(primaryTextId);
		rewardsLabel.setTextSize(AppUtils.toTextSize(18));
		rewardsLabel.getPaint().setFakeBoldText(true);

		rewardsLabel.setLayoutParams(subParam);
		return rewardsLabel;
	}

	public ImageView createThumbnailView() {
		RelativeLayout.LayoutParams param;
		int width = AppUtils.toPixels(ResourceLoader.getIconPointBlue()
				.getWidth());
		int height = AppUtils.toPixels(ResourceLoader.getIconPointBlue()
				.getHeight());
		param = new RelativeLayout.LayoutParams(width, height);
		// Sized to the blue point-icon drawable and placed LEFT_OF the primary text, with an
		// 8-unit gap, 24 units up from the bottom.
		param.addRule(RelativeLayout.LEFT_OF, primaryTextId);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
		param.setMargins(0, 0, AppUtils.toPixels(8),
				AppUtils.toPixels(24));

		ImageView tvReward = new ImageView(this.context);

		tvReward.setLayoutParams(param);

		return tvReward;
	}

	public RelativeLayout createCenteredLayout() {
		LayoutParams wrapWrapParam = new LayoutParams(wrapParams);

		RelativeLayout rlContainer = new RelativeLayout(this.context);

		wrapWrapParam.gravity = Gravity.CENTER;
		// The bottom margin is half the padding, and integer division gives 18 / 2 = 9 units
		// before AppUtils.toPixels. Gravity and margin apply inside a LinearLayout parent.
		wrapWrapParam.setMargins(0, 0, 0,
				AppUtils.toPixels(padding / 2));
		rlContainer.setLayoutParams(wrapWrapParam);
		return rlContainer;
	}

	public ImageButton createCloseButton() {
		ImageButton btnClose = new ImageButton(this.context);

		// As wide as getContentWidth and as tall as the download-button drawable; no image or
		// click handler is set here.
		int width = getContentWidth();

		int height = AppUtils.toPixels(ResourceLoader.getDownloadButton01()
				.getHeight());
		LayoutParams lp = new LayoutParams(new LinearLayout.LayoutParams(width,
				height));

		btnClose.setLayoutParams(lp);
		return btnClose;
	}

	public TextView createCenteredTextView() {
		TextView tvExit = new TextView(this.context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				wrapParams);
		// Centered in its RelativeLayout parent, with white text.
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		tvExit.setTextSize(AppUtils.toTextSize(16));
		tvExit.setLayoutParams(lp);
		tvExit.setTextColor(0xFFFFFFFF);
		return tvExit;
	}

	public RelativeLayout createCenteredRowLayout() {

		RelativeLayout rlContainer = new RelativeLayout(this.context);

		int width = getContentWidth();

		// Same size as createCenteredContainer, content width by banner-background height, but
		// with left and right margins of padding added.
		int height = AppUtils.toPixels(ResourceLoader.getBannerBg().getHeight());
		LayoutParams param = new LinearLayout.LayoutParams(
				new LayoutParams(width, height));
		param.gravity = Gravity.CENTER;
		param.setMargins(AppUtils.toPixels(padding), 0,
				AppUtils.toPixels(padding), 0);

		rlContainer.setLayoutParams(param);
		return rlContainer;
	}

	public TextView createLeftTextView() {
		TextView tvExitCaption = new TextView(this.context);

		RelativeLayout.LayoutParams lpLeft = new RelativeLayout.LayoutParams(
				wrapParams);
		// White caption pinned to the left edge of a RelativeLayout parent and centered
		// vertically.
		lpLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
		lpLeft.addRule(RelativeLayout.CENTER_VERTICAL, 1);

		tvExitCaption.setLayoutParams(lpLeft);
		tvExitCaption.setTextColor(0xFFFFFFFF);
		tvExitCaption.setTextSize(AppUtils.toTextSize(16));

		return tvExitCaption;
	}

	public RelativeLayout createFooterLayout() {
		// Content-wide white block whose height follows its children, with a bottom margin of
		// padding below it.
		int width = getContentWidth();

		LayoutParams param = new LinearLayout.LayoutParams(
				new LinearLayout.LayoutParams(width,
						LayoutParams.WRAP_CONTENT));
		param.gravity = Gravity.CENTER;

		param.setMargins(0, 0, 0, AppUtils.toPixels(padding));

		RelativeLayout rlContainer = new RelativeLayout(this.context);
		rlContainer.setBackgroundColor(0xFFFFFFFF);
		rlContainer.setLayoutParams(param);
		return rlContainer;
	}

	public TextView createDescriptionView() {
		TextView tv = new TextView(this.context);
		RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(
				wrapParams);
		tvParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
		tvParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);

		tv.setPadding(AppUtils.toPixels(padding),
				AppUtils.toPixels(padding),
				AppUtils.toPixels(padding),
				AppUtils.toPixels(padding));
		// Both MediaSettings strings are parsed as HTML, so any markup inside them is interpreted.
		// The font tags color each part white, and two line breaks separate the parts.
		tv.setText(Html.fromHtml("<font color=#ffffff>"
				+ MediaSettings.getRewardHint()
				+ "</font><font color=#ffffff><br><br>"
				+ MediaSettings.getRewardRequirementNote() + "</font>"));
		tv.setTextColor(0xFF000000);
		tv.setTextSize(AppUtils.toTextSize(16));
		tv.setLayoutParams(tvParam);
		return tv;
	}

	public float readDensity() {

		// The cast requires the context to be an Activity, otherwise it throws ClassCastException.
		DisplayMetrics metrics = new DisplayMetrics();

		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		return metrics.density;
	}

	public RelativeLayout createCenteredContainer() {

		int width = getContentWidth();

		int height = AppUtils.toPixels(ResourceLoader.getBannerBg().getHeight());
		// Same banner-based size and centering as createCenteredRowLayout, without the side
		// margins.
		LayoutParams param = new LinearLayout.LayoutParams(
				new LayoutParams(width, height));
		param.gravity = Gravity.CENTER;

		RelativeLayout rlContainer = new RelativeLayout(this.context);

		rlContainer.setLayoutParams(param);
		return rlContainer;
	}

	public TextView createLeftTitleView() {
		RelativeLayout.LayoutParams captionParam = new RelativeLayout.LayoutParams(
				wrapParams);
		captionParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
		captionParam.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		TextView caption = new TextView(this.context);
		caption.setTextColor(0xFFFFFFFF);
		caption.setTextSize(AppUtils.toTextSize(16));

		caption.setLayoutParams(captionParam);
		return caption;
	}

	public LinearLayout createWhiteColumn() {

		int width = getContentWidth();

		// Vertical white column as wide as getContentWidth, whose height follows its children,
		// centered in a LinearLayout parent.
		LinearLayout.LayoutParams paramBottom = new LinearLayout.LayoutParams(
				new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT));
		paramBottom.gravity = Gravity.CENTER;

		LinearLayout llBottom = new LinearLayout(this.context);
		llBottom.setOrientation(LinearLayout.VERTICAL);
		llBottom.setBackgroundColor(0xFFFFFFFF);
		llBottom.setLayoutParams(paramBottom);
		return llBottom;
	}

	public TextView createPaddedTextView() {
		TextView tvHint = new TextView(this.context);
		// White background with padding on all four sides. No layout params are set here, so the
		// parent's defaults apply when the view is added.
		tvHint.setBackgroundColor(0xFFFFFFFF);
		tvHint.setPadding(AppUtils.toPixels(padding),
				AppUtils.toPixels(padding), AppUtils.toPixels(padding),
				AppUtils.toPixels(padding));
		tvHint.setTextColor(0xFF000000);
		tvHint.setTextSize(AppUtils.toTextSize(16));
		return tvHint;
	}

	public RelativeLayout createFillRelativeLayout() {
		LayoutParams param = new LinearLayout.LayoutParams(matchParams);

		RelativeLayout rl = new RelativeLayout(this.context);
		rl.setLayoutParams(param);
		return rl;
	}

	public ImageView createBottomImageView() {

		ImageView ivBottomPic = new ImageView(this.context);
		LayoutParams lpBottomPic = new LayoutParams(wrapParams);

		// Margins of padding on the left, right and bottom, and none on top.
		lpBottomPic.setMargins(AppUtils.toPixels(padding),
				0, AppUtils.toPixels(padding),
				AppUtils.toPixels(padding));

		lpBottomPic.gravity = Gravity.CENTER;
		ivBottomPic.setLayoutParams(lpBottomPic);
		return ivBottomPic;
	}

	public ImageView createScaledImageView() {
		ImageView ivScaled = new ImageView(this.context);
		LayoutParams lp = new LinearLayout.LayoutParams(matchParams);
		ivScaled.setLayoutParams(lp);
		// FIT_CENTER scales the image to fit the view while keeping its aspect ratio, and centers
		// it.
		ivScaled.setScaleType(ScaleType.FIT_CENTER);
		return ivScaled;
	}

	public ProgressBar createProgressSpinner() {
		// Spinner in the default progress-bar style, centered inside a LinearLayout parent.
		ProgressBar spinner = new ProgressBar(this.context, null,
				android.R.attr.progressBarStyle);

		LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(
				wrapParams);
		spinnerParams.gravity = Gravity.CENTER;

		spinner.setLayoutParams(spinnerParams);
		return spinner;
	}

	public View createHiddenButton() {
		ImageButton btnNavigation = new ImageButton(this.context);
		// Visibility is decided once, from SdkConstants.initialized at creation. A later change to the
		// flag does not update an existing button.
		btnNavigation.setVisibility(View.GONE);
		if (SdkConstants.initialized) {
			btnNavigation.setVisibility(View.VISIBLE);
		}

		return btnNavigation;
	}

	public WebView createWebView() {
		WebView webView = new WebView(this.context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// JavaScript and built-in zoom controls are on, and page events go to a PageLoadClient
		// that keeps this factory.
		webView.setWebViewClient(new PageLoadClient(this));

		return webView;
	}

	public LinearLayout createWrapColumnLayout() {
		LinearLayout linearLayout = new LinearLayout(this.context);

		// Width is fixed to screenWidth rather than matching the parent.
		LayoutParams defaultParam = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(SdkConstants.screenWidth,
				LayoutParams.WRAP_CONTENT));

		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(defaultParam);
		return linearLayout;
	}

	public ProgressBar createLargeProgressBar() {
		ProgressBar progress = new ProgressBar(this.context, null,
				android.R.attr.progressBarStyleLarge);

		// A top padding of one third of screenHeight pushes the spinner down: 900 gives 300.
		progress.setPadding(0, SdkConstants.screenHeight / 3, 0, 0);
		return progress;
	}

	public ProgressDialog createProgressDialog() {
		ProgressDialog progressDialog = new ProgressDialog(this.context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// Title and message come from MediaSettings; each call builds a new dialog, which is not
		// shown here.
		progressDialog.setTitle(MediaSettings.getTipTitle());
		progressDialog.setMessage(MediaSettings.getLoadingMessage());
		progressDialog.setIndeterminate(false);
		// A cancelable dialog can be dismissed by the user, for example with the back key.
		progressDialog.setCancelable(true);

		return progressDialog;
	}

	public LoadingDotsView createLoadingView() {
		// Six is passed to the LoadingDotsView constructor and the interval is 600. The top
		// padding matches createLargeProgressBar: one third of screenHeight.
		LoadingDotsView loadingView = new LoadingDotsView(this.context, 6);
		loadingView.setInterval(600);
		loadingView.setPadding(0, SdkConstants.screenHeight / 3, 0, 0);
		return loadingView;
	}

	public RelativeLayout createLayoutPanel() {
		// Spans the full screen width rather than getContentWidth, with the menu background's
		// height.
		int panelWidth = SdkConstants.screenWidth;
		int panelHeight = AppUtils.toPixels(ResourceLoader
				.getMenuBg().getHeight());
		RelativeLayout wnRl = new RelativeLayout(this.context);

		LayoutParams param = new LinearLayout.LayoutParams(
				new LinearLayout.LayoutParams(panelWidth, panelHeight));

		wnRl.setLayoutParams(param);
		return wnRl;
	}

	public RelativeLayout createMatchRelativeLayout() {
		RelativeLayout fillFillRl = new RelativeLayout(this.context);
		// Uses the wrap-width, full-height template, so despite the method name its width follows
		// the content.
		fillFillRl.setLayoutParams(new RelativeLayout.LayoutParams(fullHeightParams));
		return fillFillRl;
	}

	public ImageButton createBackButton() {
		ImageButton ibBack = new ImageButton(this.context);

		// Sized to the back-button drawable, centered vertically, with a 6-unit left margin.
		int width = AppUtils.toPixels(ResourceLoader
				.getButtonBack01().getWidth());
		int height = AppUtils.toPixels(ResourceLoader
				.getButtonBack01().getHeight());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				new LinearLayout.LayoutParams(width, height));
		lp.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		lp.setMargins(AppUtils.toPixels(6), 0, 0, 0);
		ibBack.setLayoutParams(lp);
		return ibBack;
	}

	public ImageButton createHiddenRightButton() {
		ImageButton ibHide = new ImageButton(this.context);

		// Same size as the back button, but pinned to the right edge with 6-unit margins on both
		// sides. It starts GONE, so a caller must make it visible.
		int width = AppUtils.toPixels(ResourceLoader
				.getButtonBack01().getWidth());
		int height = AppUtils.toPixels(ResourceLoader
				.getButtonBack01().getHeight());
		RelativeLayout.LayoutParams lpHide = new RelativeLayout.LayoutParams(
				new LinearLayout.LayoutParams(width, height));
		lpHide.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		lpHide.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);

		lpHide.setMargins(AppUtils.toPixels(6), 0, AppUtils.toPixels(6), 0);

		ibHide.setLayoutParams(lpHide);

		ibHide.setVisibility(View.GONE);
		return ibHide;
	}

	public RelativeLayout createFillRelativeLayoutInRelative() {
		RelativeLayout rl = new RelativeLayout(this.context);
		rl.setLayoutParams(new RelativeLayout.LayoutParams(matchParams));
		return rl;
	}

	public TextView createCenteredLabel() {
		TextView label = new TextView(this.context);
		label.setTextSize(AppUtils.toTextSize(18));
		RelativeLayout.LayoutParams centerLabelParam = new RelativeLayout.LayoutParams(
				wrapParams);
		centerLabelParam.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		label.setLayoutParams(centerLabelParam);
		// The layout rule centers the label within its parent, and setGravity centers the text
		// within the label's own bounds.
		label.setGravity(Gravity.CENTER);
		return label;
	}


	public RelativeLayout createContainerLayout() {
		RelativeLayout rlContainer = new RelativeLayout(this.context);
		// The view carries containerId, so other views in the same RelativeLayout can refer to it.
		rlContainer.setId(containerId);
		rlContainer.setLayoutParams(new RelativeLayout.LayoutParams(
				fullHeightParams));
		return rlContainer;
	}

	/**
	 * Builds the same view as createVerticalPanel: a vertical column with wrap width and full
	 * height, given RelativeLayout params.
	 */
	public LinearLayout createVerticalContainer() {
		LinearLayout root = new LinearLayout(this.context);
		root.setLayoutParams(new RelativeLayout.LayoutParams(
				fullHeightParams));
		root.setOrientation(LinearLayout.VERTICAL);
		return root;
	}

	/**
	 * Weight 1 with wrap width and full height; createWeightedPanel builds an identical layout.
	 */
	public RelativeLayout createWeightedContainer() {
		RelativeLayout rl = new RelativeLayout(this.context);

		LinearLayout.LayoutParams webViewParam = new LinearLayout.LayoutParams(
				fullHeightParams);

		webViewParam.weight = 1.0F;

		rl.setLayoutParams(webViewParam);

		return rl;
	}

	public RelativeLayout createWeightedPanel() {
		RelativeLayout rl = new RelativeLayout(this.context);
		LinearLayout.LayoutParams wv = new LinearLayout.LayoutParams(
				fullHeightParams);
		wv.weight = 1.0F;
		rl.setLayoutParams(wv);

		return rl;
	}

	public LinearLayout createVerticalPanel() {
		LinearLayout root = new LinearLayout(this.context);
		root.setLayoutParams(new RelativeLayout.LayoutParams(
				fullHeightParams));
		root.setOrientation(LinearLayout.VERTICAL);
		return root;
	}

	/**
	 * Starts GONE and holds the points label from MediaSettings, right-aligned, centered
	 * vertically, with 10 units of right padding.
	 */
	public TextView createHiddenErrorText() {
		TextView errorText = new TextView(this.context);
		errorText.setText(MediaSettings.getPointsLabel());
		errorText.setTextColor(0xFFFFFFFF);
		errorText.setVisibility(View.GONE);
		RelativeLayout.LayoutParams errorTextParam = new RelativeLayout.LayoutParams(
				wrapParams);
		errorTextParam.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		errorTextParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		errorText.setPadding(0, 0, AppUtils.toPixels(10), 0);
		errorText.setTextSize(AppUtils.toTextSize(14));
		errorText.setLayoutParams(errorTextParam);
		return errorText;
	}

	public ImageView createTopImageView() {
		ImageView ivTopCoin = new ImageView(this.context);

		RelativeLayout.LayoutParams lp;
		int width = AppUtils.toPixels(ResourceLoader.getIconPointBlue()
				.getWidth());
		int height = AppUtils.toPixels(ResourceLoader.getIconPointBlue()
				.getHeight());
		lp = new RelativeLayout.LayoutParams(new LinearLayout.LayoutParams(width, height));

		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
		// Placed LEFT_OF the view with id 47758, which createRightLabel assigns, so both must
		// share one RelativeLayout parent.
		lp.addRule(RelativeLayout.LEFT_OF, 47758);
		ivTopCoin.setLayoutParams(lp);
		return ivTopCoin;
	}

	public TextView createRightLabel() {
		TextView rightCaption = new TextView(this.context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wrapParams);

		lp.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);

		// createTopImageView's LEFT_OF rule refers to this id.
		rightCaption.setId(47758);
		rightCaption.setTextSize(AppUtils.toTextSize(15));

		rightCaption.setPadding(AppUtils.toPixels(10), 0,
				AppUtils.toPixels(10), AppUtils.toPixels(3));
		rightCaption.setLayoutParams(lp);
		return rightCaption;
	}

	public LinearLayout createRowContainer() {
		LinearLayout row = new LinearLayout(this.context);
		LinearLayout.LayoutParams assistedRowParam = new LinearLayout.LayoutParams(
				fullHeightParams);
		// Horizontal row with wrap width and full height, centered within a LinearLayout parent.
		assistedRowParam.gravity = Gravity.CENTER;

		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setLayoutParams(assistedRowParam);
		return row;
	}

	public RelativeLayout createHiddenLayout() {

		RelativeLayout hiddenLayout = new RelativeLayout(this.context);
		hiddenLayout.setLayoutParams(fullHeightParams);
		// Starts GONE. The padding is computed with AppUtils.dipToPx and the context, not with
		// AppUtils.toPixels like the rest of the class.
		hiddenLayout.setVisibility(View.GONE);
		hiddenLayout.setPadding(AppUtils.dipToPx(this.context, 10), 0,
				AppUtils.dipToPx(context, 10), 0);
		return hiddenLayout;
	}

	public EditText createSearchField() {
		EditText editText = new EditText(this.context);
		RelativeLayout.LayoutParams editTextParam = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Fills the width left over once the search button, which carries searchFieldId, is placed
		// at the right edge; both must sit in the same RelativeLayout.
		editTextParam.addRule(RelativeLayout.LEFT_OF, searchFieldId);
		editText.setLayoutParams(editTextParam);
		return editText;
	}

	public Button createSearchButton() {
		Button button = new Button(this.context);
		RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		// The label is a fixed literal, not a MediaSettings string.
		button.setText("搜索");

		button.setLayoutParams(buttonParam);
		button.setId(searchFieldId);
		return button;
	}

	public ImageView createRightImageView() {
		int width = AppUtils.toPixels(ResourceLoader
				.getAppListType02A().getWidth());
		int height = AppUtils.toPixels(ResourceLoader
				.getAppListType02A().getHeight());
		// Sized to the AppListType02A drawable and pushed to the right edge of a vertical
		// LinearLayout parent.
		LayoutParams rightParam = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(width,
				height));
		rightParam.gravity = Gravity.RIGHT;

		ImageView topRightIcon = new ImageView(this.context);
		topRightIcon.setLayoutParams(rightParam);
		return topRightIcon;
	}

	public ImageView createLeftImageView() {
		int width = AppUtils.toPixels(ResourceLoader
				.getAppListType01A().getWidth());

		int height = AppUtils.toPixels(ResourceLoader
				.getAppListType01A().getHeight());
		// Sized to the AppListType01A drawable, which also feeds horizontalMargin, and pushed to
		// the left edge of a vertical LinearLayout parent.
		LayoutParams paramLeft = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(
				width, height));
		paramLeft.gravity = Gravity.LEFT;

		ImageView topLeftIcon = new ImageView(this.context);
		topLeftIcon.setLayoutParams(paramLeft);
		return topLeftIcon;
	}

	public AdListView createListView() {
		LayoutParams listParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		AdListView listView = new AdListView(this.context);
		// Refresh is turned on for every list built here, and the list fills its parent in both
		// directions.
		listView.setRefreshEnabled(true);
		listView.setLayoutParams(listParams);
		return listView;
	}
}
