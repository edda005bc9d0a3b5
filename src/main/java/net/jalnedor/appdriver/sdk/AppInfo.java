package net.jalnedor.appdriver.sdk;

/**
 * Plain holder of label, description, link and index, with empty defaults.
 */
public class AppInfo 
{
	public String label = "";
	public String description = "";
	public String link = "";
	public int index = 0;
}
