/*
 * Runnable that startDownload runs on a new thread. It calls processDownload with the downloader's
 * current URL plus the identifier and type it was built with, and swallows any exception.
 */
package net.jalnedor.appdriver.sdk;

class DownloadTask implements Runnable 
{
	final ApkDownloader owner;
	private final String url;
	private final int maxRetries;
	
	DownloadTask(ApkDownloader owner, String url, int maxRetries) {
		this.owner = owner;
		this.url = url;
		this.maxRetries = maxRetries;
	}

	public void run() 
	{
		try {
        	owner.processDownload(owner.currentUrl, url, maxRetries);
        } catch (Exception e) {
        }
    }
}
