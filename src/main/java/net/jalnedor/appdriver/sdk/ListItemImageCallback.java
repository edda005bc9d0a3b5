/*
 * Puts a list icon result into its row. The id is the position tag that AdListAdapter.getView sets
 * on the row, and the image inside is found by a fixed string tag. When no row carries that
 * position any longer, the result is dropped, and a null drawable is ignored.
 */
package net.jalnedor.appdriver.sdk;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

class ListItemImageCallback implements ImageLoadListener 
{
	final AdListAdapter owner;
	
	ListItemImageCallback(AdListAdapter owner) {
		this.owner = owner;
	}

	public void onError(Integer id) 
	{
        ImageView image;
        View view = owner.listView.findViewWithTag(id);
        if(view != null) {
            image = (ImageView)view.findViewWithTag("88833334");
            image.setImageBitmap(ResourceLoader.getIconDefault());
        }
    }

	public void onLoaded(Integer id, Drawable drawable) 
	{
        ImageView image;
        View view = owner.listView.findViewWithTag(id);
        if(view != null && drawable != null) {
            image = (ImageView)view.findViewWithTag("88833334");
            image.setImageDrawable(drawable);
        }
    }
}
