/*
 * Plain holder for the file name, download URL and version code that ApkDownloader uses to choose
 * between reusing a stored package file and downloading it again.
 */
package net.jalnedor.appdriver.sdk;

public class ApkInfo {
	private String fileName;
	private String downloadUrl;
	private int versionCode;
	
	public int getVersionCode() {
	    return versionCode;
	}
	
	public void setFileName(String fileName) {
	    this.fileName = fileName;
	}
	
	public void setVersionCode(int versionCode) {
	    this.versionCode = versionCode;
	}
	
	public String getFileName() {
	    return fileName;
	}
	
	public void setDownloadUrl(String downloadUrl) {
	    this.downloadUrl = downloadUrl;
	}
	
	public String getDownloadUrl() {
	    return downloadUrl;
	}
}
