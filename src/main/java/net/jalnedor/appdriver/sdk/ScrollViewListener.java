/*
 * A list scroll listener with one extra callback that receives an updated view.
 */
package net.jalnedor.appdriver.sdk;

import android.view.View;
import android.widget.AbsListView;

public interface ScrollViewListener extends AbsListView.OnScrollListener {
	
    public void onViewUpdated(View mView);
}
