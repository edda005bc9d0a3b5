/*
 * Downloads an ad's app package and hands it to the installer. startDownload records the
 * identifier's URL in pendingDownloads, drops a repeat request for types below 4, checks that
 * external storage is mounted and starts a DownloadTask thread, which calls processDownload. For
 * types below 4, processDownload fetches package info and then either installs a stored file of
 * the same version or downloads a fresh one through downloadFile; type 4 and above only opens the
 * URL. Toasts go to ToastHandler through the shared toastMessage field, and failures routed
 * through notifyFailure also release the identifier.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class ApkDownloader {
	private static final int STATE_FAILED = -1;
	private static final int STATE_MISSING = 0;
	private static final int STATE_CURRENT = 1;
	private static final int STATE_OUTDATED = 2;
	private static final int MESSAGE_TOAST = 1;
	/**
	 * This is the number of 128-byte reads between progress notifications (0xc8), so the progress
	 * text updates at most once every 25,600 bytes.
	 */
	private int updateInterval;
	private Context context;
	/**
	 * startDownload writes this field and DownloadTask reads it when it runs, which is how the URL
	 * reaches processDownload.
	 */
	String currentUrl;
	private ResponseListener listener;
	private ErrorListener progressListener;
	/**
	 * Maps each identifier to the URL of its pending download, and is guarded by the synchronized
	 * startDownload and removeDownload.
	 */
	private HashMap pendingDownloads;
	private DownloadNotifier notifier;
	private Handler handler;
	/**
	 * showToast sets this and ToastHandler reads it when it handles the message, so the toast
	 * shows whatever text was stored last.
	 */
	String toastMessage;
	
	public ApkDownloader(Context context, ResponseListener listener, ErrorListener progressListener) {
		this.updateInterval = 0xc8;
		this.currentUrl = "";
		
		this.context = context;
		this.listener = listener;
		this.progressListener = progressListener;
		this.notifier = new DownloadNotifier(context, this.listener);
		this.handler = new ToastHandler(this, context);
		pendingDownloads = new HashMap();
	}
	
	void processDownload(String url, String identifier, int campaignType) {
		String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		if(campaignType < 4) {
			showToast(MediaSettings.getPreparingDownloadMessage());
			ApkInfo apkInfo = AppUtils.fetchApkInfo(url, campaignType);
			if(apkInfo == null) {
				removeDownload(identifier);
				showToast(MediaSettings.getNetworkErrorRetryMessage());
			} else {
				String fullPath = rootDir + "/" + apkInfo.getFileName();
				int versionCode = apkInfo.getVersionCode();
				// 0: no file yet, 1: file with the same version, 2: file with another version
				switch(AppUtils.fileExists(fullPath) ? (AppUtils.readVersionCode(fullPath) != versionCode ? STATE_OUTDATED : STATE_CURRENT) : STATE_MISSING) {
				case STATE_FAILED: 
					notifyFailure(identifier);
				    break;
				case STATE_MISSING:
                    showToast(MediaSettings.getDownloadStartText());
                    downloadApk(apkInfo, identifier);
				    break;
				case STATE_CURRENT:				
					// The stored file already matches the server's version, so it goes straight to
					// the installer and the identifier is released.
					notifier.launchInstaller(new File(fullPath), versionCode);
					removeDownload(identifier);
				    break;
				case STATE_OUTDATED:
					// The stale file is deleted first so the download writes a fresh file.
					AppUtils.deleteFile(fullPath);
                    showToast(MediaSettings.getDownloadStartText());
                    downloadApk(apkInfo, identifier);
				    break;
				default:
					showToast(MediaSettings.getDownloadErrorMessage());
					removeDownload(identifier);
				}
			}
		} else {
			// Types 4 and above give the URL to whichever activity handles ACTION_VIEW, and no
			// file is written.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		    context.startActivity(intent);
		}
	}
	
	private void downloadApk(ApkInfo apkInfo, String identifier) {
		try {
			// A null download URL, or anything thrown from downloadFile, is swallowed here.
			downloadFile(apkInfo.getDownloadUrl().toString(), identifier);
		} catch (Exception ex) {
		}
	}
	
	private void downloadFile(String url, String identifier) {
		String fullPath = "";
		InputStream stream = null;
		FileOutputStream writeStream = null;
		try {
			// Only http and https URLs are fetched. Any other URL returns silently and leaves the
			// identifier pending.
			if (!URLUtil.isNetworkUrl(url)) return;
			String fileName = "apk";
			String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			HttpGet get = new HttpGet(url);
			HttpResponse response = AppUtils.createHttpClient().execute(get);
			HttpEntity entity = response.getEntity();
			long fileSize = entity.getContentLength();
			if (response.getStatusLine().getStatusCode() >= 400) {
				AppUtils.deleteFile("");
				notifyFailure(identifier);
			}
			else {
				stream = entity.getContent();
				// The content length goes into the file name, so a 10,240-byte body is saved as
				// "apk10240.apk" under the storage root.
				fileName += fileSize;
				int totalSize = (int) fileSize;
				String extName = "apk";
		        String progressTitle = new StringBuilder(String.valueOf(MediaSettings.getDownloadingPrefix())).append(fileName).append(".")
						.append(extName).toString();
				String progressText = new StringBuilder(String.valueOf(MediaSettings.getCompletedPrefix())).append(0).append("%").toString();
				notifier.showProgressNotification(progressTitle, progressText, identifier);
				fullPath = rootDir + "/" + fileName + "." + extName;
				writeStream = new FileOutputStream(fullPath);
				byte[] array = new byte[128];
				int totalDownloaded = 0;
				int len;
				int chunkCount = 0;							
				while((len = stream.read(array)) > 0) {
					totalDownloaded += len;
					chunkCount++;
					// For example, 5,120 of 10,240 bytes read gives 50 percent. The value is
					// computed on every read but shown only every updateInterval reads.
					int progress = (int) ((float) totalDownloaded / totalSize * 100);
					if(updateInterval == chunkCount){
						chunkCount = 0;
						progressTitle = new StringBuilder(String.valueOf(MediaSettings.getDownloadingPrefix())).append(fileName).append(".")
								.append("apk").toString();
						progressText = new StringBuilder(String.valueOf(MediaSettings.getCompletedPrefix())).append(progress).append("%").toString();
						notifier.showProgressNotification(progressTitle, progressText, identifier);
					}
					writeStream.write(array, 0, len);
				}
				writeStream.close();
				
				// Once the file is complete, the identifier is released and the installer starts
				// on the new file.
				removeDownload(identifier);
				progressListener.onError(identifier);
				
				notifier.launchInstaller(new File(fullPath), totalSize);
				String finalFileName = fileName + "." + extName;
				notifier.showInstallNotification(finalFileName,
						MediaSettings.getDownloadDoneInstallMessage(), new File(fullPath), identifier);
				
				if(stream != null)
					stream.close();
			}
		} catch(Exception ex) {
			// The partial file is deleted; fullPath is still empty if the failure came before the
			// file was created.
			notifyFailure(identifier);
			AppUtils.deleteFile(fullPath);
		} finally {
			// The streams are closed again here because an exception can skip the closes above;
			// closing an already closed stream has no effect.
			try {
				if(writeStream != null)
					writeStream.close();
				if(stream != null)
					stream.close();
			} catch(Exception ex) {
			}
		}
	}
	
	private boolean isUrlChanged(String identifier, String url) {
		// Returns true when the identifier has no entry or was stored with a different URL, and
		// false for a repeat with the same URL.
		return pendingDownloads.get(identifier) == null || !((String)pendingDownloads.get(identifier)).equals(url);
	}
	
	private void notifyFailure(String identifier) {
        showToast(MediaSettings.getUnknownErrorMessage());
        notifier.cancelNotification(identifier);
		removeDownload(identifier);
	}
	
	private void showToast(String str) {
	    toastMessage = str;
		// Message 1 goes to ToastHandler, which is bound to the looper of the thread that built
		// this object, so the toast appears there instead of on the download thread.
		handler.sendEmptyMessage(MESSAGE_TOAST);
	}
	
	public synchronized void removeDownload(String identifier) {
		pendingDownloads.remove(identifier);
	}
	
	public synchronized void startDownload(String url, String identifier, String campaignType) {
		// Check the status of the external media.
        // If SD card is present.
		int type = Integer.parseInt(campaignType);
		String extState;
		// For example, a second call for identifier "a" with the same URL and type 2 shows a toast
		// and returns, while with type 4 it goes on and opens the URL again.
		if(isUrlChanged(identifier, url)) {
			pendingDownloads.put(identifier, url);
		} else if(type < 4) {
			// Download is already in progress.
			showToast(MediaSettings.getDownloadingPrefix());
			return;
		}
		        
		extState = Environment.getExternalStorageState();
		if (extState.equals(android.os.Environment.MEDIA_MOUNTED)) {	
			currentUrl = url;
            
			try {
				// DownloadTask receives the identifier and the type; the URL travels separately
				// through currentUrl.
				DownloadTask task = new DownloadTask(this, identifier, type);
                new Thread(task).start();
            } catch (Exception e) {
            	removeDownload(identifier);
            }

			return;
		}
		
		// Without mounted external storage, the request is dropped and the identifier released.
		showToast(MediaSettings.getNoSdCardMessage());
		removeDownload(identifier);
	}
}
