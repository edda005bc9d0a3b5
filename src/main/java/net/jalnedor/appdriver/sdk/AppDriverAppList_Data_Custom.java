/*
 * Holds the display fields of one campaign for a host's own list UI, each set on its own; nothing
 * in the class ties one field to another.
 */
package net.jalnedor.appdriver.sdk;

/**
 * One campaign of the offer list for a host's own list UI (AppCampaignList.toAppList).
 */
public class AppDriverAppList_Data_Custom {
	/**
	 * All twelve fields are Strings, the point, size, status, ID and type values too, so numbers
	 * stay in the text form given to their setters; a field whose setter is never called stays
	 * null.
	 */
	private String appConditions;
	private String appConfirmPoint;
	private String appDetial;
	private String appDetialImg;
	private String appIconUrl;
	private String appName;
	private String appPoint;
	private String appSize;
	private String appStatus;
	private String appSubInfo;
	private String appCampaignID;
	private String appCampaignType;

	/**
	 * Each setter only stores its argument, with no check or trimming, so null and empty values
	 * are kept as given.
	 */
	public void setAppConditions(String appConditions) {
		this.appConditions = appConditions;
	}

	public void setAppConfirmPoint(String appConfirmPoint) {
		this.appConfirmPoint = appConfirmPoint;
	}

	public void setAppDetial(String appDetial) {
		this.appDetial = appDetial;
	}

	public void setAppDetialImg(String appDetialImg) {
		this.appDetialImg = appDetialImg;
	}

	public void setAppIconUrl(String appIconUrl) {
		this.appIconUrl = appIconUrl;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppPoint(String appPoint) {
		this.appPoint = appPoint;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public void setAppStatus(String appStatus) {
		this.appStatus = appStatus;
	}

	public void setAppSubInfo(String appSubInfo) {
		this.appSubInfo = appSubInfo;
	}

	public void setAppCampaignID(String appCampaignID) {
		this.appCampaignID = appCampaignID;
	}

	public void setAppCampaignType(String appCampaignType) {
		this.appCampaignType = appCampaignType;
	}
}
