/*
 * Shows download progress and completion notifications and starts the system package installer.
 * Each identifier gets its own notification id, so progress updates for one download replace each
 * other while separate downloads stay apart. After starting the installer, it registers the shared
 * PackageAddedReceiver with itself as listener. onResponse then cancels the notification under the
 * reported package name and passes the name on to the delegate.
 */
package net.jalnedor.appdriver.sdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;

public class DownloadNotifier implements ResponseListener {
	/**
	 * The receiver is static, so every notifier shares one instance, and the most recent
	 * launchInstaller call decides which notifier it reports to.
	 */
	private static PackageAddedReceiver receiver;
	private Context context;
	private NotificationManager notificationManager;
	/**
	 * One Notification object is reused for every progress update; each call changes only its text
	 * and the target id.
	 */
	private Notification downloadNotification;
	private PendingIntent contentIntent;
	private ResponseListener delegate;
	private HashMap notificationIds;

	public DownloadNotifier(Context context, ResponseListener delegate) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		downloadNotification = new Notification(android.R.drawable.stat_sys_download, MediaSettings.getDownloadLabel(), System.currentTimeMillis());
		contentIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
		downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;
		downloadNotification.sound = null;
		this.delegate = delegate;
		notificationIds = new HashMap();
	}
	
	private Intent createInstallIntent(File file) {
	    Intent installIntent = new Intent();
	    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    installIntent.setAction(Intent.ACTION_VIEW);
	    String fileName = file.getName();
	    // Everything after the last dot counts as the extension, so "apk10240.apk" gives "apk",
	    // and a name without a dot uses the whole name.
	    String fileExtension = fileName.substring(((fileName.lastIndexOf(".")) + 1), fileName.length());
	    // Only an "apk" extension, in any letter case, gets the package archive MIME type;
	    // anything else gets "*".
	    String mimeType = fileExtension.toLowerCase().equals("apk") ? "application/vnd.android.package-archive" : "*";
	    installIntent.setDataAndType(Uri.fromFile(file), mimeType);
	    return installIntent;
	}
	
	private int getNotificationId(String identifier) {
	    int id;
	    // Ids are handed out in order of first use: the first identifier gets 0, the second gets
	    // 1, and a repeated identifier reuses its own id.
	    if(notificationIds.get(identifier) != null) {
	        id = (Integer) notificationIds.get(identifier);
	    } else {
	        notificationIds.put(identifier, notificationIds.size());
	        id = (Integer) notificationIds.get(identifier);
	    }
	    return id;
	}
	
	public void launchInstaller(File file, int versionCode) {		
	    Intent installIntent = new Intent();
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.setAction(Intent.ACTION_VIEW);
		String fileName = file.getName();
		String fileExtension = fileName.substring(((fileName.lastIndexOf(".")) + 1), fileName.length());
		String mimeType = fileExtension.toLowerCase().equals("apk") ? "application/vnd.android.package-archive" : "*";
		installIntent.setDataAndType(Uri.fromFile(file), mimeType);
		context.startActivity(installIntent);
		
		if(receiver == null) {
		    receiver = new PackageAddedReceiver();
		}
		// This notifier registers as the listener so that a finished install leads back to
		// onResponse.
		receiver.register(context, this);
	}
	
	public void cancelNotification(String identifier) {
		int id = getNotificationId(identifier);
		notificationManager.cancel(id);
	}
	
	public void showInstallNotification(String fileName, String completeText, File file, String identifier) {
		Intent intent = createInstallIntent(file);
		int notificationId = getNotificationId(identifier);
		PendingIntent lastContentIntent = PendingIntent.getActivity(context, 0, intent, 0);
		String formatedMessage = MediaSettings.getDownloadCompleteLabel();
		Notification notification = new Notification(android.R.drawable.stat_sys_download_done, formatedMessage, System.currentTimeMillis());
		notification.setLatestEventInfo(context.getApplicationContext(), fileName, completeText, lastContentIntent);
		// FLAG_NO_CLEAR keeps the install notification until cancelNotification runs for its
		// identifier.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notificationManager.notify(notificationId, notification);
	}	
	
	public void showProgressNotification(String notificationTitle, String notificationMessage, String identifier) {
		downloadNotification.setLatestEventInfo(context.getApplicationContext(), notificationTitle, notificationMessage, contentIntent);
		int notificationId = getNotificationId(identifier);
		notificationManager.notify(notificationId, downloadNotification);
	}

	public void onResponse(String packageName) {
		// Ids are keyed by identifier, so this removes a notification only when the package name
		// was the identifier used for the download; otherwise it allocates a fresh id.
		cancelNotification(packageName);
	    delegate.onResponse(packageName);
	}
}
