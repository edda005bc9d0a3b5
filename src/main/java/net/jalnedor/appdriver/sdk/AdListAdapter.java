/*
 * Backs the ad list. It holds AdItem entries, builds or recycles each row through AdLayoutBuilder,
 * and fills the row from the item's app status, its campaign type and the current display mode.
 * Icons load asynchronously by row position through ImageLoader. ListItemImageCallback finds the
 * row again by the position tag set in getView, and ListScrollListener pauses loading while the
 * list scrolls and calls loadVisibleImages once it settles. Those two helper classes read the
 * package-private fields directly.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

public class AdListAdapter extends BaseAdapter 
{                                          
    /**
     * MODE_EXPANDED shows the download row and the amount text, and MODE_COLLAPSED hides both; the
     * constructor starts in MODE_COLLAPSED.
     */
    public static final int MODE_EXPANDED = 0;
    public static final int MODE_COLLAPSED = 1;
    
    private final int titleColor = -12483084;
    
    private Vector<AdItem> items;
    private int displayMode;
    private AdLayoutBuilder viewFactory;
    
    /**
     * While this is false, ListScrollListener ignores scroll state changes, so images are neither
     * paused nor reloaded on scroll.
     */
    boolean loadEnabled;
    ImageLoader imageLoader;
    ImageLoadListener imageCallback;
    AbsListView.OnScrollListener scrollListener;
    AdListView listView;
    
    public AdListAdapter(Context context, Handler handler, AdListView listView) {
        this.items = new Vector<AdItem>();
        this.displayMode = MODE_COLLAPSED;
        this.loadEnabled = true;
        
        imageCallback = new ListItemImageCallback(this);
        scrollListener = new ListScrollListener(this);
        
        viewFactory = new AdLayoutBuilder(context);
        
        imageLoader = new ImageLoader(handler, context);
        
        this.listView = listView;
    }
    
    public void clearItems() {
        items.clear();
    }
    
    public void setDisplayMode(int viewMode) {
        displayMode = viewMode;
    }
    
    public void addItem(AdItem item) {
        // The list stores a new AdItem built from the argument, not the caller's instance.
        AdItem adItem = new AdItem(item);
        items.add(adItem);
    }
    
    public void loadVisibleImages() {
        int startIndex = listView.getFirstVisiblePosition();
        int endIndex = listView.getLastVisiblePosition();
        
        // The last visible position can lie past the data. For example, with 11 items and
        // positions 8 to 12 visible, the range passed on becomes 8 to 10.
        if(endIndex >= getCount()) {
            endIndex = getCount() - 1;
        }
        
        imageLoader.setRange(startIndex, endIndex);
        imageLoader.releaseWaiters();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        // A position past the end returns null instead of throwing.
        if(position >= getCount())
            return null;
        return items.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever the list is cleared and
        // refilled in another order.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = viewFactory.buildLayout();
        }
        
        // ListItemImageCallback uses this Integer position tag with findViewWithTag to find the
        // row when its icon arrives. A recycled row is retagged here, so a late result for a
        // position no longer on screen finds no row.
        convertView.setTag(position);
        ImageView icon = (ImageView)convertView.findViewWithTag(AdLayoutBuilder.ICON_TAG);
        TextView title = (TextView)convertView.findViewWithTag(AdLayoutBuilder.TITLE_TAG);
        TextView subtitle = (TextView)convertView.findViewWithTag(AdLayoutBuilder.SUBTITLE_TAG);
        
        //*** Adaptable banner.
        ImageView bannerImage = (ImageView)convertView.findViewWithTag(AdLayoutBuilder.THUMBNAIL_TAG);
        ImageView bannerImage2 = (ImageView)convertView.findViewWithTag(AdLayoutBuilder.BADGE_TAG);
        TextView bannerTitle = (TextView)convertView.findViewWithTag(AdLayoutBuilder.HEADLINE_TAG);
        TextView bannerTextDesc = (TextView)convertView.findViewWithTag(AdLayoutBuilder.AMOUNT_TAG);
        TextView bannerTextBody = (TextView)convertView.findViewWithTag(AdLayoutBuilder.SUMMARY_TAG);
        
        //*** Download button
        RelativeLayout downBtnLayout = (RelativeLayout)convertView.findViewWithTag(AdLayoutBuilder.ROW_TAG);
        
        //*** Display title and subtitle by ad type.
        if(items.get(position).getAppStatus().equals("0")) {
            icon.setVisibility(View.VISIBLE);
            title.setTextSize(AppUtils.toTextSize(18));
            title.setTextColor(titleColor);
            title.setText(AppUtils.formatText(items.get(position).getPrice(), 1));
            subtitle.setText(MediaSettings.getPointsText());
        } else if(items.get(position).getAppStatus().equals("1")) {
            icon.setVisibility(View.GONE);
            title.setTextSize(AppUtils.toTextSize(12));
            title.setTextColor(Color.LTGRAY);
            title.setText(MediaSettings.getInstalledLabel());
            subtitle.setText("");
        } else if(items.get(position).getAppStatus().equals("2")) {
            icon.setVisibility(View.GONE);
            title.setTextSize(AppUtils.toTextSize(12));
            title.setTextColor(Color.LTGRAY);
            if (items.get(position).getCampaignType().equals("4")){
                title.setText(MediaSettings.getCompletedLabel());
            } else {
                title.setText(MediaSettings.getInstalledLabel());
            }
            subtitle.setText("");
        } else if(items.get(position).getAppStatus().equals("3")) {
            icon.setVisibility(View.GONE);
            title.setTextSize(AppUtils.toTextSize(12));
            title.setTextColor(Color.LTGRAY);
            if (items.get(position).getCampaignType().equals("4")){
                title.setText(MediaSettings.getCompletedLabel());
            } else {
                title.setText(MediaSettings.getInstalledLabel());
            }
            subtitle.setText("");
        }
        
        //*** Display images by ad format.
        if((items.get(position).getCampaignType().equals("0") || items.get(position).getCampaignType().equals("1") || 
        		items.get(position).getCampaignType().equals("2") || items.get(position).getCampaignType().equals("3"))){
            bannerImage.setVisibility(View.VISIBLE);
            bannerImage2.setVisibility(View.GONE);
        }else{
        	bannerImage.setVisibility(View.GONE);
        	bannerImage2.setVisibility(View.VISIBLE);
        }
        
        //*** Building adaptable banner.
        bannerTitle.setText(items.get(position).getTitle());
        bannerTextDesc.setText(items.get(position).getSize());
        bannerTextBody.setText(items.get(position).getBody());
            
        //*** Display banner by view mode.
        switch(displayMode)  {
            case MODE_EXPANDED:
                downBtnLayout.setVisibility(View.VISIBLE);
                bannerTextDesc.setVisibility(View.VISIBLE);
                break;
                        
            case MODE_COLLAPSED:
                downBtnLayout.setVisibility(View.GONE);
                bannerTextDesc.setVisibility(View.GONE);
                break;
        }
        
        // The display mode also sets the body's line count and the title's weight through the
        // layout builder.
        viewFactory.setTextLines(bannerTextBody, displayMode);
        viewFactory.setTextWeight(bannerTitle, displayMode);

        // The icon is not set before this method returns; imageCallback sets it later, matched by
        // position.
        imageLoader.loadAsync(position, items.get(position).getIconUrl(), imageCallback);
        
        return convertView;
    }

}
