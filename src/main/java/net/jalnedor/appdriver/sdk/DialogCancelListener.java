/*
 * Dismisses the dialog it is attached to whenever that dialog is cancelled.
 */
package net.jalnedor.appdriver.sdk;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener 
{
	final AppDriverView owner;
	
	DialogCancelListener(AppDriverView owner) {
		this.owner = owner;
	}

	public void onCancel(DialogInterface dialog) 
	{
		dialog.dismiss();
	}
}
