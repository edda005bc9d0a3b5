/*
 * Mutable holder for one ad's details, all kept as strings, including rating, price and size. No
 * setter parses or checks its value. The no-argument constructor leaves every field null, and the
 * copy constructor builds an independent item from another.
 */
package net.jalnedor.appdriver.sdk;

public class AdItem {
	
	/**
	 * Eight of these fields match the per-ad lists that PointHolder collects: campaign id and
	 * type, image and click URLs, modify time, package name, advertisement and app status. The
	 * rest have no counterpart there.
	 */
	private String clickUrl;
	private String modifyTime;
	private String campaignId;
	private String advertisement;
	private String appStatus;
	private String campaignType;
	private String imageUrl;
	private String iconUrl;
	private String packageName;
	private String title;
	private String body;
	private String rating;
	private String price;
	private String category;
	private String size;
	
	public AdItem() { }	
	/**
	 * Copies all fifteen fields through the source's getters. The strings are shared, but strings
	 * cannot change, so later setters on either item leave the other untouched. A null source
	 * throws NullPointerException.
	 */
	public AdItem(AdItem src) {
		this.price = src.getPrice();
		this.iconUrl = src.getIconUrl();
		this.body = src.getBody();
		this.rating = src.getRating();
		this.campaignId = src.getCampaignId();
		this.advertisement = src.getAdvertisement();
		this.category = src.getCategory();
		this.appStatus = src.getAppStatus();
		this.packageName = src.getPackageName();
		this.modifyTime = src.getModifyTime();
		this.clickUrl = src.getClickUrl();
		this.title = src.getTitle();
		this.size = src.getSize();
		this.campaignType = src.getCampaignType();
		this.imageUrl = src.getImageUrl();
	}
	
	public String getCampaignId() {
		return campaignId;
	}
	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}
	public String getCampaignType() {
		return campaignType;
	}
	public void setCampaignType(String campaignType) {
		this.campaignType = campaignType;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}
	public String getClickUrl() {
		return clickUrl;
	}
	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getAdvertisement() {
		return advertisement;
	}
	public void setAdvertisement(String advertisement) {
		this.advertisement = advertisement;
	}
	public String getAppStatus() {
		return appStatus;
	}
	public void setAppStatus(String appStatus) {
		this.appStatus = appStatus;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getRating() {
		return rating;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
}
