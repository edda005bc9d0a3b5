package net.jalnedor.appdriver.sdk;

/**
 * Plain holder of an app's label, description, link, index, package name and version, with
 * empty defaults.
 */
public class AppInfo 
{
	public String label = "";
	public String description = "";
	public String link = "";
	public int index = 0;
	public String packageName = "";
	public String versionName = "";
	public int versionCode = 0;
}
