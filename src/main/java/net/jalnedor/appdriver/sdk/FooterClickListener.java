/*
 * Forwards a click on AdListView's footer button to its refresh listener as onResult(true).
 */
package net.jalnedor.appdriver.sdk;

import android.view.View;

class FooterClickListener implements View.OnClickListener
{
	final AdListView listView;
	
	FooterClickListener(AdListView adListview)
	{
		listView = adListview;
	}

	@Override
	public void onClick(View v) {
		
		listView.refreshListener.onResult(true);
	}
}
