package net.jalnedor.appdriver.sdk;

import android.view.View;

class RefreshClickListener2 implements View.OnClickListener 
{
	final AppDriverView owner;
	
	RefreshClickListener2(AppDriverView owner) {
		this.owner = owner;
	}

	public void onClick(View view) 
	{
        owner.expandImage.invalidate();
    }
}
