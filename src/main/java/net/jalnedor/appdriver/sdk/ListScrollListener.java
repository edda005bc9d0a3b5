/*
 * Throttles icon loading while the list moves. Flinging and touch scrolling pause the image
 * loader, and returning to idle loads the images for the rows now visible. Nothing happens while
 * the adapter's loadEnabled is false, and onScroll does nothing.
 */
package net.jalnedor.appdriver.sdk;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class ListScrollListener implements AbsListView.OnScrollListener 
{
	final AdListAdapter owner;
	
	ListScrollListener(AdListAdapter owner) {
		this.owner = owner;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
	{
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
	     if(owner.loadEnabled) {
	         switch(scrollState){
	             case OnScrollListener.SCROLL_STATE_FLING:
	                 owner.imageLoader.pause();
	                 break;
	             case OnScrollListener.SCROLL_STATE_IDLE:
	                 if(owner.loadEnabled)
	                 owner.loadVisibleImages();
	                 break;
	             case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
	                 owner.imageLoader.pause();
	                 break;
	         }
	     }
	 }
	
}
