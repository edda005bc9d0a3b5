/*
 * Shows a loading strip that holds a message and a progress spinner, both centered in one padded
 * container, with one of them visible at a time. Both constructors run init, which builds the
 * container, adds the spinner and then the message, and starts in text mode through showText.
 * setMode, showText and showProgress switch which child is visible. hideContainer, showContainer
 * and the bottom-margin methods change the container's layout params after it has been added to
 * this view.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Loading view.
 * 
 */
public class LoadingView extends LinearLayout {

    /**
     * Shows neither child: setMode leaves the spinner invisible and takes the message out of the
     * layout.
     */
    public static final int MODE_NONE = 0;

    /**
     * Shows only the message text.
     */
    public static final int MODE_TEXT = 1;

    /**
     * Shows only the spinner, while the message stays invisible and keeps its space.
     */
    public static final int MODE_PROGRESS = 2;

    private ProgressBar progressBar;

    private TextView messageView;

    private RelativeLayout container;

    /**
     * Constractor.
     * 
     * @param context the context
     * @param attrs some attributes
     */
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    /**
     * Constructor.
     * 
     * @param context the context
     */
    public LoadingView(Context context) {
        super(context);
        this.init(context);
    }

    /**
     * Initialization.
     * 
     * @param context the context
     */
    private void init(Context context) {
        RelativeLayout root = new RelativeLayout(context);
        int rootHeight = 40;
        // The height is 40 dp, turned into pixels for the screen density.
        root.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dipToPx(context, rootHeight)));

        RelativeLayout.LayoutParams commandLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        commandLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

        int padding = 10;
        // Ten dp of padding, turned into pixels, goes on all four sides of the container.
        int displayPadding = AppUtils.dipToPx(context, padding);
        this.container = new RelativeLayout(context);
        this.container.setPadding(displayPadding, displayPadding, displayPadding, displayPadding);
        this.progressBar = new ProgressBar(context);

        int progressSize = 40;
        int progressBarWidth = AppUtils.dipToPx(context, progressSize);
        // The spinner is a square 40 dp on each side, so its height reuses the width.
        int progressBarHeight = progressBarWidth;
        RelativeLayout.LayoutParams progressLayout = new RelativeLayout.LayoutParams(progressBarWidth, progressBarHeight);
        progressLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The spinner is added first, so the message added after it draws on top where both are
        // centered.
        this.container.addView(this.progressBar, progressLayout);

        this.messageView = new TextView(context);
        this.messageView.setText(MediaSettings.getLoadingMessage());
        this.messageView.setTextColor(Color.BLACK);

        this.container.addView(this.messageView, commandLayout);
        this.showText();

        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // LinearLayout turns these RelativeLayout params into its own LinearLayout.LayoutParams
        // when adding, which is what lets the other methods cast the container's params to that
        // type.
        this.addView(this.container, layout);
    }

    /**
     * Gets a bottom margin.
     * 
     * @return a bottom margin
     */
    public int getBottomMargin() {
        LayoutParams layoutParams = (LayoutParams) this.container.getLayoutParams();
        return layoutParams.bottomMargin;
    }

    /**
     * 指定したモードの表示に切り替える。
     * 
     * @param mode 表示モード
     */
    public void setMode(int mode) {
        // Every mode first hides both children, and then the chosen one is made visible.
        this.messageView.setVisibility(View.INVISIBLE);
        this.progressBar.setVisibility(View.INVISIBLE);
        this.messageView.setVisibility(View.INVISIBLE);
        if (mode == MODE_TEXT) {
            this.messageView.setVisibility(View.VISIBLE);
        } else if (mode == MODE_PROGRESS) {
            this.progressBar.setVisibility(View.VISIBLE);
        } else {
            // Any other value, MODE_NONE included, takes the message out of the layout, while the
            // spinner stays invisible but keeps its space.
            this.messageView.setVisibility(View.GONE);
        }
    }

    /**
     * テキスト項目を表示する。
     */
    public void showText() {
        // Unlike setMode(MODE_TEXT), this takes the spinner out of the layout instead of leaving
        // it invisible.
        this.messageView.setVisibility(RelativeLayout.VISIBLE);
        this.progressBar.setVisibility(RelativeLayout.GONE);
    }

    /**
     * Sets a bottom margin.
     * 
     * @param iBottomMargin the bottom margin
     */
    public void setBottomMargin(int iBottomMargin) {
        // Negative margins are ignored, and the current margin stays.
        if (iBottomMargin >= 0) {
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) this.container.getLayoutParams();
            layout.bottomMargin = iBottomMargin;
            // Setting the params again makes the next layout use the new margin.
            this.container.setLayoutParams(layout);
        }
    }

    /**
     * 進捗状況の項目を表示する。
     */
    public void showProgress() {
        this.messageView.setVisibility(RelativeLayout.GONE);
        this.progressBar.setVisibility(RelativeLayout.VISIBLE);
    }

    /**
     * Hides the container.
     */
    public void hideContainer() {
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) this.container.getLayoutParams();
        // A height of 0 collapses the container while it stays attached. showContainer() brings
        // back WRAP_CONTENT.
        layout.height = 0;
        this.container.setLayoutParams(layout);
    }

    /**
     * Shows the container.
     */
    public void showContainer() {
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) this.container.getLayoutParams();
        layout.height = LayoutParams.WRAP_CONTENT;
        // Setting the params again is what makes the restored height take effect.
        this.container.setLayoutParams(layout);
    }
}
