/*
 * Builds the view tree for one ad row in code: a white root holds a horizontal card split into an
 * icon column, a text column, a side column and an arrow column, each a fixed fraction of
 * SdkConstants.screenWidth wide. buildLayout calls the create methods parent before child, records
 * each view in an AdViewHolder and returns only the root. Bitmaps and their sizes come from
 * ResourceLoader, and lengths pass through AppUtils.toPixels or AppUtils.toTextSize. Most leaf
 * views get a string tag, and the footer icon and title also get numeric ids that the footer row's
 * RelativeLayout rules point at.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdLayoutBuilder {

	/**
	 * Shared templates. Every use passes one into a LinearLayout or RelativeLayout LayoutParams
	 * constructor, which copies width and height, so weights, rules and margins set later change
	 * only the copy, never these objects.
	 */
	ViewGroup.LayoutParams WRAP_PARAMS;
	ViewGroup.LayoutParams FILL_PARAMS;
	ViewGroup.LayoutParams MATCH_WIDTH_PARAMS;
	ViewGroup.LayoutParams MATCH_HEIGHT_PARAMS;
	
	/**
	 * Opaque ARGB colors: dark grey for the headline, lighter grey for the summary and amount, and
	 * blue for the subtitle.
	 */
	public static final int TITLE_COLOR = 0xFF242424;
	public static final int SUBTITLE_COLOR = 0xFF535353;
	public static final int PRICE_COLOR = 0xFF4185F4;
	/**
	 * The RIGHT_OF rules in the footer row find the icon and title by these ids, so the two values
	 * must stay distinct and non-zero.
	 */
	public static final int ICON_ID = 88833332;
	public static final int TITLE_ID = 88833333;
	/**
	 * ICON_TAG and TITLE_TAG carry the same digits as the matching ids. The holder is not attached
	 * to the returned root, so these tags and the two ids are what is left to locate children in
	 * it.
	 */
	public static final String ICON_TAG = "88833332";
	public static final String TITLE_TAG = "88833333";
	public static final String BIG_ICON_TAG = "88833334";
	public static final String SUBTITLE_TAG = "88833335";
	public static final String THUMBNAIL_TAG = "88833336";
	public static final String BADGE_TAG = "88833337";
	public static final String HEADLINE_TAG = "88833338";
	public static final String AMOUNT_TAG = "88833339";
	public static final String SUMMARY_TAG = "88833340";
	public static final String ROW_TAG = "88833341";
	
	

	/**
	 * buildLayout passes this to every create method; the create methods themselves use whatever
	 * Context they receive.
	 */
	public Context context;

	/**
	 * The four templates are built here, before any create method can copy them.
	 */
	public AdLayoutBuilder(Context context) {
		this.context = context;
		WRAP_PARAMS = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		FILL_PARAMS = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		MATCH_WIDTH_PARAMS = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		MATCH_HEIGHT_PARAMS = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT);
	}

	/**
	 * Row height follows the scaled list background bitmap, and the width is
	 * SdkConstants.screenWidth, the same base the column fractions use.
	 */
	private LinearLayout createContentLayout(Context mContext) {
		// Example: with screenWidth 1080 the card is 1080 wide. The columns take 324 + 399 + 270 +
		// 54 = 1047, because each int cast truncates (0.37 × 1080 = 399.6 gives 399), so about 3%
		// stays empty on the right.
		int w = SdkConstants.screenWidth;
		int h = AppUtils.toPixels(ResourceLoader.getListBackground().getHeight());
		LinearLayout.LayoutParams lin_params = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(w, h));
		
		LinearLayout card = new LinearLayout(mContext);
		card.setOrientation(LinearLayout.HORIZONTAL);
		// This padding comes out of the fixed height, so the FILL_PARENT columns get the
		// background height minus 20 units at top and at bottom.
		card.setPadding(0, AppUtils.toPixels(20), 0, AppUtils.toPixels(20));
		card.setBackgroundDrawable(ResourceLoader.getListBackground()
				.getDrawable());
		card.setLayoutParams(lin_params);
		return card;
	}
	
	/**
	 * Each container is added to its parent before its children are created. The addView order in
	 * the card fixes the columns from left to right: icon, text, side, arrow. In the text column
	 * it fixes headline, summary and footer row from top to bottom. Each call makes a new holder
	 * and a new tree.
	 */
	public LinearLayout buildLayout() {
		AdViewHolder holder = new AdViewHolder(this);
		holder.rootLayout = createBackgroundLayout(context);
		holder.contentLayout = createContentLayout(context);
		holder.rootLayout.addView(holder.contentLayout);
		holder.iconColumn = createIconColumn(context);
		holder.contentLayout.addView(holder.iconColumn);
		holder.bigIcon = createBigIcon(context);
		holder.iconColumn.addView(holder.bigIcon);
		holder.textColumn = createTextColumn(context);
		holder.contentLayout.addView(holder.textColumn);
		holder.headlineView = createHeadlineView(context);
		holder.textColumn.addView(holder.headlineView);
		holder.summaryView = createSummaryView(context);
		holder.textColumn.addView(holder.summaryView);
		holder.footerRow = createFooterRow(context);
		holder.textColumn.addView(holder.footerRow);
		holder.footerIcon = createIcon(context);
		holder.footerRow.addView(holder.footerIcon);
		holder.titleView = createTitleView(context);
		holder.footerRow.addView(holder.titleView);
		holder.subtitleView = createSubtitleView(context);
		holder.footerRow.addView(holder.subtitleView);
		holder.sideColumn = createSideColumn(context);
		holder.contentLayout.addView(holder.sideColumn);
		holder.thumbnail = createThumbnail(context);
		holder.sideColumn.addView(holder.thumbnail);
		holder.badge = createBadge(context);
		holder.sideColumn.addView(holder.badge);
		holder.amountView = createAmountView(context);
		holder.sideColumn.addView(holder.amountView);
		holder.spacerColumn = createSpacerColumn(context);
		holder.contentLayout.addView(holder.spacerColumn);
		holder.arrowIcon	= createArrowIcon(context);
		holder.spacerColumn.addView(holder.arrowIcon);
		// Only the root reaches the caller; the holder and its direct references are dropped here.
		return holder.rootLayout;
	}

	/**
	 * List Item background - white
	 * 
	 * @param context
	 * @return LinearLayout
	 */
	public LinearLayout createBackgroundLayout(Context context) {
		LinearLayout background = new LinearLayout(context);
		background.setBackgroundColor(Color.WHITE);
		return background;
	}
	
	/**
	 * Set Text Lines
	 * 
	 * @param tv
	 * @param view
	 */
	public void setTextLines(TextView tv,int view) {
		// Mode 0 only forces a single line. Mode 1 allows wrapping and cuts text longer than 26
		// characters to its first 26 plus "...", so a 30-character string becomes 29 characters.
		// Any other mode changes nothing. The cut reads the view's current text, so setText must
		// come first.
		if (view == 0) {
			tv.setSingleLine(true);
		}
		if (view == 1) {
			tv.setSingleLine(false);
			String str = tv.getText().toString();
			// Text of exactly 26 characters is kept whole; only longer text is cut.
			if (str.length() > 26) {
				str = str.substring(0, 26) + "...";
				tv.setText(str);
			} else {
				tv.setText(str);
			}
		}
	}
		
	/**
	 * created RelativeLayout iconColumn
	 * 
	 * @param context
	 * @return iconColumn
	 */
	public RelativeLayout createIconColumn(Context context) {
		// The column is a RelativeLayout so that a rule can center the big icon vertically. It
		// takes 30% of screenWidth and the full card height, and the 20-unit side padding narrows
		// the space for the icon.
		RelativeLayout iconColumn = new RelativeLayout(context);
		iconColumn.setLayoutParams(new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams((int) (SdkConstants.screenWidth * 0.3), ViewGroup.LayoutParams.FILL_PARENT)));
		iconColumn.setPadding(AppUtils.toPixels(20), 0, AppUtils.toPixels(20), 0);
		return iconColumn;
	}
	
	/**
	 * Set Text Weight
	 * 
	 * @param tv
	 * @param view
	 */
	public void setTextWeight(TextView tv,int view) {
		// Mode 0 gives weight 1 and mode 1 gives 1.8; any other value leaves weight 0. Each call
		// replaces the view's layout params with a fresh FILL_PARENT copy, so margins set earlier
		// are lost. The weight only counts when the view sits in a LinearLayout.
		LinearLayout.LayoutParams tv_params = new LinearLayout.LayoutParams(
				FILL_PARAMS);
		if (view == 0) {
			tv_params.weight = 1;
		}

		if (view == 1) {
			tv_params.weight = 1.8f;
		}
		tv.setLayoutParams(tv_params);
	}
	
	/**
	 * created Big Icon layout 
	 * 
	 * @param context
	 * @return ImageView bigIcon
	 */
	public ImageView createBigIcon(Context context) {
		RelativeLayout.LayoutParams bigIcon_param = new RelativeLayout.LayoutParams(
				AdLayoutBuilder.this.WRAP_PARAMS);
		// The icon is 96 units square whatever the default bitmap's own size, so ImageView scales
		// the bitmap into this box.
		bigIcon_param.height = AppUtils.toPixels(96);
		bigIcon_param.width = AppUtils.toPixels(96);
		// addRule treats any non-zero value as true, so 1 here acts like RelativeLayout.TRUE. The
		// same holds for the other rules below that pass 1.
		bigIcon_param.addRule(RelativeLayout.CENTER_VERTICAL,
				1); // at list center
		ImageView bigIcon = new ImageView(context);
		bigIcon.setTag(BIG_ICON_TAG);
		bigIcon.setLayoutParams(bigIcon_param);
		// The view shows ResourceLoader's default icon until another image is set on it.
		bigIcon.setImageBitmap(ResourceLoader.getIconDefault());
		return bigIcon;
	}
	
	/**
	 * created textColumn
	 * 
	 * @param context
	 * @return textColumn
	 */
	public LinearLayout createTextColumn(Context context) {
		LinearLayout textColumn = new LinearLayout(context);
		// The column is 37% of screenWidth, and its three rows share its height by weight.
		LinearLayout.LayoutParams textColumn_params = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams((int) (SdkConstants.screenWidth * 0.37),ViewGroup.LayoutParams.FILL_PARENT));
		textColumn.setOrientation(LinearLayout.VERTICAL);
		textColumn.setLayoutParams(textColumn_params);
		return textColumn;
	}
	
	/**
	 * created headlineView
	 * 
	 * @param context
	 * @return headlineView
	 */
	public TextView createHeadlineView(Context context) {
		LinearLayout.LayoutParams headline_param = new LinearLayout.LayoutParams(
				FILL_PARAMS);
		// Weights of 1.0 here, 1.2 on the summary and 1.0 on the footer row split the text
		// column's height among the three rows.
		headline_param.weight = 1.0f;
		TextView headlineView = new TextView(context);
		headlineView.setSingleLine(true);
		headlineView.setTextColor(TITLE_COLOR); // color
		headlineView.getPaint().setFakeBoldText(true);// bold
		headlineView.setTextSize(AppUtils.toTextSize(17)); // Font size
		// Bottom gravity puts the headline text against the summary instead of at the top of its
		// share.
		headlineView.setGravity(Gravity.BOTTOM);
		headlineView.setLayoutParams(headline_param);
		headlineView.setTag(HEADLINE_TAG);
		return headlineView;
	}
	
	/**
	 * created summaryView, single line ending with an ellipsis
	 * 
	 * @param mContext
	 * @return summaryView
	 */
	public TextView createSummaryView(Context mContext) {
		LinearLayout.LayoutParams summary_param = new LinearLayout.LayoutParams(
				FILL_PARAMS);
		summary_param.weight = 1.2f;
		TextView summaryView = new TextView(mContext);
		summaryView.setSingleLine(true);
		summaryView.setTextColor(SUBTITLE_COLOR);
		summaryView.setTextSize(AppUtils.toTextSize(12));
		summaryView.setEllipsize(TextUtils.TruncateAt.END);
		summaryView.setGravity(Gravity.CENTER_VERTICAL);
		summaryView.setLayoutParams(summary_param);
		summaryView.setTag(SUMMARY_TAG);
		return summaryView;
	}
	
	/**
	 * created footerRow
	 * 
	 * @param context
	 * @return footerRow
	 */
	public RelativeLayout createFooterRow(Context context) {
		// A RelativeLayout so that rules can place the icon, title and subtitle: all three align
		// to the bottom, the title sits right of the icon and the subtitle right of the title.
		RelativeLayout footerRow = new RelativeLayout(context);
		LinearLayout.LayoutParams footerRow_params = new LinearLayout.LayoutParams(
				FILL_PARAMS);
		footerRow_params.weight = 1.0f;
		footerRow.setGravity(Gravity.TOP);
		footerRow.setPadding(0,AppUtils.toPixels(3), 0, 0);
		footerRow.setLayoutParams(footerRow_params);
		footerRow.setTag(ROW_TAG);
		return footerRow;
	}

	/**
	 * created ImageView icon
	 * 
	 * @param mContext
	 * @return ImageView icon
	 */
	public ImageView createIcon(Context mContext) {
		// Width and height come from the point bitmap's own size, so the view matches the image it
		// shows.
		int icon_w = AppUtils.toPixels(ResourceLoader.getPoint().getWidth());
		int icon_h = AppUtils.toPixels(ResourceLoader.getPoint().getHeight());
		RelativeLayout.LayoutParams icon_params = new RelativeLayout.LayoutParams(
				new ViewGroup.LayoutParams(icon_w, icon_h));
		icon_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				1); // at bottom
		icon_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
				1); // at left
		// The right margin of 5 separates the icon from the title. The bottom margins of 8 here, 1
		// on the title and 5 on the subtitle set the three items at different heights above the
		// shared bottom edge.
		icon_params.setMargins(0, 0, AppUtils.toPixels(5), AppUtils.toPixels(8));
		ImageView icon = new ImageView(mContext);
		// The title's RIGHT_OF rule finds this view by ICON_ID, so both views must stay children
		// of the same footer row.
		icon.setId(ICON_ID);
		icon.setTag(ICON_TAG);
		icon.setLayoutParams(icon_params);
		icon.setImageBitmap(ResourceLoader.getPoint());
		return icon;
	}
	
	/**
	 * created titleView
	 * 
	 * @param context
	 * @return titleView
	 */
	public TextView createTitleView(Context context) {
		TextView titleView = new TextView(context);
		// The title sets no text size or color, so it uses the TextView defaults, unlike the other
		// text views.
		titleView.getPaint().setFakeBoldText(true);
		RelativeLayout.LayoutParams title_param = new RelativeLayout.LayoutParams(
				WRAP_PARAMS);
		title_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				1); // at bottom
		title_param.addRule(RelativeLayout.RIGHT_OF,ICON_ID); // at right of ICON
		title_param.setMargins(0, 0, 0, AppUtils.toPixels(1));
		// The subtitle uses TITLE_ID in its RIGHT_OF rule. A title with no text wraps to zero
		// width, and the subtitle then sits directly after the icon.
		titleView.setId(TITLE_ID);
		titleView.setTag(TITLE_TAG);
		titleView.setLayoutParams(title_param);		
		return titleView;
	}
	
	/**
	 * created subtitleView
	 * 
	 * @param context
	 * @return subtitleView
	 */
	public TextView createSubtitleView(Context context) {
		TextView subtitleView = new TextView(context);
		subtitleView.getPaint().setFakeBoldText(true);
		subtitleView.setTextSize(AppUtils.toTextSize(10));
		subtitleView.setTextColor(PRICE_COLOR);
		RelativeLayout.LayoutParams subtitle_param = new RelativeLayout.LayoutParams(
				WRAP_PARAMS);
		// The left margin of 5 separates the subtitle from the title.
		subtitle_param.setMargins(AppUtils.toPixels(5), 0, 0, AppUtils.toPixels(5));
		subtitle_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				1); // at bottom
		subtitle_param.addRule(RelativeLayout.RIGHT_OF, TITLE_ID); // at right of card title
		subtitleView.setLayoutParams(subtitle_param);
		subtitleView.setTag(SUBTITLE_TAG);
		return subtitleView;
	}
	
	/**
	 * created sideColumn
	 * 
	 * @param context
	 * @return sideColumn
	 */
	public LinearLayout createSideColumn(Context context) {
		// The column is 25% of screenWidth. Right plus center-vertical gravity stacks the
		// thumbnail, badge and amount at the right and centers the stack vertically, and the
		// 5-unit right padding keeps them off the arrow column.
		LinearLayout.LayoutParams sideColumn_params = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams((int) (SdkConstants.screenWidth * 0.25), ViewGroup.LayoutParams.FILL_PARENT));
		LinearLayout sideColumn = new LinearLayout(context);
		sideColumn.setOrientation(LinearLayout.VERTICAL);
		sideColumn.setPadding(0, 0, AppUtils.toPixels(5), 0);
		sideColumn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		sideColumn.setLayoutParams(sideColumn_params);
		return sideColumn;
	}
	
	/**
	 * created Thumbnail
	 * 
	 * @param mContext
	 * @return Thumbnail
	 */
	public ImageView createThumbnail(Context mContext) {
		// The thumbnail is sized from the app-type icon bitmap that it also displays.
		int icon_w = AppUtils.toPixels(ResourceLoader.getIconTypeApp().getWidth());
		int icon_h = AppUtils.toPixels(ResourceLoader.getIconTypeApp().getHeight());
		LinearLayout.LayoutParams thumbnail_params = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(icon_w, icon_h));
		ImageView thumbnail = new ImageView(mContext);
		thumbnail.setLayoutParams(thumbnail_params);
		thumbnail.setImageBitmap(ResourceLoader.getIconTypeApp());
		thumbnail.setTag(THUMBNAIL_TAG);
		return thumbnail;
	}
	
	/**
	 * created Badge, sized like the thumbnail
	 * 
	 * @param mContext
	 * @return badge
	 */
	public ImageView createBadge(Context mContext) {
		// The size comes from the app-type icon, but the image is the web-type icon. If the two
		// bitmaps differ in size, the web icon is scaled into the app icon's box.
		int icon_w = AppUtils.toPixels(ResourceLoader.getIconTypeApp().getWidth());
		int icon_h = AppUtils.toPixels(ResourceLoader.getIconTypeApp().getHeight());
		LinearLayout.LayoutParams badge_params = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(icon_w, icon_h));
		ImageView badge = new ImageView(mContext);
		badge.setLayoutParams(badge_params);
		badge.setImageBitmap(ResourceLoader.getIconTypeWeb());
		badge.setTag(BADGE_TAG);
		return badge;
	}
	
	/**
	 * created Amount view
	 * 
	 * @param mContext
	 * @return amount
	 */
	public TextView createAmountView(Context mContext) {
		// No layout params are set, so the vertical side column supplies its defaults when the
		// view is added: full column width and wrapped height. That is why RIGHT gravity is what
		// right-aligns the text.
		TextView amount = new TextView(mContext);
		amount.setTextColor(SUBTITLE_COLOR);
		amount.setTextSize(AppUtils.toTextSize(12));
		amount.setGravity(Gravity.RIGHT);
		amount.setPadding(0, AppUtils.toPixels(5), AppUtils.toPixels(10), 0);
		amount.setTag(AMOUNT_TAG);
		return amount;
	}
	
	/**
	 * created spacerColumn, holds the ">" arrow
	 * 
	 * @param mContext
	 * @return spacerColumn
	 */
	public LinearLayout createSpacerColumn(Context mContext) {
		// The column is 5% of screenWidth, and center gravity puts the arrow in the middle of the
		// card height.
		LinearLayout.LayoutParams spacer_params = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams((int) (SdkConstants.screenWidth * 0.05), ViewGroup.LayoutParams.FILL_PARENT));
		LinearLayout spacerColumn = new LinearLayout(mContext);
		spacerColumn.setGravity(Gravity.CENTER);
		spacerColumn.setPadding(AppUtils.toPixels(5), 0, 0, 0);
		spacerColumn.setOrientation(LinearLayout.VERTICAL);
		spacerColumn.setLayoutParams(spacer_params);
		return spacerColumn;
	}

	/**
	 * ">" arrow
	 * create Arrow Icon 
	 * 
	 * @param mContext
	 * @return ImageView ArrowIcon
	 */
	public ImageView createArrowIcon(Context mContext) {
		// The arrow is sized from its own bitmap. It carries no tag, unlike the other leaf views.
		int icon_w = AppUtils.toPixels(ResourceLoader.getIconArrow().getWidth());
		int icon_h = AppUtils.toPixels(ResourceLoader.getIconArrow().getHeight());
		LinearLayout.LayoutParams arrow_params = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(icon_w, icon_h));
		ImageView arrow = new ImageView(mContext);
		arrow.setLayoutParams(arrow_params);
		arrow.setImageBitmap(ResourceLoader.getIconArrow());
		return arrow;
	}

}
