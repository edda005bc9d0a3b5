/*
 * Plain mutable holder for one ad's title, description, package name, icon URL and click URL. The
 * constructor calls reset, so title and description start as empty strings.
 */
package net.jalnedor.appdriver.sdk;

public class AdInfo
{
	private String title;
	private String description;
	private String packageName;
	private String iconUrl;
	private String clickUrl;
	
	public AdInfo()
	{
		this.reset();
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	public String getPackageName()
	{
		return packageName;
	}
	
	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}
	
	public String getIconUrl()
	{
		return iconUrl;
	}
	
	public void setIconUrl(String iconUrl)
	{
		this.iconUrl = iconUrl;
	}
	
	public String getClickUrl()
	{
		return clickUrl;
	}
	
	public void setClickUrl(String clickUrl)
	{
		this.clickUrl = clickUrl;
	}
	
	/**
	 * Only title and description are cleared. packageName, iconUrl and clickUrl keep their values,
	 * so on a new instance they stay null until set.
	 */
	public void reset()
	{
		this.title = "";
		this.description = "";
	}
}
