/*
 * Shows ApkDownloader's toastMessage as a short toast on message 1, the value that ApkDownloader
 * sends; other messages are ignored, and the text is read at handling time.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ToastHandler extends Handler {

	final ApkDownloader owner;
	private final Context context;
	
	ToastHandler(ApkDownloader owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
    public void handleMessage(Message msg) 
    {             
        switch(msg.what){
		case 1:
			Toast.makeText(context.getApplicationContext(), owner.toastMessage, Toast.LENGTH_SHORT).show();
		    break;
        }
    }
}
